/*
 * Turns a book or chapter into display titles and a book-view link, and gathers the users who
 * watch a book. collectWatchers is the only entry point that reads watches; the title and URL
 * helpers are plain string builders.
 */
package com.zensario.book.domain.comment;

import com.zensario.base.domain.TreeNode;
import com.zensario.base.domain.Watch;
import com.zensario.base.domain.WatchType;
import com.zensario.base.tool.event.EventMessageHelper;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Context for book related information.
 */
class BookFeedbackContext extends EventMessageHelper {
	static String bookTitle(Book book) {
		StringBuilder title = new StringBuilder();
		title.append(book.getTitle());
		return title.toString();
	}

	/**
	 * Builds a client-side route from the given id, so "b1" gives "/!#/r/book/view/b1"; feedback
	 * callers pass the book id, so chapter feedback also links to the book.
	 */
	static String bookUrl(String subjectIdentifier) {
		StringBuilder url = new StringBuilder();
		url.append("/!#/r/book/view/").append(subjectIdentifier);
		return url.toString();
	}

	/**
	 * Starts a fresh map on each call and returns its values, so the result holds only the
	 * watchers of this book.
	 */
	final Collection collectWatchers(Book book) {
		Map watchers = new HashMap();
		addWatchers(watchers, book);

		return watchers.values();
	}

	/**
	 * Every watch of type BOOK on this book's id contributes its creator to the shared map through
	 * putUserIfAbsent.
	 */
	private void addWatchers(Map watchers, Book book) {
		String objectId = book.getId();
		Collection watches = TreeNode.findWatches(WatchType.BOOK, objectId);
		for (Watch watch : (List<Watch>) watches) {
			putUserIfAbsent(watchers, watch.getCreator());
		}
	}

	/**
	 * Prefixes the book title, so book "Guide" with chapter "Setup" gives "Guide - Setup".
	 */
	final String chapterTitle(Chapter chapter) {
		StringBuilder title = new StringBuilder();

		title.append(bookTitle(chapter.getBook()));
		title.append(" - ").append(chapter.getTitle());

		return title.toString();
	}
}
