package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;

import java.util.Collection;

/**
 * The navigator listener invalidates a book navigation when one of the book chapters is updated.
 * This listener updates only the nodes of the given chapter, and it touches also the chapter
 * listeners.
 */
public final class ChapterChangedHandler extends NavigatorListener
{
    private Chapter chapter;

    public ChapterChangedHandler(Chapter chapter)
    {
        this.chapter = chapter;
    }

    @Override
    protected final void onFactoryEvent(NavigatorFactory factory)
    {
        // The null check runs when the event fires, not in the constructor, so a handler built
        // with a null chapter fails only here.
        if( chapter == null )
        {
            throw new IllegalArgumentException("chapter_cannot_be_null");
        }
        String bookId = (String)chapter.getAttribute( "BOOK_ID" );
        // Without a navigator for the book, nothing is marked dirty, but the chapter listeners
        // below are still notified.
        if( factory.hasNavigator( bookId ) )
        {
            NavigationTree tree = factory.getTree(bookId);
            ChapterState chapterState = tree.findNode(chapter);
            if( chapterState != null )
            {
                chapterState.markDirty();
            }
        }
        // Notify the chapter listeners of the changed chapter id
        for( ChapterListener listener : (Collection<ChapterListener>)factory.getChapterListeners() )
        {
            listener.invalidateIfChapter( chapter.getId() );
        }
    }

    @Override
    public final String toString()
    {
        return "chapter_changed_" + chapter.getId() + "(" + chapter.getTitle() + ")";
    }
}
