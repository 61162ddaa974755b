/*
 * Builds a flat list of TocEntry objects for a book's chapters, once per instance, and hands out
 * TocElement views over that list. Each entry carries the chapter's headings, figures, tables and
 * code listings. The four create methods wrap a chapter in a list view whose addEntries calls back
 * into getEntriesFor. That call runs buildEntries on first use, then narrows the cached list to
 * what the requesting chapter should show. One NumberingContext is threaded through the build in
 * book order, so chapter order drives numbering.
 */
package com.zensario.book.domain;

import com.zensario.pdf.toc.TocElement;
import com.zensario.theme.Theme;
import com.zensario.theme.context.NumberingContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ChapterTree {

    private Book book;
    private Theme theme;
    /**
     * Cache filled by buildEntries; null until the first getEntriesFor call and reused after that,
     * so chapters changed later are not reflected by this instance.
     */
    private List entries;
    private ChapterFlattener elementProvider;

    ChapterTree(Book book, Theme theme, ChapterFlattener elementProvider) {
        this.book = book;
        this.theme = theme;
        this.elementProvider = elementProvider;
    }

    /**
     * Numbering is off when the requesting chapter is itself a TOC or a part; the flag goes to
     * TocElement's constructor, and level is kept for TocEntries to cap heading depth.
     */
    final TocElement createTocEntries(Chapter chapter, int level) {
        ChapterType chapterType = chapter.getType();

        boolean isNumbered = !(chapterType == ChapterType.TOC
                || chapterType == ChapterType.PART);

        TocEntries entries = new TocEntries(this, isNumbered, chapter, chapterType, level);
        return entries;
    }

    /**
     * Same pattern as createTocEntries, but LIST_OF_FIGURES turns numbering off instead of TOC;
     * the table and code variants below differ only in their list type.
     */
    final TocElement createFigureEntries(Chapter chapter) {
        ChapterType chapterType = chapter.getType();

        boolean isNumbered = !(chapterType == ChapterType.LIST_OF_FIGURES
                || chapterType == ChapterType.PART);

        FigureListEntries entries = new FigureListEntries(this, isNumbered, chapter, chapterType);
        return entries;
    }

    final TocElement createTableEntries(Chapter chapter) {
        ChapterType chapterType = chapter.getType();

        boolean isNumbered = !(chapterType == ChapterType.LIST_OF_TABLES
                || chapterType == ChapterType.PART);

        TableListEntries entries = new TableListEntries(this, isNumbered, chapter, chapterType);
        return entries;
    }

    final TocElement createCodeEntries(Chapter chapter) {
        ChapterType chapterType = chapter.getType();

        boolean isNumbered = !(chapterType == ChapterType.LIST_OF_CODES
                || chapterType == ChapterType.PART);

        CodeListEntries entries = new CodeListEntries(this, isNumbered, chapter, chapterType);
        return entries;
    }

    /**
     * List chapters get the whole cached list itself, not a copy. A part gets the entries after
     * it, up to the next part, back section or always-top chapter, without its own entry. Any
     * other chapter gets only its own entry. Example: for [Part A, Ch1, Ch2, Part B, Ch3], Part A
     * yields [Ch1, Ch2] and Ch3 yields [Ch3]. A chapter skipped during the build yields an empty
     * list.
     */
    final List getEntriesFor(Chapter chapter) {
        List entries = buildEntries();

        if (!isListChapter(chapter)) {
            // only the entries of this chapter, or of the chapters inside this part
            List chapterEntries = new ArrayList();

            if (chapter.getType() == ChapterType.PART) {
                boolean found = false;

                for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
                    TocEntry entry = (TocEntry) iter.next();

                    if (found) {
                        ChapterType type = entry.getChapter().getType();
                        if (type == ChapterType.PART
                                || type.isBackSection()
                                || entry.getChapter().isAlwaysTop()) {
                            break;
                        }
                        chapterEntries.add(entry);
                    } else {
                        // Matched by reference, so the chapter must be the same instance that
                        // buildEntries read from book.getChapters().
                        if (entry.getChapter() == chapter) {
                            found = true;
                        }
                    }
                }
            } else {
                for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
                    TocEntry entry = (TocEntry) iter.next();

                    if (entry.getChapter() == chapter) {
                        chapterEntries.add(entry);
                        break;
                    }
                }
            }
            entries = chapterEntries;
        }

        return entries;
    }

    private List buildEntries() {
        if (entries == null) {
            entries = new ArrayList();
            NumberingContext state = new NumberingContext();
            Chapter lastParent = null;

            for (Iterator iter = book.getChapters().iterator(); iter.hasNext(); ) {
                Chapter chapter = (Chapter) iter.next();
                ChapterType chapterType = chapter.getType();

                // Title chapters, and chapters whose applyPreSaveHook returns false, get no entry
                // and leave both the numbering state and lastParent untouched.
                if (chapterType == ChapterType.TITLE) {
                    continue;
                }
                if (!chapter.applyPreSaveHook()) {
                    continue;
                }

                // The reset happens before the state is pointed at this chapter, so it already
                // applies to this chapter's own entry.
                if (chapter.doUpdate()) {
                    state.resetChapterCounter();
                }
                state.setChapter(chapter);
                // lastParent is the most recent part still in effect, so chapters that follow a
                // part are built with that part as their parent.
                TocEntry chapterEntry = new TocEntry(chapter, lastParent, theme, state);
                entries.add(chapterEntry);
                List flatten = elementProvider.flattenChapter(chapter);

                for (Iterator iter2 = flatten.iterator(); iter2.hasNext(); ) {
                    ChapterElement chapterElement = (ChapterElement) iter2.next();

                    // Headings are collected only in chapters and appendices; in other types a
                    // heading falls through to the image, table and code checks and is otherwise
                    // dropped. The branches are exclusive, so an element lands in at most one
                    // list.
                    if ((chapterType == ChapterType.CHAPTER
                            || chapterType == ChapterType.APPENDIX)
                            && chapterElement.isHeading()) {
                        chapterEntry.addHeading(chapterElement);
                    } else if (chapterElement.isImage()) {
                        chapterEntry.addFigure(chapterElement);
                    } else if (chapterElement.isTable()) {
                        chapterEntry.addTable(chapterElement);
                    } else if (chapterElement.isCode()) {
                        chapterEntry.addCode(chapterElement);
                    }
                }

                // A part opens a new parent scope. An always-top chapter, or a back-matter chapter
                // that is not an appendix, closes it, so later chapters get no parent until the
                // next part.
                if (chapter.isPart()) {
                    lastParent = chapter;
                } else if (chapter.isAlwaysTop()) {
                    lastParent = null;
                } else if (!chapter.isAppendix() && chapter.isBackMatter()) {
                    lastParent = null;
                }
            }
        }
        return entries;
    }

    private static boolean isListChapter(Chapter chapter) {
        ChapterType type = chapter.getType();
        return type == ChapterType.TOC
                || type == ChapterType.LIST_OF_FIGURES
                || type == ChapterType.LIST_OF_TABLES
                || type == ChapterType.LIST_OF_CODES;
    }
}
