/*
 * Renders a single book, found from the configured source, as a table of contents and registers
 * that book with the navigation tree. onConfigured resolves the book once, and collectBooks and
 * render both read that field. When the book is null, collectBooks does nothing and render returns
 * an error block. render walks the chapters in order and uses two flags to decide whether each
 * chapter sits at the top level or under the most recent part.
 */
package com.zensario.book.page;

import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.util.Iterator;

public final class BookPage extends PagePanel {

    private Book book;

    @Override
    protected final void onConfigured() {
        String src = getSrc();
        if (src != null) {
            book = BookUtils.findBook(src);
        }
    }

    @Override
    protected final void collectBooks(NavigationTree collector) {
        if (book == null) {
            return;
        }

        collector.setExpanded(book, isExternalTarget());
    }

    @Override
    final String render() {
        if (book == null) {
            return errorHtml("UNKNOWN_BOOK");
        }

        TocBuilder builder = createTocBuilder();
        // chapterPointer is true while the chapters that follow a part belong under it;
        // appendixPart records whether that part holds appendices.
        boolean chapterPointer = false;
        boolean appendixPart = false;
        Chapter chapter;
        for (Iterator i = book.getChapters().iterator(); i.hasNext();) {
            chapter = (Chapter)i.next();
            // Chapters whose save hook fails or whose type is not a TOC entry are left out, and
            // they leave both flags unchanged.
            if (!chapter.applySaveHook() || !chapter.getType().isTocEntry()) {
                continue;
            }
            
            // The checks run in this order, so the first matching kind wins. Example: Part A, Ch1,
            // Ch2, an always-top chapter, Ch3 gives A with children Ch1 and Ch2, then the
            // always-top chapter and Ch3 at the top level.
            if (chapter.isPart()) {
                chapterPointer = true;
                appendixPart = chapter.isAppendixPart();
            } else if (chapter.isAlwaysTop()) {
                chapterPointer = false;
                appendixPart = false;
            } else if (chapter.isAppendix()) {
                if (appendixPart) {
                    builder.addChildChapter(chapter);
                    continue;
                } else {
                    chapterPointer = false;
                }
            } else if (chapter.isBackMatter()) {
                // Back matter is always placed at the top level and closes both the part and the
                // appendix part.
                builder.addChapter(chapter);
                chapterPointer = false;
                appendixPart = false;
                continue;
            } else if (chapterPointer) {
                builder.addChildChapter(chapter);
                continue;
            }
            builder.addChapter(chapter);
        }

        return renderToc(builder);
    }

    @Override
    protected final String getTitle() {
        String title = super.getTitle();
        if (title == null) {
            title = book.getTitle();
        }
        return title;
    }
}
