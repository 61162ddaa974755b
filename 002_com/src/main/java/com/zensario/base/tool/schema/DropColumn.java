/*
 * Records the removal of one column from a table as a schema change. toString renders the change
 * with the table and the column for display or logging.
 */
package com.zensario.base.tool.schema;

public final class DropColumn extends SchemaChange {

    private Table table;

    private Column column;

    public DropColumn(final Table table, final Column column) {
        this.table = table;
        this.column = column;
    }

    @Override
    public final String toSql() {
        return null;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return String.format("Column Dropped {Table: \"%s\", Column: \"%s\"}", table, column);
    }
}
