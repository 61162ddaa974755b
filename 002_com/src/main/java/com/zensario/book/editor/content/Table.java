/*
 * Parses a table's HTML into a rectangular grid that both the HTML rewriter and the PDF converter
 * read. The constructor counts columns, creates one Column per grid column, and then lays out
 * thead, tbody and tfoot into a single table-wide row list. Each spanning cell is placed once,
 * with PseudoCell copies in every other slot it covers, and each Row and Column receives the same
 * Cell objects. normalize removes rows and columns made only of span copies and shrinks spans
 * shared across a row or column. assignIndexes reruns after these changes because PseudoCell spans
 * are computed from the stored positions.
 */
package com.zensario.book.editor.content;

import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.html.Element;
import com.zensario.base.web.tag.LengthParser;
import com.zensario.book.BookUtils;
import com.zensario.theme.StyleRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class Table {

    private String cssClass;
    private Caption caption;
    private List columns = new ArrayList();
    /**
     * Holds the table-wide rows across all sections, indexed by grid row; each Row also appears in
     * its Section's list.
     */
    private List rows = new ArrayList();
    private List sections = new ArrayList();
    private int columnCount;

    /**
     * Holds the index of the grid row where the next HTML row starts filling. It is not reset
     * between sections, so later sections continue below earlier ones.
     */
    private AtomicInteger rowCounter = new AtomicInteger(0);

    // upper bound for a cell's colspan, as defined by the HTML table model
    private static final int MAX_COL_SPAN = 1000;


    /**
     * The first child of the parsed document is taken as the table element.
     */
    Table(String html) {
        Element elem = new DocumentParser(html).parseAndClean(true).firstChild();
        this.cssClass = elem.getAttribute("class");

        Element child = null;
        if (null != (child = elem.getChildByName("caption")))
            this.caption = new Caption(BookUtils.sanitizeHtml(child.toString(), false));

        // determine column count
        for (String t : new String[]{"thead", "tbody", "tfoot"}) {
            if (null == (child = elem.getChildByName(t)))
                continue;
            // The column count is the widest row's sum of colspans and ignores rowspans from
            // earlier rows; for example, a row with one colspan=2 cell and one plain cell gives 3.
            for (Iterator children = child.getChildren().iterator(); children.hasNext(); ) {
                Element row = (Element) children.next();
                int count = 0;
                for (Iterator cells = row.getChildren().iterator(); cells.hasNext(); ) {
                    Element cell = (Element) cells.next();
                    count += Math.min(LengthParser.parseLength(cell.getAttribute("colspan"), 1), MAX_COL_SPAN);
                }
                this.columnCount = Math.max(this.columnCount, count);
            }
        }

        // create empty columns
        for (int i = 0; i < columnCount; i++)
            columns.add(new Column());

        // Sections are laid out in the fixed order thead, tbody, tfoot whatever their order in the
        // source, and indexes are assigned once the grid is complete.
        parseSection(elem.getChildByName("thead"));
        parseSection(elem.getChildByName("tbody"));
        parseSection(elem.getChildByName("tfoot"));
        assignIndexes();
    }

    /**
     * Returns the first class token that StyleRegistry reports as a custom style, otherwise
     * "table".
     */
    public final String getTableClass() {
        if (null != cssClass) {
            for (String className : cssClass.split(" ")) {
                if (StyleRegistry.isCustomStyle(className))
                    return className;
            }
        }
        return "table";
    }

    public final String getClassWithColumnCount() {
        String className = null;
        if (null != cssClass) {
            for (String name : cssClass.split(" ")) {
                if (StyleRegistry.isCustomStyle(name)) {
                    className = name;
                    break;
                }
            }
        }

        if (null == className)
            className = "table";

        // For example, class "foo bar" where only bar is custom, with 3 columns, yields "bar
        // column_count_3". Because columns.size() is used, after normalize only the remaining
        // columns are counted.
        return new StringBuilder(className).append(" ").append("column_count_").append(this.columns.size()).toString();
    }

    private void parseSection(Element section) {
        if (null == section)
            return;

        Section sect = new Section(section.getName());
        sections.add(sect);

        int sectionRowCount = section.getChildren().size();
        int rowIndex = 0;

        // iterate over rows
        for (Iterator it = section.getChildren().iterator(); it.hasNext(); ) {
            Element row = (Element) it.next();
            // Counts the HTML rows left in this section, including the current one, for clamping
            // rowspans.
            int remainingRows = sectionRowCount - rowIndex++;

            // iterate over cells in row
            for (Iterator cit = row.getChildren().iterator(); cit.hasNext(); ) {
                Cell cell = new Cell((Element) cit.next());
                // a cell cannot span beyond the end of its section
                if (cell.getRowSpan() > remainingRows)
                    cell.reduceRowSpan(cell.getRowSpan() - remainingRows);
                int rowSpan = cell.getRowSpan();
                int colSpan = cell.getColSpan();

                // insert cell into required rows
                int sourceColumn = -1;
                for (int r = 0; r < rowSpan; r++) {
                    Row curRow = getOrCreateRow(rowCounter.get() + r, sect);

                    // skip rows that are already complete
                    while (curRow.isFull()) {
                        // When spans from above have already filled this row, rowCounter advances,
                        // which shifts this cell and every later cell down one grid row.
                        rowCounter.incrementAndGet();
                        curRow = getOrCreateRow(rowCounter.get() + r, sect);
                    }

                    // determine column index of visible cell to copy
                    if (sourceColumn == -1) {
                        // The column is chosen only in the span's first row and reused for the
                        // rows below, which keeps the span rectangular.
                        sourceColumn = curRow.indexOfEmpty();
                        // a cell cannot span beyond the last column
                        if (sourceColumn + colSpan > columnCount) {
                            // For example, with columnCount 4, first empty slot 3 and colspan 3,
                            // the colspan is reduced by 2 to 1.
                            cell.reduceColSpan(sourceColumn + colSpan - columnCount);
                            colSpan = cell.getColSpan();
                        }
                    }

                    // insert cell into required columns
                    for (int c = 0; c < colSpan; c++) {
                        Cell copy = null;
                        // Only the top-left slot holds the real cell; every other covered slot
                        // gets a PseudoCell pointing at it, in both the row and the column list.
                        if (r == 0 && c == 0)
                            copy = cell;
                        else
                            copy = new PseudoCell(cell);
                        curRow.setCell(sourceColumn + c, copy);
                        ((Column) columns.get(sourceColumn + c)).addCell(copy);
                    }
                }
            }

            rowCounter.incrementAndGet();
        }

    }

    /**
     * Appends rows up to rowIndex, all tagged with the section being parsed, and returns the row
     * at that index.
     */
    private Row getOrCreateRow(int rowIndex, Section sect) {
        Row row = null;
        while (rows.size() <= rowIndex) {
            row = new Row(columnCount, sect);
            rows.add(row);
            sect.addRow(row);
        }
        return (Row) rows.get(rowIndex);

    }

    final Caption getCaption() {
        return caption;
    }

    public final List getSections() {
        return sections;
    }

    public final List getColumns() {
        return columns;
    }

    /**
     * Removes rows and columns that carry no cell of their own, then shrinks spans shared by a
     * whole row or column; for example, a row whose cells all have rowspan 2 ends up with rowspan
     * 1.
     */
    final void normalize() {

        // eliminate empty rows
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            Row row = (Row) it.next();
            if (row.allSpanned()) {
                // The iterator removes the row from the table list and detach removes it from its
                // section, so both lists stay in step.
                it.remove();
                row.detach();
            }
        }

        // normalize row spans
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            Row row = (Row) it.next();
            int minSpan = Integer.MAX_VALUE;
            for (Iterator it2 = row.getCells().iterator(); it2.hasNext(); ) {
                Cell cell = null;
                if (null != (cell = (Cell) it2.next()))
                    minSpan = Math.min(minSpan, cell.getRowSpan());
            }
            if (minSpan > 1) {
                List cells = row.getCells();
                // An origin fills colspan adjacent slots of the row, so only its leftmost slot reduces it.
                for (int c = 0; c < cells.size(); ) {
                    Cell cell = null;
                    if (null != (cell = (Cell) cells.get(c))) {
                        cell.reduceRowSpan(minSpan - 1);
                        c += cell.getColSpan();
                    } else
                        c++;
                }
            }
        }

        // eliminate empty columns
        int colIndex = 0;
        // colIndex advances only for kept columns because removing a column shifts later slots
        // left; removing column 1 of three leaves the old column 2 at index 1.
        for (Iterator it = columns.iterator(); it.hasNext(); ) {
            Column col = (Column) it.next();
            if (col.allSpanned()) {
                it.remove();
                for (Iterator it2 = rows.iterator(); it2.hasNext(); ) {
                    Row row = (Row) it2.next();
                    row.removeCell(colIndex);
                }
            } else
                colIndex++;
        }

        // normalize column spans
        for (Iterator it = columns.iterator(); it.hasNext(); ) {
            Column col = (Column) it.next();
            int minSpan = Integer.MAX_VALUE;
            for (Iterator it2 = col.getCells().iterator(); it2.hasNext(); ) {
                Cell cell = (Cell) it2.next();
                minSpan = Math.min(minSpan, cell.getColSpan());
            }
            if (minSpan > 1) {
                for (Iterator it2 = col.getCells().iterator(); it2.hasNext(); ) {
                    Cell cell = (Cell) it2.next();
                    cell.reduceColSpan(minSpan - 1);
                }
            }
        }


        // The removals shifted positions, so indexes are stored again for the PseudoCell span
        // arithmetic.
        assignIndexes();
    }

    private void assignIndexes() {
        for (int r = 0; r < rows.size(); r++) {
            Row row = (Row) rows.get(r);
            List crs = row.getCells();
            for (int c = 0; c < crs.size(); c++) {
                Cell cell = null;
                if (null != (cell = (Cell) crs.get(c))) {
                    cell.setRow(r);
                    cell.setColumn(c);
                }
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder b = new StringBuilder();
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            b.append(it.next());
        }
        return b.append("\n").toString();
    }
}
