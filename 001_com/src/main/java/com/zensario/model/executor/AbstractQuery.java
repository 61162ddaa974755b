package com.zensario.model.executor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractQuery {

	private String table;

	private String orderBy;

	/**
	 * A LinkedHashMap keeps parameters in insertion order. Adding an existing name replaces its
	 * value but keeps its first position.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public abstract void applyColumns(List<String> columns);

	public final String getTable() {
		return table;
	}

	public final void setTable(String table) {
		this.table = table;
	}

	public final String getOrderBy() {
		return orderBy;
	}

	public final void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * Adds query parameter, dropping the first and last character
	 * of a value that starts with a single quote.
	 */
	protected final void addParam(String name, String value) {
		// A null value is stored as is. For example, "'abc'" becomes "abc". The last character is
		// dropped whatever it is, and a lone "'" becomes an empty string.
		if (StringUtils.startsWithIgnoreCase(value, "'")) {
			value = StringUtils.substring(value, 1, value.length() - 1);
		}
		params.put(name, value);
	}

	/**
	 * Returns query parameters.
	 */
	public final Map<String, String> getParams() {
		return params;
	}
}
