/*
 * Packs the transaction log files rotated out in doBackup into a daily archive. All listed log
 * files except the last are added, and BackupTask deletes them once the archive is written.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.domain.FilePreference;
import com.zensario.base.tool.archive.CsvFile;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class DailyBackup extends BackupTask {

	/**
	 * Daily archives are sorted by file name, which for archiveName names is date order;
	 * DailyRestore replays them in this order.
	 */
	public static List<File> listDailyArchives() {
		File[] files = FilePreference.getBackupDirectory().listFiles(new DailyBackupFilter());
		Arrays.sort(files);
		return Arrays.asList(files);
	}

	public DailyBackup() {
		super("daily_");
	}

	@Override
	protected final void writeArchive() {
		CsvFile archive = new CsvFile();

		//adding the transaction log CSVs, all but the most recent
		for (File csv : listBackupFiles()) {
			archive.add(csv);
		}

		//Archive file writing
		try {
			File archiveFile = new File(FilePreference.getBackupDirectory(), archiveName());
			archive.writeTo(archiveFile);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
