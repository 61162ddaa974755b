/*
 * Serves chapter revision endpoints: the revision page, a detail list of revision records between
 * two times, a timeline with a chapter selector, a view at one time, a diff between two times, and
 * restoring a chapter to a time. load and timeline check book access themselves through
 * BookAccessChecker. The other actions rely on EditorAccessHandler with role and tag lists. Times
 * arrive as millisecond values in path segments or request parameters.
 */
package com.zensario.revision.controller;

import com.zensario.analytics.domain.ChapterTimeline;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RequestController;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.event.EventTypeIndex;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.EditorAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.html.RevisionDetailListPanel;
import com.zensario.html.component.UITimeline;
import com.zensario.model.ModelDao;
import com.zensario.model.RevisionRecord2;
import com.zensario.revision.html.ChapterDiffPanel;
import com.zensario.revision.html.UIChapterRevision;
import com.zensario.revision.html.UIChapterRevisionViewer;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.time.Timeline;

import java.util.List;

@Route(path = "/chapter_revision")
public class ChapterRevisionController extends RequestController
{
	@Override
	@AccessControl2(roles = { Role.WRITER, Role.READER })
	public void load()
	{
		// load chapter (for an article the id is the book's, and its first chapter is used)
		Chapter chapter = null;
		String id = getPathSegment(2);
		Book book = null;
		// The id is tried as a chapter first, then as a book. An article book yields its first
		// chapter, and get(0) throws if it has none. A non-article book leaves chapter null. When
		// neither lookup finds anything, the access check is skipped and UIChapterRevision
		// receives null.
		if ((chapter = Chapter.findChapter(id)) == null)
		{
			book = BookRepository.findBook(id);
			if (book != null && book.isArticle())
				chapter = book.getChapters().get(0); // load default chapter
		}
		else
			book = chapter.getBook();

		// check book access
		if (book != null && !BookAccessChecker.any(book))
		{
			sendUnauthorized();
			return;
		}

		write(new UIChapterRevision(chapter));
	}

	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
	public void detail()
	{
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
		// Start must parse as a millisecond long. An end segment of 'current_time' means now and
		// sets the flag passed to the panel, and any other end must also parse as a long.
		Long startTime = Long.valueOf(getPathSegment(3));

		String endTimeText = getPathSegment(4);
		Long endTime;
		boolean currentTimeSelected = false;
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

		// The index is built from the chapter and set as the panel's event resolver before getText
		// renders the panel.
		EventTypeIndex elementIndex = new EventTypeIndex(chapter);
		panel.setEventResolver(elementIndex);

		writeText(panel.getText());
	}

	@AccessControl2(roles = { Role.WRITER, Role.READER })
	public void timeline()
	{
		// write chapter selector
		Chapter chapter = Chapter.findChapter(getPathSegment(2));
		// A missing chapter is not an error here. The selector is still written with an empty
		// title, and the timeline is skipped.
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
			// In a finally block, so the numbering context is released even when building or
			// writing the viewer throws.
			NumberingContext.release();
		}
	}

	@AccessControl2(roles = { Role.WRITER, Role.READER }, handler = EditorAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	public void diff()
	{
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));

		String startTimeInMills = getPathSegment(3);
		String endTimeInMills = getPathSegment(4);

		// Unlike detail, the two times are passed on as the raw path strings.
		write3(new ChapterDiffPanel(chapter, startTimeInMills, endTimeInMills));
	}

	@NoTransaction
	@AccessControl2(roles = Role.WRITER, handler = EditorAccessHandler.class, tags = { "owner", "collaborator" })
	public void restore()
	{
		String chapterId = getParameter("chapter_id");
		Long timeInMills = Long.valueOf(getParameter("time_in_mills"));

		Chapter chapter = ModelDao.findById(Chapter.class, chapterId);
		// restore runs before saveAndNotify, so the state that gets saved is the restored one. An
		// unknown chapter_id leaves chapter null, and this call then throws NullPointerException.
		chapter.restore(timeInMills);
		chapter.saveAndNotify();
	}
}
