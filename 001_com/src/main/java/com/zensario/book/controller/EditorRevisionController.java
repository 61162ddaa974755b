/*
 * Serves the editor's history views and the actions that undo deletions or changes. The views show
 * a chapter's removed elements and one element's revisions, each as a count timeline plus a detail
 * list for a chosen time range. The actions restore a removed element or roll an element back to
 * an earlier revision. Time ranges arrive as path segments 3 and 4 in milliseconds, where
 * "current_time" means the moment of the request. Each restore action sets the request's revision
 * type to RESTORE before saving and then notifies the chapter.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.event.EventTypeIndex;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.timeline.TimelineSection;
import com.zensario.base.RequestContext;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.html.ElementRevisionViewPanel;
import com.zensario.book.html.RemovedElementCountListPanel;
import com.zensario.book.html.RemovedElementDetailListPanel;
import com.zensario.book.html.RemovedElementPanel;
import com.zensario.book.html.RevisionCountListPanel;
import com.zensario.book.html.RevisionDetailListPanel;
import com.zensario.model.ModelDao;
import com.zensario.model.RevisionType;

import java.util.List;

@Route(path = "/editor_revision")
public class EditorRevisionController extends RequestController{

	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
	public void getCountListOfRemovedElement(){
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
		
		// The chapter groups its removed elements into time intervals, and the panel renders these
		// as counts.
		TimelineSection result= chapter.getIntervalResultOfRemovedElement();
		
		RemovedElementCountListPanel panel = new RemovedElementCountListPanel(result);
		writeText(panel.getText());
	}
	
	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
	public void getDetailListOfRemovedElement(){
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
		// A segment that is not numeric makes Long.valueOf throw NumberFormatException.
		Long startTime = Long.valueOf(getPathSegment(3));
		
		String endTimeString = getPathSegment(4);
		
		Long endTime = null;
		// An end segment of "current_time" uses the request time, so the range includes everything
		// removed up to now.
		if("current_time".equals(endTimeString)){
			endTime = System.currentTimeMillis();
		}else{
			endTime = Long.valueOf(endTimeString);
		}
		writeText(new RemovedElementDetailListPanel(chapter,startTime,endTime).getText());
	}
	

	/**
	 * Checked by RestoreAccessHandler, and the element is looked up with findOne rather than
	 * findById as the other views do.
	 */
	@AccessControl2(roles=Role.WRITER,handler=RestoreAccessHandler.class,tags={"owner","collaborator"})
	public void getRemovedElement(){
		String elementId = getPathSegment(2);
		ChapterElement element = ModelDao.findOne(ChapterElement.class,elementId );
		
		write3(new RemovedElementPanel(element));
	}
	
	@NoTransaction
	@AccessControl2(roles=Role.WRITER,handler=RestoreAccessHandler.class,tags={"owner","collaborator"})
	public void restoreRemovedElement(){
		// Set before saving, so the revision created by saveRevision is tagged as a restore.
		RequestContext.setRevisionType(RevisionType.RESTORE);
		
		String elementId = getParameter("id");
		String previousElementId = getParameter("previous_id");
		String currentHtml = getParameter("next_id");
		
		ChapterElement element = ModelDao.findOne(ChapterElement.class,elementId);
		element.saveRevision(previousElementId, currentHtml,true);
		// Notifies the chapter after the restored element is saved.
		element.getChapter().saveAndNotify();
	}
	
	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
	public void getCountListOfElementRevision(){
		String objectId = getPathSegment(2);
		
		ChapterElement element = ModelDao.findById(ChapterElement.class, objectId);
		TimelineSection result= element.getIntervalResultOfRevision();
		// The book's time-tag publishings and the element's creation time are passed to the panel
		// together with the interval counts.
		List timeTags = AppHelper.findTimeTagPublishings((String)element.getChapter().getAttribute("BOOK_ID"));
		RevisionCountListPanel panel = new RevisionCountListPanel(result,element.getCreateTimeInMillis(),timeTags);
		
		
		// This view is rendered through the JSP with the panel as a request attribute, instead of
		// being written directly.
		request.setAttribute("renderer",panel);
		forward("/book/editor_task_revision.jsp");
	}
	
	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
	public void getDetailListOfElementRevision(){
		String objectId = getPathSegment(2);
		ChapterElement element = AppHelper.findChapterElement(objectId);
		
		Long startTime = Long.valueOf(getPathSegment(3));
		boolean hasCurrent= false;
		String endTimeString = getPathSegment(4);
		
		Long endTime = null;
		if("current_time".equals(endTimeString)){
			endTime = System.currentTimeMillis();
			// hasCurrent tells the panel that the range reaches the present.
			hasCurrent= true;
		}else{
			endTime = Long.valueOf(endTimeString);
		}
		
		List revisionRecordList = element.getRevisionRecordsBetween(startTime,endTime);
		RevisionDetailListPanel panel = new RevisionDetailListPanel(revisionRecordList,hasCurrent);
		// Event types are resolved within the element's chapter.
		panel.setEventResolver(new EventTypeIndex((String)element.getAttribute("CHAPTER_ID")));
		writeText(panel.getText());
	}
	
	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
	public void getElementRevision(){
		String objectId = getPathSegment(2);
		ChapterElement element = AppHelper.findChapterElement(objectId);
		
		String revisionId = getPathSegment(3);
		
		writeText(new ElementRevisionViewPanel(element,revisionId).getText());
	}
	
	@NoTransaction
	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
	public void restoreElementRevision(){
		RequestContext.setRevisionType(RevisionType.RESTORE);
		
		String objectId = getPathSegment(2);
		String revisionId = getPathSegment(3);
		
		ChapterElement element = ModelDao.findById(ChapterElement.class, objectId);
		// Path segment 3 is the revision's creation time in milliseconds and is used to look the
		// revision up. A value that is not numeric throws NumberFormatException.
		ChapterElement revisionElement = (ChapterElement)element.getRevisionByCreateTime(Long.valueOf(revisionId));
		// Before saving, the restored copy takes the version of the element as now stored, so the
		// save is made against that version rather than the older revision's version.
		revisionElement.setVersion(element.getVersion());
		revisionElement.save();
		revisionElement.getChapter().saveAndNotify();
		
		// Returns the restored element's HTML for the editor to show.
		writeText(revisionElement.applyPreSaveAnnotation());
	}
}
