/*
 * Builds an HTML table as a string by appending to one buffer. renderHeader or addSimpleHeaders
 * first writes the table, thead and column count, then the add methods write cells, and getText
 * closes the open row, tbody and table. Each cell method ends in writeCell, which opens a new row
 * when asked and escapes text only for EscapeMode.TRUE. In hidden mode the table, thead, tbody and
 * empty-row wrappers are skipped, while rows and cells are still written. The row id and row
 * attributes set beforehand are copied onto every row opened after that.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Renderer of HTML table. Top-level DIV element is not rendered.
 *
 */
public class TableRenderer extends WebComponent {

    /**
     * Receives all markup in call order; getText returns its content after appending the closing
     * tags.
     */
    private StringBuilder htmlBuffer = new StringBuilder();
    /**
     * When true, only rows and cells are written, with no table, thead or tbody wrappers.
     */
    private boolean hidden;
    /**
     * True once any cell has been written; decides whether a new row first closes the previous tr
     * or opens tbody, and whether getText writes the empty-row message.
     */
    private boolean rowOpen = false;

    private String tableId;
    private String cssClass;
    private String rowId;
    private Map<String, String> rowAttributes;

    private String highlightKey;
    private String sortOrder;

    /**
     * Used as the colspan of group rows and of the empty-row message.
     */
    private int columnCount;

    public TableRenderer() {
    }

    public TableRenderer(boolean hidden) {
        this.hidden = hidden;
    }

    public TableRenderer(String tableId) {
        this.tableId = tableId;
    }

    public final void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public final void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public final void setRowAttributes(Map<String, String> rowAttributes) {
        this.rowAttributes = rowAttributes;
    }

    public final void setSortHighlight(String highlightKey, String sortOrder) {
        this.highlightKey = highlightKey;
        this.sortOrder = sortOrder;
    }

    public final void addSimpleHeaders(String... titles) {

        if (hidden) {
            // In hidden mode only the column count is kept, so group rows still get the right
            // colspan.
            this.columnCount = titles.length;
            return;
        }

        TableColumn[] columns = new TableColumn[titles.length];
        for (int i = 0; i < titles.length; i++) {
            columns[i] = new TableColumn(titles[i]);
        }
        renderHeader(columns);
    }

    public final void renderHeader(TableColumn... columns) {

        // Set before the hidden check so that colspans stay right in hidden mode.
        this.columnCount = columns.length;

        if (hidden) {
            return;
        }

        appendHtml("<table");

        if (tableId != null) {
            appendHtml(" id=\"" + StringEscapeUtils.escapeHtml4(tableId) + "\"");
        }

        appendHtml(" class=\"simple");

        if (cssClass != null) {
            appendHtml(" " + StringEscapeUtils.escapeHtml4(cssClass));
        }

        appendHtml("\">");
        appendHtml("<thead><tr>");

        for (TableColumn column : columns) {

            // Only the column whose header id equals the highlight key gets the sort order, which
            // TableColumn reduces to asc or desc.
            if (highlightKey != null && highlightKey.equals(column.getHeaderId())) {
                column.setSortDirection(sortOrder);
            }
            // Columns write straight into the shared buffer.
            column.render(htmlBuffer);
        }
        appendHtml("</tr></thead>");
    }

    public final void addDateCell(long date) {
        // Date, timestamp and number text is written unescaped.
        addRowCellWithMode(AppUtils.formatDateTime(date), false, EscapeMode.FALSE);
    }

    public final void addTimestampCell(Timestamp timestamp) {
        addRowCellWithMode(
                timestamp == null ? "N/A" : AppUtils.formatDateTime(timestamp.getTime()),
                false, EscapeMode.FALSE);
    }

    public final void addNumberCell(int number, String cssClass) {
        writeCell(Integer.toString(number), cssClass, false, EscapeMode.FALSE);
    }

    /**
     * Adds a table cell with current row.
     *
     * @param text cell text
     */
    public final void addCell(String text) {
        // Plain and styled cells escape their text by default.
        addStyledRowCell(text, null, false);
    }

    public final void addCellWithMode(String text, EscapeMode mode) {
        addRowCellWithMode(text, false, mode);
    }

    public final void addStyledCellWithMode(String text, String cssClass, EscapeMode mode) {
        writeCell(text, cssClass, false, mode);
    }

    public final void addStyledCell(String text, String cssClass) {
        addStyledRowCell(text, cssClass, false);
    }

    public final void addStyledRowCell(String text, String cssClass, boolean newRow) {
        writeCell(text, cssClass, newRow, EscapeMode.TRUE);
    }

    /**
     * Adds a table cell with a new row.
     *
     * @param text cell text
     */
    public final void addRowCell(String text, boolean newRow) {
        addStyledRowCell(text, null, newRow);
    }

    public final void addRowCellWithMode(String text, boolean newRow, EscapeMode mode) {
        writeCell(text, null, newRow, mode);
    }

    public final void writeCell(String text, String cssClass, boolean newRow, EscapeMode mode) {

        // when a new row is added, an open row is closed
        if (newRow) {
            // The first new row writes tbody instead of closing a row; each later row closes the
            // open tr first.
            if (rowOpen) {
                appendHtml("</tr>");
            } else {
                if (!hidden) {
                    appendHtml("<tbody>");
                }
            }

            appendHtml("<tr" + getStringOfRowDatas() + ">");
        }

        // Set even when newRow is false, so cells written before any new row go straight after the
        // header with no tbody or tr; the first cell of each row should pass newRow true.
        rowOpen = true;
        if (text == null) {
            text = "";
        } else {
            // Only EscapeMode.TRUE escapes; null text becomes an empty cell in every mode.
            if (mode == EscapeMode.TRUE) {
                text = StringEscapeUtils.escapeHtml4(text);
            }
        }
        if (cssClass != null) {
            appendHtml("<td class=\"" + StringEscapeUtils.escapeHtml4(cssClass) + "\">" + text + "</td>");
        } else {
            appendHtml("<td>" + text + "</td>");
        }
    }

    public final void addEnumCell(Enum<?> e) {
        if (e == null) {
            addCell((String) null);
        } else {
            addCell(e.toString());
        }
    }

    public final void addGroupRow(String text) {

        // when a new row is added, an open row is closed
        if (this.rowOpen) {
            appendHtml("</tr>");
        } else if (!hidden) {
            appendHtml("<tbody>");
        }
        // The group row carries the current row id and attributes plus class group, and its single
        // cell spans columnCount, e.g. colspan="4" after four headers.
        appendHtml("<tr" + getStringOfRowDatas() + " class=\"group\">");
        rowOpen = true;
        if (text == null) {
            text = "";
        } else {
            text = StringEscapeUtils.escapeHtml4(text);
        }
        appendHtml(String.format("<td class=\"group\" colspan=\"%d\"><span>%s</span></td>", this.columnCount, text));
    }

    public final void addLinkCell(String text, String link) {
        addLinkRowCell(text, link, false);
    }

    public final void addLinkRowCell(String text, String link, boolean newRow) {
        // Plain link cells always use target _blank, which adds rel noopener and the trailing
        // dots.
        writeAnchor(text, link, null, "_blank", newRow);
    }

    /**
     * Writes an anchor. If the link is blank, writes plain text instead (escaped).
     *
     * @param text      anchor text
     * @param href      anchor href
     * @param className CSS class name
     * @param target    target name
     */
    private void writeAnchor(String text, String href, String className, String target,
                             boolean newRow) {

        // With no href, the text is shown as an escaped plain cell instead of a link.
        if (StringUtils.isBlank(href)) {
            if (text == null) {
                addRowCellWithMode("", newRow, EscapeMode.FALSE);
            } else {
                addRowCellWithMode(text, newRow, EscapeMode.TRUE);
            }
            return;
        }

        HtmlBuilder b = new HtmlBuilder();
        b.openTag("a", "href", href, "class", className, "target", target,
                "rel", "_blank".equals(target) ? "noopener" : null);
        b.appendEscapedHtml(text);
        // New-window links get "..." after the escaped label.
        if ("_blank".equals(target)) {
            b.appendText("...");
        }
        b.openTag("/a");
        // The anchor is already built, so it is written without further escaping.
        addRowCellWithMode(b.toString(), newRow, EscapeMode.FALSE);
    }

    public final void addRawCell(RawHtml html) {
        // Raw HTML is written exactly as given.
        addRowCellWithMode(html.toString(), false, EscapeMode.FALSE);
    }

    public final void addClassedLinkCell(String text, String className, String key) {
        writeAnchorTag(text, className, key, false);
    }

    public final void addActionCell(String text, String className, boolean newRow) {
        writeAnchorTag(text, className, "#", newRow);
    }

    private void writeAnchorTag(String text, String className, String key, boolean newRow) {

        // Only the text is escaped here; key and class are escaped while the markup is joined.
        if (text != null) {
            text = StringEscapeUtils.escapeHtml4(text);
        }
        addRowCellWithMode("<a href=\"" + StringEscapeUtils.escapeHtml4(key) + "\" class=\""
                + StringEscapeUtils.escapeHtml4(className) + "\">" + text + "</a>",
                newRow, EscapeMode.FALSE);
    }

    public final void addLabelLinks(String... labelNames) {

        StringBuilder html = new StringBuilder();
        for (String labelName : labelNames) {
            // Each name is both the link class and the suffix of its translation key, e.g. edit
            // gives class edit and the text of label.edit; all links share one cell.
            html.append(String.format("<a href=\"#\" class=\"%s\">%s</a>", StringEscapeUtils.escapeHtml4(labelName),
                    I18n.translateCurrent("label." + labelName)));
        }
        addRowCellWithMode(html.toString(), false, EscapeMode.FALSE);
    }

    public final void addCodeCell(String text) {
        addCodeRowCell(text, false);
    }

    public final void addCodeRowCell(String text, boolean newRow) {
        // The text is escaped before being wrapped in code, and the result is then written as
        // given.
        text = StringEscapeUtils.escapeHtml4(text);
        addRowCellWithMode("<code>" + text + "</code>", newRow, EscapeMode.FALSE);
    }

    public final void addLocalizedCell(String key) {
        // Translated text, enum labels and locale names are written without escaping.
        addRowCellWithMode(I18n.translateCurrent(key), false, EscapeMode.FALSE);
    }

    public final void addLocalizedEnumCell(Enum<?> e) {
        addRowCellWithMode(I18n.labelOf(e), false, EscapeMode.FALSE);
    }

    public final void addLocaleCell(Locale locale) {
        addLocaleRowCell(locale, false);
    }

    public final void addLocaleRowCell(Locale locale, boolean newRow) {
        // The display name is looked up from the locale's string form.
        addRowCellWithMode(AppUtils.getLocaleDisplayName(locale.toString()), newRow, EscapeMode.FALSE);
    }

    public final void addEmptyCell() {
        // An empty cell is still a td, which keeps the row's column count.
        addRowCellWithMode("", false, EscapeMode.FALSE);
    }

    private void appendHtml(String string) {
        htmlBuffer.append(string);
    }

    /**
     * Returns string of attribute and values for current row.
     *
     * @return string of attributes
     */
    private String getStringOfRowDatas() {
        StringBuilder b = new StringBuilder();
        // The row id and attributes stay set until changed, so each row opened afterwards repeats
        // them.
        if (StringUtils.isNotBlank(rowId)) {
            b.append(" ");
            b.append("id=\"").append(StringEscapeUtils.escapeHtml4(rowId)).append("\"");
        }
        if (rowAttributes != null && !rowAttributes.isEmpty()) {
            for (String key : rowAttributes.keySet()) {
                b.append(" ");
                // Attribute names are written as given; only their values are escaped.
                b.append(key).append("=\"").append(StringEscapeUtils.escapeHtml4(rowAttributes.get(key))).append("\"");
            }
        }
        return b.toString();
    }

    @Override
    public String getText() {

        // The closing tags go into the buffer itself, not into a copy.
        if (rowOpen) {
            appendHtml("</tr>");
        }
        if (!hidden) {

            // Check if empty
            if (!rowOpen) {
                // A table with no rows gets one row spanning every column, with the translated
                // empty-row label.
                appendHtml("<tbody><tr><td colspan=\"" + columnCount + "\" class=\"fixed\">" + I18n.translateCurrent("label.empty_row") + "</td></tr>");
            }
            appendHtml("</tbody></table>");
        }
        return htmlBuffer.toString();
    }

    /**
     * Alias of setSortHighlight.
     */
    public final void setHighlight(String highlightKey, String sortOrder) {
        setSortHighlight(highlightKey, sortOrder);
    }

    public final void writeHeaders(TableColumn... columns) {
        renderHeader(columns);
    }

    /**
     * Written as given, as the other part's callers pass their cells' markup.
     */
    public final void addCellOpeningRow(String text, boolean newRow) {
        addRowCellWithMode(text, newRow, EscapeMode.FALSE);
    }

    /**
     * Alias of addLabelLinks: all links go into one cell.
     */
    public final void addActionLinks(String... labelNames) {
        addLabelLinks(labelNames);
    }

    public final void addActionCellOpeningRow(String text, String className, boolean newRow) {
        addActionCell(text, className, newRow);
    }

    public final void addHtmlCell(RawHtml html) {
        addRawCell(html);
    }
}
