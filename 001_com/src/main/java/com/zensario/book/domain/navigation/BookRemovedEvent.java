/*
 * Visitor event that tells a NavigatorFactory to remove its state for a book, and renders itself
 * as a readable log label.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;

public final class BookRemovedEvent extends NavigatorVisitor {

    private Book book;

    public BookRemovedEvent(Book book) {
        this.book = book;
    }

    @Override
    protected final void visit(NavigatorFactory factory) {
        if (this.book == null) {
            throw new IllegalArgumentException("book_cannot_be_null");
        }

        factory.removeBook(this.book);
    }

    @Override
    public final String toString() {
        // Gives book_removed_<id>(<escaped title>). Unlike visit, this method reads the book
        // without a null check.
        StringBuilder text = new StringBuilder("book_removed");
        text.append('_').append(book.getId());
        text.append('(');
        text.append(this.book.getEscapedTitle(EscapeMode.TRUE));
        text.append(')');
        return text.toString();
    }

}
