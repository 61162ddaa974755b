/*
 * Turns an INSERT statement with an explicit column list into a parameterized query, keeping the
 * full SQL as the table value and the target table name as the order-by value.
 */
package com.zensario.model.executor;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class InsertStatement extends AbstractQuery {
	public InsertStatement(String query) {
		super();
		setTable(query);
		// Index 12 skips the "INSERT INTO " prefix, so "INSERT INTO T_A (X, Y) VALUES(?, ?)"
		// yields "T_A".
		setOrderBy(StringUtils.substring(query, 12, StringUtils.indexOf(query, " (")));
	}
	/**
	 * Binds the given values to the column names listed in the SQL.
	 */
	@Override
	public final void applyColumns(List<String> columnValues) {
		String table = getTable();
		String orderBy = StringUtils.substring(table, StringUtils.indexOf(table, "(") + 1,
				StringUtils.indexOf(table, ")"));
		// Splits on commas and spaces, so "(X, Y)" gives [X, Y]; values pair by position and must
		// number at least as many.
		List<String> columnNames = Arrays.asList(StringUtils.split(orderBy, ", "));
		for (int i = 0; i < columnNames.size(); i++) {
			this.addParam(columnNames.get(i), columnValues.get(i));
		}
	}
}
