/*
 * Combines several Conditions into one parenthesized expression joined by a single operator, and
 * collects their params in the same order. Each member keeps its own internal join. For example,
 * an OR group holding conditions for "R_X = ?" and "R_Y = ?" gives "(R_X = ?) OR (R_Y = ?)" with
 * both params. toCondition turns the group back into a Condition for nesting or for subqueries.
 */
package com.zensario.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ConditionGroup {
	private LogicalOperator joiner;
	private List<Condition> conditions = new ArrayList<>();

	public ConditionGroup() {
		this(LogicalOperator.AND);
	}

	public ConditionGroup(LogicalOperator joiner) {
		this.joiner = joiner;
	}

	/**
	 * Null is dropped silently, so a nested empty group, whose toCondition is null, adds nothing.
	 */
	public final void addCondition(Condition groupedQuery) {
		if (groupedQuery != null) {
			this.conditions.add(groupedQuery);
		}
	}

	public final void addAndCondition(Consumer<Condition> action) {
		addConditionWith(LogicalOperator.AND, action);
	}

	public final void addConditionWith(LogicalOperator joiner, Consumer<Condition> action) {
		Condition condition = new Condition(joiner);
		action.accept(condition);
		addCondition(condition);
	}

	public final void addGroup(ConditionGroup subGroup) {
		addCondition(subGroup.toCondition());
	}

	public final void addGroupWith(LogicalOperator joiner, Consumer<ConditionGroup> action) {
		ConditionGroup group = new ConditionGroup(joiner);
		action.accept(group);
		addGroup(group);
	}

	public final String toSql() {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Condition cond : this.conditions) {
			if (first) {
				first = false;
			} else {
				sb.append(" ").append(this.joiner).append(" ");
			}
			sb.append("(");
			sb.append(cond.buildClauses());
			sb.append(")");
		}
		return sb.toString();
	}

	/**
	 * Builds a new list on each call, in member order, which matches the placeholder order of
	 * toSql.
	 */
	public final List<Object> getParams() {
		List<Object> params = new ArrayList<>();
		for (Condition groupedQuery : this.conditions) {
			params.addAll(groupedQuery.getParams());
		}
		return params;
	}

	/**
	 * Returns null for an empty group instead of a Condition with an empty clause.
	 */
	public final Condition toCondition() {
		if (conditions.isEmpty()) {
			return null;
		}
		return new Condition(this);
	}
}
