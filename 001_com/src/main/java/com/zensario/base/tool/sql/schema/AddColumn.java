/*
 * Builds the ALTER TABLE statement that adds one column. The keyword form depends on the current
 * database type, and the column text, with its dialect type and constraints, comes from
 * Column.toSql.
 */
package com.zensario.base.tool.sql.schema;

import com.zensario.base.tool.sql.DatabaseType;
import com.zensario.base.tool.sql.DbHelper;

public final class AddColumn extends SchemaChange {
    private Table table;
    private Column column;

    public AddColumn(Table table, Column column) {
        this.table=table;
        this.column=column;
    }

    @Override
    public final String getSql() {
        String sql;
        
        Object table = this.table;
        String def = column.toSql();
        
        DatabaseType dbtype=DbHelper.getDatabaseType();
        // Oracle and SQL Server take plain ADD. For example, on Oracle a non-null BIGINT column ID
        // on a table whose string form is T gives "ALTER TABLE T ADD ID NUMBER(19) NOT NULL".
        if (DatabaseType.ORACLE==dbtype || DatabaseType.MS_SQL==dbtype) {
            sql=String.format("ALTER TABLE %s ADD %s", table, def);
        } else {
            sql=String.format("ALTER TABLE %s ADD COLUMN %s", table, def);
        }
        
        return sql;
    }
    
    @Override
    public final String toString() {
        return String.format("Column Added {Table: \"%s\", Column: \"%s\"}", table, column);
    }
}
