/*
 * When the navigator factory dispatches an event to it, removes the navigator held for one book;
 * toString names that book by id and title.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Book;

public final class BookRemoval extends NavigatorListener
{
    private Book book;

    // constructors ----------------------------------------------------------------------------------------------------

    public BookRemoval(Book book)
    {
        this.book = book;
    }

    // implements NavigatorListener ------------------------------------------------------------------------------------

    @Override
    protected final void onFactoryEvent(NavigatorFactory factory)
    {
        // The null check runs at dispatch, not in the constructor, so a listener built without a
        // book fails only when the factory fires it.
        if(book == null)
        {
            throw new IllegalArgumentException("book_cannot_be_null");
        }
        factory.removeNavigator(book);
    }

    @Override
    public final String toString()
    {
        return "book_removed_" + book.getId() + "(" + book.getTitle() + ")";
    }
}
