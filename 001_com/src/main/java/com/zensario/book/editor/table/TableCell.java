/*
 * Holds one parsed td or th: header flag, CSS class, spans clamped to 1..MAX, data-key and
 * rendered content, plus the row and column position that TableGrid assigns. A class token
 * code_cell is split off into a highlight flag and put back by getCssClassForRender. renderContent
 * then chooses between stripped code tags, per-line code wrapping with optional syntax
 * highlighting, or whitespace-collapsed text.
 */
package com.zensario.book.editor.table;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.code.Highlighter;
import com.zensario.base.tool.code.Language;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.ExportType;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

class TableCell {
    // upper limits of the HTML table model
    private static final int MAX_ROW_SPAN = 65534;
    private static final int MAX_COL_SPAN = 1000;
    private Logger log = Logger.getLogger(TableCell.class.getName());
    private ExportType exportType;
    private String content;
    private boolean header;
    private boolean codeHighlight;
    private String cssClass;
    private int rowSpan = 1;
    private int colSpan = 1;
    private int rowIndex;

    private int columnIndex;

    private String dataKey;

    /**
     * A null node leaves the defaults: not a header, no content, spans of 1.
     */
    TableCell(Node2 n, ExportType et) {
        this.exportType = et;
        if (n == null) return;
        header = "th".equals(n.getTagName());
        String cl = n.getAttribute("class");
        if (cl != null) {
            if (cl.contains("code_cell")) {
                codeHighlight = true;
                cssClass = StringUtils.trim(cl.replace("code_cell", ""));
            } else cssClass = cl;
        }
        // Parsed with a default of 1 and clamped, e.g. rowspan 0 becomes 1 and colspan 5000
        // becomes 1000.
        rowSpan = clampSpan(AppHelper.parseIntOrDefault(n.getAttribute("rowspan"), 1), MAX_ROW_SPAN);
        colSpan = clampSpan(AppHelper.parseIntOrDefault(n.getAttribute("colspan"), 1), MAX_COL_SPAN);
        dataKey = n.getAttribute("data-key");
        Node2 node = n.firstChild();
        // Only the first child node is rendered into the content.
        if (node != null) content = BookRepository.renderContent(node.toString(), false);
    }

    final boolean isHeader() {
        return header;
    }

    int getRowIndex() {
        return rowIndex;
    }

    void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    int getColumnIndex() {
        return columnIndex;
    }

    void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    String getText() {
        return renderContent(null);
    }

    final String renderContent(Language language) {
        // Only code cells with content take this branch; without a language, web export drops the
        // code tags and other exports wrap each line.
        if (codeHighlight && content != null) {
            if (language == null) {
                if (ExportType.WEB == exportType) {
                    return content.replaceAll("</?code>", "");
                }
                return wrapCodeLines(content);
            }
            try {
                String h = new Highlighter().highlight(content, language);
                return wrapCodeLines(h);
            } catch (Throwable t) {
                log.log(Level.WARNING, "table_cell_code_highlighter_failed", t);
                return wrapCodeLines(content);
            }
        }
        return BookRepository.trimAndCollapseSpaces(content);
    }

    private static int clampSpan(int value, int max) {
        return Math.min(max, Math.max(1, value));
    }

    private static String wrapCodeLines(String text) {
        StringBuilder sb = new StringBuilder();
        // String.split drops trailing empty strings, so trailing blank lines vanish; "a\nb"
        // becomes two code-wrapped lines joined by a newline.
        for (String line : text.split("\n")) {
            if (sb.length() > 0) sb.append("\n");
            sb.append("<code>" + line + "</code>");
        }
        return sb.toString();
    }

    final String getCssClass() {
        return cssClass;
    }

    final String getCssClassForRender() {
        String cs = cssClass;
        if (codeHighlight) {
            if (cs == null) return "code_cell";
            // The marker goes after the remaining class with one space, e.g. "wide" gives "wide
            // code_cell"; a blank class gets no separating space.
            return (StringUtils.isNotBlank(cs) ? cs + " " : cs) + "code_cell";
        }
        return cs;
    }

    int getRowSpan() {
        return rowSpan;
    }

    int getColSpan() {
        return colSpan;
    }

    void reduceRowSpan(int count) {
        // Never goes below 1, so over-reduction leaves a single-slot span.
        rowSpan = Math.max(1, rowSpan - count);
    }

    void reduceColSpan(int count) {
        colSpan = Math.max(1, colSpan - count);
    }

    final String getDataKey() {
        return dataKey;
    }

    @Override
    public String toString() {
        return String.format("%1$s[r: %2$d, c: %3$d]", content, rowSpan, colSpan);
    }
}
