/*
 * Holds one restored row as column-to-value pairs in insertion order; BatchInsertTask binds
 * parameters in that order. getColumns returns the live map.
 */
package com.zensario.base.tool.backup;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RowData {
	private Map<String, String> columns = new LinkedHashMap<>();

	public final Map<String, String> getColumns() {
		return columns;
	}

	public final void put(String columnName, String value) {
		columns.put(columnName, value);
	}
}
