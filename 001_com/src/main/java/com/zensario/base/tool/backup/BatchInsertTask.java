/*
 * Inserts one group of restored rows as a single JDBC batch on its own connection, then lowers the
 * owning BaseRestore's pending counter so the reader can continue.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.scheduler.LoggingTask;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.NullableInt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

final class BatchInsertTask extends LoggingTask {
	private BaseRestore baseRestore;
	private String tableName;
	private String sql;
	private List<RowData> rowData;

	BatchInsertTask(BaseRestore baseRestore, String sql, String tableName, List<RowData> rowData) {
		this.baseRestore = baseRestore;
		this.sql = sql;
		this.tableName = tableName;
		this.rowData = rowData;
	}

	@Override
	public final void execute() {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DbHelper.getTransactionConnection();

			statement = connection.prepareStatement(sql);

			for (RowData row : rowData) {
				Map<String, String> columns = row.getColumns();
				int parameterIndex = 0;

				// Parameters are bound in the map's insertion order, which is the header order
				// used to build the INSERT column list.
				for (String columnName : columns.keySet()) {
					parameterIndex++;
					Object value = columns.get(columnName);
					value = AppHelper.convertColumnValue(tableName, columnName, value);
					// A NullableInt returned by the conversion carries the SQL type that is passed
					// to setNull.
					if (value instanceof NullableInt) {
						statement.setNull(parameterIndex, ((NullableInt) value).getValue());
					} else {
						statement.setObject(parameterIndex, value);
					}
				}
				statement.addBatch();
			}
			statement.executeBatch();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			DbHelper.close(connection, statement);
		}
		// This line runs only if the batch and the close both completed.
		baseRestore.pendingBatches.decrementAndGet();
	}
}
