package com.zensario.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Condition group.
 */
public final class ConditionGroup {
    /** Connective type. */
	private LogicalOperator connective;
	
	/** List of filter conditions. */
	private List conditions;
	
	/**
	 * Creates a condition group with connective type AND.
	 */
	public ConditionGroup() {
		// The connective appears only between conditions, so a group with one condition never
		// shows it.
		this(LogicalOperator.AND);
	}
	
	/**
	 * Creates a condition group with the given connective type.
	 * @param connective Connective type.
	 */
	public ConditionGroup(LogicalOperator connective) {
		this.conditions = new ArrayList();
		this.connective = connective;
	}
	
	/**
	 * Adds a condition group to the group as a condition element.
	 *
	 * @param group Condition group
	 */
	public final void addGroup(ConditionGroup group) {
		WhereCondition condition = group.toCondition();
		if (condition != null) {
			this.addCondition(condition);
		}
	}
	
	/**
	 * Adds a where clause to the group as a condition element.
     *
     * @param condition Where clause
	 */
	public final void addCondition(WhereCondition condition) {
		this.conditions.add(condition);
	}
	
	/**
     * Returns the complete SQL code of the condition group.
     *
     * @return SQL statement
     */
	public final String toSql() {
		StringBuilder sql = new StringBuilder();
	    boolean isFirst = true;
		// Each condition is wrapped in parentheses so an inner OR keeps its precedence. Example:
		// "A = ?" and "B = ? OR C = ?" under AND give "(A = ?) AND (B = ? OR C = ?)".
		for (WhereCondition condition : (List<WhereCondition>) this.conditions) {
			if (isFirst) {
				isFirst = false;
			} else {
				sql.append(" ").append(connective).append(" ");
			}
		    sql.append("(");
			// joinConditions rather than toSql, so no "WHERE " appears inside the parentheses.
			sql.append(condition.joinConditions());
			sql.append(")");
		}
		return sql.toString();
	}
	
	/**
     * Collects all SQL parameters of the conditions that are in the group.
     *
     * @return Parameter list
     */
	public final List collectParameters() {
		List parameters = new ArrayList();
		// Walks the conditions in the same order as toSql so parameters line up with placeholders.
		for (WhereCondition condition : (List<WhereCondition>) this.conditions) {
			parameters.addAll(condition.getParameters());
		}
		return parameters;
	}
	
	/**
     * Converts the condition group into a where clause.
     *
     * @return Condition or null if condition is empty.
     */
	public final WhereCondition toCondition() {
	    return this.conditions.isEmpty() ? null : new WhereCondition(this);
	}
}
