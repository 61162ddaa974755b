/*
 * Writes a full export: every schema table not in skippedTables is dumped to a temp CSV, and all
 * the CSVs are packed into one base archive. Afterwards it clears the temp folder, deletes all
 * daily archives and deletes every base archive except the one just written. listBaseArchives
 * supplies BaseRestore with archives in name order.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.SchemaManager;
import com.zensario.base.domain.FilePreference;
import com.zensario.base.tool.archive.CsvFile;
import com.zensario.base.tool.csv.CsvWriter;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.sql.schema.Table;
import com.zensario.core.AppContext;
import com.zensario.model.ModelDao;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

public final class BaseBackup extends BackupTask {

	/**
	 * For names built by archiveName, name order is also date order, so this lists the oldest
	 * first.
	 */
	public static List<File> listBaseArchives() {
		File[] files = FilePreference.getBackupDirectory().listFiles(new BaseBackupFilter());
		Arrays.sort(files);
		return Arrays.asList(files);
	}

	public BaseBackup() {
		super("base_");
	}

	@Override
	protected final void writeArchive() {
		try {
			CsvFile archive = new CsvFile();

			//Exporting tables
			for (Table table : SchemaManager.getInstance().getSchema().getTables()) {
				String tableName = table.getName();
				if (!skippedTables.contains(tableName)) {
					File tableCsv = exportTable(tableName);
					archive.add(tableCsv);
				}
			}

			//Archive file writing
			File archiveFile = new File(FilePreference.getBackupDirectory(), archiveName());
			archive.writeTo(archiveFile);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		//Cleaning temporary folder
		deleteTempFiles();

		//Removing all daily backups
		deleteExcept(new DailyBackupFilter());

		//Removing old base backups
		deleteExcept(new BaseBackupFilter(), archiveName());
	}

	private File exportTable(String tableName) {
		File file = new File(getTempDir(), tableName + ".csv");
		// Only rows created at or before the timestamp fixed in doBackup are exported, which keeps
		// rows added after the log rotation out of the base export. The table name is concatenated
		// straight into the SQL.
		String sql = "SELECT * FROM " + tableName + " WHERE "
				+ AppContext.webHelper.R_CREATE_TIME + " <= ? ";

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		try (CsvWriter writer = CsvWriter.open(file)) {
			connection = DbHelper.getTransactionConnection();
			statement = connection.prepareStatement(sql);
			statement.setFetchSize(ModelDao.fetchSize);
			statement.setTimestamp(1, new Timestamp(getTimestamp().getTimeInMillis()));
			resultSet = statement.executeQuery();
			// BaseRestore treats the first row of each exported CSV as the column names.
			writer.writeResultSet(resultSet, true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			DbHelper.close(connection, statement, resultSet);
		}
		return file;
	}

	/**
	 * A file survives when its absolute path ends with any of the exception names. With no
	 * exceptions passed, every file the filter accepts is deleted, as happens for daily archives.
	 */
	private static void deleteExcept(FilenameFilter filter, String... exceptions) {
		for (File file : FilePreference.getBackupDirectory().listFiles(filter)) {
			boolean deletable = true;

			String path = file.getAbsolutePath();
			for (String exception : exceptions) {
				if (path.endsWith(exception)) {
					deletable = false;
					break;
				}
			}

			if (deletable) {
				file.delete();
			}
		}
	}
}
