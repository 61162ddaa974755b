/*
 * A scheduled task that writes a full table export on Sundays and, on every other weekday, an
 * archive of the rotated transaction logs.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.tool.scheduler.LoggingTask;

import java.util.Calendar;

public class BackupScheduler extends LoggingTask {

	@Override
	protected final void execute() {
		logger.info("Backup is started");

		// The weekday comes from the JVM's default time zone.
		boolean baseBackupDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;

		if (baseBackupDay) {
			logger.info("Base backup is started");
			new BaseBackup().execute();
			logger.info("Base backup is ended");
		} else {
			logger.info("Daily backup is started");
			new DailyBackup().execute();
			logger.info("Daily backup is ended");
		}

		logger.info("Backup is ended");
	}
}
