/*
 * Marks a book's navigation tree dirty after a chapter's structure changes, finding the book
 * through the chapter's BOOK_ID property.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;

public final class BookStructureChange extends NavigatorListener
{
    private String bookId;

    // constructors ----------------------------------------------------------------------------------------------------

    private BookStructureChange(String id)
    {
        bookId = id;
    }

    public BookStructureChange(Chapter chapter)
    {
        // BOOK_ID may be absent, which leaves bookId null; a value that is not a String throws
        // ClassCastException here.
        bookId = (String)chapter.getProperty("BOOK_ID");
    }

    // implements NavigatorListener ------------------------------------------------------------------------------------

    @Override
    protected final void onFactoryEvent(NavigatorFactory factory)
    {
        // A null id, or a book with no navigator in the factory, is skipped, so getTree is reached
        // only for a registered book.
        if(bookId != null && factory.hasNavigator(bookId))
        {
            factory.getTree(bookId).markDirty();
        }
    }

    @Override
    public final String toString()
    {
        return "book_structure_changed_" + bookId;
    }
}
