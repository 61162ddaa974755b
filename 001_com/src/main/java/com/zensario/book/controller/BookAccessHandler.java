/*
 * Decides whether a request may reach a book action by finding the book id in the request and
 * checking the annotation's role tags against that book.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessChecker;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.BookAccessChecker;

import javax.servlet.http.HttpServletRequest;

public class BookAccessHandler extends AccessChecker {

	@Override
	public final boolean hasAccess(HttpServletRequest request, String[] tags) {
		String id;
		// Only the TOC sort request sends the id as the book_id parameter; any other path
		// "/a/b/c/X" splits into "", "a", "b", "c", "X", and index 4 gives X.
		if (request.getServletPath().endsWith("sort_book_toc")) {
			id = request.getParameter("book_id");
		} else {
			id = request.getServletPath().split("/")[4];
		}

		return new BookAccessChecker(BookRepository.findBook(id), tags).accessible();
	}
}
