/*
 * Full backup. It exports every table of the schema to a CSV file in the temp directory, keeping
 * only rows created up to the run's timestamp, and packs the files into one archive named from the
 * base_ prefix and the date. It then empties the temp directory and deletes all daily archives and
 * every other base archive. initialize lists the base archives in name order for BackupFiles and
 * BackupRestorer.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.SchemaManager;
import com.zensario.base.domain.FilePreference;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.sql.schema.Table;
import com.zensario.base.tool.csv.CsvWriter;
import com.zensario.base.tool.jar.CsvTool;
import com.zensario.util.StreamUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class BaseBackup extends AbstractBackup
{

    public BaseBackup()
    {
        super("base_");
    }

    public static List initialize()
    {
        // Matches names starting with base_; Arrays.sort orders them by path, which for
        // date-stamped names with the same prefix puts the oldest first.
        File[] files = FilePreference.getBackupDirectory().listFiles(new BaseFileFilter());
        java.util.Arrays.sort(files);
        // Arrays.asList returns a fixed-size list view of the array.
        return Arrays.asList(files);
    }

    @Override
    protected final void backup()
    {
        try
        {
            CsvTool csv = new CsvTool();
            for (Iterator itr = SchemaManager.getInstance().getSchema().getTables().iterator(); itr.hasNext();)
            {
                Table table = (Table) itr.next();
                File file = exportTable(table.getName());
                csv.addEntry(file);
            }
            // The archive is written to the backup directory, not the temp directory, so
            // clearTempDir below leaves it in place.
            csv.writeJar(new File(FilePreference.getBackupDirectory(), getArchiveName()));
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        // Cleanup runs only after the archive is written; a failure above throws before any file
        // is deleted.
        clearTempDir();
        // No suffixes are given, so every file DailyFileFilter accepts is deleted.
        deleteFilesExcept(new DailyFileFilter());
        // Keeps only base archives whose path ends with the new archive name, so older base
        // archives are removed.
        deleteFilesExcept(new BaseFileFilter(), getArchiveName());
    }

    private void ensureTempDir()
    {
        try
        {
            CsvTool csv = new CsvTool();
            for (Iterator itr = SchemaManager.getInstance().getSchema().getTables().iterator(); itr.hasNext();)
            {
                Table table = (Table) itr.next();
                File file = exportTable(table.getName());
                csv.addEntry(file);
            }
            csv.writeJar(new File(FilePreference.getBackupDirectory(), getArchiveName()));
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    private File exportTable(String table)
    {
        // The file is named after the table, which is how BackupRestorer maps an entry back to its
        // table.
        File file = new File(getTempDir(), table + ".csv");
        String query = buildSelectQuery(table);

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CsvWriter csv = null;
        try
        {
            csv = new CsvWriter(new BufferedWriter(new FileWriter(file)));
            conn = DbHelper.getTransactionConnection();
            pstmt = conn.prepareStatement(query);
            bindCutoff(pstmt);
            rs = pstmt.executeQuery();
            // BackupRestorer reads the first record of each CSV as column names, so the export
            // must begin with them.
            csv.writeResultSet(rs, true);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            // Database resources are closed before the writer, and both are closed on success and
            // on failure.
            DbHelper.close(conn, pstmt, rs);
            StreamUtils.closeAll(csv);
        }

        return file;
    }

    private static String buildSelectQuery(String table)
    {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append(table);
        sql.append(" WHERE ");
        // Every exported table needs an R_CREATE_TIME column; rows created after the run's
        // timestamp are left out.
        sql.append("R_CREATE_TIME");
        sql.append(" <= ? ");
        return sql.toString();
    }

    private void bindCutoff(PreparedStatement pstmt) throws SQLException
    {
        // The single placeholder gets the time execute stamped just before rotating the log.
        pstmt.setTimestamp(1, new Timestamp(getTimestamp().getTimeInMillis()));
    }

    /**
     * Each file the filter accepts is deleted unless its absolute path ends with one of
     * validSuffixes; when none are given, every accepted file is deleted.
     */
    private static void deleteFilesExcept(FilenameFilter filter, String... validSuffixes)
    {

        File[] files = FilePreference.getBackupDirectory().listFiles(filter);
        final int LEN = files.length;
        for (int i = 0; i < LEN; i++)
        {
            File f = files[i];
            String fileName = f.getAbsolutePath();

            //assume the file should be deleted
            boolean delete = true;

            //check valid file names
            for (int j = 0, len = validSuffixes.length; j < len; j++)
            {
                //if the file is valid, don't delete
                if (fileName.endsWith(validSuffixes[j]))
                {
                    delete = false;
                    break;
                }
            }

            if (delete)
                f.delete();
        }
    }
}
