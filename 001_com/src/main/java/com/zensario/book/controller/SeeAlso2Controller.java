/*
 * Serves the writer-only "/see_also2" pages for a chapter's related entries. Path segment 2
 * carries the chapter id, and the chosen chapter is kept in the user's "see_also_selected"
 * preference. GET requests to create and update render a form JSP, and POSTs save the entry.
 * Placement is delegated to SeeAlsoManager. Every action that changes an entry ends with
 * touchChapterOrBook, so cached book data is dropped after each write.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.SeeAlso;
import com.zensario.book.domain.SeeAlsoType;
import com.zensario.book.seealso.SeeAlsoManager;
import com.zensario.book.seealso.html.SeeAlsoItemPanel;
import com.zensario.book.seealso.html.SeeAlsoPanel;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

@Route("/see_also2")
public class SeeAlso2Controller extends RequestController {

	@Override
  @AccessControl2(roles=Role.WRITER)
	public void load() {
		// Only a non-blank segment 2 overwrites the stored preference, so a bare load keeps the
		// chapter chosen last time.
		String selected = getPathSegment(2);
		if (StringUtils.isNotBlank(selected)) {
			User loginUser = getUser();
			loginUser.setPreference("see_also_selected", selected);
		}
		request.setAttribute("see_also_panel", new SeeAlsoPanel());
		forward("/book/see_also.jsp");
  }

	@AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner","collaborator"})
  public void loadSeeAlso() {
    String chapterId = getPathSegment(2);
    User loginUser = getUser();
    // Unlike load, this stores segment 2 as the preference unconditionally, then replies with the
    // fragment for that chapter alone.
    loginUser.setPreference("see_also_selected", chapterId);
    write3(new SeeAlsoItemPanel(chapterId));
  }
	
	@AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner","collaborator"})
	@NoTransaction
	public void create() {
		String chapterId = getPathSegment(2);
		if (isPost()) {
			// CHAPTER_ID is set after binding, so the owning chapter always comes from the URL
			// rather than from any bound form value.
			SeeAlso seeAlso = bindBean(SeeAlso.class, "see_also2");
			seeAlso.setAttribute("CHAPTER_ID", chapterId);
			seeAlso.save();
			addSendToHeader("/r/see_also2/load");
			touchChapterOrBook(chapterId);
			return;
		}
		
		SeeAlso seeAlso = new SeeAlso();
		seeAlso.setAttribute("CHAPTER_ID", chapterId);
    // Segment 3 picks the type. Blank defaults to GROUP; otherwise valueOf needs an exact constant
    // name, e.g. /see_also2/create/42/WEB gives WEB, while "web" throws IllegalArgumentException.
    String type_name = getPathSegment(3);
    if (StringUtils.isBlank(type_name)) {
    	seeAlso.setType(SeeAlsoType.GROUP);
    } else {
    	seeAlso.setType(SeeAlsoType.valueOf(type_name));
    }
    request.setAttribute("see_also2", seeAlso);
    forward("/book/see_also_form.jsp");
	}
	
	@AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner","collaborator"})
	@NoTransaction
	public void update() {
		SeeAlso seeAlso = SeeAlso.find(getPathSegment(3));
		// An entry whose CHAPTER_ID differs from segment 2 answers not found, so an entry is
		// reachable only through the chapter that holds it.
		if (seeAlso != null && !getPathSegment(2).equals(seeAlso.getAttribute("CHAPTER_ID"))) {
			sendNotFound();
			return;
		}

		if (isPost()) {
			seeAlso.setTitle(getParameter("see_also2[title]"));
	    // Only WEB entries take a link from the form; entries of any other type keep their stored
	    // link and change only their title.
	    if (seeAlso.getType() == SeeAlsoType.WEB) {
	    	seeAlso.setLink(getParameter("see_also2[link]"));
	    }
	    seeAlso.save();
			addSendToHeader("/r/see_also2/load");
			touchChapterOrBook((String)seeAlso.getAttribute("CHAPTER_ID"));
			return;
		}
		
		request.setAttribute("see_also2", seeAlso);
    forward("/book/see_also_form.jsp");
	}
	
	@AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner","collaborator"})
	@NoTransaction
	public void addToSeeAlso() {
		String chapterId = getPathSegment(2);
		SeeAlsoManager manager = new SeeAlsoManager();
		// Segments 3 to 5 go to placeSeeAlso unchanged; the fragment is re-rendered after
		// placement so it shows the new position.
		manager.placeSeeAlso(chapterId, getPathSegment(3), getPathSegment(4), getPathSegment(5));
		writeText(new SeeAlsoItemPanel(chapterId).getText());
		touchChapterOrBook(chapterId);
	}
	
	@AccessControl2(roles=Role.WRITER, handler=EditorAccessHandler.class, tags={"owner","collaborator"})
	@NoTransaction
	public void removeSeeAlso() {
		// The entry id is segment 3, falling back to segment 2. For /see_also2/remove/7 the id is
		// 7, and the ownership check below then needs the entry's CHAPTER_ID to equal "7".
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
		touchChapterOrBook(getPathSegment(2));
	}
	
	/**
	 * The id is tried as a chapter first; if no chapter has it, it is treated as a book id and
	 * that book is purged, since CHAPTER_ID can hold a book id, as loadRelatedDocuments in
	 * SeeAlsoController reads.
	 */
	private static void touchChapterOrBook(String id) {
		Chapter chapter = Chapter.findChapter(id);
    if (chapter != null) {
    	chapter.evictBookCache();
    	return;
    }
    ModelDao.purgeById(Book.class, id);
	}

}
