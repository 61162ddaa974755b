/*
 * Replaces an index by dropping the old definition and creating the new one, as one string of two
 * statements joined by a semicolon, e.g. "DROP INDEX IX;CREATE INDEX IX ON T (A)". The drop goes
 * through DropIndex, so its dialect rules apply.
 */
package com.zensario.base.tool.sql.schema;

public final class ChangeIndex extends SchemaChange {

    private Table table;
    private Index before;
    private Index after;

    public ChangeIndex(Table table, Index before, Index after) {
        this.table=table;
        this.before=before;
        this.after=after;
    }

    @Override
    public final String getSql() {
        // drop
        String sql=new DropIndex(table, before).getSql()+";";

        // create
        sql+=after.toSql(table);

        return sql;
    }

    @Override
    public final String toString() {
        return String.format("Index Changed {Table: \"%s\", Before: \"%s\", After: \"%s\"}", table, before, after);
    }
}
