/*
 * Renders a fixed HTML table of four-column browser data, styled by the given style and its named
 * child styles. The table's inline style is the style's own declarations plus full width, with a
 * caption side appended when the TABLE style type defines one. Markup goes out in document order:
 * table, caption, a header row, three body rows, then a footer row repeating the header labels
 * with the same header styles. All output goes through the inherited writeFormatted and writeLine
 * calls.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.PropertyType;
import com.zensario.theme.context.NumberingContext;
import org.apache.commons.lang3.StringUtils;

final class BrowserTable extends BlockRenderer {

    @Override
    protected final void renderContent(final Style style) {
        String def = style.toCssDeclarations() + " width: 100%;";
        String cs;
        // The caption side is read from the TABLE style type looked up through getStyle, not from
        // the style passed in, and is added only when that value is non-null.
        if ((cs = getStyle(StyleType.TABLE).getPropertyValue(PropertyType.CAPTION_SIDE)) != null)
            def = def + "caption-side: " + cs + ";";
        String ys = style.getChildCssByName("header");
        String rs = style.getChildCssByName("header_row");
        String rowCss = style.getChildCssByName("row");
        writeFormatted("<table style='%s'>", def);
        // The caption is written immediately after the opening table tag because HTML requires a
        // caption to be the table's first child.
        styleAttribute();
        writeFormatted("<thead style='%s'>", ys);
        writeFormatted("<tr style='%s'>", rs);
        writeHeaderCell(style, "Name");
        writeHeaderCell(style, "Company");
        writeHeaderCell(style, "URL");
        writeHeaderCell(style, "Version");

        writeLine("</tr>");
        writeLine("</thead>");
        writeLine("<tbody>");

        // Each row holds exactly four values, matching the four header cells in the same column
        // order.
        String[][] rows = new String[][]{
                new String[] {"Firefox", "Mozilla", "http://www.mozilla.com/firefox", "3.6.8" },
                new String[] {"Safari", "Apple", "http://www.apple.com/safari", "4.05" },
                new String[] {"Chrome", "Google", "http://www.google.com/chrome", "4.05" }};
        for (String[] row : rows) {
            writeFormatted("<tr style='%s'>", rowCss);
            writeCell(style, row[0]);
            writeCell(style, row[1]);
            writeCell(style, row[2]);
            writeCell(style, row[3]);
            writeLine("</tr>");
        }
        writeLine("</tbody>");
        // The footer reuses the header section and header row styles, so its cells look the same
        // as the header's.
        writeFormatted("<tfoot style='%s'>", ys);
        writeFormatted("<tr style='%s'>", rs);
        writeHeaderCell(style, "Name");
        writeHeaderCell(style, "Company");
        writeHeaderCell(style, "URL");
        writeHeaderCell(style, "Version");
        writeLine("</tr>");
        writeLine("</tfoot>");
        writeLine("</table>");
    }

    /**
     * Writes the table caption. StringUtils.isEmpty is true for both null and "", and either gives
     * a plain caption; otherwise the caption number is placed in its own span ahead of the caption
     * text.
     */
    private void styleAttribute() {
        Style style = getStyle(StyleType.TABLE_CAPTION);
        NumberingContext context = NumberingContext.createDefault();
        String n = style.getHelper().getCaptionNumber(context);
        if (StringUtils.isEmpty(n))
            writeFormatted("<caption style='%s'>Web Browser</caption>", style.toCssDeclarations());
        else
            writeFormatted("<caption style='%s'><span class='table_caption_n' style='%s'>%s</span>Web Browser</caption>", style.toCssDeclarations(), toCss(style), n);
    }

    /**
     * Each call looks up the header_cell child CSS again and wraps the value in a paragraph inside
     * a th.
     */
    private void writeHeaderCell(Style style, String value) {
        String ts = style.getChildCssByName("header_cell");
        writeFormatted("<th style='%s'><p>%s</p></th>", ts, value);
    }

    /**
     * Same pattern as writeHeaderCell, but with the cell child CSS and a td element.
     */
    private void writeCell(Style style, String value) {
        String ts = style.getChildCssByName("cell");
        writeFormatted("<td style='%s'><p>%s</p></td>", ts, value);
    }
}
