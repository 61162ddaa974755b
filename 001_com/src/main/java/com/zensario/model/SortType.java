/*
 * Sort directions whose SQL text starts with a space, so it can be appended directly after a
 * column.
 */
package com.zensario.model;

public enum SortType {
	ASC(" ASC"),
	DESC(" DESC");

	private final String sql;

	SortType(String sql) {
		this.sql = sql;
	}

	public final String getCharater() {
		return sql;
	}
}
