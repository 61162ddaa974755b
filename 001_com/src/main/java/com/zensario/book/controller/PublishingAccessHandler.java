/*
 * Decides access for publishing routes. It takes the publishing id from index 4 of the servlet
 * path split on "/" (for "/a/b/c/d" that is "d", because the leading slash gives an empty first
 * element), loads the publishing's book and asks BookAccessChecker with the route's tags.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessChecker;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Publishing;
import com.zensario.model.ModelDao;

import javax.servlet.http.HttpServletRequest;

public class PublishingAccessHandler extends AccessChecker {

	@Override
	public final boolean isAccessible(HttpServletRequest request, String[] tags) {
		String publishingId = request.getServletPath().split("/")[4];
		Publishing publishing = ModelDao.findById(Publishing.class, publishingId);
		Book book = BookRepository.findBook(publishing.getBookId());
		BookAccessChecker checker = new BookAccessChecker(book, tags);
		return checker.accessible();
	}

}
