/*
 * Renders table HTML back out as normalised HTML: the markup is parsed into a web-export
 * TableGrid, its spans are aligned, and each section is written row by row with only origin cells
 * emitted. Every cell body is wrapped in a div.
 */
package com.zensario.book.editor.table;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ExportType;
import com.zensario.book.editor.content.Caption;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * TableHtmlWriter defends against bad table markup.
 */
public final class TableHtmlWriter {

    public final String toHtml(String rawContent) {
        if (StringUtils.isBlank(rawContent)) {
            return "";
        }
        // TableCell and TableGrid read only the lower-case colspan and rowspan attributes.
        rawContent = rawContent.replaceAll("colSpan", "colspan");
        rawContent = rawContent.replaceAll("rowSpan", "rowspan");
        TableGrid tableGrid = new TableGrid(rawContent, ExportType.WEB);
        tableGrid.alignSpans();
        HtmlBuilder b = new HtmlBuilder();
        b.openTag("table", "class", tableGrid.getColumnClass());
        Caption caption = tableGrid.getCaption();
        // A caption element is always written, empty when the table has none, with newlines turned
        // into spaces.
        b.openTag("caption");
        if (caption != null && caption.getText() != null) {
            b.appendText(caption.getText().replaceAll("\n", " "));
        }
        b.openTag("/caption");
        List<TableSection> sections = tableGrid.getSections();
        if (sections.isEmpty()) {
            // Markup with no thead, tbody or tfoot yields a single placeholder cell.
            b.openTag("tbody").openTag("tr").openTag("td").openTag("div")
                    .appendText("EMPTY_TABLE_UNSUPPORTED").openTag("/div")
                    .openTag("/td").openTag("/tr").openTag("/tbody");
        } else {
            for (TableSection ts : sections) {
                if (ts == null) continue;
                b.openTag(ts.getName());
                for (TableRow tr : ts.getRows()) {
                    b.openTag("tr");
                    for (TableCell td : tr.getCells()) {
                        // Pseudo cells are covered by their origin's colspan or rowspan and must
                        // not be written.
                        if (td instanceof PseudoCell) continue;
                        if (td == null) {
                            // An unfilled slot still becomes an empty cell so the row keeps its
                            // width.
                            b.openTag("td")
                                    .openTag("div")
                                    .openTag("/div")
                                    .openTag("/td");
                        } else {
                            String tag = td.isHeader() ? "th" : "td";
                            String colspan = td.getColSpan() == 1 ? null : Integer.toString(td.getColSpan());
                            String rowspan = td.getRowSpan() == 1 ? null : Integer.toString(td.getRowSpan());
                            // Spans of 1 are passed as null; getText renders without a language,
                            // so code cells lose their code tags in web export.
                            b.openTag(tag, "class", td.getCssClassForRender(),
                                    "colspan", colspan,
                                    "rowspan", rowspan,
                                    "data-key", td.getDataKey())
                                    .openTag("div").appendText(td.getText()).openTag("/div")
                                    .openTag("/" + tag);
                        }
                    }
                    b.openTag("/tr");
                }
                b.openTag("/" + ts.getName());
            }
        }
        b.openTag("/table");
        return b.toString();
    }
}
