/*
 * Fills each grid slot that another cell covers by rowspan or colspan, keeping its own row and
 * column position while delegating text and span reductions to the wrapped origin cell. Its spans
 * depend on its distance from the origin, so they hold only after TableGrid has indexed both.
 */
package com.zensario.book.editor.table;

import com.zensario.book.domain.ExportType;

/**
 * A pseudo cell is a cell that is spanned by another cell.
 */
public final class PseudoCell extends TableCell {
    private TableCell cell;
    private int rowIndex2;
    private int columnIndex2;

    /**
     * No node is passed, so the base constructor only stores the export type.
     */
    PseudoCell(TableCell cell, ExportType et) {
        super(null, et);
        this.cell = cell;
    }

    final TableCell getWrapped() {
        return cell;
    }

    @Override
    final String getText() {
        return "[Pseudo]" + cell.getText();
    }

    @Override
    final int getRowSpan() {
        // Rows still covered from here: an origin at row 2 with rowspan 3 gives 3 - (3 - 2) = 2 at
        // row 3.
        return cell.getRowSpan() - (rowIndex2 - cell.getRowIndex());
    }

    @Override
    final void reduceRowSpan(int count) {
        cell.reduceRowSpan(count);
    }

    @Override
    final int getColSpan() {
        return cell.getColSpan() - (columnIndex2 - cell.getColumnIndex());
    }

    @Override
    final void reduceColSpan(int count) {
        cell.reduceColSpan(count);
    }

    @Override
    final int getRowIndex() {
        return rowIndex2;
    }

    @Override
    final void setRowIndex(int rowIndex) {
        rowIndex2 = rowIndex;
    }

    @Override
    final int getColumnIndex() {
        return columnIndex2;
    }

    @Override
    final void setColumnIndex(int columnIndex) {
        columnIndex2 = columnIndex;
    }

    final boolean isColumnShifted() {
        if (columnIndex2 != cell.getColumnIndex()) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        return String.format("%1$s[r: %2$d, c: %3$d]", "[P]" + cell.getText(), getRowSpan(), getColSpan());
    }
}
