/*
 * Accumulates SQL text token by token together with its bind parameters. As it goes, it decides
 * spacing between tokens and turns a second WHERE into AND, or a first AND into WHERE. Every
 * public append path funnels into appendToken, so these rules apply to all of them. It also
 * carries a row limit used by consumeLimit, plus a source name that StatementFactory writes into
 * its log records. It classifies the statement by its leading keyword.
 */
package com.zensario.model.query;

import com.zensario.util.AppEnvironment;
import com.zensario.model.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * SQLのトークンを表現するクラス。
 */
public final class SqlBuilder {

	private StringBuilder sql;
	/**
	 * Values for the "?" placeholders, in placeholder order; appendCondition and addParameter add
	 * to the end.
	 */
	private List parameters;
	private int limit;
	private String sourceName;

	public SqlBuilder() {
		this("");
	}

	private SqlBuilder(String sql) {
		this(sql, 0);
	}

	public SqlBuilder(String sql, int limit) {
		// Leading and trailing whitespace is stripped, and every "${uuid}" is replaced by the
		// single value returned by one call to AppEnvironment.randomHexToken().
		this.sql = new StringBuilder(StringUtils.strip(sql)
				.replaceAll("\\$\\{uuid\\}", AppEnvironment.randomHexToken()));
		this.limit = limit;
		this.parameters = new ArrayList();
	}

	public final void appendOrElse(String phrase_a, String phrase_b) {
		// Case-sensitive substring check against the whole SQL built so far.
		if (this.sql.toString().indexOf(phrase_a) == -1) {
			this.appendToken(phrase_a, null);
		} else {
			this.appendToken(phrase_b, null);
		}
	}

	public final SqlBuilder append(String newToken) {
		return this.appendToken(newToken, null);
	}

	public final SqlBuilder appendCondition(WhereCondition condition) {
		if (condition == null) return this;
		return this.appendToken(condition.toSql(), condition.getParameters());
	}

	private SqlBuilder appendToken(String newToken, List parameters) {
		// 空白の挿入
		if (!newToken.startsWith(")")
				&& !newToken.startsWith("_") && 
				!newToken.startsWith(",") && !newToken.startsWith(".")) {
			// No space goes before ")", "_", "," or ".", nor after ".", "(" or "_", nor into an
			// empty builder: "SELECT" + "T" + "." + "C" + "," + "U" gives "SELECT T.C, U".
			if (!this.sql.toString().endsWith(".") && !this.sql.toString().endsWith("(")
					&& !this.sql.toString().endsWith("_") && !this.sql.toString().equals("")) {
				this.sql.append(" ");
			}
		}
		// The search for an existing WHERE ignores case, but the token must start with upper-case
		// WHERE or AND to be rewritten; e.g. "... WHERE A = ?" plus "WHERE B = ?" gives "... WHERE
		// A = ? AND B = ?".
		if (StringUtils.containsIgnoreCase(sql.toString(), "WHERE")
				 && newToken.startsWith("WHERE")) {
			// whereが既に含まれた場合はandにする
			this.sql.append(newToken.replaceFirst("WHERE", "AND"));
		} else if (!StringUtils.containsIgnoreCase(sql.toString(), "WHERE")
				&& newToken.startsWith("AND")) {
			this.sql.append(newToken.replaceFirst("AND", "WHERE"));
		} else {
			// トークンをSQLの末尾に追加
			this.sql.append(newToken);
		}
		// パラメータをリストの末尾に追加
		if (parameters != null) {
			this.parameters.addAll(parameters);
		}
		return this;
	}

	private void appendSpace(String newToken) {
		// 空白は不要な場合もあるので、場合分けをする
		if (newToken.startsWith(")")) return;
		if (newToken.startsWith("_")) return;
		if (newToken.startsWith(",")) return;
		if (newToken.startsWith(".")) return;
		if (this.sql.toString().endsWith(".")) return;
		if (this.sql.toString().endsWith("(")) return;
		if (this.sql.toString().endsWith("_")) return;
		if (this.sql.toString().equals("")) return;
		this.sql.append(" ");
	}

	/**
	 * テーブル指定付きでSELECTする
	 */
	public final void appendSelectColumn(String tableName, String columnName) {
		// Only a builder holding exactly "SELECT" skips the comma, so the first column follows
		// SELECT directly and each later one is comma-separated.
		if (!this.sql.toString().equals("SELECT")) {
			this.appendToken(",", null);
		}
		// テーブル名
		this.appendToken(AppEnvironment.NameConverter.convertTableName(tableName), null);
		this.appendToken(".", null);
		// A "*" wildcard is written as is; other names go through the column-name converter.
		if (columnName.equals("*")) {
			// カラム名
			this.appendToken(columnName, null);
		} else {
			this.appendToken(AppEnvironment.NameConverter.convertColumnName(columnName), null);
		}

	}

	private void appendColumnOf(String tableName, String columnName, String alias) {
		if (!this.sql.toString().equals("SELECT")) {
			this.appendToken(",", null);
		}
		this.appendToken(AppEnvironment.NameConverter.convertTableName(tableName), null);
		this.appendToken(".", null);
		if (columnName.equals("*")) {
			this.appendToken(columnName, null);
		} else {
			this.appendToken(AppEnvironment.NameConverter.convertColumnName(columnName), null);
		}
	}

	public final void innerJoin(String localTableName, String foreignTableName,
			String localColumnName, String foreignColumnName) {
		this.appendJoin(localTableName, foreignTableName,
				localColumnName, foreignColumnName, JoinType.INNER);
	}

	public final void leftJoin(String localTableName, String foreignTableName,
			String localColumnName, String foreignColumnName) {
		this.appendJoin(localTableName, foreignTableName,
				localColumnName, foreignColumnName, JoinType.LEFT);
	}

	private void appendJoin(String localTableName, String foreignTableName,
			String localColumnName, String foreignColumnName, JoinType joinType) {
		localTableName		= AppEnvironment.NameConverter.convertTableName(localTableName);
		foreignTableName	= AppEnvironment.NameConverter.convertTableName(foreignTableName);
		localColumnName		= AppEnvironment.NameConverter.convertColumnName(localColumnName);
		foreignColumnName	= AppEnvironment.NameConverter.convertColumnName(foreignColumnName);
		// 最初に一回しか評価しない
		if (!this.sql.toString().contains("FROM")) {
			this.appendToken("FROM", null);
			this.appendToken(localTableName, null);
		}
		this.appendToken(joinType.getKeyword(), null);
		this.appendToken(foreignTableName, null);
		this.appendToken("ON", null);
		this.appendToken(localTableName, null);
		this.appendToken(".", null);
		this.appendToken(localColumnName, null);
		this.appendToken("=", null);
		this.appendToken(foreignTableName, null);
		this.appendToken(".", null);
		this.appendToken(foreignColumnName, null);
	}

	public final void addParameter(Object parameter) {
		this.parameters.add(parameter);
	}

	public final String getSql() {
		return this.sql.toString();
	}

	public final List getParameters() {
		return this.parameters;
	}

	/**
	 * このSQLがRead Onlyなクエリかどうか判断する。
	 */
	public final boolean isQuery() {
		// DDL also classifies as "S" in getType, so it is excluded explicitly here.
		return (!this.isDdl() && this.getType().equals("S")) ? true : false;
	}

	private int getRemaining() {
		return limit;
	}

	public final boolean consumeLimit() {
		// Post-decrement: starting at 2 it answers true, true, then false, and the counter keeps
		// falling below zero; a limit of 0 answers false at once.
		if (limit-- > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final String toString() {
		return this.sql.toString();
	}

	public final String getSourceName() {
		return this.sourceName;
	}

	public final void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public final String getType() {
		// Only the leading keyword counts, ignoring case; any other start, including CREATE, DROP
		// or ALTER, gives "S".
		if (StringUtils.startsWithIgnoreCase(sql.toString(), "INSERT"))
			return "I";
		if (StringUtils.startsWithIgnoreCase(sql.toString(), "UPDATE"))
			return "U";
		if (StringUtils.startsWithIgnoreCase(sql.toString(), "DELETE"))
			return "D";
		if (StringUtils.startsWithIgnoreCase(sql.toString(), "RENAME"))
			return "R";
		return "S";
	}

	private boolean isDdl() {
		return (StringUtils.startsWithIgnoreCase(sql.toString(), "CREATE")
				|| StringUtils.startsWithIgnoreCase(sql.toString(), "DROP")
				|| StringUtils.startsWithIgnoreCase(sql.toString(), "ALTER"))
				? true : false;
	}

}
