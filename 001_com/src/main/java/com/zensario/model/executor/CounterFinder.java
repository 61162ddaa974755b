package com.zensario.model.executor;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.util.AppUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The CounterFinder class.
 */
public final class CounterFinder extends SqlRequest {
	/** The table name. */
	private String tableName;
	/** The condition. */
	private Condition condition;
	/**
	 * Instantiates a new counter finder.
	 *
	 * @param modelClass the model class
	 */
	public CounterFinder(Class<? extends Model> modelClass) {
		this(modelClass, null);
	}
	/**
	 * Instantiates a new counter finder.
	 *
	 * @param modelClass the model class
	 * @param condition the condition
	 */
	public CounterFinder(Class<? extends Model> modelClass, Condition condition) {
		// The table name is derived from the model class.
		tableName = AppUtils.webHelper.resourcePrefix(modelClass);
		this.condition = condition;
	}
	/**
	 * Count.
	 *
	 * @return the int
	 */
	public final int count() {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		SqlBuilder sql = buildStatement();
		try {
			con = DbHelper.getTransactionConnection();
			ps = con.prepareStatement(sql.getSql());
			QueryRunner.bindParameters(ps, sql);
			rs = ps.executeQuery();
			// COUNT(*) without GROUP BY returns exactly one row, so the result of next() is not
			// checked.
			rs.next();
			return rs.getInt(1);
		} catch (Exception e) {
			// Every exception, checked or not, is rethrown wrapped in a RuntimeException.
			throw new RuntimeException(e);
		} finally {
			// Logging sits in finally, so the statement is logged on failure too.
			if (DbHelper.isLoggingEnabled()) {
				DbHelper.log("CounterFinder#find", sql);
			}
			DbHelper.close(con, ps, rs);
		}
	}
	/**
	 * Builds the statement.
	 *
	 * @return the sql builder
	 */
	@Override
	protected final SqlBuilder buildStatement() {
		SqlBuilder sql = new SqlBuilder();
		sql.append("SELECT COUNT(*) FROM");
		sql.append(tableName);
		sql.appendCondition(condition);
		return sql;
	}
}
