/*
 * TocElement that lists code listings for one chapter, a part or the whole book, taking its rows
 * from ChapterTree.getEntriesFor when addEntries runs.
 */
package com.zensario.book.domain;

import com.zensario.pdf.toc.TocElement;

import java.util.Iterator;
import java.util.List;

final class CodeListEntries extends TocElement {

    private Chapter chapter;
    private ChapterType type;
    private ChapterTree owner;

    CodeListEntries(ChapterTree owner, boolean isNumber, Chapter chapter, ChapterType type) {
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
            // Chapters without code listings are left out entirely, title row included.
            if (entry.codeListings.isEmpty()) {
                continue;
            }

            // The chapter title is written as a group row only for the book-wide list or a part; a
            // single chapter shows only its listings.
            if (type == ChapterType.LIST_OF_CODES
                    || type == ChapterType.PART) {
                addEntry(entry.id, entry.title, entry.outlineType);
            }

            for (Iterator iter2 = entry.codeListings.iterator(); iter2.hasNext(); ) {
                TocEntry subEntry = (TocEntry) iter2.next();
                addEntry(subEntry.id, subEntry.title, subEntry.outlineType);
            }
        }
    }
}
