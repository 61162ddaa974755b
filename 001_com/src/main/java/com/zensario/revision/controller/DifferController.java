/*
 * Turns chapter diff requests into redirects to the /r/revision/diff page and renders element
 * diffs as text. diffChapterPoint replaces the requested end time with the edit time of the last
 * revision record found between that end time and now, or with now when there is none. diffChapter
 * redirects with the times unchanged.
 */
package com.zensario.revision.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RequestController;
import com.zensario.base.domain.Role;
import com.zensario.base.AppHelper;
import com.zensario.book.controller.EditorAccessHandler;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.html.ElementDiffPanel;
import com.zensario.model.ModelDao;
import com.zensario.model.RevisionRecord2;

import java.util.List;

@Route(path = "/differ")
public class DifferController extends RequestController
{
	@AccessControl2(roles = { Role.WRITER, Role.READER }, handler = EditorAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	public void diffChapterPoint()
	{
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
		String startTimeInMills = getPathSegment(3);
		String endTimeInMills = getPathSegment(4);

		long timeInMills = System.currentTimeMillis();
		// The end segment must parse as a long. If the returned list ends with a record edited at
		// 1800, the new end is 1800. With an empty list the end becomes the current time taken
		// above.
		List<RevisionRecord2> records = chapter.getRevisionRecordsBetween(Long.valueOf(endTimeInMills), timeInMills);
		if (records.size() == 0)
			endTimeInMills = String.valueOf(timeInMills);
		else
		{
			RevisionRecord2 lastRecord = records.get(records.size() - 1);
			endTimeInMills = String.valueOf(lastRecord.getEditedTimeInMills());
		}

		this.redirectToDiff(chapter, startTimeInMills, endTimeInMills);
	}

	@AccessControl2(roles = { Role.WRITER, Role.READER }, handler = EditorAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	public void diffChapter()
	{
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
		String startTimeInMills = getPathSegment(3);
		String endTimeInMills = getPathSegment(4);

		this.redirectToDiff(chapter, startTimeInMills, endTimeInMills);
	}

	private void redirectToDiff(Chapter chapter, String startTimeInMills, String endTimeInMills)
	{
		// Start and end are inserted as given after the chapter id. A null chapter throws
		// NullPointerException here.
		this.sendRedirect(String.format("/r/revision/diff/%s/%s/%s", chapter.getId(), startTimeInMills, endTimeInMills));
	}

	@AccessControl2(roles = { Role.WRITER, Role.READER }, handler = EditorAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	public void diffElement()
	{
		// load by paramters
		ChapterElement element = AppHelper.findChapterElement(getPathSegment(2));
		String startTimeInMills = getPathSegment(3);
		String endTimeInMills = getPathSegment(4);

		// render text
		writeText(new ElementDiffPanel(element, startTimeInMills, endTimeInMills).getText());
	}
}
