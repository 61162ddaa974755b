/*
 * Represents a new index on a table. Its SQL is the CREATE INDEX statement that Index.toSql builds
 * for that table, and toString gives a readable description.
 */
package com.zensario.base.tool.sql.schema;

public final class AddIndex extends SchemaChange {
    
    private Table table;
    private Index index;
    
    public AddIndex(Table table, Index index) {
        this.table=table;
        this.index=index;
    }
    
    @Override
    public final String getSql() {
        return index.toSql(table);
    }
    
    @Override
    public final String toString() {
        return String.format("Index Added {Table: \"%s\", Index: \"%s\"}", table, index);
    }
}
