/*
 * Shows the differences between two revisions of a chapter or of a single element, each revision
 * named by a timestamp in the path. Chapter diffs go through showDiffPanel to the differ page,
 * while element diffs are written straight to the response as text.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.html.ChapterDiffPanel;
import com.zensario.book.html.ElementDiffPanel;
import com.zensario.model.EntityDao;
import com.zensario.model.Revision;

import java.util.List;

@Route(path="/differ")
public class DifferController extends BaseController{
	
	/**
	 * Diffs from the old timestamp in segment 3 to the last group revision returned since the
	 * start point in segment 4, in milliseconds. Example: with records at 1000 and 2000 after
	 * start 500, latest is 2000, and with none the current time is used. A non-numeric start point
	 * makes Long.valueOf throw.
	 */
	@Secured(roles={Role.WRITER}, handler=EditorAccessHandler.class, tags={"owner", "collaborator"})
	public void diffChapterPoint(){
		Chapter chapter = (Chapter)EntityDao.findFirstById(Chapter.class, getPathSegment(2));
		String old = getPathSegment(3);
		String startPoint = getPathSegment(4);
		long now = System.currentTimeMillis();
		List list = chapter.getGroupRevisionRecordsBetween(Long.valueOf(startPoint), now);
		String latest;
		if(list.size() == 0) {//there's no revised chapters
			latest = String.valueOf(now);
		} else {
			Revision rr = (Revision)list.get(list.size() - 1);
			latest = String.valueOf(rr.getEditedTimeInMills());
		}		
		showDiffPanel(chapter, old, latest);
	}
        
	/**
	 * Diffs between two timestamps given directly as path segments 3 and 4.
	 */
	@Secured(roles={Role.WRITER}, handler=EditorAccessHandler.class, tags={"owner", "collaborator"})
	public void diffChapter(){
		Chapter chapter = (Chapter)EntityDao.findFirstById(Chapter.class, getPathSegment(2));
		String old = getPathSegment(3);
		String latest = getPathSegment(4);
		showDiffPanel(chapter, old, latest);
	}
	
	private void showDiffPanel(Chapter chapter, String oldTimestamp, String latestTimestamp) {
		ChapterDiffPanel panel = new ChapterDiffPanel(chapter, oldTimestamp, latestTimestamp);
		request.setAttribute("diff_panel", panel);
		forward("/book/differ.jsp");
	}
	
	/**
	 * Writes the element diff as plain response text instead of forwarding to a page, with path
	 * segments 3 and 4 as the old and latest timestamps.
	 */
	@Secured(roles={Role.WRITER}, handler=EditorAccessHandler.class, tags={"owner", "collaborator"})
	public void diffElement(){
		ChapterElement element = (ChapterElement)EntityDao.findFirstById(ChapterElement.class, getPathSegment(2));
		String oldTimestamp = getPathSegment(3);
		String latestTimestamp = getPathSegment(4);
		ElementDiffPanel panel = new ElementDiffPanel(element, oldTimestamp, latestTimestamp);
		writeText(panel.getText());
	}
}
