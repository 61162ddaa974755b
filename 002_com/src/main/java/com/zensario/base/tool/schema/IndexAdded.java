/*
 * Records that an index must be created on a table; its SQL is the index's own CREATE INDEX
 * statement for that table.
 */
package com.zensario.base.tool.schema;

final public class IndexAdded extends SchemaChange {

	private Table table = null;
	private Index index = null;

	public IndexAdded(Table table, Index index) {
		this.table = table;
		this.index = index;
	}

	@Override
	final public String toSql() {
		return index.createIndexSql(table);
	}

	@Override
	final public String toString() {
		return String.format("Index Added {Table: \"%s\", Index: \"%s\"}", table, index);
	}
}
