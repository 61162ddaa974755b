/*
 * Renders a back-of-book index preview from three hard-coded letter groups, A, B and C, laid out
 * in one, two or three floating columns by the COLUMN_COUNT property. renderBlock builds each
 * IndexGroup with its entries and subentries, then renderGroup writes it as nested lists and calls
 * renderEntry for every entry line. The three CSS strings are stored in fields at the start of
 * renderBlock so that renderGroup and renderEntry can read them. They must be set before any group
 * is rendered.
 */
package com.zensario.theme.block;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.PropertyType;

final class IndexBlock extends BlockRenderer {

    /**
     * Set at the start of each renderBlock call from the INDEX_GROUP, INDEX_ENTRY and
     * INDEX_SUBENTRY child styles.
     */
    private String groupCss;
    private String entryCss;
    private String subentryCss;

    @Override
    protected final void renderBlock(Style content) {
        // COLUMN_COUNT must hold an integer string, or new Integer throws NumberFormatException.
        // Any value other than 2 or 3 writes no column divs, which leaves one plain column.
        int columnCount = new Integer(content.getRawValue(PropertyType.COLUMN_COUNT));
        IndexGroup group;

        groupCss = content.getChildCss(StyleType.INDEX_GROUP);
        entryCss = content.getChildCss(StyleType.INDEX_ENTRY);
        subentryCss = content.getChildCss(StyleType.INDEX_SUBENTRY);

        if (columnCount == 2) {
            writeLine("<div style='float: left; width: 50%;'>");
        } else if (columnCount == 3) {
            writeLine("<div style='float: left; width: 33%;'>");
        }

        group = new IndexGroup("A");
        group.addEntry("absolute placement; 529");
        group.
                addEntry("abstract classes; 37, 87").
                addChildren(
                        "Dictionary; 459",
                        "Format; 522",
                        "and methods; 85-87",
                        "reader; 363",
                        "Writer; 366"
                );
        group.
                addEntry("abstract collection").
                addChildren(
                        "classes; 451-52",
                        "types; 452"
                );
        renderGroup(group);

        // With three columns, group A fills the first column and B starts the second. With two
        // columns, A and B share the first column.
        if (columnCount == 3) {
            writeLine("</div>");
            writeLine("<div style='float: left; width: 33%;'>");
        }

        group = new IndexGroup("B");
        group.
                addEntry("binarySearch").
                addChildren(
                        "Arrays class; 448",
                        "Collections class; 446"
                );
        group.addEntry("bit manipulation operators; 163-64");
        group.addEntry("bit vector, BitSet class provides way to create bit vector; 464");
        group.
                addEntry("BitSet; 464-66").
                addChildren(
                        "class provides way to create bit vector; 464",
                        "two constructors for; 464",
                        "way it conserves storage; 465"
                );
        renderGroup(group);

        // Group C opens the last column: the second of two at 50% width, or the third of three at
        // 33%.
        if (columnCount == 2) {
            writeLine("</div>");
            writeLine("<div style='float: left; width: 50%;'>");
        } else if (columnCount == 3) {
            writeLine("</div>");
            writeLine("<div style='float: left; width: 33%;'>");
        }

        group = new IndexGroup("C");
        group.addEntry("CakeRef; 175");
        group.addEntry("CalcThread; 258");
        group.addEntry("Calendar class; 511");
        group.addEntry("Calendar fields; 513");
        group.addEntry("Calendar object, obtain for locale; 512");
        group.addEntry("Calendar object represents moment in time; 512");
        group.
                addEntry("calendars; 510-11").
                addChildren(
                        "Gregorian; 511, 513-14",
                        "GregorianCalendar; 516-17",
                        "Ienient; 514"
                );
        renderGroup(group);

        // Closes the last column div, which exists only for two or three columns.
        if (columnCount == 2 || columnCount == 3) {
            writeLine("</div>");
        }
    }

    private void renderGroup(IndexGroup group) {
        writeFormatted("<p class='index_group theme_item' style='%s'>%s</p>", groupCss, group.name);
        writeLine("<ul>");

        // Entries are kept in a raw List, so each item is cast back to IndexEntry.
        for (Object entryObject : group.entries) {
            IndexEntry entry = (IndexEntry) entryObject;

            writeLine("<li>");
            renderEntry(entry.text, entryCss, "index_entry");
            // A nested ul is written only when the entry has children, so plain entries get no
            // empty list.
            if (!entry.children.isEmpty()) {
                writeLine("<ul>");
                for (Object childObject : entry.children) {
                    IndexEntry child = (IndexEntry) childObject;

                    writeLine("<li>");
                    renderEntry(child.text, subentryCss, "index_subentry");
                    writeLine("</li>");
                }
                writeLine("</ul>");
            }
            writeLine("</li>");
        }

        writeLine("</ul>");
    }

    /**
     * The text passes through I18n.getText before output, so what appears is whatever that lookup
     * returns for the given string.
     */
    private void renderEntry(String text, String css, String className) {
        writeFormatted(
                "<div class='%s theme_item' style='%s'>%s</div>",
                className,
                css,
                I18n.getText(text)
        );
    }
}
