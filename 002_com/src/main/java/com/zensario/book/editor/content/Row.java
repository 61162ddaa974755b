/*
 * Holds one grid row as a list of column slots. Table creates it filled with nulls, then sets
 * slots to a Cell, to a PseudoCell for spanned positions, or leaves them null when nothing covers
 * them. Table's layout pass uses indexOfEmpty and isFull to find free slots, and normalize uses
 * allSpanned, detach and removeCell to drop rows and columns. The owning Section is kept so that a
 * removed row also leaves that section's list.
 */
package com.zensario.book.editor.content;

import com.zensario.base.tool.html.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class Row {

    private List cells = new ArrayList();
    private Section section;


    /**
     * Pre-filling with nulls lets setCell address any column by index, since List.set fails for
     * positions that do not exist yet.
     */
    Row(int columnCount, Section section) {
        for (int i = 0; i < columnCount; i++)
            cells.add(null);
        this.section = section;
    }

    /**
     * Reduces every cell's rowspan by one less than the smallest rowspan, so spans of 3 and 2
     * become 2 and 1.
     */
    private Row(Element elem) {

        for (Iterator children = elem.getChildren().iterator(); children.hasNext(); )
            cells.add(new Cell((Element) children.next()));

        // normalize cells
        int minSpan = Integer.MAX_VALUE;
        for (Iterator it = cells.iterator(); it.hasNext(); )
            minSpan = Math.min(minSpan, ((Cell) it.next()).getRowSpan());
        if (minSpan > 1)
            for (Iterator it = cells.iterator(); it.hasNext(); )
                ((Cell) it.next()).reduceRowSpan(minSpan - 1);

    }

    final void setCell(int column, Cell cell) {
        cells.set(column, cell);
    }

    private Cell getCell(int column) {
        if (cells.size() > column)
            return (Cell) cells.get(column);
        return null;
    }

    final List getCells() {
        return cells;
    }

    final int indexOfEmpty() {
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i) == null)
                return i;
        }
        return -1;
    }

    final boolean isFull() {
        for (Iterator it = cells.iterator(); it.hasNext(); ) {
            Cell value = null;
            if (null == (value = (Cell) it.next()))
                return false;
        }
        return true;
    }

    /**
     * A null slot returns false, so only rows made entirely of span continuations qualify; an
     * empty row also returns true.
     */
    final boolean allSpanned() {
        for (Iterator it = cells.iterator(); it.hasNext(); ) {
            Cell cell = null;
            if ((null != (cell = (Cell) it.next()) && (cell instanceof PseudoCell))) {
                continue;
            }
            return false;
        }
        return true;
    }

    final void detach() {
        if (section != null) {
            section.removeRow(this);
        }
    }

    public final void removeCell(int colIndex) {
        if (cells.size() > colIndex)
            cells.remove(colIndex);
    }

    @Override
    public final String toString() {
        StringBuilder b = new StringBuilder();
        for (Iterator it = cells.iterator(); it.hasNext(); ) {
            Cell cell = (Cell) it.next();
            if (null == cell) {
                b.append(String.format("%20s ", "null"));
            } else
                b.append(String.format("%20s ", cell.toString()));
        }
        return b.append("\n").toString();
    }
}
