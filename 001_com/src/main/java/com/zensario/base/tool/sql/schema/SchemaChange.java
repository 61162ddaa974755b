/*
 * Base type of each diff result; getSql returns its SQL, or null when there is none.
 */
package com.zensario.base.tool.sql.schema;

public abstract class SchemaChange {
	
	public SchemaChange() {
		super();
	}
	
	public abstract String getSql();
}
