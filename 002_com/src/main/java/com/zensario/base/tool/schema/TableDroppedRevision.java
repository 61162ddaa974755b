/*
 * Records a dropped table for display only; toSql returns null, which SchemaUpdater skips, so no
 * DROP statement is run.
 */
package com.zensario.base.tool.schema;

public final class TableDroppedRevision extends SchemaChange {

	//-- instance fields
	private Table table;

	//-- construction
	public TableDroppedRevision(Table table) {
		this.table = table;
	}

	//-- public methods
	@Override
	public final String toSql() {
		return null;
	}

	//-- object methods
	@Override
	public final String toString() {
		return String.format("Table Dropped {Table: \"%s\"}", this.table);
	}
}
