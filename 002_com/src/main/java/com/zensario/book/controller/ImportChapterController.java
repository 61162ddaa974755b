/*
 * Serves the chapter-import page for a book, renders that book's content panel, and inserts the
 * selected chapters into it. Each handler takes the target book id from path segment 2. The import
 * then redirects the client to the book's view page.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookChapterInserter;
import com.zensario.book.html.BookContentPanel;
import com.zensario.model.EntityDao;

/**
 * Imports selected chapters into a book.
 */
@Route(path="/import_chapter")
public class ImportChapterController extends BaseController {
	@Override
	@LicensedMethod(value="book")
  @Secured(roles=Role.WRITER, handler=BookAccessHandler.class, tags={"owner"})
	@QueryTimeout(timeout=1)
	public void load() {
		request.setAttribute("book", EntityDao.findFirstById(Book.class, getPathSegment(2)));
		forward("/book/chapter_import.jsp");
	}

  @Secured(roles=Role.WRITER, handler=BookAccessHandler.class, tags={"owner", "collaborator", "reviewer"})
	public void displayChapters() {
		writeComponent(new BookContentPanel(BookUtils.findBook(getPathSegment(2))));
	}

	@NoTransaction
  @Secured(roles=Role.WRITER, handler=BookAccessHandler.class, tags={"owner", "collaborator", "reviewer"})
	public void importChapters() {
		Book book = EntityDao.findFirstById(Book.class, getPathSegment(2));
		String[] chapterIds;
		// When no chapter_id values are sent, nothing is inserted, but the redirect header below
		// is still added.
		if ((chapterIds = request.getParameterValues("chapter_id")) != null) {
			// The copy flag is true only when import_mode is exactly "by_copy"; any other value,
			// or a missing one, gives false.
			new BookChapterInserter(book).addChapters(chapterIds,"by_copy".equals(getParameter("import_mode")));
		}
		// The book must have been found, because its id is read here to build the redirect.
		addSendToHeader("/r/book/view/"+book.getId());
	}
}
