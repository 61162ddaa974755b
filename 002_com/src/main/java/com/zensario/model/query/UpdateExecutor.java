package com.zensario.model.query;

import com.zensario.base.tool.annotation.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 更新用のSQLを実行するクラス。
 */
public final class UpdateExecutor {

	/**
	 * The SQL text runs as a PreparedStatement, with the parameters held in the SqlBuilder bound
	 * to its placeholders in order.
	 */
	public static int execute(SqlBuilder sql) throws SQLException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = ConnectionManager.getConnection();
			statement = connection.prepareStatement(sql.getSql());
			StatementFactory.bindParameters(statement, sql);
			return statement.executeUpdate();
		} finally {
			// Runs on success and on failure. No result set is open, so null is passed for it.
			ConnectionManager.closeAll(connection, statement, null);
		}
	}

}
