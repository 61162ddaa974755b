/*
 * Records that an index must be dropped, writing the DROP INDEX form for whichever database type
 * is current when toSql is called.
 */
package com.zensario.base.tool.schema;

import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.annotation.DatabaseType;

final public class IndexDropped extends SchemaChange {

	private Table table = null;
	private Index index = null;

	public IndexDropped(Table table, Index index) {
		this.table = table;
		this.index = index;
	}

	@Override
	final public String toSql() {
		DatabaseType databaseType = ConnectionManager.getDatabaseType();
		
		// MS SQL needs the table named, giving for example DROP INDEX IX ON T; every other type
		// gets DROP INDEX IX.
		return DatabaseType.MS_SQL == databaseType ? 
				String.format("DROP INDEX %s ON %s", index.getName(), table) :
				String.format("DROP INDEX %s", index.getName());
	}

	@Override
	final public String toString() {
		return String.format("Index Dropped {Table: \"%s\", Index: \"%s\"}", table, index);
	}
}
