package com.zensario.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import com.zensario.util.NameConverter;

/**
 * Where clause.
 */
public final class WhereCondition {
	private LogicalOperator connective;
	private List conditions = new ArrayList();
	private List parameters = new ArrayList();

	/**
	 * Creates a where clause with conditions joined in AND within the given <em>field-value</em> pairs.
	 * A null value yields an is-null condition.
	 * @param keyValuePairs Key-value pairs.
	 * @return Where clause
	 */
	public static WhereCondition of(String... keyValuePairs) {
	    // A null array is rejected before the length check, which would otherwise throw
	    // NullPointerException.
	    if (keyValuePairs == null)
	        throw new IllegalArgumentException("values_cannot_be_null");
	    if (keyValuePairs.length % 2 != 0)
	        throw new IllegalArgumentException("length_of_values_must_be_even");
	    WhereCondition result = new WhereCondition();
	    for (int i = 0; i < keyValuePairs.length; i += 2) {
	        String field = keyValuePairs[i];
	        Object value;
	        // A null value goes to isNull and adds no parameter, because in SQL "= null" is never
	        // true. Example: of("A", "x", "B", null) gives two conditions and one parameter.
	        if ((value = keyValuePairs[i + 1]) == null)
	            result.isNull(field);
	        else
	            result.equalToFrom(field, value, null);
	    }
	    return result;
	}
	
	/**
	 * Default for a AND connective between conditions.
	 */
	public WhereCondition() {
		this.connective = LogicalOperator.AND;
	}
	
	/**
	 * Creates a where clause with conditions joined in the given connective type.
	 * @param connective Conditional operator between the conditions joined in this clause.
	 */
	public WhereCondition(LogicalOperator connective) {
		this.connective = connective;
	}
	
	/**
	 * Converts a condition group to its SQL form.
	 * @param group Condition group
	 */
	public WhereCondition(ConditionGroup group) {
		// Only one condition is added here; the connective defaults to AND for any condition added
		// later, since joinConditions writes the connective only between conditions.
		this.connective = LogicalOperator.AND;
		this.conditions.add(group.toSql());
		// Replaces the empty list with the group's parameters, in the same order as the group's
		// placeholders.
		this.parameters = group.collectParameters();
	}
	
	/**
	 * Returns the complete SQL statement of this where clause or an empty string in case of no conditions.
     *
     * @return SQL statement.
	 */
	public final String toSql() {
		String joinedConditions;
        // With no conditions the result is "", so callers can append it to a statement
        // unconditionally.
        if (StringUtils.isNotBlank(joinedConditions = this.joinConditions()))
            return new StringBuilder("WHERE ").append(this.joinConditions()).toString();
		return "";
	}
	
    /**
     * Joins the conditions with the connective.
     *
     * @return Joined conditions
     */
	final String joinConditions() {
		// Joins with the enum name. Example: "A = ?" and "B IS NULL" under AND become "A = ? AND B
		// IS NULL"; no conditions give "".
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		for (String condition : (List<String>) this.conditions) {
			if (isFirst) {
				isFirst = false;
			} else {
				sb.append(" ");
				sb.append(connective);
				sb.append(" ");
			}
			sb.append(condition);
		}
		return sb.toString();
	}
	
	/**
	 * Getter
	 * @return SQL parameters
	 */
	public final List getParameters() {
		return this.parameters;
	}
	
	private void addCondition(String condition, Object... params) {
		// Strips one leading keyword so a fragment produced by another clause's toSql can be added
		// as a plain condition.
		if (condition.startsWith("WHERE ")) {
			condition = condition.replaceFirst("WHERE ", "");
		} else if (condition.startsWith("AND ")) {
			condition = condition.replaceFirst("AND ", "");
		} else if (condition.startsWith("OR ")) {
			condition = condition.replaceFirst("OR ", "");
		}
		this.conditions.add(condition);
		for (Object obj : params) {
			this.parameters.add(obj);
		}
	}
	
	/**
	 * A BETWEEN condition filters out records based on whether their values in the given field are between
     * the given two limit values.
     *
     * @param field Field name
     * @param from Lower limit value
     * @param to Upper limit value
     */
	public final void between(final String field, final Object from, final Object to) {
		this.addBetween(field, from, to, null);
	}
	
	private void addBetween(String field, Object from, Object to, String tableAlias) {
	    this.addBinaryComparison(field, from, to, SqlOperator.BETWEEN, null);
	}
	
	/**
     * A strictly-greater-than condition filters out records based on whether their values in the given field
     * are strictly greater than the given value.
     *
     * @param field Field name
     * @param value Filter value
     */
	public final void greaterThan(final String field, final Object value) {
		this.greaterThanFrom(field, value, null);
	}
	
	/**
     * A strictly-greater-than condition filters out records based on whether their values in the given field
     * are strictly greater than the given value.
     *
     * @param field Field name
     * @param value Filter value
     */
    public final void greaterThanFrom(final String field, final Object value, final String table) {
        this.addComparison(field, value, SqlOperator.GREATER, table);
    }
    
    
	
	/**
     * A greater-than-or-equal-to condition filters out records based on whether their values in the given
     * field are greater than or equal to the given value.
     * @param field Field name
     * @param value Filter value
     */
	public final void greaterOrEqualTo(final String field, final Object value) {
		this.addGreaterOrEqual(field, value, null);
	}
	
	private void addGreaterOrEqual(String field, Object value, String tableAlias) {
		this.addComparison(field, value, SqlOperator.GREATER_OR_EQUAL, null);
	}
	
	/**
     * An equal-to condition filters out records based on whether their values in the given field are equal
     * to the given value.
     *
     * @param field Field name
     * @param value Filter value
     */
	public final void equalTo(final String field, final Object value) {
	    this.equalToFrom(field, value, null);
	}
	
	/**
     * An equal-to condition filters out records based on whether their values in the given field are equal
     * to the given value.
     *
     * @param field Field name
     * @param value Filter value
     */
	public final void equalToFrom(final String field, final Object value, final String table) {
	    this.addComparison(field, value, SqlOperator.EQUAL, table);
	}
	
	private void addIsNotNull(String field) {
		this.addIsNotNullOn(field, null);
	}
	
	private void addIsNotNullOn(String field, String tableAlias) {
		this.appendCondition(field, SqlOperator.IS_NOT_NULL, null);
	}
	
	/**
     * An is-null condition filters out records based on whether their values in the given field are null.
     *
     * @param field Field name
     */
    public final void isNull(String field) {
        this.addIsNullOn(field, null);
    }
	
	private void addIsNullOn(String field, String tableAlias) {
	    this.appendCondition(field, SqlOperator.IS_NULL, null);
	}
    
	/**
     * A strictly-less-than condition filters out records based on whether their values in the given field
     * are strictly less than the given value.
     *
     * @param field Field name
     * @param value Filter value
     */
	public final void lessThan(final String field, final Object value) {
		this.addLessThan(field, value, null);
	}

	private void addLessThan(String field, Object value, String tableAlias) {
		this.addComparison(field, value, SqlOperator.LESS, null);
	}
	
	/**
     * A less-than-or-equal-to condition filters out records based on whether their values in the given field
     * are less than or equal to the given value.
     *
     * @param field Field name
     * @param value Filter value
     */
	public final void lessOrEqualTo(final String field, final Object value) {
	    this.lessOrEqualToFrom(field, value, null);
	}
	
	/**
     * A less-than-or-equal-to condition filters out records based on whether their values in the given field
     * are less than or equal to the given value.
     *
     * @param field Field name
     * @param value Filter value
     */
    public final void lessOrEqualToFrom(final String field, final Object value, String tableAlias) {
        this.addComparison(field, value, SqlOperator.LESS_OR_EQUAL, tableAlias);
    }
	
	/**
	 * A contains condition filters out records based on whether their values in the given field contain
     * the given text.
     *
     * @param field Field name
     * @param value Filter value
	 */
	public final void contains(String field, String value) {
	    // Any % or _ in the value also acts as a LIKE wildcard. A null value becomes the text
	    // "%null%".
	    this.addComparison(field, new StringBuilder("%").append(value).append("%").toString(), SqlOperator.LIKE, null);
	}
	
	private void addContains(String field, String value, String tableAlias) {
	    this.addComparison(field, new StringBuilder("%").append(value).append("%").toString(), SqlOperator.LIKE, tableAlias);
	}
	
	/**
     * A not-equal-to condition filters out records based on whether their values in the given
     * field are not equal to the given value.
     *
     * @param field Field name
     * @param value Filter value
     */
	public final void notEqualTo(final String field, final Object value) {
		this.addNotEqual(field, value, null);
	}
	
	private void addNotEqual(String field, Object value, String tableAlias) {
		this.addComparison(field, value, SqlOperator.NOT_EQUAL, tableAlias);
	}
	
	private void addInSubquery(String field, String subqueryTable, String subqueryField) {
		this.inSubquery(field, subqueryTable, subqueryField, null);
	}
	
	/**
     * A conditional element that selects all values from the subquery
     * and selects records where the corresponding field matches any value in the subquery.
     *
     * @param parentTable Field compared with the subquery result
     * @param fieldId Field selected by the subquery
     * @param subqueryTable Subquery table
     * @param subCondition Subquery condition
     */
	public final void inSubquery(String parentTable, String fieldId, String subqueryTable, WhereCondition subCondition) {
		StringBuilder sb = new StringBuilder();
		sb.append(NameConverter.identity(parentTable)).append(" ");
		// Tokens are replaced literally through Pattern.quote. Parameters of the subquery are
		// appended after those already collected, matching the position of its placeholders in the
		// joined SQL.
		String sql = SqlOperator.IN_TABLE.getCharacter().replaceAll(Pattern.quote("${column}"), NameConverter.identity(fieldId));
		sql = sql.replaceAll(Pattern.quote("${table}"), NameConverter.identity(subqueryTable));
		if (subCondition == null) {
			// With no sub condition the subquery has no WHERE and leaves a space before the
			// closing parenthesis.
			sql = sql.replaceAll(Pattern.quote("${condition}"), "");
		} else {
			// toSql of the sub condition already starts with "WHERE ", or is empty when it has no
			// conditions.
			sql = sql.replaceAll(Pattern.quote("${condition}"), subCondition.toSql());
			for (Object obj : subCondition.parameters) {
				this.parameters.add(obj);
			}
		}
		sb.append(sql);
		this.conditions.add(sb.toString());
	}
	
	/**
     * A in subquery condition on the ID column that selects records whose ID matches any value
     * selected from the given table where the given field is one of the given IDs.
     *
     * @param parentTable Subquery table
     * @param parentField Field selected by the subquery
     * @param subqueryField Field filtered in the subquery
     * @param ids Child object IDs
     */
	private void addIdIn(String parentTable, String parentField, String subqueryField, String... ids) {
		WhereCondition condition = new WhereCondition();
		condition.addInValues(NameConverter.identity(subqueryField), ids);
		this.inSubquery("ID", NameConverter.identity(parentField), NameConverter.tableName(parentTable), condition);
	}
	
	/**
     * Builds a part of the in subquery condition that compares a field with a range of fixed values.
     *
     * @param field Field name
     * @param values Field values
     */
	public final void addInValues(String field, String... values) {
		StringBuilder sb = new StringBuilder();
		sb.append(NameConverter.identity(field)).append(" ");
		
		boolean first = true;
		StringBuilder params = new StringBuilder();
		// Each value adds one placeholder and one parameter in the same order. Example: ("ID",
		// "1", "2") gives "IN (?, ?)" with parameters "1" and "2".
		for (String str : values) {
			if (!first) {
				params.append(", ?");
			} else {
				params.append("?");
				first = false;
			}
			this.parameters.add(str);
		}
		String sql = SqlOperator.IN_VALUE.getCharacter().replaceAll(Pattern.quote("${values}"), params.toString());
		sb.append(sql);
		this.conditions.add(sb.toString());
	}
	
	/**
	 * Adds a comparison condition that uses a unary comparison operator.
     *
	 * @param field Field name
	 * @param parameter Filter value
	 * @param operator Comparison operator
     * @param tableAlias Table alias
	 */
	private void addComparison(String field, Object parameter, SqlOperator operator, String tableAlias) {
		// Exactly one parameter per single-placeholder operator; the condition and parameter lists
		// must stay in step with the placeholder order.
		this.appendCondition(field, operator, tableAlias);
		this.parameters.add(toParameterValue(parameter));
	}
	
	/**
     * Adds a comparison condition that uses a binary comparison operator.
     *
     * @param field Field name
     * @param from Lower limit value
     * @param to Upper limit value
     * @param operator Comparison operator
     * @param tableAlias Table alias
     */
	private void addBinaryComparison(final String field, final Object from, final Object to, final SqlOperator operator, final String tableAlias) {
        this.appendCondition(field, operator, tableAlias);
        // From is bound before to, matching the order of "BETWEEN ? AND ?".
        this.parameters.add(toParameterValue(from));
        this.parameters.add(toParameterValue(to));
    }
	
    /**
     * Creates a part of the SQL expression within a condition.
     * Names starting with "R_" are used as they are.
     *
     * @param field Field name
     * @param operator Comparison operator
     * @param tableAlias Table alias
     */
    private void appendCondition(String field, SqlOperator operator, String tableAlias) {
        StringBuilder sb = new StringBuilder();
        // Without an alias the field is written unqualified.
        if (tableAlias != null) {
            // Names starting with "R_" are written verbatim; all others go through NameConverter.
            if (!tableAlias.startsWith("R_"))
                tableAlias = NameConverter.tableName(tableAlias);
            sb.append(tableAlias).append(".");
        }
        // The field must not be null; startsWith is called on it.
        if (!field.startsWith("R_"))
            field = NameConverter.identity(field);
        sb.append(field).append(" ");
        sb.append(operator.getCharacter());
        this.conditions.add(sb.toString());
    }
    
	/**
     * Converts a filter value into a parameter value; booleans and enums become strings.
     *
     * @param obj Filter value
     * @return Parameter value
     */
	private static Object toParameterValue(final Object obj) {
		// Null is bound as a null parameter rather than converted.
		if (obj == null)
			return null;
		if (obj instanceof Boolean)
			return ((Boolean)obj) ? "true" : "false";
		// Enums use toString, so an overridden toString decides the bound text.
		if (obj.getClass().isEnum())
		    return obj.toString();
		return obj;
	}
}
