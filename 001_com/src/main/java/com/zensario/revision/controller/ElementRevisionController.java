/*
 * Serves revision endpoints for a single chapter element and, by chapter id, for its chapter. load
 * checks that the element exists and that the user may access its book before writing the element
 * revision page. detail, timeline, view, diff and restore take a chapter id: detail lists records
 * between two times, timeline writes a selector and the chapter's timeline, view renders one saved
 * time, diff compares two times, and restore resets the chapter to a time.
 */
package com.zensario.revision.controller;

import com.zensario.analytics.domain.ChapterTimeline;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RequestController;
import com.zensario.base.domain.Role;
import com.zensario.base.AppHelper;
import com.zensario.base.tool.event.EventTypeIndex;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.controller.EditorAccessHandler;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.html.RevisionDetailListPanel;
import com.zensario.html.component.UITimeline;
import com.zensario.model.ModelDao;
import com.zensario.model.RevisionRecord2;
import com.zensario.revision.html.ChapterDiffPanel;
import com.zensario.revision.html.UIChapterRevisionViewer;
import com.zensario.revision.html.UIElementRevision;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.time.Timeline;

import java.util.List;

@Route(path = "/element_revision")
public class ElementRevisionController extends RequestController
{
	@Override
	@AccessControl2(roles = { Role.WRITER, Role.READER })
	public void load()
	{
		// A missing element gives not found. An existing element whose book fails
		// BookAccessChecker.any gives unauthorized.
		ChapterElement element = AppHelper.findChapterElement(getPathSegment(2));
		if (element == null)
			this.sendNotFound();
		else if (!BookAccessChecker.any(element.getChapter().getBook()))
			this.sendUnauthorized();
		else
			write(new UIElementRevision(element));
	}

	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
	public void detail()
	{
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
		Long startTime = Long.valueOf(getPathSegment(3));

		String endTimeText = getPathSegment(4);
		Long endTime;
		boolean currentTimeSelected = false;
		// An end segment of 'current_time' means now and sets the flag passed to the panel. Any
		// other end value must parse as a millisecond long.
		if ("current_time".equals(endTimeText))
		{
			endTime = System.currentTimeMillis();
			currentTimeSelected = true;
		}
		else
		{
			endTime = Long.valueOf(endTimeText);
		}

		// list the revision records between the two times
		List<RevisionRecord2> recordsBetween = chapter.getAllRevisionRecordsBetween(startTime, endTime);
		RevisionDetailListPanel panel = new RevisionDetailListPanel(recordsBetween, currentTimeSelected);

		// Built from the chapter and set as the panel's resolver before getText renders it.
		EventTypeIndex elementIndex = new EventTypeIndex(chapter);
		panel.setEventResolver(elementIndex);

		writeText(panel.getText());
	}

	@AccessControl2(roles = { Role.WRITER, Role.READER })
	public void timeline()
	{
		// write chapter selector
		Chapter chapter = Chapter.findChapter(getPathSegment(2));
		// With no chapter found, only the selector is written and no timeline follows.
		if (chapter != null && !BookAccessChecker.any(chapter.getBook()))
		{
			sendUnauthorized();
			return;
		}

		write(html ->
		{
			html.openTag("div", "data-ui", "chapter_selector");
			html.openTag("span");
			if (chapter != null)
				html.appendEscapedHtml(chapter.getEscapedTitle(EscapeMode.ESCAPE_MD));
			html.openTag("/span");
			html.openTag("a", "href", "#", "data-action", "select_chapter").localizedText("label.select_chapter").openTag("/a");
			html.openTag("/div");
		});

		if (chapter != null)
		{
			Timeline timeline = new ChapterTimeline(chapter).build();
			write(new UITimeline("chapter_revision_timeline", timeline));
		}
	}

	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
	public void view()
	{
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
		Long timeInMills = Long.valueOf(getPathSegment(3));

		try
		{
			write(new UIChapterRevisionViewer(chapter, timeInMills));
		}
		finally
		{
			// Released in finally, so it runs whether or not the viewer throws.
			NumberingContext.release();
		}
	}

	@AccessControl2(roles = { Role.WRITER, Role.READER }, handler = EditorAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	public void diff()
	{
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));

		String startTimeInMills = getPathSegment(3);
		String endTimeInMills = getPathSegment(4);

		// Start and end are passed as the raw path strings.
		write3(new ChapterDiffPanel(chapter, startTimeInMills, endTimeInMills));
	}

	@NoTransaction
	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
	public void restore()
	{
		String chapterId = getParameter("chapter_id");
		Long timeInMills = Long.valueOf(getParameter("time_in_mills"));

		Chapter chapter = ModelDao.findById(Chapter.class, chapterId);
		// An unknown chapter_id leaves chapter null, so this call throws NullPointerException.
		// time_in_mills must parse as a long.
		chapter.restore(timeInMills);
	}
}
