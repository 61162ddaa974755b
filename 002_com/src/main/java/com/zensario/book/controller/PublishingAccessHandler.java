/*
 * Authorizes a request on a publishing by loading it from an id in the servlet path, then
 * delegating the role check to BookAccessChecker for its book.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseAccessHandler2;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Publishing;
import com.zensario.model.EntityDao;

import javax.servlet.http.HttpServletRequest;

public class PublishingAccessHandler extends BaseAccessHandler2 {
	@Override
	public final boolean authorize(HttpServletRequest request, String[] roles) {
		String path = request.getServletPath();
		// The leading slash gives an empty first element, so index 4 is the fourth named segment,
		// e.g. /a/b/c/42 gives 42.
		String publishingId = path.split("/")[4];
		Publishing publishing = EntityDao.findFirstById(Publishing.class, publishingId);
		Book book = EntityDao.findFirstById(Book.class, publishing.getBookId());
		
		return new BookAccessChecker(book, roles).accessible();
	}
}
