/*
 * TocElement that lists tables for one chapter, a part or the whole book, pulling rows from
 * ChapterTree.getEntriesFor when addEntries runs.
 */
package com.zensario.book.domain;

import com.zensario.pdf.toc.TocElement;

import java.util.Iterator;
import java.util.List;

final class TableListEntries extends TocElement {

    private Chapter chapter;
    private ChapterType type;
    private ChapterTree owner;

    TableListEntries(ChapterTree treeBuilder, boolean isNumber, Chapter chapter, ChapterType type) {
        super(isNumber);
        owner = treeBuilder;
        this.chapter = chapter;
        this.type = type;
    }

    @Override
    protected final void addEntries() {
        List entries = owner.getEntriesFor(chapter);

        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            TocEntry entry = (TocEntry) iter.next();

            // A chapter with no tables is skipped, including its title row.
            if (entry.tables.isEmpty()) {
                continue;
            }

            // The chapter title row is written only in the book-wide table list or a part's list;
            // a single chapter lists only its tables.
            if (type == ChapterType.LIST_OF_TABLES
                    || type == ChapterType.PART) {

                addEntry(entry.id, entry.title, entry.outlineType);
            }

            for (Iterator iter2 = entry.tables.iterator(); iter2.hasNext(); ) {
                TocEntry subEntry = (TocEntry) iter2.next();
                addEntry(subEntry.id, subEntry.title, subEntry.outlineType);
            }
        }
    }
}
