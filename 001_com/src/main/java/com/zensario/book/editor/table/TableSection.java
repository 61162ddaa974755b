/*
 * Keeps the ordered rows of one thead, tbody or tfoot, named after its tag; TableGrid adds rows as
 * it creates them, and detached rows are removed by identity.
 */
package com.zensario.book.editor.table;

import java.util.ArrayList;
import java.util.List;

final class TableSection {
    private List<TableRow> rows = new ArrayList<TableRow>();
    private String name;

    TableSection(String name) {
        this.name = name;
    }

    final String getName() {
        return name;
    }

    final void addRow(TableRow row) {
        rows.add(row);
    }

    final List<TableRow> getRows() {
        return rows;
    }

    final void removeRow(TableRow row) {
        rows.remove(row);
    }
}
