/*
 * Reloads base archives into the database. For each CSV entry whose table still exists, it builds
 * an INSERT from the header columns the table still has. It then reads the rows in groups of 1000
 * and hands each group to a BatchInsertTask on the shared executor. pendingBatches counts groups
 * submitted but not yet finished, which throttles reading when inserts fall behind.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.archive.CsvFile;
import com.zensario.base.tool.csv.CsvReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class BaseRestore {
	private static Logger logger = Logger.getLogger(BaseRestore.class.getName());

	private CsvFile csv = new CsvFile();
	private ExecutorService executor;
	/**
	 * This is incremented in submitBatch and decremented by BatchInsertTask after its batch
	 * executes.
	 */
	final AtomicInteger pendingBatches = new AtomicInteger();

	BaseRestore(ExecutorService executor) {
		this.executor = executor;
	}

	final void restore() {
		logger.info("Base backup restore is started");

		for (File baseBackup : BaseBackup.listBaseArchives()) {
			for (String entry : csv.readEntries(baseBackup)) {
				File csvFile = new File(entry);
				String tableName = tableName(csvFile);
				// Entries for tables that no longer exist in the schema are skipped entirely.
				if (AppHelper.tableExists(tableName)) {
					logger.info(tableName + " restore is started");
					String sql = buildInsertSql(csvFile);
					restoreFile(sql, tableName, csvFile);
				}
			}
		}
	}

	/**
	 * Builds the statement from the header columns that still exist. For example, a header
	 * ID,NAME,OLD where OLD was dropped gives INSERT INTO T (ID, NAME) VALUES (?, ?).
	 */
	private String buildInsertSql(File csvFile) {
		List<String> columnNames = readColumns(csvFile);
		StringBuilder statement = new StringBuilder();
		StringBuilder values = new StringBuilder();

		statement.append("INSERT INTO ");
		statement.append(tableName(csvFile));
		statement.append(" (");
		values.append("VALUES (");

		for (int i = 0; i < columnNames.size(); i++) {
			if (i != 0) {
				statement.append(", ");
				values.append(", ");
			}
			statement.append(columnNames.get(i));
			values.append("?");
		}

		statement.append(") ");
		values.append(")");

		statement.append(values);
		return statement.toString();
	}

	private List<String> readColumns(File csvFile) {
		List<String> existingNames = new ArrayList<>();
		try (CsvReader reader = CsvReader.open(csvFile)) {
			String[] rowColumns = reader.readRow();
			String tableName = tableName(csvFile);
			for (final String rowColumn : rowColumns) {
				boolean columnExists = AppHelper.hasColumn(tableName, rowColumn);
				if (columnExists) {
					existingNames.add(rowColumn);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return existingNames;
	}

	/**
	 * Every ".csv" in the file name is removed, so ORDERS.csv maps to table ORDERS.
	 */
	private static String tableName(File csvFile) {
		return csvFile.getName().replace(".csv", "");
	}

	private void restoreFile(String sql, String tableName, File file) {
		try (CsvReader reader = CsvReader.open(file)) {
			String[] columns = reader.readRow();

			// This uses the same hasColumn check as readColumns, so the kept columns, in header
			// order, match the columns of the built INSERT.
			Set<String> ignoredColumns = new HashSet<>();
			for (String column : columns) {
				if (!AppHelper.hasColumn(tableName, column)) {
					ignoredColumns.add(column);
				}
			}

			String[] values;
			int rowCount = 0;
			List<RowData> rowGroup = new ArrayList<>();
			while ((values = reader.readRow()) != null) {

				rowCount++;

				RowData rowData = new RowData();
				for (int columnIndex = 0; columnIndex < columns.length; columnIndex++) {
					if (!ignoredColumns.contains(columns[columnIndex])) {
						// Values are matched to the header by position, and ignored columns are
						// left out so the parameter count matches the SQL.
						rowData.put(columns[columnIndex], values[columnIndex]);
					}
				}

				rowGroup.add(rowData);

				// Groups are sent every 1000 rows, and the remainder follows after the loop; 2500
				// rows give batches of 1000, 1000 and 500.
				if (rowCount % 1000 == 0) {
					submitBatch(sql, tableName, rowGroup);
					rowGroup = new ArrayList<>();
				}
			}

			if (rowGroup.size() > 0) {
				submitBatch(sql, tableName, rowGroup);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void submitBatch(String sql, String tableName, List<RowData> rows) {
		pendingBatches.incrementAndGet();

		//wait till DB catch up if more than 30 pending batches
		while (pendingBatches.get() > 30) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}

		BatchInsertTask task = new BatchInsertTask(this, sql, tableName, rows);
		executor.execute(task);
	}
}
