/*
 * Collects the cells, origins and pseudo cells alike, that TableGrid places in one column, top to
 * bottom; isAllPseudo is also true for a column with no cells.
 */
package com.zensario.book.editor.table;

import java.util.ArrayList;
import java.util.List;

final class TableColumn {
    private List<TableCell> cells = new ArrayList<TableCell>();


    final void addCell(TableCell cell) {
        cells.add(cell);
    }

    final List<TableCell> getCells() {
        return cells;
    }

    final boolean isAllPseudo() {
        for (TableCell cell : cells) {
            if (cell == null || !(cell instanceof PseudoCell)) return false;
        }
        return true;
    }
}
