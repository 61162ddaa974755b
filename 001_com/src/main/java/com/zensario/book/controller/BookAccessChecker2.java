/*
 * Grants access by role. Reviewer checks accept writers or readers. For any other check, a visual
 * book requires a visual user and any other book requires a writer.
 */
package com.zensario.book.controller;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.AccessFilter;
import com.zensario.book.domain.Book;

final class BookAccessChecker2 extends AccessFilter {
    
    private Book book;
    
    BookAccessChecker2(BookAccessController controller, Book book) {
        this.book = book;
    }
    
    @Override
    public final boolean accepts(final User user, final AccessControlType type) {
        // Reviewer access does not depend on whether the book is visual.
        if (type == AccessControlType.BOOK_REVIEWER) {
            return user.isWriter() || user.isReader();
        }
        if (book.isVisual()) {
            return user.isVisual();
        }
        return user.isWriter();
    }
}
