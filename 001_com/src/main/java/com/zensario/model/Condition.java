/*
 * Builds the text of a SQL WHERE clause and its positional parameter list together. Each add
 * method appends one clause string to clauses and, in the same step, the values for its ?
 * placeholders to params, so parameter order follows placeholder order. buildClauses joins the
 * clauses with a single clauseType, and toWhereClause adds the WHERE prefix. Column names are
 * converted through AppUtils.webHelper unless they begin with R_. When DbHelper reports MS SQL,
 * equality and IN tests on the columns in idColumns write quoted values inline instead of
 * placeholders. Subqueries and ConditionGroup nest other Conditions and merge their params.
 */
package com.zensario.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.util.AppUtils;
import com.zensario.util.SimpleDate;

/**
 * Condition for SQL where.
 * <p>
 * {@code values} list field is value list for SQL variable.<br>
 * some of variable case be changed for appropriate string.
 * <ul>
 * <li>id : String [R_CHAPTER_ID, R_SUBJECT, R_BOOK_ID or ID]</li>
 * </ul>
 */
public class Condition {

	/** condition that is always true ("1 = ?" with a dummy value). */
	public static Condition alwaysTrue = new Condition();
	static {
		// alwaysTrue is one shared static instance, so any clause a caller adds to it changes it
		// for every other user. The dummy parameter 1 keeps one param for its one placeholder.
		alwaysTrue.addClause("1 = ?", 1);
	}

	/** ID columns whose values are quoted inline for MS SQL Server. */
	private static Set<String> idColumns = new HashSet<>();
	static {
		// Checked against the column name exactly as the caller passes it, before any conversion
		// and with case kept, which is why both the R_ and the plain forms are listed.
		idColumns.add("ID");
		idColumns.add("CHAPTER_ID");
		idColumns.add("R_CHAPTER_ID");
		idColumns.add("SUBJECT");
		idColumns.add("R_SUBJECT");
		idColumns.add("BOOK_ID");
		idColumns.add("R_BOOK_ID");
	}

	/**
	 * Reads the arguments as name/value pairs. For example, fromPairs("R_TYPE", "A", "R_NOTE",
	 * null) gives the clauses "R_TYPE = ?" and "R_NOTE IS NULL" with params ["A"]. An odd count
	 * throws before any clause is built.
	 */
	public static Condition fromPairs(String... values) {
		if (values.length % 2 != 0) {
			throw new IllegalArgumentException("length_of_values_must_be_even");
		}
		Condition condition = new Condition();
		for (int i = 0; i < values.length; i += 2) {
			String name = values[i];
			String value = values[i + 1];
			if (value == null) {
				condition.addNull(name);
			} else {
				condition.addEqual(name, value);
			}
		}
		return condition;
	}

	/**
	 * Returns {@code LogicalOperator#OR} condition.
	 * 
	 * @return instance of this Condition type class
	 */
	public static Condition anyOf() {
		// Clauses added to the returned instance are joined with OR instead of the default AND.
		return new Condition(LogicalOperator.OR);
	}

	/**
	 * clauses and params grow together: params holds one entry for each ? written into clauses, in
	 * the same order.
	 */
	private List<String> clauses;
	private List<Object> params;
	/**
	 * clauseType is read only when the clauses are joined, so changing it later also changes how
	 * the earlier clauses are joined.
	 */
	private LogicalOperator clauseType;

	/**
	 * Create with default clause type LogicalOperator.AND.
	 */
	public Condition() {
		clauses = new ArrayList<>();
		params = new ArrayList<>();
		clauseType = LogicalOperator.AND;
	}

	/**
	 * Create with specified clause type.
	 * 
	 * @param clauseType clause type
	 */
	public Condition(LogicalOperator clauseType) {
		clauses = new ArrayList<>();
		params = new ArrayList<>();
		this.clauseType = clauseType;
	}

	/**
	 * Wraps a whole group as one clause. The group's SQL, with each member in parentheses, becomes
	 * the only clause, and the group's concatenated params become this condition's params.
	 * ConditionGroup.toCondition returns null instead of calling this for an empty group.
	 */
	public Condition(ConditionGroup group) {
		clauses = new ArrayList<>();
		String sql = group.toSql();
		clauses.add(sql);
		params = group.getParams();
		clauseType = LogicalOperator.AND;
	}

	/**
	 * Sets clause type to {@code clauseType}.
	 * <p>
	 * Clause type is that used for join between clauses.<br>
	 * Specify clause type {@code LogicalOperator#AND} or {@code LogicalOperator#OR}.
	 * 
	 * @param clauseType clause type
	 */
	public final void setClauseType(LogicalOperator clauseType) {
		this.clauseType = clauseType;
	}

	/**
	 * Returns SQL for building WHERE clause.
	 * 
	 * @return SQL is set with quoted panholder
	 */
	public final String toWhereClause() {
		// Returns an empty string when there are no clauses, so callers can append the result
		// without checking it first.
		String clause = buildClauses();
		if (StringUtils.isNotBlank(clause)) {
			return new StringBuilder().append("WHERE ").append(clause).toString();
		}
		return "";
	}

	/**
	 * Package-private so that ConditionGroup can get the fragment without WHERE. The first clause
	 * has no leading operator, and each later clause is preceded by a space, clauseType and a
	 * space.
	 */
	final String buildClauses() {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String clause : clauses) {
			if (first) {
				first = false;
			} else {
				sb.append(" ");
				sb.append(clauseType);
				sb.append(" ");
			}
			sb.append(clause);
		}
		return sb.toString();
	}

	/**
	 * Returns value list for set to SQL place holder.
	 * 
	 * @return {@code List}
	 */
	public final List<Object> getParams() {
		// Returns the live list, not a copy, so adding to it changes what this condition binds.
		return params;
	}

	/**
	 * Adds any clause to this instance.
	 * <p>
	 * A leading "WHERE ", "AND " or "OR " is removed.
	 * 
	 * @param clause clause
	 * @param values any values for replacement the quoted placeholders
	 */
	private void addClause(String clause, Object... values) {
		// Only the first matching keyword is removed, so the stored clause can be joined by
		// buildClauses without a doubled operator. In this class it is called only for alwaysTrue.
		if (clause.startsWith("WHERE ")) {
			clause = clause.replaceFirst("WHERE ", "");
		} else if (clause.startsWith("AND ")) {
			clause = clause.replaceFirst("AND ", "");
		} else if (clause.startsWith("OR ")) {
			clause = clause.replaceFirst("OR ", "");
		}
		clauses.add(clause);
		for (Object value : values) {
			params.add(value);
		}
	}

	/**
	 * Clones both calendars before changing their fields, so the caller's SimpleDate objects keep
	 * their time of day. The range is bound as two Timestamp params.
	 */
	public final void addBetweenDates(String columnName, SimpleDate start, SimpleDate end) {
		// Start is moved to 00:00:00.000 and end to 23:59:59.999 so that both boundary days are covered
		// whole. A one-day range passes the same date twice.
		Calendar calenderStart = (Calendar) start.getCalendar().clone();
		calenderStart.set(Calendar.HOUR_OF_DAY, 0);
		calenderStart.set(Calendar.MINUTE, 0);
		calenderStart.set(Calendar.SECOND, 0);
		calenderStart.set(Calendar.MILLISECOND, 0);
		Calendar calenderEnd = (Calendar) end.getCalendar().clone();
		calenderEnd.set(Calendar.HOUR_OF_DAY, 23);
		calenderEnd.set(Calendar.MINUTE, 59);
		calenderEnd.set(Calendar.SECOND, 59);
		calenderEnd.set(Calendar.MILLISECOND, 999);
		// SQL BETWEEN includes both ends, which is why the end is pushed to the last millisecond
		// of its day.
		addBetween(columnName, new Timestamp(calenderStart.getTimeInMillis()),
				new Timestamp(calenderEnd.getTimeInMillis()));
	}

	/**
	 * The public entry for this method is between. It passes no table, so the column gets no table
	 * prefix.
	 */
	private void addBetween(String columnName, Object value1, Object value2) {
		addBetween(columnName, value1, value2, ConditionType.BETWEEN, null);
	}

	public final void addGreaterThan(String columnName, Object value) {
		addGreaterThan(columnName, value, null);
	}

	/**
	 * When table is given, the clause reads table.column, and a table name that does not start
	 * with R_ is first converted by toResourceRefKey.
	 */
	public final void addGreaterThan(String columnName, Object value, String table) {
		addTyped(columnName, value, ConditionType.GREATER, table);
	}

	public final void addGreaterOrEqual(String columnName, Object value) {
		addGreaterOrEqual(columnName, value, null);
	}

	private void addGreaterOrEqual(String columnName, Object value, String table) {
		addTyped(columnName, value, ConditionType.GREATER_OR_EQUAL, table);
	}

	/**
	 * Adds equal condition.
	 * <p>
	 * Sets the locale's toString() value.
	 * 
	 * @param columnName column name
	 * @param value      value
	 */
	public final void addEqualLocale(String columnName, Locale value) {
		// Binds the locale's toString form, for example "ja_JP" for Locale.JAPAN. A null locale
		// throws NullPointerException here instead of producing IS NULL.
		addEqual(columnName, value.toString());
	}

	public final void addEqual(String columnName, Object value) {
		addEqual(columnName, value, null);
	}

	/**
	 * Under MS SQL with a column listed in idColumns, the value is written inline as a quoted
	 * literal and no param is added. Otherwise the value goes through toSqlValue into params. A
	 * null value is bound as a null param and is not turned into IS NULL; addNull(column, value)
	 * and fromPairs switch to IS NULL.
	 */
	public final void addEqual(String columnName, Object value, String table) {
		addTyped(columnName, value, ConditionType.EQUAL, table);
	}

	/**
	 * Add equal condition.
	 * <p>
	 * Model typed resource will be concredt by primary key.
	 * 
	 * @param fieldName model type resource field name
	 * @param model     any model resource
	 */
	public final void addEqualModel(String fieldName, Model model) {
		// Binds the model's id, so the model must not be null.
		addEqual(fieldName, model.getId());
	}

	public final void addNotNull(String columnName) {
		addNotNull(columnName, null);
	}

	private void addNotNull(String columnName, String tableName) {
		// IS NOT NULL and IS NULL have no placeholder, so nothing is added to params.
		addOperator(columnName, ConditionType.IS_NOT_NULL, tableName);
	}

	public final void addNull(String columnName) {
		addNull(columnName, null);
	}

	private void addNull(String columnName, String tableName) {
		addOperator(columnName, ConditionType.IS_NULL, tableName);
	}

	/**
	 * Matches the value, or IS NULL when the value is null, as in fromPairs.
	 */
	public final void addNull(String columnName, Object value) {
		if (value == null) {
			addNull(columnName);
		} else {
			addEqual(columnName, value);
		}
	}

	public final void addLessThan(String columnName, Object value) {
		addLessThan(columnName, value, null);
	}

	private void addLessThan(String columnName, Object value, String table) {
		addTyped(columnName, value, ConditionType.LESS, table);
	}

	public final void addLessOrEqual(String columnName, Object value) {
		addLessOrEqual(columnName, value, null);
	}

	public final void addLessOrEqual(String columnName, Object value, String table) {
		addTyped(columnName, value, ConditionType.LESS_OR_EQUAL, table);
	}

	public final void addLike(String fieldName, String value) {
		// Wraps the value as %value%, so it matches anywhere in the column. Any % or _ inside the
		// value keeps its LIKE wildcard meaning, because nothing escapes it.
		addTyped(fieldName, new StringBuilder("%").append(value).append("%").toString(), ConditionType.LIKE, null);
	}

	public final void addNotEqual(String columnName, Object value) {
		// Takes no table prefix. The MS SQL inline path applies only to EQUAL, so a not-equal test
		// on an id column still binds a param.
		addTyped(columnName, value, ConditionType.NOT_EQUAL, null);
	}

	/**
	 * Fills the IN_TABLE template to give "column IN (SELECT referenceField FROM referenceTable
	 * WHERE ...)". All three names go through toResourceKey, even names that begin with R_. The
	 * inner params are appended at the same moment the clause is added, so they line up with the
	 * inner placeholders.
	 */
	public final void addInTable(String columnName, String referenceField, String referenceTable,
			Condition condition) {
		StringBuilder clause = new StringBuilder();
		clause.append(AppUtils.webHelper.toResourceKey(columnName));
		clause.append(" ");
		String clauseCharacter = ConditionType.IN_TABLE.getCharater();
		String referenceColumn = AppUtils.webHelper.toResourceKey(referenceField);
		String refTable = AppUtils.webHelper.toResourceKey(referenceTable);
		clauseCharacter = clauseCharacter.replaceAll(Pattern.quote("${column}"), referenceColumn);
		clauseCharacter = clauseCharacter.replaceAll(Pattern.quote("${table}"), refTable);
		// A null condition, such as the one an empty ConditionGroup yields, leaves the subquery
		// without a filter.
		if (condition == null) {
			clauseCharacter = clauseCharacter.replaceAll(Pattern.quote("${condition}"), "");
		} else {
			clauseCharacter = clauseCharacter.replaceAll(Pattern.quote("${condition}"), condition.toWhereClause());
			for (Object param : condition.params) {
				this.params.add(param);
			}
		}
		clause.append(clauseCharacter);
		clauses.add(clause.toString());
	}

	public final void addInTable(String columnName, String referenceField, String referenceTable,
			Consumer<Condition> action) {
		// The consumer fills a fresh AND condition. If it adds nothing, toWhereClause returns ""
		// and the subquery has no WHERE.
		Condition condition = new Condition();
		action.accept(condition);
		addInTable(columnName, referenceField, referenceTable, condition);
	}

	public final void addInTableGroup(String columnName, String referenceField, String referenceTable,
			Consumer<ConditionGroup> action) {
		// toCondition returns null when the consumer adds nothing to the group, which gives a
		// subquery without a filter.
		ConditionGroup group = new ConditionGroup();
		action.accept(group);
		addInTable(columnName, referenceField, referenceTable, group.toCondition());
	}

	/**
	 * Keeps rows whose ID appears in the resourceName column of the table derived from fieldName,
	 * counting only rows of that table whose refName column holds one of values.
	 */
	public final void addInReference(String fieldName, String resourceName, String refName, String... values) {

		Condition condition = new Condition();
		String referenceTable = AppUtils.webHelper.toResourceKey(refName);
		condition.addIn(referenceTable, values);
		String column = AppUtils.webHelper.toResourceKey(resourceName);
		String table = AppUtils.webHelper.toResourceRefKey(fieldName);
		addInTable("ID", column, table, condition);
	}

	public final void addInSet(String columnName, Set<String> values) {
		// Values are bound in the set's iteration order, which still matches the placeholders
		// because both come from the same loop.
		addIn(columnName, values.toArray(new String[values.size()]));
	}

	/**
	 * Binds each constant's toString, the same form toSqlValue uses for an enum in equality
	 * clauses.
	 */
	public final void addInEnums(String columnName, Enum<?>... values) {
		String[] array = new String[values.length];
		for (int i = 0; i < array.length; i++) {
			array[i] = values[i].toString();
		}
		addIn(columnName, array);
	}

	public final void addInModels(String columnName, List<? extends Model> values) {
		String[] array = new String[values.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = values.get(i).getId();
		}
		addIn(columnName, array);
	}

	/**
	 * Splits the values into runs of 500. For example, 1200 values give "col IN (500 placeholders)
	 * OR col IN (500) OR col IN (200)" inside one clause. The column name always goes through
	 * toResourceKey, unlike in addOperatorClause, while the idColumns test uses the name as
	 * passed.
	 */
	public final void addIn(String columnName, String... values) {
		StringBuilder clause = new StringBuilder();
		clause.append(AppUtils.webHelper.toResourceKey(columnName));
		clause.append(" ");
		StringBuilder sb = new StringBuilder();
		boolean firstValues = true;
		for (int i = 0; i < values.length; i++) {
			// every 500 values a new "OR column IN (...)" group is started
			if (i != 0 && i % 500 == 0) {
				// Closes the current run with the IN_VALUE template before sb is replaced.
				// firstValues is reset so that the next run starts without a comma.
				String clauseCharacter = ConditionType.IN_VALUE.getCharater();
				clauseCharacter = clauseCharacter.replaceAll(Pattern.quote("${values}"), sb.toString());
				clause.append(clauseCharacter);
				clause.append(" ").append(LogicalOperator.OR).append(" ");
				clause.append(AppUtils.webHelper.toResourceKey(columnName));
				clause.append(" ");
				sb = new StringBuilder();
				firstValues = true;
			}
			String value = values[i];
			// Under MS SQL with an idColumns name, each value is quoted inline by DbHelper.quote
			// and no param is added. Otherwise a ? is written and the raw string is added to
			// params.
			if (DbHelper.isMsSql() && idColumns.contains(columnName)) {
				if (!firstValues) {
					sb.append(String.format(", %s", DbHelper.quote(value)));
				} else {
					sb.append(String.format("%s", DbHelper.quote(value)));
					firstValues = false;
				}
			} else {
				if (!firstValues) {
					sb.append(", ?");
				} else {
					sb.append("?");
					firstValues = false;
				}
				this.params.add(value);
			}
		}
		// Closes the last run, which is also the only run when there are 500 values or fewer.
		String clauseCharacter = ConditionType.IN_VALUE.getCharater();
		clauseCharacter = clauseCharacter.replaceAll(Pattern.quote("${values}"), sb.toString());
		clause.append(clauseCharacter);
		clauses.add(clause.toString());
	}

	private void addTyped(String columnName, Object value, ConditionType type, String table) {
		// Only EQUAL on an idColumns name under MS SQL takes the inline path. Every other case
		// writes the operator template and binds the converted value as one param.
		if (DbHelper.isMsSql() && idColumns.contains(columnName) && type == ConditionType.EQUAL) {
			String quotedValue = value == null ? "" : value.toString();
			addOperatorClause(columnName, quotedValue, type, table);
			return;
		}
		addOperator(columnName, type, table);
		this.params.add(toSqlValue(value));
	}

	private void addBetween(String columnName, Object value1, Object value2, ConditionType type, String table) {
		// The BETWEEN template holds two placeholders, so both values are appended in start, end
		// order.
		addOperator(columnName, type, table);
		this.params.add(toSqlValue(value1));
		this.params.add(toSqlValue(value2));
	}

	private void addOperator(String columnName, ConditionType type, String table) {
		addOperatorClause(columnName, null, type, table);
	}

	/**
	 * A null quotedValue means the type's template, with its placeholder, is used. A non-null
	 * value always writes "= " and the quoted literal, whatever the type; only the EQUAL path in
	 * addTyped passes one.
	 */
	private void addOperatorClause(String columnName, String quotedValue, ConditionType type, String table) {
		StringBuilder clause = new StringBuilder();
		if (table != null) {
			// Names that already begin with R_ are taken as final and are not converted.
			if (!table.startsWith("R_")) {
				table = AppUtils.webHelper.toResourceRefKey(table);
			}
			clause.append(table).append(".");
		}
		if (!columnName.startsWith("R_")) {
			columnName = AppUtils.webHelper.toResourceKey(columnName);
		}
		clause.append(columnName);
		clause.append(" ");
		if (quotedValue == null) {
			String clauseCharacter = type.getCharater();
			clause.append(clauseCharacter);
		} else {
			clause.append(String.format("= %s", DbHelper.quote(quotedValue)));
		}
		clauses.add(clause.toString());
	}

	/**
	 * Booleans become the strings "true" and "false", and an enum constant becomes its toString,
	 * so AccessControlType.OWNER binds as OWNER.toString(). Any other value, including null,
	 * passes through unchanged.
	 */
	private static Object toSqlValue(Object value) {
		if (value == null) {
			return null;
		} else if (value instanceof Boolean) {
			if ((boolean) value) {
				return "true";
			} else {
				return "false";
			}
		} else if (value.getClass().isEnum()) {
			return value.toString();
		}
		return value;
	}

	/* ========== the same clauses under the names the other callers use ========== */

	public final void equalTo(String columnName, Object value) {
		// These aliases only delegate, and each keeps the behaviour of the add method it calls,
		// including the MS SQL inline path for equalTo.
		addEqual(columnName, value);
	}

	public final void equalToFrom(String columnName, Object value, String table) {
		addEqual(columnName, value, table);
	}

	public final void notEqualTo(String columnName, Object value) {
		addNotEqual(columnName, value);
	}

	public final void isNull(String columnName) {
		addNull(columnName);
	}

	/**
	 * Keeps the rows that hold no value in the column: projects, which have no TYPE, and not the
	 * folders, which have one.
	 */
	public final void filterBy(String columnName) {
		addNull(columnName);
	}

	public final void between(String columnName, Object value1, Object value2) {
		// Binds the raw values as given. For whole-day ranges, addBetweenDates widens the bounds
		// first.
		addBetween(columnName, value1, value2);
	}

	public final void contains(String columnName, String value) {
		addLike(columnName, value);
	}

	public final void greaterThan(String columnName, Object value) {
		addGreaterThan(columnName, value);
	}

	/**
	 * Adds a table prefix to the column, the same way addGreaterThan with a table does.
	 */
	public final void greaterThanFrom(String columnName, Object value, String table) {
		addGreaterThan(columnName, value, table);
	}

	public final void greaterOrEqualTo(String columnName, Object value) {
		addGreaterOrEqual(columnName, value);
	}

	public final void lessThan(String columnName, Object value) {
		addLessThan(columnName, value);
	}

	public final void lessOrEqualTo(String columnName, Object value) {
		addLessOrEqual(columnName, value);
	}

	public final void lessOrEqualToFrom(String columnName, Object value, String table) {
		addLessOrEqual(columnName, value, table);
	}

	public final void inSubquery(String columnName, String referenceField, String referenceTable,
			Condition condition) {
		addInTable(columnName, referenceField, referenceTable, condition);
	}

	public final void inSubquery(String columnName, String referenceField, String referenceTable,
			Consumer<Condition> action) {
		addInTable(columnName, referenceField, referenceTable, action);
	}

	public final void addInValues(String columnName, String... values) {
		addIn(columnName, values);
	}

	public final List<Object> getParameters() {
		// Returns the same live list as getParams.
		return getParams();
	}

	public final String toSql() {
		// Includes the WHERE prefix, or is empty, unlike ConditionGroup.toSql, which returns the
		// bare fragment.
		return toWhereClause();
	}
}
