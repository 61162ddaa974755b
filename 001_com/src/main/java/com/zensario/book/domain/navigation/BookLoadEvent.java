/*
 * Visitor event that, applied to a NavigatorFactory, refreshes the navigation tree the factory
 * already holds for a book. A book with no tree is skipped, so this event never builds one.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Book;

public final class BookLoadEvent extends NavigatorVisitor {

    private Book book;

    public BookLoadEvent(Book book) {
        this.book = book;
    }

    @Override
    protected final void visit(NavigatorFactory factory) {
        if (this.book == null) {
            throw new IllegalArgumentException("book_cannot_be_null");
        }

        if (factory.hasTree(this.book)) {
            NavigationTree tree = factory.getTree(this.book);
            tree.refresh();
        }
    }

}
