/*
 * Names one table section by its tag name and lists its rows in order. These Row objects are the
 * same ones held in Table's grid, and Row.detach removes them from here.
 */
package com.zensario.book.editor.content;

import java.util.ArrayList;
import java.util.List;

final class Section {

    private String name;
    private List rows = new ArrayList();


    Section(String name) {
        this.name = name;
    }

    final String getName() {
        return name;
    }

    final void addRow(Row row) {
        rows.add(row);
    }

    @SuppressWarnings("unused")
    private Row getRow(int rowIndex) {
        if (rows.size() > rowIndex)
            return (Row) rows.get(rowIndex);
        return null;
    }

    final List getRows() {
        return rows;
    }

    final void removeRow(Row row) {
        rows.remove(row);
    }
}
