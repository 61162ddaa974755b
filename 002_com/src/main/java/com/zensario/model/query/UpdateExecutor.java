package com.zensario.model.query;

import com.zensario.base.tool.annotation.ConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 更新用のSQLを実行するクラス。
 */
public final class UpdateExecutor {

	/**
	 * The SQL text runs as is on a plain Statement. Parameters held in the SqlBuilder are not
	 * bound.
	 */
	public static int execute(SqlBuilder sql) throws SQLException {
		Connection connection = null;
		Statement statement = null;
		try {
			connection = ConnectionManager.getConnection();
			statement = connection.createStatement();
			return statement.executeUpdate(sql.getSql());
		} finally {
			// Runs on success and on failure. No result set is open, so null is passed for it.
			ConnectionManager.closeAll(connection, statement, null);
		}
	}

}
