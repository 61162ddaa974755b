/*
 * Builds the statement that alters an existing column's type or size by comparing the old and new
 * Column definitions, and phrases it for the current database type. No statement is produced when
 * the change is not allowed.
 */
package com.zensario.base.tool.schema;

import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.annotation.DatabaseType;

public final class ChangeColumn extends SchemaChange {

    private Table table;

    private Column oldColumn;

    private Column newColumn;

    public ChangeColumn(final Table table, final Column oldColumn, final Column newColumn) {
        this.table = table;
        this.oldColumn = oldColumn;
        this.newColumn = newColumn;
    }

    @Override
    public final String toSql() {
        // The change must either keep the type or move to a sized type, and must never shrink the
        // length; otherwise toSql returns null. Nullability is not part of the statement. Example:
        // VARCHAR 50 to VARCHAR 100 passes, while VARCHAR 100 to VARCHAR 50 gives null.
        if ((oldColumn.getType().equals(newColumn.getType()) || newColumn.hasSize())
                && newColumn.getLength() >= oldColumn.getLength()) {
            String columnType = newColumn.getDialectType();
            if (newColumn.hasSize()) {
                columnType += "(" + newColumn.getLength() + ")";
            }
            String columnName = newColumn.getName();
            // Oracle uses MODIFY and MS SQL uses ALTER COLUMN. Any other type gets SET DATA TYPE,
            // for example ALTER TABLE <table> ALTER NAME SET DATA TYPE VARCHAR(100).
            DatabaseType dbType = ConnectionManager.getDatabaseType();
            if (DatabaseType.ORACLE == dbType) {
                return String.format("ALTER TABLE %s MODIFY %s %s", table, columnName, columnType);
            }
            else if (DatabaseType.MS_SQL == dbType) {
                return String.format("ALTER TABLE %s ALTER COLUMN %s %s", table, columnName, columnType);
            }
            else {
                return String.format("ALTER TABLE %s ALTER %s SET DATA TYPE %s", table, columnName, columnType);
            }
        }
        return null;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return String.format("Column Changed {Table: \"%s\", Before: \"%s\", After: \"%s\"}", table, oldColumn,
                newColumn);
    }
}
