/*
 * Reorders a book's chapters in one transaction for the book's owner. "book_id" names the book,
 * and the repeated "id" parameters list chapter ids in their new order.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;

@Route("/sort_book_toc")
public class SortBookTocController extends RequestController {

	@Override
	@AccessControl2(roles=Role.WRITER, handler=BookAccessHandler.class, tags="owner")
	@Transactional
	public void load() {
		Book book = BookRepository.findBook(getParameter("book_id"));
		String[] chapterIds = request.getParameterValues("id");
		// The ids keep the order in which they arrived, and sortChapters gets 1 as its first
		// argument.
		book.sortChapters(1, chapterIds);
	}

}
