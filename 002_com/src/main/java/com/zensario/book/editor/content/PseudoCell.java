/*
 * Stands in for each grid slot that a spanning cell covers beyond its top-left one. Span
 * reductions are forwarded to the origin, so the span is shared, and the spans it reports are what
 * remains counted from its own position.
 */
package com.zensario.book.editor.content;

public final class PseudoCell extends Cell {

    private Cell origin;
    private int rowOffset;
    private int colOffset;


    PseudoCell(Cell origin) {
        super(null);
        this.origin = origin;
    }

    final Cell getOrigin() {
        return origin;
    }

    @Override
    final String getContent() {
        return new StringBuilder("[Pseudo]").append(origin.getContent()).toString();
    }

    /**
     * For example, an origin at row 2 with rowspan 3 and this pseudo cell at row 3 give 3 - (3 -
     * 2) = 2 rows still covered.
     */
    @Override
    final int getRowSpan() {
        return origin.getRowSpan() - (rowOffset - origin.getRow());
    }

    @Override
    final void reduceRowSpan(int reduction) {
        origin.reduceRowSpan(reduction);
    }

    @Override
    final int getColSpan() {
        return origin.getColSpan() - (colOffset - origin.getColumn());
    }

    @Override
    final void reduceColSpan(int reduction) {
        origin.reduceColSpan(reduction);
    }

    @Override
    final int getRow() {
        return rowOffset;
    }

    @Override
    final void setRow(int row) {
        rowOffset = row;
    }

    @Override
    final int getColumn() {
        return colOffset;
    }

    @Override
    final void setColumn(int col) {
        colOffset = col;
    }

    /**
     * True when this slot sits in a different column from its origin, as colspan continuations do.
     */
    final boolean isShifted() {
        if (colOffset != origin.getColumn())
            return true;
        return false;
    }

    @Override
    public final String toString() {
        return String.format("%1$s[r: %2$d, c: %3$d]", "[P]" + origin.getContent(), getRowSpan(), getColSpan());
    }
}
