package com.zensario.base.tool.sql.schema;

/**
 * Table Dropped is SchemaChange for a removed table
 */
public final class TableDropped extends SchemaChange {
	private Table table;

	public TableDropped(Table table) {
		this.table = table;
	}

	@Override
	public final String getSql() {
		// Always null: a dropped table yields no statement, so callers must allow for null.
		return null;
	}

	@Override
	public final String toString() {
		return String.format("Table Dropped {Table: \"%s\"}", this.table);
	}
}
