/*
 * Renders a fixed table of contents as an unordered list with one item per entry, each item styled
 * by the child CSS of its entry's style type. Each item is positioned relatively so its page label
 * can be pinned absolutely to the bottom-right corner. Titles get right padding equal to the
 * page-number width so they do not run under that label. Numbered entries float their number into
 * a column of the numbering width and pad the title on the left by the same width.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.PropertyType;

import java.util.ArrayList;
import java.util.List;

final class TableOfContents extends BlockRenderer {

    @Override
    protected final void renderBlock(final Style style) {
        // getValue is called directly on each property, so the style must carry both widths; they
        // are used unchanged as CSS lengths in every item.
        String numberingWidth = style.getProperty(PropertyType.NUMBERING_WIDTH).getValue();
        String pageNumberWidth = style.getProperty(PropertyType.PAGE_NUMBER_WIDTH).getValue();
        // Entries are rendered in the order the list returns them.
        List<TocEntry> entries = styleAttribute();
        writeLine("<ul>");
        for(TocEntry entry : entries) {
            // clear: both keeps an item from wrapping beside the previous item's floated number,
            // and position: relative anchors the absolutely placed page label.
            String div = "clear: both; position: relative; " + style.getChildCss(entry.type);
            writeFormatted("<li class='list_of_xxx theme_item' style='%s'>", div);
            // A null number marks an unnumbered entry: for example, Preface gets only a title div
            // with right padding and no number column.
            if (entry.number == null)
                writeFormatted("<div style='padding-right: %s;'>%s</div>", pageNumberWidth, entry.title);
            else {
                // For example, 1.1 floats in a column numberingWidth wide, and the title div is
                // padded left by that same width so wrapped title lines stay aligned after the
                // number.
                writeFormatted("<div style='float: left; width: %s;'>%s</div>", numberingWidth, entry.number);
                writeFormatted("<div style='padding-left: %s; padding-right: %s;'>%s</div>", numberingWidth, pageNumberWidth, entry.title);
            }
            // Page labels are strings, so roman front-matter pages such as v and vii sit beside
            // arabic page numbers.
            writeFormatted("<div style='position: absolute; right: 0; bottom: 0;'>%s</div></li>", entry.page);
        }
        writeLine("</ul>");
    }

    /**
     * Each entry holds a style type, an optional number, a title and a page label; the style type
     * selects the child CSS applied to that entry's item.
     */
    private static List<TocEntry> styleAttribute() {
        final List<TocEntry> entries = new ArrayList<TocEntry>();
        entries.add(new TocEntry(StyleType.TOC_FRONT_MATTER, null, "Preface", "v"));
        entries.add(new TocEntry(StyleType.TOC_FRONT_MATTER, null, "Acknowledgments", "vii"));
        entries.add(new TocEntry(StyleType.TOC_CHAPTER, "1", "Introduction", "1"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "1.1", "A (very) brief history of concurrency", "1"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "1.2", "Benefits of threads", "3"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "1.3", "Risks of threads", "5"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "1.4", "Threads are everywhere", "9"));
        entries.add(new TocEntry(StyleType.TOC_PART, "I", "Fundamentals", "13"));
        entries.add(new TocEntry(StyleType.TOC_CHAPTER, "2", "Thread Safety", "15"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "2.1", "What is thread safety?", "17"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "2.2", "Atomicity", "19"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "2.3", "Locking", "23"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "2.4", "Guarding stat with locks", "27"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "2.5", "Liveness and performance", "29"));
        entries.add(new TocEntry(StyleType.TOC_CHAPTER, "3", "Sharing Objects", "33"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "3.1", "Visibility", "33"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "3.2", "Publication and escape", "39"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "3.3", "Thread confinement", "42"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "3.4", "Immutability", "46"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "3.5", "Safe publication", "49"));
        entries.add(new TocEntry(StyleType.TOC_PART, "II", "Structuring Concurrent Applications", "111"));
        entries.add(new TocEntry(StyleType.TOC_CHAPTER, "6", "Task Execution", "113"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "6.1", "Executing tasks in threads", "113"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "6.2", "The Executor framework", "117"));
        entries.add(new TocEntry(StyleType.TOC_HEADING1, "6.3", "Finding exploitable parallelism", "123"));
        entries.add(new TocEntry(StyleType.TOC_APPENDIX, "A", "Annotations for Concurrency", "353"));
        entries.add(new TocEntry(StyleType.TOC_BACK_MATTER, null, "Bibliography", "355"));
        entries.add(new TocEntry(StyleType.TOC_BACK_MATTER, null, "Index", "359"));
        return entries;
    }
}
