/*
 * Produces the ALTER TABLE statement that adds one column to a table. The phrasing depends on the
 * database type that ConnectionManager reports when toSql is called.
 */
package com.zensario.base.tool.schema;

import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.annotation.DatabaseType;

public final class AddColumn extends SchemaChange {

    private Table table;

    private Column column;

    public AddColumn(final Table table, final Column column) {
        this.table = table;
        this.column = column;
    }

    @Override
    public final String toSql() {
        return buildSql(table, column.toSql());
    }

    /**
     * Oracle and MS SQL take ADD without the COLUMN keyword, and every other type gets ADD COLUMN.
     * The column part comes from Column.toSql, so a non-null VARCHAR column NAME of length 50 on
     * Oracle ends in ADD NAME VARCHAR2(50) NOT NULL.
     */
    private static String buildSql(Table table, String columnSql) {
        DatabaseType type = ConnectionManager.getDatabaseType();
        if (DatabaseType.ORACLE == type || DatabaseType.MS_SQL == type) {
            return String.format("ALTER TABLE %s ADD %s", table, columnSql);
        }
        else {
            return String.format("ALTER TABLE %s ADD COLUMN %s", table, columnSql);
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return String.format("Column Added {Table: \"%s\", Column: \"%s\"}", table, column);
    }
}
