package com.zensario.base.tool.annotation;

import com.zensario.base.tool.sql.DbHelper;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

/**
 * Compress the derby database table.
 * 
 */
public final class TableCompressor {
	/**
	 * Compresses the derby database table by default implementation
	 * <p>
	 * Calls SQL like this : <code>CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE('DATABASE', 'a table name', 1)</code>
	 * </p>
	 * 
	 * @param tableName
	 *            The name of the table to be compressed. Null valued or empty string won't be executed.
	 */
	public static void compressTable(String tableName) {
		if (StringUtils.isEmpty(tableName)) {
			return;
		}
		Connection conn = null;
		CallableStatement statement = null;
		try {
			conn = DbHelper.getTransactionConnection();
			statement = conn.prepareCall("CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE('DATABASE', ?, 1)");
			statement.setString(1, tableName);
			statement.execute();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			DbHelper.close(conn, statement);
		}
	}
}
