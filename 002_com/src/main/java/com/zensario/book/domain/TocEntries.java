/*
 * TocElement that writes table-of-contents rows for one chapter, a part or the whole book. It
 * takes the entries ChapterTree.getEntriesFor returns and filters their headings by a depth limit.
 */
package com.zensario.book.domain;

import com.zensario.pdf.toc.TocElement;
import com.zensario.pdf.syntax.outline.OutlineLevel;

import java.util.Iterator;
import java.util.List;

final class TocEntries extends TocElement {

    private Chapter chapter;
    private ChapterType type;
    /**
     * Heading depth limit: 0 lists no headings, and 1 to 5 list HEADING1 through HEADINGn.
     */
    private int level;
    private ChapterTree owner;

    TocEntries(ChapterTree owner, boolean isNumber, Chapter chapter, ChapterType type, int level) {
        super(isNumber);
        this.owner = owner;
        this.chapter = chapter;
        this.type = type;
        this.level = level;
    }

    @Override
    protected final void addEntries() {
        List entries = owner.getEntriesFor(chapter);

        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            TocEntry entry = (TocEntry) iter.next();

            // Chapter title rows appear only for the book-wide TOC or a part; a single chapter's
            // TOC lists only its headings.
            if (type == ChapterType.TOC
                    || type == ChapterType.PART) {
                addEntry(entry.id, entry.title, entry.outlineType);
            }

            if (level > 0) {
                for (Iterator iter2 = entry.headings.iterator(); iter2.hasNext(); ) {

                    TocEntry subEntry = (TocEntry) iter2.next();
                    boolean ok = false;

                    // HEADINGn passes when level is at least n; e.g. level 2 keeps HEADING1 and
                    // HEADING2 and drops HEADING3. Levels above 5 act like 5, and other outline
                    // types are never listed. Only chapters and appendices carry headings.
                    if (level > 0) {
                        if (subEntry.outlineType == OutlineLevel.HEADING1) {
                            ok = true;
                        } else if (subEntry.outlineType == OutlineLevel.HEADING2 && level > 1) {
                            ok = true;
                        } else if (subEntry.outlineType == OutlineLevel.HEADING3 && level > 2) {
                            ok = true;
                        } else if (subEntry.outlineType == OutlineLevel.HEADING4 && level > 3) {
                            ok = true;
                        } else if (subEntry.outlineType == OutlineLevel.HEADING5 && level > 4) {
                            ok = true;
                        }
                    }

                    if (ok) {
                        addEntry(subEntry.id, subEntry.title, subEntry.outlineType);
                    }
                }
            }
        }
    }
}
