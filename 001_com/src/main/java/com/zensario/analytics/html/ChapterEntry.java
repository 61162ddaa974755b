/*
 * Holds one chapter and the text lines that ChapterDetail collects for it.
 */
package com.zensario.analytics.html;

import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.List;

final class ChapterEntry {
    Chapter chapter;
    List<String> texts = new ArrayList<>();

    ChapterEntry(Chapter chapter) {
        this.chapter = chapter;
    }
}
