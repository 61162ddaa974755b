/*
 * Holds a chapter title and the element index where that chapter starts, stored as level, until
 * the import turns it into a Chapter of type CHAPTER.
 */
package com.zensario.word;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;

final class PendingChapter {
    private String title;
    int level;

    PendingChapter(String title, int level) {
        this.title = title;
        this.level = level;
    }

    final Chapter toChapter() {
        Chapter chapter = new Chapter();
        chapter.setTitle(title);
        chapter.setType(ChapterType.CHAPTER);
        return chapter;
    }
}
