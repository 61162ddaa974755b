/*
 * Collects every backup file into one list: the base archives, then the daily archives, each
 * sorted by name, then the transaction log files.
 */
package com.zensario.base.tool.backup;

import com.zensario.model.TransactionLogger;

import java.util.ArrayList;
import java.util.List;

public final class BackupFiles
{
    public static List listAllBackups()
    {
        List files = new ArrayList();
        files.addAll(BaseBackup.initialize());
        files.addAll(DailyBackup.initialize());
        files.addAll(TransactionLogger.listLogFiles());
        return files;
    }
}
