/*
 * Turns a column change into one dialect-specific ALTER statement that sets the new data type and
 * length. It yields null instead when the type switches to one without a length, or when the
 * length shrinks.
 */
package com.zensario.base.tool.sql.schema;

import com.zensario.base.tool.sql.DatabaseType;
import com.zensario.base.tool.sql.DbHelper;

public final class ChangeColumn extends SchemaChange {
    private Table table;
    private Column before;
    private Column after;

    /**
     * The new column comes before the old one in the argument list.
     */
    public ChangeColumn(Table table, Column after, Column before) {
        this.table=table;
        this.before=before;
        this.after=after;
    }

    @Override
    public final String getSql() {
        String sql=null;

        // Example: VARCHAR(50) to INTEGER, whose length is -1, returns null here, while INTEGER to
        // VARCHAR(20) passes both checks.
        if (!before.getSqlType().equals(after.getSqlType()) && !after.hasLength()) {
            return sql;
        }

        // A shorter length also yields null, as for VARCHAR(100) to VARCHAR(50).
        if (after.getLength() < before.getLength()) {
            return sql;
        }
        
        // Type and name come from the new column, so on Oracle a VARCHAR(100) column NAME becomes
        // "MODIFY NAME VARCHAR2(100)".
        String sqltype=after.getDbType();
        
        if (after.hasLength()) {
            sqltype+="("+after.getLength()+")";
        }
        
        String column=after.getName();
        
        DatabaseType dbtype=DbHelper.getDatabaseType();
        if (DatabaseType.ORACLE==dbtype) {
            sql=String.format("ALTER TABLE %s MODIFY %s %s", table, column, sqltype);
        } else if (DatabaseType.MS_SQL==dbtype) {
            sql=String.format("ALTER TABLE %s ALTER COLUMN %s %s", table, column, sqltype);
        } else {
            sql=String.format("ALTER TABLE %s ALTER %s SET DATA TYPE %s", table, column, sqltype);
        }

        return sql;
    }

    @Override
    public final String toString() {
        return String.format(
                "Column Changed {Table: \"%s\", Before: \"%s\", After: \"%s\"}",
                table, before, after);
    }
}
