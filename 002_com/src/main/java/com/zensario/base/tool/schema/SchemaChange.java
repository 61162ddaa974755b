/*
 * Base type for one schema change that renders itself as SQL.
 */
package com.zensario.base.tool.schema;

public abstract class SchemaChange {

	public abstract String toSql();
}
