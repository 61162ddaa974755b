package com.zensario.model.executor;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.NullableInt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The SqlExecutor class.
 */
public class SqlExecutor {
	/** The logger. */
	private static Logger logger = Logger.getLogger(SqlExecutor.class.getName());
	/**
	 * Executes the SQL of the builder with its bound parameters and returns
	 * the update count.
	 */
	public static int executeUpdate(SqlBuilder sql) {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DbHelper.getTransactionConnection();
			// Each call opens the transaction connection and closes it, with the statement, in
			// finally.
			ps = con.prepareStatement(sql.getSql());
			QueryRunner.bindParameters(ps, sql);
			return ps.executeUpdate();
		} catch (SQLException e) {
			// Only the SQL text is logged, not the bound values. The cause stays inside the
			// RuntimeException.
			logger.info("The execution of the sql is failed : " + sql.getSql());
			throw new RuntimeException(e);
		} finally {
			DbHelper.close(con, ps);
		}
	}
	/**
	 * Executes the update statement and returns the update count.
	 */
	public static int executeSql(String sql) {
		Connection con = null;
		Statement stmt = null;
		try {
			con = DbHelper.getTransactionConnection();
			stmt = con.createStatement();
			return stmt.executeUpdate(sql);
		} catch (SQLException e) {
			logger.info("The execution of the sql is failed : " + sql);
			throw new RuntimeException(e);
		} finally {
			DbHelper.close(con, stmt);
		}
	}
	/**
	 * Executes the query as a prepared statement, binding its parameters in
	 * key order.
	 */
	public static void executeParameterized(AbstractQuery query) {
		Connection connection = null;
		PreparedStatement ps = null;
		try {
			connection = DbHelper.getTransactionConnection();
			// The query's table field carries the SQL text. Its orderBy field carries the name
			// given to convertColumnValue; for InsertStatement that is the table name.
			ps = connection.prepareStatement(query.getTable()); // sql
			String columnNames = query.getOrderBy();
			Map<String, ?> params = query.getParams();
			// JDBC parameter indexes start at 1.
			int parameterIndex = 1;
			// Placeholders are bound in the iteration order of getParams(), so that order must
			// match the order of the '?' marks in the SQL.
			for (String column : params.keySet()) {
				Object parameterValue = params.get(column);
				// Do the conversion.
				parameterValue = AppHelper.convertColumnValue(columnNames, column, parameterValue);
				// A NullableInt carries the SQL type of a null parameter.
				if (parameterValue instanceof NullableInt) {
					// The NullableInt value is used as the SQL type given to setNull.
					ps.setNull(parameterIndex++, ((NullableInt) parameterValue).getValue());
				} else {
					ps.setObject(parameterIndex++, parameterValue);
				}
			}
			ps.executeUpdate();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Logging sits in finally, so failed queries are logged too.
			if (DbHelper.isLoggingEnabled()) {
				DbHelper.log("Executors#execute", query);
			}
			DbHelper.close(connection, ps);
		}
	}
}
