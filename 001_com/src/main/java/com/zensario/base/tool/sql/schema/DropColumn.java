/*
 * Records a column removed from a table. getSql yields no statement, and toString reports the
 * table and column as "Column Dropped {...}".
 */
package com.zensario.base.tool.sql.schema;

public final class DropColumn extends SchemaChange {
    private Table table;
    private Column column;

    public DropColumn(Table table, Column column) {
        this.table=table;
        this.column=column;
    }

    @Override
    public final String getSql() {
        return null;
    }
    
    @Override
    public final String toString() {
        return String.format("Column Dropped {Table: \"%s\", Column: \"%s\"}", table, column);
    }
}
