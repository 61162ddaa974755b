/*
 * Listener that pairs a chapter's id and book id with a ChapterModel, and marks that model dirty
 * when it is told about a change to the same chapter id.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;

final class ChapterObserver {

    private String key;
    private ChapterModel handler;
    private String chapterId;
    private String bookId;

    ChapterObserver(String key, ChapterModel handler, Chapter chapter) {
        this.key = key;
        this.handler = handler;
        this.chapterId = chapter.getId();
        this.bookId = (String) chapter.getAttribute("BOOK_ID");
    }

    final String getKey() {
        return this.key;
    }

    final void onChapterChanged(String id) {
        // Notifications for other chapter ids are ignored, so one observer can be given every
        // change event.
        if (this.chapterId.equals(id)) {
            this.handler.markDirty();
        }
    }

    final String getBookId() {
        return this.bookId;
    }

}
