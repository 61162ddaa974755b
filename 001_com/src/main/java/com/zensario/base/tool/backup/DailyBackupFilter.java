/*
 * Accepts backup files whose names start with DailyBackup's prefix, daily_; a new DailyBackup is
 * created on each call to read that prefix.
 */
package com.zensario.base.tool.backup;

import java.io.File;
import java.io.FilenameFilter;

public final class DailyBackupFilter implements FilenameFilter {
	@Override
	public final boolean accept(File directory, String name) {
		return name.startsWith(new DailyBackup().getPrefix());
	}
}
