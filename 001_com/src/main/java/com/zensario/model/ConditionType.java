package com.zensario.model;

/**
 * Each SQL fragment follows the column name. Its "?" count must match the params Condition adds,
 * for example two for BETWEEN. The ${...} markers are replaced literally by addIn and addInTable.
 */
public enum ConditionType {

	/** case of BETWEEN operator. */
	BETWEEN("BETWEEN ? AND ?"),

	/** case of EQUAL operator. */
	EQUAL("= ?"),

	/** case of GREATER operator. */
	GREATER("> ?"),

	/** case of GREATER OR EQUAL operator. */
	GREATER_OR_EQUAL(">= ?"),

	/** case of IN (table type). */
	IN_TABLE("IN (SELECT ${column} FROM ${table} ${condition})"),

	/** case of IN (value type). */
	IN_VALUE("IN (${values})"),

	/** case of IS NULL operator. */
	IS_NULL("IS NULL"),

	/** case of IS NOT NULL operator. */
	IS_NOT_NULL("IS NOT NULL"),

	/** case of LESS operator. */
	LESS("< ?"),

	/** case of LESS OR EQUAL operator. */
	LESS_OR_EQUAL("<= ?"),

	/** case of LIKE operator. */
	LIKE("LIKE ?"),

	/** case of NOT EQUAL operator. */
	NOT_EQUAL("<> ?");

	private final String sql;

	ConditionType(String sql) {
		this.sql = sql;
	}

	/**
	 * Returns SQL characters for this condition type.
	 * 
	 * @return SQL characters
	 */
	public final String getCharater() {
		return this.sql;
	}
}
