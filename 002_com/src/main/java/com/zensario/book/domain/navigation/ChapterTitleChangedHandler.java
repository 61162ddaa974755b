/*
 * Refreshes the copied chapter values held in a book's navigation tree after a chapter's title
 * changes.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

public final class ChapterTitleChangedHandler extends NavigatorListener
{
    private Book book;
    private Chapter chapter;

    public ChapterTitleChangedHandler(Book book, Chapter chapter)
    {
        this.book = book;
        this.chapter = chapter;
    }

    @Override
    protected final void onFactoryEvent(NavigatorFactory factory)
    {
        if( book == null || chapter == null )
        {
            throw new IllegalArgumentException("book_and_chapter_cannot_be_null");
        }
        if( !book.isBook() )
        {
            // Entries for which isBook is false are ignored without error.
            return;
        }
        if( factory.hasNavigator(book) )
        {
            NavigationTree tree = factory.getTree(book);
            ChapterState chapterState = tree.findNode(chapter);
            if( chapterState != null )
            {
                // Only the copied values are reloaded; the state is not marked dirty, so its
                // element snapshots stay as they are until something else invalidates them.
                chapterState.load(chapter);
            }
        }
    }

    @Override
    public final String toString()
    {
        return "chapter_title_changed_" + chapter.getId() + "(" + chapter.getTitle() + ")";
    }
}
