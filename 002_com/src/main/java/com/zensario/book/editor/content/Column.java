/*
 * Collects, top to bottom, the cells Table places into one grid column, including PseudoCell
 * continuations of spanning cells, so that Table.normalize can drop columns that hold no cell of
 * their own.
 */
package com.zensario.book.editor.content;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class Column {

    private List cells = new ArrayList();


    final void addCell(Cell cell) {
        cells.add(cell);
    }

    @SuppressWarnings("unused")
    private Cell getCell(int column) {
        if (cells.size() > column)
            return (Cell) cells.get(column);
        return null;
    }

    final List getCells() {
        return cells;
    }

    private boolean hasCell(int column) {
        if (cells.size() > column)
            return true;
        return false;
    }

    /**
     * True when every entry is a PseudoCell, and also true for a column with no entries at all.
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

}
