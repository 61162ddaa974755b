/*
 * Rebuilds table HTML into a normalized form. The fragment is parsed into the Table grid,
 * normalized, and written back out with HtmlWriter section by section and row by row. Each origin
 * cell is written once with its remaining spans, span copies are skipped, and empty grid slots are
 * written as empty cells.
 */
package com.zensario.book.editor.content;

import com.zensario.base.tool.json.HtmlWriter;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class TableHtmlRewriter {

    public TableHtmlRewriter() {
    }

    public final String rebuild(String htmlFragment) {
        if (StringUtils.isEmpty(htmlFragment))
            return "";

        // fix attribute names
        htmlFragment = htmlFragment.replaceAll("colSpan", "colspan");
        // Both span attributes are lowercased wherever the camel-case spelling appears in the
        // fragment, so the lowercase attribute lookups in Cell and Table find them.
        htmlFragment = htmlFragment.replaceAll("rowSpan", "rowspan");


        Table table = new Table(htmlFragment);
        table.normalize();

        HtmlWriter htmlWriter = new HtmlWriter();
        // The class carries a column_count_N token computed after normalize.
        htmlWriter.openTag("table", "class", table.getClassWithColumnCount());

        // append caption
        appendCaption(htmlWriter, table.getCaption());

        List sections = table.getSections();
        // With no thead, tbody or tfoot there is no grid to write, so a single body cell holding a
        // marker text is written instead.
        if (sections.isEmpty()) {
            htmlWriter.openTag("tbody")
                    .openTag("tr")
                    .openTag("td")
                    .openTag("div")
                    .appendRaw("EMPTY_TABLE_UNSUPPORTED")
                    .openTag("/div")
                    .openTag("/td")
                    .openTag("/tr")
                    .openTag("/tbody");
        } else {

            // table body
            for (Iterator sit = sections.iterator(); sit.hasNext(); ) {
                appendSection(htmlWriter, (Section) sit.next());
            }
        }
        htmlWriter.openTag("/table");

        return htmlWriter.toString();
    }

    /**
     * The caption element is written even when there is no caption, and is then left empty;
     * newlines in the caption text become spaces.
     */
    private static void appendCaption(HtmlWriter htmlWriter, Caption caption) {
        htmlWriter.openTag("caption");
        String text = null;
        if (null != caption && null != (text = caption.getText()))
            htmlWriter.appendRaw(text.replaceAll("\n", " "));
        htmlWriter.openTag("/caption");
    }

    private static void appendSection(HtmlWriter htmlWriter, Section section) {
        if (null == section)
            return;

        htmlWriter.openTag(section.getName());

        for (Iterator rit = section.getRows().iterator(); rit.hasNext(); ) {
            Row row = (Row) rit.next();
            htmlWriter.openTag("tr");

            for (Iterator cit = row.getCells().iterator(); cit.hasNext(); ) {
                Cell cell = (Cell) cit.next();

                // Span copies are skipped because the origin's rowspan and colspan attributes
                // already cover their slots.
                if (cell instanceof PseudoCell)
                    continue;
                if (null == cell) {
                    htmlWriter.openTag("td");
                    htmlWriter.openTag("div");
                    htmlWriter.openTag("/div");
                    htmlWriter.openTag("/td");
                    continue;
                }

                String tag = cell.isHeader() ? "th" : "td";
                // null is passed for a span of 1, so only spans above 1 get a value.
                String colspan = cell.getColSpan() == 1 ? null : Integer.toString(cell.getColSpan());
                String rowspan = cell.getRowSpan() == 1 ? null : Integer.toString(cell.getRowSpan());
                htmlWriter.openTag(tag, "class", cell.getCssClass(), "colspan", colspan, "rowspan", rowspan);
                htmlWriter.openTag("div");
                htmlWriter.appendRaw(cell.getContent());
                htmlWriter.openTag("/div");
                htmlWriter.openTag("/" + tag);
            }

            htmlWriter.openTag("/tr");
        }

        htmlWriter.openTag("/" + section.getName());
    }
}
