/*
 * Decides whether a user may reach a book: a reviewer check admits writers and readers, and any
 * other check admits only visual users for a visual book and only writers for every other book.
 */
package com.zensario.book.controller;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.AccessFilter;
import com.zensario.book.domain.Book;

final class BookAccessRule extends AccessFilter {

    BookAccessRule(BookAccessController controller, Book book) {
        this.book = book;
    }

    @Override
    public final boolean accepts(User user, AccessControlType controlType) {
        if (controlType == AccessControlType.BOOK_REVIEWER) {
            if (!user.isWriter() && !user.isReader()) {
                return false;
            }
            return true;
        }
        // For a visual book, being a writer is not enough; only the user's visual flag decides.
        if (book.isVisual()) {
            return user.isVisual();
        }
        return user.isWriter();
    }

    private Book book;
    private BookAccessController controller;
}
