/*
 * Handles "/see_also" in two styles. Chapter-editor actions (get, add, remove, sort) re-render
 * SeeAlsoPanel and evict the chapter's book cache after writes. Document-list actions
 * (loadRelatedDocuments, create, createGroup, updateGroup, move) treat entries as a tree of groups
 * and items rendered by SeeAlsoItemRenderer. SORT holds a 1-based position: new rows are appended
 * at count plus one, and sort and move renumber from 1 in the order the client sends. updateGroup
 * and move carry no access annotation and check rights themselves through canEditHolder.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.AccessControl3;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.SeeAlso;
import com.zensario.book.domain.SeeAlsoType;
import com.zensario.book.html.SeeAlsoItemRenderer;
import com.zensario.book.html.SeeAlsoOverlay;
import com.zensario.book.html.SeeAlsoPanel;
import com.zensario.book.html.UIDocuments;
import com.zensario.model.ModelDao;
import com.zensario.system.domain.LabelRegistry;
import com.zensario.util.AppUtils;
import com.zensario.visual.html.GroupListPanel;
import com.zensario.visual.html.GroupListSource;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

@Route("/see_also")
public class SeeAlsoController extends RequestController {

  @AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner","collaborator"})
  public void get() {
    request.setAttribute("see_also_panel", new SeeAlsoPanel(getPathSegment(2), true));
    forward("/book/editor_task_see_also.jsp");
  }

  @AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner","collaborator"})
  @Transactional
  public void add() {
  	String chapterId = getPathSegment(2);
  	SeeAlso seeAlso = new SeeAlso();
  	seeAlso.setAttribute("CHAPTER_ID", chapterId);
  	// "book" gives BOOK and "question" gives TASK, both linked by "reference"; any other or
  	// missing value gives WEB with separate title and link.
  	if ("book".equals(getParameter("see_also_type"))) {
  		seeAlso.setType(SeeAlsoType.BOOK);
  		seeAlso.setLink(getParameter("reference"));
    } else if ("question".equals(getParameter("see_also_type"))) {
    	seeAlso.setType(SeeAlsoType.TASK);
    	seeAlso.setLink(getParameter("reference"));
    } else {
    	seeAlso.setType(SeeAlsoType.WEB);
    	seeAlso.setTitle(getParameter("title"));
    	seeAlso.setLink(getParameter("link"));
    }
  	// An invalid entry is not saved, but the panel is still written, so the client receives the
  	// current list either way.
  	if (seeAlso.isValid()) {
  		// Appends at the end: the count is taken before this row is saved, so a chapter with 3
  		// entries gives the new one SORT 4.
  		seeAlso.setAttribute("SORT", SeeAlso.findByChapterId(chapterId).size() + 1);
  		seeAlso.save();
  	}
    // A question request gets the panel built with the TASK type, matching the kind just added.
    if ("question".equals(getParameter("see_also_type"))) {
    	writeText(new SeeAlsoPanel(chapterId, true, SeeAlsoType.TASK).getText());
    } else {
    	writeText(new SeeAlsoPanel(chapterId, true).getText());
    }
    // Eviction runs even when validation failed and nothing was saved.
    Chapter chapter = Chapter.findChapter(chapterId);
    if (chapter != null) {
    	chapter.evictBookCache();
    }
  }

  @AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner","collaborator"})
  @Transactional
  public void remove() {
    // The id is segment 3, falling back to segment 2; as in the other controller, segment 2 must
    // match the entry's CHAPTER_ID or the answer is not found.
    String id = getPathSegment(3);
    if (StringUtils.isBlank(id)) {
      id = getPathSegment(2);
    }
    SeeAlso seeAlso = SeeAlso.find(id);
    if (seeAlso != null && !getPathSegment(2).equals(seeAlso.getAttribute("CHAPTER_ID"))) {
      sendNotFound();
      return;
    }
    ModelDao.deleteById(SeeAlso.class, id);
    Chapter chapter = Chapter.findChapter(getPathSegment(2));
    if (chapter != null) {
    	chapter.evictBookCache();
    }
  }

  @AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner","collaborator"})
  @Transactional
  public void sort() {
  	int i = 0;
  	// Positions come from the order of the "value" parameters: [12, 5, 9] gives 12 SORT 1, 5 SORT
  	// 2 and 9 SORT 3. Entries not listed keep their old SORT.
  	for (String id : getParameterValues("value")) {
  		SeeAlso seeAlso = ModelDao.findById(SeeAlso.class, id);
  		seeAlso.setAttribute("SORT", ++i);
  		seeAlso.save();
  	}
  	Chapter chapter = Chapter.findChapter(getPathSegment(2));
  	if (chapter != null) {
  		chapter.evictBookCache();
  	}
  }
  
  public void getOverlay() {
    String elementId = getPathSegment(2);
    // Segment 2 is the element id; only "question" in segment 3 yields a task overlay, and any
    // other value yields the plain one.
    boolean isTask = "question".equals(getPathSegment(3));
    writeText(new SeeAlsoOverlay(elementId, isTask).getText());
	}

  @AccessControl3(handler=ViewerAccessHandler.class)
  public void loadRelatedDocuments() {
  	String pathSegment = getPathSegment(2);
		// Segment 2 may name a cached book or a publishing; the cache is tried first, then the
		// publishing's book.
		Book book = AppHelper.getCachedBook(pathSegment);
		if (book == null) {
			Publishing publishing = AppHelper.getPublishing(pathSegment);
			if (publishing != null) {
				book = publishing.getBook();
			}
		}
		GroupListSource source = new GroupListSource();
		// Related documents of a book are stored with the book's id in CHAPTER_ID, so the chapter
		// lookup is reused for books.
		List<SeeAlso> list = SeeAlso.findByChapterId(book.getId());
		// first pass registers every item, second pass places each under its parent
		for (SeeAlso seeAlso : list) {
			source.addItem(seeAlso);
		}
		for (SeeAlso seeAlso : list) {
			source.attachToParent(seeAlso);
		}
		// The panel receives the result of a BOOK_OWNER access check on this book, so its editing
		// features depend on that check.
		GroupListPanel panel = new GroupListPanel(new SeeAlsoItemRenderer(), new BookAccessChecker(book, AccessControlType.BOOK_OWNER).accessible());
		panel.setCreateLabel("label.add_doc");
		panel.setSource(source);
	  write3(panel);
	}
  
  @AccessControl3(handler=ViewerAccessHandler.class)
  public void label() {
  	String reference = getPathSegment(3);
    String label = getPathSegment(4);
    // Segment 4 is the label and segment 3 the current document; every target sharing the label is
    // listed except an exact match of the current one.
    Set<String> targets = LabelRegistry.getInstance().getTargetsForLabel(label);
    Set<String> filterTargets = targets.stream().filter(target -> {
    		if (target.equals(reference)) {
    			return false;
    		}
    		return true;
    }).collect(Collectors.toSet());
  	write(new UIDocuments(filterTargets));
  }

  @AccessControl2(roles=Role.WRITER, handler=ViewerAccessHandler.class)
	@Transactional
  public void create() {
		// POST creates an item. GET falls through to getOverlay, which reads the same path, taking
		// segment 2 as the element id and segment 3 as the question flag.
		if (isPost()) {
			String chapterId = getPathSegment(2);
	    SeeAlso seeAlso = new SeeAlso();
	    seeAlso.setAttribute("CHAPTER_ID", chapterId);;
	    String documentName = getParameter("document");
	    // A non-blank "document" makes a BOOK link; otherwise WEB is built from "title" and "url",
	    // names that differ from add's "link".
	    if (StringUtils.isNotBlank(documentName)) {
	    	seeAlso.setType(SeeAlsoType.BOOK);
	    	seeAlso.setLink(documentName);
	    } else {
	    	seeAlso.setType(SeeAlsoType.WEB);
	    	seeAlso.setTitle(getParameter("title"));
	    	seeAlso.setLink(getParameter("url"));
	    }
	    seeAlso.setAttribute("SORT", SeeAlso.findByChapterId(chapterId).size() + 1);
	    seeAlso.save();
	    HtmlBuilder b = new HtmlBuilder();
	    // The response is only the new item's rendered HTML, not the whole list.
	    new SeeAlsoItemRenderer().render(b, seeAlso);
	    write(b);
	    return;
		}
		//-- get
    getOverlay();
    return;
  }

  @AccessControl2(roles=Role.WRITER, handler=ViewerAccessHandler.class)
	@Transactional
  public void createGroup() {
  	if (isPost()) {
  		String chapterId = getPathSegment(2);
    	SeeAlso group = new SeeAlso();
    	group.setTitle(getParameter("group[title]"));
    	group.setType(SeeAlsoType.GROUP);
    	group.setAttribute("CHAPTER_ID", chapterId);
    	// Appended after the existing entries, the same way as other items.
    	group.setAttribute("SORT", SeeAlso.findByChapterId(chapterId).size() + 1);
    	group.save();
    	HtmlBuilder b = new HtmlBuilder();
    	new SeeAlsoItemRenderer().render(b, group);
    	write(b);
    	return;
  	}
  	//-- get
  	SeeAlso group = new SeeAlso();
  	request.setAttribute("group", group);
  	forward("/book/see_also_group_form.jsp");
  }
  
  @Transactional
  public void updateGroup() {
  	if (isPost()) {
  		SeeAlso group = SeeAlso.find(getPathSegment(2));
  		// With no access annotation on this method, rights are checked here against whatever holds
  		// the group.
  		if (!canEditHolder(group)) {
  			sendUnauthorized();
  			return;
  		}
  		String title = getParameter("group[title]");
  		group.setTitle(title);
  		group.save();
    	// Replies with the group's label escaped for HTML instead of a redirect or panel.
    	writeText(AppUtils.escapeHtmlToLines(group.getLabel()));
    	return;
  	}
  	//-- get
  	SeeAlso group = SeeAlso.find(getPathSegment(2));
  	request.setAttribute("group", group);
  	forward("/book/see_also_group_form.jsp");
  }
  
  @Transactional
  public void move() {
  	SeeAlso seeAlso = SeeAlso.find(getPathSegment(2));
  	if (!canEditHolder(seeAlso)) {
  		sendUnauthorized();
  		return;
  	}
  	String parentId = getParameter("parent_id");
  	if (StringUtils.isNotBlank(parentId)) {
    	SeeAlso group = SeeAlso.find(parentId);
    	// A given parent must be a group, else IllegalArgumentException. A blank parent_id skips
    	// the check and is stored as PARENT_ID unchanged.
    	if (!group.isGroup()) {
    		throw new IllegalArgumentException("parent_must_be_group");
    	}
  	}
  	seeAlso.setAttribute("PARENT_ID", parentId);
  	seeAlso.save();
  	int i = 0;
  	// Siblings are renumbered from 1 in the order sent, and unknown ids are skipped without using
  	// a number: ["3","x","8"] with x missing gives 3 SORT 1 and 8 SORT 2.
  	for (String siblingId : request.getParameterValues("sibling")) {
  		SeeAlso sibling = SeeAlso.find(siblingId);
  		if (sibling != null) {
  			sibling.setAttribute("SORT", ++i);
  			sibling.save();
  		}
  	}
  }

  /**
   * Whether the user may edit what holds the related document: its CHAPTER_ID is a chapter, which
   * the editor's check takes, or a book, of which the user must be owner or collaborator.
   */
  private static boolean canEditHolder(SeeAlso seeAlso) {
  	String chapterId = seeAlso.getStringAttribute("CHAPTER_ID");
  	// The book check runs only when the editor check fails, and it looks up a book with the same
  	// id.
  	return EditorAccessHandler.canEdit(chapterId, null) || new BookAccessChecker(BookRepository.findBook(chapterId), "owner", "collaborator").accessible();
  }

}
