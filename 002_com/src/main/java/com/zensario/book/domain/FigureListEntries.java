/*
 * TocElement that lists figures for one chapter, a part or the whole book, reading rows from
 * ChapterTree.getEntriesFor when addEntries runs.
 */
package com.zensario.book.domain;

import com.zensario.pdf.toc.TocElement;

import java.util.Iterator;
import java.util.List;

final class FigureListEntries extends TocElement {

    private Chapter chapter;
    private ChapterType type;
    private ChapterTree owner;

    FigureListEntries(ChapterTree owner, boolean isNumber, Chapter chapter, ChapterType type) {
        super(isNumber);
        this.owner = owner;
        this.chapter = chapter;
        this.type = type;
    }

    @Override
    protected final void addEntries() {
        List entries = owner.getEntriesFor(chapter);

        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            TocEntry entry = (TocEntry) iter.next();

            // Chapters with no figures contribute nothing, not even their title.
            if (entry.figures.isEmpty()) {
                continue;
            }

            // A chapter title row precedes its figures only in the book-wide list or a part's
            // list; for a single chapter only the figure rows appear.
            if (type == ChapterType.LIST_OF_FIGURES
                    || type == ChapterType.PART) {
                addEntry(entry.id, entry.title, entry.outlineType);
            }

            for (Iterator iter2 = entry.figures.iterator(); iter2.hasNext(); ) {
                TocEntry subEntry = (TocEntry) iter2.next();
                addEntry(subEntry.id, subEntry.title, subEntry.outlineType);
            }
        }
    }
}
