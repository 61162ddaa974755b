/*
 * Runs the shared backup sequence. doBackup prepares the temp folder, fixes the timestamp and
 * rotates the transaction log. It then lets the subclass write its archive and finally deletes
 * every listed log file except the last. Subclasses depend on the timestamp being set before
 * writeArchive runs; getTimestamp returns null until doBackup has run.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.domain.FilePreference;
import com.zensario.model.TransactionLogger;

import java.io.File;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BackupTask {

	/**
	 * These tables are left out of the base export; names are compared exactly, so case matters.
	 */
	public static final Set<String> skippedTables;

	static {
		skippedTables = new HashSet<>();
		skippedTables.add("R_INDEX_ITEM");
		skippedTables.add("R_INDEX_LOG");
		skippedTables.add("R_INDEX_TOKEN");
	}

	private String prefix;
	private Calendar timestamp;

	public BackupTask(String prefix) {
		this.prefix = prefix;
	}

	public final String getPrefix() {
		return prefix;
	}

	public final void doBackup() {
		try {
			// mkdirs returns false when the folder already exists, so the files left by an earlier
			// run are deleted instead.
			if (!getTempDir().mkdirs()) {
				deleteTempFiles();
			}

			timestamp = Calendar.getInstance();

			TransactionLogger.getInstance().rotate();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		writeArchive();	
		deleteOldArchives();
	}

	protected final void deleteTempFiles() {
		for (File file : getTempDir().listFiles()) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	protected abstract void writeArchive();

	/**
	 * This is called after writeArchive, so the daily archive has already copied these files
	 * before they are deleted here.
	 */
	private void deleteOldArchives() {
		List<File> files = listBackupFiles();
		for (File file : files) {
			file.delete();
		}
	}

	protected final Calendar getTimestamp() {
		return timestamp;
	}

	/**
	 * The name is the prefix plus the year, month and day, such as base_YYYY-MM-DD.jar, so two
	 * runs on the same day produce the same name.
	 */
	protected final String archiveName() {
		return String.format(prefix + "%1$tY-%1$tm-%1$td.jar", timestamp);
	}

	protected static List<File> listBackupFiles() {
		List<File> files = TransactionLogger.listLogFiles();

		//omit most recent
		files.remove(files.size() - 1);

		return files;
	}

	protected static File getTempDir() {
		return new File(FilePreference.getBackupDirectory(), "temp");
	}
}
