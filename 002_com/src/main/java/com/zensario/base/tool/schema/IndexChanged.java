/*
 * Records an index whose definition changed; its SQL drops the old index and then creates the new
 * one.
 */
package com.zensario.base.tool.schema;

final public class IndexChanged extends SchemaChange {

	private Table table = null;
	private Index before = null;
	private Index after = null;

	public IndexChanged(Table table, Index before, Index after) {
		this.table = table;
		this.before = before;
		this.after = after;
	}

	@Override
	final public String toSql() {
		// Produces two statements joined by a bare semicolon: the drop uses the before index's
		// name, and the create uses the after definition.
		return new IndexDropped(table, before).toSql() + ";" + after.createIndexSql(table);
	}

	@Override
	final public String toString() {
		return String.format("Index Changed {Table: \"%s\", Before: \"%s\", After: \"%s\"}", table, before, after);
	}
}
