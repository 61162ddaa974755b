/*
 * Base for backup runs. execute prepares an empty temp directory, stamps the run time and rotates
 * the transaction log, then lets the subclass write its archive and finally deletes every listed
 * log file except the last. Subclasses read the stamp through getTimestamp and getArchiveName,
 * which depend on execute having set it first.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.domain.FilePreference;
import com.zensario.model.TransactionLogger;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractBackup
{
    /**
     * Set at the start of each execute; null before the first run.
     */
    private Calendar timestamp;
    /**
     * Prefix used for archive names and by the file filters that match those archives.
     */
    private String name;

    public AbstractBackup(String name)
    {
        this.name = name;
    }

    public final String getName()
    {
        return name;
    }

    public final void execute()
    {
        try
        {
            // mkdirs returns false when the directory already exists, and in that case the
            // leftover files from a previous run are removed instead.
            if (!getTempDir().mkdirs())
                clearTempDir();
            timestamp = Calendar.getInstance();
            // Any failure while preparing is rethrown unchecked, so neither backup() nor the log
            // deletion runs.
            TransactionLogger.getInstance().rotate();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        // Runs after the timestamp is set, because getArchiveName and the subclass queries read
        // it.
        backup();
        deleteOldBackups();
    }

    private void initialize()
    {
        try
        {
            if (!getTempDir().mkdirs())
                clearTempDir();
            timestamp = Calendar.getInstance();
            TransactionLogger.getInstance().rotate();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private void ensureTempDir()
    {
        if (!getTempDir().mkdirs())
            clearTempDir();
    }

    protected final void clearTempDir()
    {
        // Only plain files are deleted; subdirectories stay.
        for (File f : getTempDir().listFiles())
            if (f.isFile())
                f.delete();
    }

    protected abstract void backup();

    private void deleteOldBackups()
    {
        // removeLatestBackup leaves out the last listed log file, so that file survives the
        // deletion.
        List files = removeLatestBackup();
        for (Iterator itr = files.iterator(); itr.hasNext();)
        {
            File f = (File) itr.next();
            f.delete();
        }
    }

    protected final Calendar getTimestamp()
    {
        return timestamp;
    }

    protected final String getArchiveName()
    {
        // The stamp fills the year, month and day, so the prefix base_ yields base_YYYY-MM-DD.jar,
        // and two runs on the same day get the same name.
        return String.format(name + "%1$tY-%1$tm-%1$td.jar", timestamp);
    }

    //all log files except the latest one
    protected static List removeLatestBackup()
    {
        List files = TransactionLogger.listLogFiles();
        // On an empty list, remove(-1) throws IndexOutOfBoundsException, so at least one log file
        // must exist.
        files.remove(files.size() - 1);
        return files;
    }

    protected static File getTempDir()
    {
        // A temp subdirectory of the backup directory, so the exported CSV files sit next to the
        // archives.
        return new File(FilePreference.getBackupDirectory(), "temp");
    }

    protected static File getBackupDir()
    {
        return FilePreference.getBackupDirectory();
    }
}
