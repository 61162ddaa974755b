/*
 * Builds SqlBuilder statements for entity operations and prepares them for running. Each public
 * factory method creates one statement object and returns its built SQL. Before a statement runs,
 * bindParameters or toSql logs it at FINEST and records any non-"S" statement, either in the
 * current transaction context or directly in TransactionLog. It then binds or inlines the
 * parameters, with IntHolder parameters standing for typed NULLs.
 */
package com.zensario.model.query;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.annotation.TransactionContext;
import com.zensario.model.IntHolder;
import com.zensario.model.LinkedModel;
import com.zensario.model.RevisionType;
import com.zensario.model.TransactionLog;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public final class StatementFactory {

	private static Logger logger = Logger.getLogger("com.zensario.model");

	public static SqlBuilder selectById(VersionedModel entity) {
		return new DeleteStatement(entity.getClass(), entity.getId()).build();
	}

	public static SqlBuilder selectByKey(
			Class entityClass, WhereCondition syntheticKey) {
		return new DeleteStatement(entityClass, syntheticKey).build();
	}

	public static SqlBuilder selectByName(Class entityClass, String orderColumn) {
		return new DeleteRevisionStatement(entityClass, orderColumn).build();
	}

	public static SqlBuilder selectByLink(Class linkedClass, LinkedModel linkedEntity) {
		return new ClearLinks(linkedClass, linkedEntity.getId()).build();
	}

	public static SqlBuilder selectByColumn(Class entityClass, String modelId) {
		return new SelectByColumn(entityClass, modelId).build();
	}

	/**
	 * VersionedEntityでSQLを作って戻す。
	 * @return SQLトークンオブジェクト
	 */
	public static SqlBuilder saveModel(VersionedModel model) {
		return saveRow(model, true);
	}

	public static SqlBuilder saveRow(VersionedModel model, boolean newRevision) {
		if (newRevision) {
			return new InsertStatement(model).build();
		} else {
			return new InsertStatement(model).buildInsert(newRevision);
		}
	}

	/**
	 * 通常のオブジェクトをINSERTするSQLを作成する。
	 * @return SQLトークンオブジェクト
	 */
	public static SqlBuilder insertModel(VersionedModel newBean) {
		// The revision type comes from the request context, with INSERT passed as the default.
		RevisionType license = RequestContext.getLicenseOrDefault(RevisionType.INSERT);
		return new InsertRevisionStatement(newBean.getClass(), newBean, license).build();
	}

	/**
	 * 多対多のエンティティ間のリレーションを管理する
	 * 中間テーブルに対するSQLを作成する。
	 * @param action 実行アクション
	 * @return SQLトークンオブジェクト
	 */
	public static SqlBuilder selectJoin(Class joinEntityClass, String modelId, String actionId, String action) {
		return new InsertLinkRow(joinEntityClass, modelId, actionId, action).build();
	}

	//------------------------------------------------------------
	// 共通メソッド
	//------------------------------------------------------------

	static void bindParameters(PreparedStatement statement, SqlBuilder sql) throws SQLException {
		logStatement(sql);
		// The log record is written as part of binding, before the caller runs the statement.
		execute(sql);
		List parameters = sql.getParameters();
		int index = 0;
		for (Object param : parameters) {
			if (param instanceof IntHolder) {
				// JDBC indexes start at 1, hence the pre-increment; an IntHolder binds through
				// setNull with its SQL type, so the NULL carries the column's type.
				statement.setNull(++index, ((IntHolder)param).getSqlType());
			} else {
				statement.setObject(++index, param);
			}
		}
	}

	static String toSql(SqlBuilder sql) {
		logStatement(sql);
		execute(sql);
		String string = sql.getSql();
		StringBuilder inlined = new StringBuilder();
		int from = 0;
		// Example: "A = ? AND B = ?" with parameters 5 and "O'K" becomes "A = 5 AND B = 'O''K'";
		// parameters beyond the last "?" are dropped, and any "?" left after the parameters run
		// out stays in the text.
		for (Object param : sql.getParameters()) {
			// Each "?" is filled in order; a "?" inside a value already written is not taken for
			// the next one.
			int mark = string.indexOf('?', from);
			if (mark < 0) {
				break;
			}
			inlined.append(string, from, mark).append(param instanceof IntHolder ? "NULL" : formatValue(param));
			from = mark + 1;
		}
		return inlined.append(string.substring(from)).toString();
	}

	private static void execute(SqlBuilder sql) {
		// Anything getType classes as "S", which includes DDL, is not recorded.
		if (sql.getType().equals("S")) return;
		TransactionContext context = RequestContext.getTransaction();
		try {
			if (context == null) {
				// Without a transaction context the record goes straight to TransactionLog; inside
				// one it is handed to the context.
				TransactionLog.getInstance().writeEntry(toLogRecord(sql));
			} else {
				context.addStatement(toLogRecord(sql));
			}
		} catch (InterruptedException e) {
			// InterruptedException is rethrown unchecked so callers need not declare it.
			throw new RuntimeException(e);
		}
	}

	private static String[] toLogRecord(SqlBuilder sql) {
		List record = new ArrayList();
		// Record layout: request start time, source name, type letter, SQL text, then one entry
		// per parameter, with an empty string for each IntHolder NULL.
		record.add(Long.toString(RequestContext.getStartTime()));
		record.add(sql.getSourceName());
		record.add(sql.getType());
		record.add(sql.getSql());
		for (Object param : sql.getParameters()) {
			if (param instanceof IntHolder) {
				record.add("");
			} else {
				record.add(formatValue(param));
			}
		}
		return (String[])record.toArray(new String[0]);
	}

	/**
	 * ログに出力するSQLでは、リテラルの値として表示する際に、
	 * 数値以外の値をシングルクォーテーションで囲む。
	 * 文字列型の値はシングルクォーテーションをエスケープさせる。
	 */
	private static String formatValue(Object param) {
		Object value = param;
		// Only Integer, Long and Double print bare; any other type, including other numbers, is
		// quoted, and "it's" becomes 'it''s'. The value must not be null.
		if (isNumeric(value)) {
			return value.toString();
		} else {
			return "'" + value.toString().replaceAll("'", "''") + "'";
		}
	}

	private static boolean isNumeric(Object value) {
		Class type = value.getClass();
		if (type == int.class || type == Integer.class
				|| type == long.class || type == Long.class
				|| type == double.class || type == Double.class) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * バインド前のSQLをログ出力するメソッド。
	 * ロガーは　java.util.logging を使用している。
	 */
	private static void logStatement(SqlBuilder sql) {
		List parameters = sql.getParameters();
		// SQL text and parameter list are joined by a newline into one FINEST entry.
		logger.finest(sql.getSql()
				+ '\n' + parameters.toString());
	}

}
