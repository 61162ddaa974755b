/*
 * Holds one grid row as a fixed list of slots sized to the column count, null until TableGrid
 * places a cell or pseudo cell there, plus the section it belongs to.
 */
package com.zensario.book.editor.table;

import com.zensario.book.domain.ExportType;

import java.util.ArrayList;
import java.util.List;

final class TableRow {
    private List<TableCell> cells = new ArrayList<TableCell>();
    private TableSection section;


    TableRow(int size, TableSection section, ExportType et) {
        for (int i = 0; i < size; i++) {
            cells.add(null);
        }
        this.section = section;
    }

    final void setCell(int index, TableCell cell) {
        cells.set(index, cell);
    }

    final List<TableCell> getCells() {
        return cells;
    }

    /**
     * Returns the leftmost empty slot, or -1 when the row is full.
     */
    final int findEmptySlot() {
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i) == null) return i;
        }
        return -1;
    }

    final boolean isFull() {
        for (TableCell c : cells) {
            if (c == null) return false;
        }
        return true;
    }

    /**
     * A null slot makes this false; a row with no slots counts as pseudo-only.
     */
    final boolean isPseudoOnly() {
        for (TableCell cell : cells) {
            if (cell == null || !(cell instanceof PseudoCell)) return false;
        }
        return true;
    }

    final void detach() {
        if (section != null) section.removeRow(this);
    }

    public final void removeCell(int index) {
        // An out-of-range index is ignored; later slots shift one place left.
        if (cells.size() > index) {
            cells.remove(index);
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        for (TableCell c : cells) {
            if (c == null) {
                // Debug layout: each slot is padded to 20 characters.
                sb.append(String.format("%20s ", "null"));
            } else {
                sb.append(String.format("%20s ", c.toString()));
            }
        }
        sb.append("\n");
        return sb.toString();
    }
}
