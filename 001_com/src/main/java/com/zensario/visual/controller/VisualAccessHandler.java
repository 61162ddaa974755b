/*
 * Decides access by finding the book behind the id in the servlet path and passing the given tags
 * to a book access check. The request is refused when there is no current user, when the path is
 * too short to hold the id, or when the id matches neither a visual page nor a book.
 */
package com.zensario.visual.controller;

import com.zensario.base.controller.AccessChecker;
import com.zensario.base.domain.User;
import com.zensario.base.RequestContext;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.model.ModelDao;
import com.zensario.visual.domain.VisualPage;

import javax.servlet.http.HttpServletRequest;

public class VisualAccessHandler extends AccessChecker {

	@Override
	public final boolean checkAccess(HttpServletRequest request, String[] tags) {
		User currentUser = RequestContext.getCurrentUser();
		if (currentUser == null) {
			return false;
		}

		// A leading slash makes element 0 empty, so "/a/b/c/d" splits into five parts and index 4
		// is "d".
		String[] pathSegments = request.getServletPath().split("/");
		if (pathSegments.length < 5) {
			return false;
		}

		// the path segment is either a visual page id or a book id
		Book book;
		VisualPage page = ModelDao.findById(VisualPage.class, pathSegments[4]);
		if (page == null) {
			book = BookRepository.findBook(pathSegments[4]);
		} else {
			book = page.getBook();
		}

		if (book == null) {
			return false;
		}

		BookAccessChecker accessChecker = new BookAccessChecker(book, tags);
		return accessChecker.accessible();
	}
}
