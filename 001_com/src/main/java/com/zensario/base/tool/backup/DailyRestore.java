/*
 * Replays logged statements to rebuild changes made after the base export. Each daily archive is
 * read in name order, and within it each log CSV is replayed in sorted order. The live transaction
 * log files are replayed last. In each row, field 2 holds the query type, field 3 the SQL and
 * fields from 4 on its parameters. INSERT and UPDATE rows go through the executor helpers, and
 * every other type runs as a prepared statement here.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.tool.archive.CsvFile;
import com.zensario.base.tool.csv.CsvReader;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.TransactionLogger;
import com.zensario.model.executor.InsertStatement;
import com.zensario.model.executor.QueryType;
import com.zensario.model.executor.SqlExecutor;
import com.zensario.model.executor.UpdateParser;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class DailyRestore {
	private static Logger logger = Logger.getLogger(DailyRestore.class.getName());

	private CsvFile csv = new CsvFile();

	public final void restore() {
		logger.info("Daily backup restore is started");

		for (File dailyBackup : DailyBackup.listDailyArchives()) {
			//Daily archives hold transaction log CSVs, replayed in name order
			List<String> entries = csv.readEntries(dailyBackup);
			Collections.sort(entries);

			for (String entry : entries) {
				File transactionLog = new File(entry);
				replayFile(transactionLog);
			}
		}

		logger.info("Transaction log restore is started");
		restoreTransactionLogs();
	}

	private void restoreTransactionLogs() {
		// These are the log files written since the last daily backup, which were not archived or
		// deleted.
		List<File> logEntries = TransactionLogger.listLogFiles();
		for (File transactionLog : logEntries) {
			replayFile(transactionLog);
		}
	}

	private void replayFile(File file) {
		try (CsvReader reader = CsvReader.open(file)) {
			String[] values;
			while ((values = reader.readRow()) != null) {
				List<String> columns = Arrays.asList(values);
				QueryType type = queryType(columns);
				if (QueryType.INSERT == type) {
					executeInsert(columns);
					continue;
				}
				if (QueryType.UPDATE == type) {
					executeUpdate(columns);
					continue;
				}
				executeOther(columns);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static QueryType queryType(List<String> columns) {
		return QueryType.getType(columns.get(2));
	}

	/**
	 * Parameters start at field 4; fields 0 and 1 are not read by the replay.
	 */
	private static void executeInsert(List<String> columns) {
		InsertStatement insert = new InsertStatement(columns.get(3));
		List<String> values = columns.subList(4, columns.size());
		insert.applyColumns(values);
		SqlExecutor.executeParameterized(insert);
	}

	private static void executeUpdate(List<String> columns) {
		UpdateParser update = new UpdateParser(columns.get(3));
		List<String> values = columns.subList(4, columns.size());
		update.applyColumns(values);
		SqlExecutor.executeParameterized(update);
	}

	/**
	 * bindParameters and parameterValues walk the SQL the same way, so each remaining placeholder
	 * lines up with a kept value.
	 */
	private void executeOther(List<String> columns) {
		List<String> parameters = columns.subList(4, columns.size());
		String sql = bindParameters(columns.get(3), parameters);
		List<String> values = parameterValues(columns.get(3), parameters);

		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = DbHelper.getTransactionConnection();
			statement = connection.prepareStatement(sql);
			for (int i = 0; i < values.size(); i++) {
				statement.setObject(i + 1, values.get(i));
			}
			statement.execute();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			DbHelper.close(connection, statement);
		}
	}

	/**
	 * Keeps only the non-blank parameters, matched to each '?' in order. With SQL "DELETE FROM T
	 * WHERE A = ? AND B = ?" and parameters ["", "5"], the result is ["5"].
	 */
	private static List<String> parameterValues(String sql, List<String> parameters) {
		List<String> values = new ArrayList<>();
		int parameterIndex = 0;
		for (int charIndex = 0; charIndex < sql.length(); charIndex++) {
			if ('?' == sql.charAt(charIndex)) {
				String parameter = parameters.get(parameterIndex);
				if (!StringUtils.isBlank(parameter)) {
					values.add(parameter);
				}
				parameterIndex++;
			}
		}
		return values;
	}

	/**
	 * Blank parameters become the literal null and the others stay placeholders. The same example
	 * gives "DELETE FROM T WHERE A = null AND B = ?". Every '?' character counts, even one inside
	 * a quoted literal.
	 */
	private static String bindParameters(String sql, List<String> parameters) {
		StringBuilder sqlBuilder = new StringBuilder();
		int parameterIndex = 0;

		for (int charIndex = 0; charIndex < sql.length(); charIndex++) {
			char character = sql.charAt(charIndex);

			if ('?' == character) {
				String parameter = parameters.get(parameterIndex);
				sqlBuilder.append(StringUtils.isBlank(parameter) ? "null" : "?");
				parameterIndex++;
			} else {
				sqlBuilder.append(character);
			}
		}

		return sqlBuilder.toString();
	}
}
