/*
 * Produces the SQL that adds a whole table: its CREATE TABLE statement, then each constraint's
 * ALTER statement, then each index's CREATE INDEX statement. The statements are joined with ";" so
 * SchemaUpdater can split them into separate statements.
 */
package com.zensario.base.tool.schema;

public final class TableAddedRevision extends SchemaChange {

	//-- instance fields
	private Table table;

	//-- construction
	public TableAddedRevision(Table table) {
		this.table = table;
	}

	//-- public methods
	@Override
	public final String toSql() {
		String sql = this.table.toCreateSql();

		// add constraints
		for (Object object : this.table.getConstraints()) {
			Constraint constraint = (Constraint) object;
			// No trailing ";" is added; any ";" inside a statement's text would also be split
			// apart by SchemaUpdater.
			sql = new StringBuilder(sql).append(";").append(constraint.toAlterSql(this.table)).toString();
		}

		// add indexes
		for (Object object : this.table.getIndexes()) {
			Index index = (Index) object;
			sql = new StringBuilder(sql).append(";").append(index.createIndexSql(this.table)).toString();
		}

		return sql;
	}

	//-- object methods
	@Override
	public final String toString() {
		return String.format("Table Added {Table: \"%s\"}", this.table);
	}
}
