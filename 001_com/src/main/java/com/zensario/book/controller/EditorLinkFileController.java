/*
 * Serves two paged, sortable lists of file uploads for the editor's file-link dialog, and lets a
 * writer link a file to a chapter's book or unlink it. One list holds the files the current user
 * created; the other holds the files linked to the chapter's book through ACCESS_CONTROL rows. The
 * sort and page actions store the chosen page, sort mode and sort column as user preferences and
 * then call the matching list method. That list method reads the preferences back, fetches ten
 * uploads per page and writes a panel made of a tab toolbar, a pager and the file list. include
 * and exclude add or delete the BOOK_FILE link rows.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.CompositePanel;
import com.zensario.base.web.html.EditorLinkFilePanelType;
import com.zensario.base.web.html.PagePanel;
import com.zensario.base.web.html.SimpleToolPanel;
import com.zensario.book.domain.Chapter;
import com.zensario.book.html.EditorLinkFilePanel;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.PageResult;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;

import java.util.List;

@Route(path = "/editor_link_file")
public class EditorLinkFileController extends RequestController {

	/**
	 * 排序“拥有的文件”标签页的文件信息
	 */
	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
    public void sortOwnerFile() {
		User user = getUser();
		// Sorting resets the list to page 1, so the new order is shown from its first rows. The
		// mode and column are stored exactly as sent, even when the parameter is missing.
		user.setPreference("owner_file_page", "1");
		user.setPreference("owner_file_sort_mode", getParameter("sort_mode"));
		user.setPreference("owner_file_sort_column", getParameter("sort_column"));
		
		listOwnerFile();
    } 
	
	/**
	 * 分页显示“拥有的文件”标签页的文件信息
	 */
	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
    public void pageOwnerFile() {
		// With no page segment the stored page is kept, so the list shows the last page the user
		// viewed again. The segment is stored as text and read back as an int by listOwnerFile.
		if(getPathSegment(3) != null){
			getUser().setPreference("owner_file_page", getPathSegment(3));
		}	
	
		listOwnerFile();
    } 
	
	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
	public void listOwnerFile(){
		User user = getUser();
	    // The page, sort mode and sort column all come from the preferences written by
	    // sortOwnerFile and pageOwnerFile. A first visit falls back to page 1, sorted by
	    // CREATE_TIME.
	    int page = user.getIntPreference("owner_file_page", 1);
		// Any stored mode other than exactly "asc" sorts descending, and so does a missing
		// preference.
		SortType st = "asc".equals(user.getPreference("owner_file_sort_mode", "desc")) ? SortType.ASC : SortType.DESC;
	    SortOrder so = new SortOrder(user.getPreference("owner_file_sort_column","CREATE_TIME"),st);
	    
	    Condition condition = new Condition();
	    // Only uploads of type FILE created by the current user are listed.
	    condition.addEqual("CREATOR", user.getUserid());
	 	condition.addEqual("TYPE", "FILE");
	    PageResult pr = ModelDao.findPageWhere(Upload.class, condition, so, page, 10);
	    
	    // A stored page can lie past the end, for example after files were unlinked. If page 3 is
	    // stored but only 15 files remain (two pages), the query is empty, so the page drops to 2
	    // and the method calls itself. The steps repeat until a page has rows or page 1 is
	    // reached, where an empty list is shown.
	    if(pr.size() ==0 && page > 1){
	    	user.setIntPreference("owner_file_page", page-1);
	    	listOwnerFile();
	    	return;
	    }
		
	    SimpleToolPanel ctp1 = new SimpleToolPanel("change_file_list");
	    ctp1.addTool("to_book_file");
	    // The "selected" flag marks the tab that is currently shown.
	    ctp1.addTool("to_owner_file","selected");
	    PagePanel pp = new PagePanel(pr);
		CompositePanel panel = new CompositePanel("owner_file_list",ctp1,pp,new EditorLinkFilePanel(pr,EditorLinkFilePanelType.OWNER_LIST));
		writeText(panel.getText());
	}
	
	/**
	 * 排序“本书文件”标签页的文件信息
	 */
	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
    public void sortBookFile() {
		User user = getUser();
		user.setPreference("book_file_page", "1");
		user.setPreference("book_file_sort_mode", getParameter("sort_mode"));
		user.setPreference("book_file_sort_column", getParameter("sort_column"));
		
		listBookFile();
    } 
	
	
	/**
	 * 分页显示“本书文件”标签页的文件信息
	 */
	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
    public void pageBookFile() {
		if(getPathSegment(3) != null){
			getUser().setPreference("book_file_page", getPathSegment(3));
		}	
	
		listBookFile();
    } 
	
	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
	public void listBookFile(){
		User user = getUser();
	    int page = user.getIntPreference("book_file_page", 1);
		SortType st = "asc".equals(user.getPreference("book_file_sort_mode", "desc")) ? SortType.ASC : SortType.DESC;
	    SortOrder so = new SortOrder(user.getPreference("book_file_sort_column","CREATE_TIME"),st);
	    
	    Condition condition = new Condition();
	    Condition subCondition = new Condition();
	    // Path segment 2 is the chapter id, and the list covers the chapter's whole book, not only
	    // the chapter.
	    Chapter currentChapter = Chapter.findChapter(getPathSegment(2));
	    String bookId =  (String)currentChapter.getAttribute("BOOK_ID");
	    subCondition.addEqual("ACCESSOR",bookId );
	    // Matches uploads whose ID appears as SUBJECT in an ACCESS_CONTROL row whose ACCESSOR is
	    // the book id. The subquery filters on ACCESSOR alone.
	    condition.addInTable("ID", "SUBJECT", "ACCESS_CONTROL", subCondition);
	 	condition.addEqual("TYPE", "FILE");
	     PageResult pr = ModelDao.findPageWhere(Upload.class, condition, so, page, 10);
	     
	     if(pr.size() ==0 && page > 1){
	    	user.setIntPreference("book_file_page", page-1);
	    	listBookFile();
	    	return;
	    }
	    
	    SimpleToolPanel ctp1 = new SimpleToolPanel("change_file_list");
	    ctp1.addTool("to_book_file","selected");
	    ctp1.addTool("to_owner_file");
	    PagePanel pp = new PagePanel(pr);
		CompositePanel panel = new CompositePanel("book_file_list",ctp1,pp,new EditorLinkFilePanel(pr,EditorLinkFilePanelType.BOOK_LIST));
		writeText(panel.getText());
	}
	
	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
 	public void include(){
 		// Path segment 2 is the chapter, and segment 3 is the upload to link to that chapter's
 		// book.
 		String chapterId = getPathSegment(2);
 		String fileId = getPathSegment(3);
 		
 		Chapter currentChapter = ModelDao.findById(Chapter.class, chapterId);
 		if(currentChapter != null){
 			String bookId =  (String)currentChapter.getAttribute("BOOK_ID");
 			Condition condition = new Condition();
 		    condition.addEqual("TYPE",AccessControlType.BOOK_FILE);
 		   	condition.addEqual("SUBJECT",fileId);
 		   	condition.addEqual("ACCESSOR",bookId); 
 		    // Counts the BOOK_FILE rows that already link this file to this book.
 		    int count = ModelDao.countWhere(AccessControl.class, condition);
 		    Condition ownerCondition = new Condition();
 		    ownerCondition.addEqual("ID", fileId);
 		    ownerCondition.addEqual("CREATOR", getUser().getUserid());
 		   	// A link is created only when none exists yet and the current user created the file,
 		   	// so repeating the call adds no duplicate row. An unknown chapter, or a failed check,
 		   	// ends the call with no response body.
 		   	if(count == 0 && ModelDao.countWhere(Upload.class, ownerCondition) > 0){
 		   	AccessControl newAccessControl = new AccessControl();
 			newAccessControl.set(AccessControlType.BOOK_FILE, fileId,bookId);
 			newAccessControl.save();
 		   	}
 		}	
 	}
 	
 	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
 	public void exclude(){
 		String chapterId = getPathSegment(2);
 		String fileId = getPathSegment(3);
 		
 		Chapter currentChapter = ModelDao.findById(Chapter.class, chapterId);
 		if(currentChapter != null){
 			String bookId =  (String)currentChapter.getAttribute("BOOK_ID");
 			Condition condition = new Condition();
 		    condition.addEqual("TYPE",AccessControlType.BOOK_FILE);
 		   	condition.addEqual("SUBJECT",fileId);
 		   	condition.addEqual("ACCESSOR",bookId); 
 		    // Deletes every matching link row, including duplicates. No ownership check is made
 		    // here. An unknown chapter or no matching row leaves everything unchanged.
 		    List<AccessControl> acList = ModelDao.findAllWhere(AccessControl.class, condition);
 		    for (AccessControl ac : acList) {
 		    	ac.delete();
			}		
 		}	
 	}

}
