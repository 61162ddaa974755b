/*
 * Daily backup. It packs every transaction log file except the last listed one into an archive
 * named from the daily_ prefix and the run date, and AbstractBackup.execute then deletes those
 * same log files. initialize lists the daily archives in name order.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.domain.FilePreference;
import com.zensario.base.tool.jar.CsvTool;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class DailyBackup extends AbstractBackup
{
    public static List initialize()
    {
        File[] files = FilePreference.getBackupDirectory().listFiles(new DailyFileFilter());
        // Sorted by path, so date-stamped daily archives come oldest first.
        java.util.Arrays.sort(files);
        return Arrays.asList(files);
    }

    public DailyBackup()
    {
        super("daily_");
    }

    @Override
    protected final void backup()
    {
        CsvTool csv = new CsvTool();

        // Read after execute has rotated the log; the last listed file is left out of the archive
        // and kept on disk.
        List oldFiles = removeLatestBackup();
        for (Iterator itr = oldFiles.iterator(); itr.hasNext();)
        {
            File inFile = (File) itr.next();
            csv.addEntry(inFile);
        }
        try
        {
            // No temp files are involved here; the entries are the log files themselves.
            csv.writeJar(new File(FilePreference.getBackupDirectory(), getArchiveName()));
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    private void ensureTempDir()
    {
        CsvTool csv = new CsvTool();

        List oldFiles = removeLatestBackup();
        for (Iterator itr = oldFiles.iterator(); itr.hasNext();)
        {
            File inFile = (File) itr.next();
            csv.addEntry(inFile);
        }
        try
        {
            csv.writeJar(new File(FilePreference.getBackupDirectory(), getArchiveName()));
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }
}
