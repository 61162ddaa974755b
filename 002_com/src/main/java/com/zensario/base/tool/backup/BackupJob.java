/*
 * Scheduled task that runs a base backup on Sundays and a daily backup on every other day, logging
 * the start and end of each.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.tool.scheduler.LoggingTask;

import java.util.Calendar;

public final class BackupJob extends LoggingTask
{
    @Override
    protected final void execute()
    {
        logger.info("Backup is started");
        //full base backup once a week, daily backup otherwise
        if (isSunday())
        {
            logger.info("Base backup is started");
            new BaseBackup().execute();
            logger.info("Base backup is ended");
        }
        else
        {
            logger.info("Daily backup is started");
            new DailyBackup().execute();
            logger.info("Daily backup is ended");
        }
        logger.info("Backup is ended");
    }

    private static boolean isSunday()
    {
        // Calendar.getInstance uses the default time zone, so the day switch follows the server's
        // clock.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }
}
