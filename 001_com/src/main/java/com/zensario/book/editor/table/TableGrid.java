/*
 * Builds a rectangular grid from table HTML: a first pass sizes the column count, then
 * parseSection places each cell and fills the slots it spans with PseudoCell wrappers, recording
 * every slot in both its row and its column. Rows are created on demand and belong to the section
 * that first reaches them. alignSpans prunes pseudo-only rows and columns and shrinks spans;
 * indexCells must follow each structural change because PseudoCell spans depend on its indexes.
 */
package com.zensario.book.editor.table;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.ExportType;
import com.zensario.book.editor.content.Caption;
import com.zensario.theme.UserStyleRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A TableGrid represents an HTML table, enforcing col/row consistency.
 */
final class TableGrid {
    // upper limit of the HTML table model
    private static final int MAX_COL_SPAN = 1000;
    private ExportType exportType;
    private List<TableColumn> columns = new ArrayList<TableColumn>();
    private List<TableRow> rows = new ArrayList<TableRow>();
    private List<TableSection> sections = new ArrayList<TableSection>();
    private Caption caption;
    private int columnCount;
    /**
     * Shared by all parseSection calls, so row positions continue across sections; it points at
     * the row being filled.
     */
    private AtomicInteger rowCounter = new AtomicInteger(0);

    private String tableClass;

    TableGrid(String html) {
        this(html, ExportType.PDF);
    }

    TableGrid(String html, ExportType et) {
        this.exportType = et;
        Node2 table = new HtmlParser(html).parse().firstChild();
        tableClass = table.getAttribute("class");
        Node2 temp;
        if ((temp = table.selectFirst("caption")) != null) {
            caption = new Caption(BookRepository.renderContent(temp.toString(), false));
        }
        // The first pass only sizes the grid: column count is the widest row's sum of clamped
        // colspans plus slots covered by rowspans from above, e.g. cells with colspan 2 and 1 give 3.
        String[] sectionTypes = new String[]{"thead", "tbody", "tfoot"};
        for (String type : sectionTypes) {
            Node2 section = table.selectFirst(type);
            if (section == null) continue;
            List<Node2> nodes = section.getChildren();
            // covered[k] counts slots in row k already taken by rowspans from rows above within
            // this section.
            int[] covered = new int[nodes.size()];
            int rowPos = 0;
            for (Node2 n : nodes) { // Rows
                int size = covered[rowPos];
                for (Node2 c : n.getChildren()) {
                    int colSpan = Math.min(MAX_COL_SPAN, Math.max(1, AppHelper.parseIntOrDefault(c.getAttribute("colspan"), 1)));
                    size += colSpan;
                    int rowSpan = Math.max(1, AppHelper.parseIntOrDefault(c.getAttribute("rowspan"), 1));
                    // Rowspans count only up to the section's last row, matching the clipping done
                    // in parseSection.
                    for (int k = rowPos + 1; k < nodes.size() && k - rowPos < rowSpan; k++) {
                        covered[k] += colSpan;
                    }
                }
                this.columnCount = Math.max(this.columnCount, size);
                rowPos++;
            }
        }
        for (int i = 0; i < this.columnCount; i++) {
            columns.add(new TableColumn());
        }
        // Sections are parsed in thead, tbody, tfoot order whatever their order in the markup, so
        // rows are numbered in that order.
        parseSection(table.selectFirst("thead"));
        parseSection(table.selectFirst("tbody"));
        parseSection(table.selectFirst("tfoot"));
        indexCells();
    }

    public final String getTableClass() {
        // Returns the first space-separated class that UserStyleRegistry recognises, else the
        // default "table".
        if (tableClass != null) {
            for (String c : tableClass.split(" ")) {
                if (UserStyleRegistry.isUserStyleName(c)) {
                    return c;
                }
            }
        }
        return "table";
    }

    public final String getColumnClass() {
        String tc = null;
        if (tableClass != null) {
            for (String c : tableClass.split(" ")) {
                if (UserStyleRegistry.isUserStyleName(c)) {
                    tc = c;
                    break;
                }
            }
        }
        if (tc == null) tc = "table";
        // e.g. class "mystyle x" with mystyle recognised and 3 columns gives "mystyle
        // column_count_3"; after alignSpans the count reflects removed columns.
        return tc + " " + "column_count_" + columns.size();
    }

    private void parseSection(Node2 section) {
        if (section == null) return;
        TableSection multiSection = new TableSection(section.getTagName());
        sections.add(multiSection);
        List<Node2> rows = section.getChildren();
        int rowPos = 0;
        for (Node2 row : rows) {
            // Rows left in this section including the current one; a larger rowspan is clipped to
            // it, e.g. rowspan 5 on the first of 3 rows becomes 3.
            int remainingRows = rows.size() - rowPos;
            rowPos++;
            List<Node2> cells = row.getChildren();
            for (Node2 cell : cells) {
                TableCell c = new TableCell(cell, exportType);
                if (c.getRowSpan() > remainingRows) {
                    c.reduceRowSpan(c.getRowSpan() - remainingRows);
                }
                int rowSpan = c.getRowSpan();
                int colSpan = c.getColSpan();

                int columnIndex = -1;
                for (int i = 0; i < rowSpan; i++) {
                    TableRow r = getRowAt(rowCounter.get() + i, multiSection);
                    // Rows already filled by rowspans from above are skipped by advancing the
                    // shared counter, which also moves the rest of this source row down.
                    while (r.isFull()) {
                        rowCounter.incrementAndGet();
                        r = getRowAt(rowCounter.get() + i, multiSection);
                    }
                    if (columnIndex == -1) {
                        columnIndex = r.findEmptySlot();
                        // A colspan running past the grid edge is trimmed, e.g. slot 2 with
                        // colspan 3 in 4 columns is reduced by 1 to 2.
                        if (columnIndex + colSpan > columns.size()) {
                            c.reduceColSpan(columnIndex + colSpan - columns.size());
                            colSpan = c.getColSpan();
                        }
                    }
                    for (int j = 0; j < colSpan; j++) {
                        // Only the top-left slot holds the real cell; every other covered slot
                        // gets its own PseudoCell wrapping it.
                        TableCell tc = (i == 0 && j == 0) ? c : new PseudoCell(c, exportType);
                        r.setCell(columnIndex + j, tc);
                        columns.get(columnIndex + j).addCell(tc);
                    }
                }
            }
            rowCounter.incrementAndGet();
        }
    }

    private TableRow getRowAt(int i, TableSection section) {
        // Creates rows of columnCount empty slots up to index i, attaching each to the given
        // section.
        while (rows.size() <= i) {
            TableRow r = new TableRow(columnCount, section, exportType);
            rows.add(r);
            section.addRow(r);
        }
        return rows.get(i);
    }

    final Caption getCaption() {
        return caption;
    }

    public final List<TableSection> getSections() {
        return sections;
    }

    public final List<TableColumn> getColumns() {
        return columns;
    }

    /**
     * Removes pseudo-only rows, trims leftover rowspans, removes pseudo-only columns, trims
     * colspans, then re-indexes; each step relies on the removals before it.
     */
    final void alignSpans() {
        Iterator<TableRow> rowIter = rows.iterator();
        while (rowIter.hasNext()) {
            TableRow row = rowIter.next();
            // A row whose every slot is a PseudoCell adds nothing visible, so it leaves both the
            // grid and its section.
            if (row.isPseudoOnly()) {
                rowIter.remove();
                row.detach();
            }
        }

        for (TableRow row : rows) {
            int min = Integer.MAX_VALUE;
            List<TableCell> cells = row.getCells();
            for (TableCell cell : cells) {
                if (cell != null)
                    min = Math.min(min, cell.getRowSpan());
            }
            // Every cell in this row spans at least min rows, so min - 1 are redundant, e.g. two
            // cells with rowspan 2 over a removed pseudo-only row both drop to 1.
            if (min > 1) {
                // A cell fills colspan adjacent slots of the row, so only its leftmost slot reduces it.
                for (int i = 0; i < cells.size(); i++) {
                    TableCell cell = cells.get(i);
                    if (cell != null) {
                        cell.reduceRowSpan(min - 1);
                        i += cell.getColSpan() - 1;
                    }
                }
            }
        }

        int index = 0;

        Iterator<TableColumn> colIter = columns.iterator();
        while (colIter.hasNext()) {
            TableColumn col = colIter.next();
            // A column with only pseudo cells, or with none, is dropped from the column list and
            // from every row's slots.
            if (col.isAllPseudo()) {
                colIter.remove();
                for (TableRow row : rows) {
                    row.removeCell(index);
                }
                // Keeps index on the position that the next column now occupies after the shift
                // left.
                index--;
            }
            index++;
        }

        for (TableColumn column : columns) {
            List<TableCell> cells = column.getCells();

            int min = Integer.MAX_VALUE;
            for (TableCell cell : cells) {
                min = Math.min(min, cell.getColSpan());
            }
            if (min > 1) {
                for (TableCell cell : cells) {
                    cell.reduceColSpan(min - 1);
                }
            }
        }
        indexCells();
    }

    private void indexCells() {
        // Sets each non-null slot's row and column to its list position; pseudo cells get their
        // own coordinates, origins their top-left one.
        for (int ri = 0; ri < rows.size(); ri++) {
            TableRow row = rows.get(ri);
            List<TableCell> rowCells = row.getCells();
            for (int ci = 0; ci < rowCells.size(); ci++) {
                TableCell c = rowCells.get(ci);
                if (c != null) {
                    c.setRowIndex(ri);
                    c.setColumnIndex(ci);
                }
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        for (TableRow row : rows) {
            sb.append(row);
        }
        sb.append("\n");
        return sb.toString();
    }
}
