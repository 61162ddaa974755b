/*
 * Holds one alias and the editor URL of the chapter or element that defines it, keyed by book id
 * for chapters and by chapter id with an element anchor for elements.
 */
package com.zensario.book.controller;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

final class ChapterAliasLink {
    
    String alias;
    String currentUrl;
    /**
     * Both constructors leave this null; AliasConflictPanel sets it when the alias is found
     * elsewhere in the book.
     */
    String targetUrl;
    
    ChapterAliasLink(final String alias, final Chapter chapter) {
        this.alias = alias;
        this.currentUrl = String.format("/!#/r/chapter/update/%s/%s",
                chapter.getAttribute("R_BOOK_ID"),
                chapter.getId());
    }
    
    ChapterAliasLink(final String alias, final ChapterElement element) {
        this.alias = alias;
        this.currentUrl = String.format("/r/editor/edit/%s#%s",
                element.getAttribute("R_CHAPTER_ID"),
                element.getId());
    }
}
