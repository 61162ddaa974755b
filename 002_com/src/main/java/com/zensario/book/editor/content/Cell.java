/*
 * Models one cell of a parsed HTML table. The constructor reads the header flag, class, spans and
 * sanitized content from a td or th element, and Table later stores the cell's grid row and column
 * in it. Span reductions never go below 1, so callers can subtract without checking.
 */
package com.zensario.book.editor.content;

import com.zensario.base.tool.html.Element;
import com.zensario.base.web.tag.LengthParser;
import com.zensario.book.BookUtils;

class Cell {

    private String content;
    private boolean header;
    private String cssClass;
    private int rowSpan = 1;
    private int colSpan = 1;
    private int row;
    private int column;


    /**
     * A null element keeps the defaults (spans of 1, no content), which PseudoCell relies on
     * through super(null). Only the element's first child is kept as content.
     */
    Cell(Element elem) {
        if (null != elem) {
            header = "th".equals(elem.getName());
            cssClass = elem.getAttribute("class");
            rowSpan = LengthParser.parseLength(elem.getAttribute("rowspan"), 1);
            colSpan = LengthParser.parseLength(elem.getAttribute("colspan"), 1);

            Element contentElem = elem.firstChild();
            if (null != contentElem)
                content = BookUtils.sanitizeHtml(contentElem.toString(), false);

        }
    }

    private Cell(int rowSpan, int colSpan) {
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
    }

    final boolean isHeader() {
        return header;
    }

    int getRow() {
        return row;
    }

    void setRow(int row) {
        this.row = row;
    }

    int getColumn() {
        return column;
    }

    void setColumn(int column) {
        this.column = column;
    }

    String getContent() {
        return content;
    }

    final String getCssClass() {
        return cssClass;
    }

    int getRowSpan() {
        return rowSpan;
    }

    int getColSpan() {
        return colSpan;
    }

    /**
     * The result is floored at 1, so a rowspan of 3 reduced by 5 becomes 1, not -2.
     */
    void reduceRowSpan(int reduction) {
        rowSpan = Math.max(1, rowSpan - reduction);
    }

    void reduceColSpan(int reduction) {
        colSpan = Math.max(1, colSpan - reduction);
    }

    @Override
    public String toString() {
        return String.format("%1$s[r: %2$d, c: %3$d]", content, rowSpan, colSpan);
    }

}
