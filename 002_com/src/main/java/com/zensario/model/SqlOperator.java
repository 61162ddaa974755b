/*
 * Maps each condition operator to the SQL text written after a column name; each ? stands for one
 * bound parameter.
 */
package com.zensario.model;

/**
 * Operators that are used in conditional elements.
 */
public enum SqlOperator {
    BETWEEN("BETWEEN ? AND ?"),
    EQUAL("= ?"),
    GREATER("> ?"),
    GREATER_OR_EQUAL(">= ?"),
    /**
     * WhereCondition.inSubquery replaces these three placeholders with names and a nested where
     * clause.
     */
    IN_TABLE("IN (SELECT ${column} FROM ${table} ${condition})"),
    IN_VALUE("IN (${values})"),
    IS_NULL("IS NULL"),
    IS_NOT_NULL("IS NOT NULL"),
    LESS("< ?"),
    LESS_OR_EQUAL("<= ?"),
    LIKE("LIKE ?"),
    NOT_EQUAL("<> ?");
    
    private final String character;
    private SqlOperator(String c) {
    	this.character = c;
    }
    
    public final String getCharacter() {
    	return character;
    }
}
