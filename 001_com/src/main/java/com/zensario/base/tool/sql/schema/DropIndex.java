/*
 * Builds the DROP INDEX statement for one index, adding the table only for SQL Server, and
 * describes the change in toString.
 */
package com.zensario.base.tool.sql.schema;

import com.zensario.base.tool.sql.DatabaseType;
import com.zensario.base.tool.sql.DbHelper;

public final class DropIndex extends SchemaChange {
    
    private Table table;
    private Index index;
    
    public DropIndex(Table table, Index index) {
        this.table=table;
        this.index=index;
    }
    
    @Override
    public final String getSql() {
        String sql;
        
        DatabaseType dbtype=DbHelper.getDatabaseType();
        // SQL Server needs the owning table, e.g. "DROP INDEX IX_A ON T". Elsewhere the index name
        // alone is used, e.g. "DROP INDEX IX_A".
        if (DatabaseType.MS_SQL==dbtype) {
            // SQL Server
            sql=String.format("DROP INDEX %s ON %s", index.getName(), table);
            
        } else {
            // other databases
            sql=String.format("DROP INDEX %s", index.getName());
        }
        
        return sql;
    }
    
    @Override
    public final String toString() {
        return String.format("Index Dropped {Table: \"%s\", Index: \"%s\"}", table, index);
    }
}
