/*
 * Visitor event that marks a book's navigation tree stale after the book's structure changes. The
 * book id comes either from a Book or from a chapter's BOOK_ID attribute.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

public final class BookStructureChangedEvent extends NavigatorVisitor {

    private String bookId;

    public BookStructureChangedEvent(Book book) {
        this.bookId = book.getId();
    }

    public BookStructureChangedEvent(Chapter chapter) {
        this.bookId = (String) chapter.getAttribute("BOOK_ID");
    }

    @Override
    protected final void visit(NavigatorFactory factory) {
        // A chapter without a BOOK_ID attribute leaves bookId null, and the event then does
        // nothing.
        if (this.bookId != null && factory.hasTree(this.bookId)) {
            NavigationTree tree = factory.getTree(this.bookId);
            tree.markStale();
        }
    }

    @Override
    public final String toString() {
        return "book_structure_changed_" + bookId;
    }

}
