/*
 * Forwards chapter events to the generic dispatcher only when the chapter belongs to a book, blog
 * or topic document; chapters with no book are dropped without any error.
 */
package com.zensario.book.domain.event;

import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

public final class ChapterEventDispatcher {
	
	public static void dispatch(final Chapter chapter, final EventType type) {
		Book book = chapter.getBook();
		if (book != null && (book.isBook() || book.isBlog() || book.isTopicDocument())) {
			EventDispatcher.dispatch(chapter, type);
		}
	}
	
}
