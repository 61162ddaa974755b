/*
 * Produces the SQL for a newly added table: its CREATE TABLE, then each constraint's alter
 * statement, then each index statement, joined by semicolons with none at the end.
 */
package com.zensario.base.tool.sql.schema;

/**
 * Table Added is SchemaChange for a newly added table
 */
public final class TableAdded extends SchemaChange {
	private Table table;

	public TableAdded(Table table) {
		this.table = table;
	}

	@Override
	public final String getSql() {
		String sql = this.table.toCreateSql();
		for (Constraint constraint : this.table.getConstraints()) sql += (";" + constraint.toAlterSql(this.table));
		for (Index index : this.table.getIndexes()) sql += (";" + index.toSql(this.table));
		return sql;
	}

	@Override
	public final String toString() {
		return String.format("Table Added {Table: \"%s\"}", this.table);
	}
}
