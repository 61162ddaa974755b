package com.zensario.pdf.layout;

import com.zensario.pdf.syntax.pages.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a segment within a table
 */
public final class Table2 extends ElementGroup {

    /**
     * Stores each row of elements in a table
     */
    private List rows;

    /**
     * Constructor
     */
    public Table2() {
        // Keeps its own rows apart from the inherited element list. Every override reads rows, so
        // with no row added they throw IndexOutOfBoundsException.
        this.rows = new ArrayList();
    }

    /**
     * Gets all rows
     */
    public final List getRows() {
        return this.rows;
    }

    /**
     * Adds a row to the table
     */
    public final void addRow(Row row) {
        this.rows.add(row);
    }

    /**
     * Gets the left-most position for the block
     */
    @Override
    public final float getLeft() {
        return ((Row) this.rows.get(0)).getLeft();
    }

    /**
     * Gets the first row's first width
     */
    @Override
    public final float getFirstWidth() {
        return ((Row) this.rows.get(0)).getFirstWidth();
    }

    /**
     * Gets the first object in the block
     */
    @Override
    public final Page getFirst() {
        return ((Row) this.rows.get(0)).getFirst();
    }

    /**
     * Gets the right-most point of the block
     */
    @Override
    public final float getLastWidth() {
        // Uses only the last row, instead of scanning elements as ElementGroup does.
        return ((Row) this.rows.get(this.rows.size() - 1)).getLastWidth();
    }

    /**
     * Gets the last page belonging to the block
     */
    @Override
    public final Page getLast() {
        return ((Row) this.rows.get(this.rows.size() - 1)).getLast();
    }

    /**
     * Gets the top of the first row
     */
    @Override
    public final float getTop() {
        return ((Row) this.rows.get(0)).getTop();
    }

    /**
     * Returns the distance between the segment's first and last points
     */
    public final float getHeight() {
        // Example: first row width 700 and last row width 400 give 300.
        float top = this.getFirstWidth() - this.getLastWidth();
        return top;
    }
}
