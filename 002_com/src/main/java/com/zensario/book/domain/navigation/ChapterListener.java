/*
 * Ties one chapter id to a ChapterState: the id and book id are copied from the chapter when the
 * listener is built, and invalidateIfChapter marks the shared state dirty only when a changed
 * chapter's id equals the stored one.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;

/**
 * Listens for changes of a chapter and marks the dependent chapter state dirty.
 */
final class ChapterListener
{
    private String key;
    private String chapterId;
    private String bookId;
    private ChapterState state;

    ChapterListener(String key, ChapterState state, Chapter chapter)
    {
        this.key = key;
        this.state = state;
        this.chapterId = chapter.getId();
        this.bookId = (String)chapter.getAttribute( "BOOK_ID" );
    }

    final String getKey()
    {
        return key;
    }

    final void invalidateIfChapter(String chapterId)
    {
        if( this.chapterId.equals(chapterId) )
        {
            state.markDirty();
        }
    }

    final String getBookId()
    {
        return bookId;
    }
}
