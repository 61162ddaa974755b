/*
 * Restores database tables from base backup archives. restoreAll walks the archives in name order
 * and reads each CSV entry's header. It builds an INSERT limited to columns that still exist and
 * splits the rows into batches of BATCH_SIZE, which RestoreTask instances insert on the given
 * executor. pendingTasks counts batches that are submitted but not yet inserted and throttles the
 * reading thread; RestoreTask lowers it after each insert.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.csv.CsvReader;
import com.zensario.base.tool.jar.CsvTool;
import com.zensario.base.AppHelper;
import com.zensario.model.NullableInt;
import com.zensario.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class BackupRestorer
{
    private static Logger logger = Logger.getLogger(BackupRestorer.class.getName());
    /**
     * Lists the entry names of each archive.
     */
    private CsvTool csv = new CsvTool();
    private ExecutorService executor;
    private static final int BATCH_SIZE = 1000;
    /**
     * Package-private so RestoreTask can decrement it; submitBatch increments it before waiting.
     */
    final AtomicInteger pendingTasks = new AtomicInteger();

    BackupRestorer(ExecutorService e)
    {
        executor = e;
    }

    final void restoreAll()
    {
        logger.info("base_backup_restore_is_started");
        // BaseBackup.initialize returns the archives sorted by name, so with date-stamped names
        // the oldest is restored first.
        for (Iterator fileItr = BaseBackup.initialize().iterator(); fileItr.hasNext();)
        {
            File file = (File) fileItr.next();

            for (Iterator itr = csv.listEntries(file).iterator(); itr.hasNext();)
            {
                // The entry name is used as a file name, and getTableName drops the .csv suffix
                // from it to get the table.
                File table = new File((String) itr.next());
                String tableName = getTableName(table);
                // Entries for tables that no longer exist are skipped before their file is read.
                if (!AppHelper.tableExists(tableName))
                    continue;
                logger.info(tableName + "_restore_is_started");

                restoreTable(buildInsertSql(table), tableName, table);
            }
        }
    }

    private void restoreFile(File file)
    {
        for (Iterator itr = csv.listEntries(file).iterator(); itr.hasNext();)
        {
            File table = new File((String) itr.next());
            String tableName = getTableName(table);
            if (!AppHelper.tableExists(tableName))
                continue;
            logger.info(tableName + "_restore_is_started");
            restoreTable(buildInsertSql(table), tableName, table);
        }
    }

    /**
     * The column list and placeholders follow the header order from readColumns; for example,
     * header ID,NAME,OLD where OLD is gone gives INSERT INTO T (ID, NAME) VALUES (?, ?).
     */
    private String buildInsertSql(File table)
    {
        List columns = readColumns(table);
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ");
        sql.append(getTableName(table)).append(" (");

        StringBuilder values = new StringBuilder();
        values.append("VALUES (");

        for (int i = 0; i < columns.size(); i++)
        {
            if (i != 0)
            {
                sql.append(", ");
                values.append(", ");
            }
            sql.append((String) columns.get(i));
            values.append("?");
        }

        sql.append(") ").append(values).append(")");
        return sql.toString();
    }

    private List readColumns(File table)
    {
        List cols = new ArrayList();
        CsvReader reader = null;
        try
        {
            reader = new CsvReader(new BufferedReader(new FileReader(table)));
            // The first record is taken as the column names.
            String[] columns = reader.readRecord();

            String tableName = getTableName(table);
            for (String col : columns)
                if (!AppHelper.hasColumn(tableName, col))
                    continue;
                else
                    cols.add(col);
            return cols;
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            StreamUtils.closeAll(reader);
        }
    }

    private static String getTableName(File table)
    {
        // For example, users.csv becomes users.
        return table.getName().replace(".csv", "");
    }

    private void restoreTable(String sql, String tableNam, File table)
    {
        CsvReader reader = null;
        try
        {
            reader = new CsvReader(new BufferedReader(new FileReader(table)));
            String[] columns = reader.readRecord();
            // Uses the same hasColumn test as readColumns, so the kept columns and their order
            // match the SQL built by buildInsertSql.
            Set skipped = columnsToSkip(tableNam, columns);
            long count = 0;
            List rows = new ArrayList();
            String[] values;
            while ((values = reader.readRecord()) != null)
            {
                count++;
                // Values go in header order, and insertBatch binds them by iterating the keys, so
                // this map must keep insertion order.
                OrderedStringMap row = new OrderedStringMap();

                //create batch
                for (int i = 0; i < columns.length; i++)
                    if (!skipped.contains(columns[i]))
                        row.put(columns[i], values[i]);
                rows.add(row);
                // A full batch is handed off and a new list started rather than cleared, because
                // the task still holds the old one; 2500 rows give batches of 1000 and 1000 here
                // and 500 after the loop.
                if (count % BATCH_SIZE == 0)
                {
                    submitBatch(sql, tableNam, rows);
                    rows = new ArrayList();
                }
            }

            // Sends the rows that did not fill a whole batch; a file with only a header sends
            // nothing.
            if (rows.size() > 0)
                submitBatch(sql, tableNam, rows);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            StreamUtils.closeAll(reader);
        }
    }

    private static Set columnsToSkip(String tableNam, String[] columns)
    {
        Set s = new HashSet();
        for (String col : columns)
            if (!AppHelper.hasColumn(tableNam, col))
                s.add(col);
        return s;
    }

    private void submitBatch(String sql, String tableName, List rows)
    {
        // This batch is counted before the wait, so the loop lets at most 50 batches be pending,
        // this one included.
        pendingTasks.incrementAndGet();
        //wait while too many batches are pending
        while (pendingTasks.get() > 50)
            try
            {
                // Polls once a second until finished RestoreTasks bring the count down to 50 or
                // below.
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                // An interruption ends the restore with a RuntimeException.
                throw new RuntimeException(e);
            }
        Runnable r = new RestoreTask(this, sql, tableName, rows);
        executor.execute(r);
    }

    /**
     * Runs on an executor thread from RestoreTask. It binds every row of the batch to one prepared
     * statement and sends them all with a single executeBatch.
     */
    void insertBatch(String sql, String tableNam, List rows)
    {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try
        {
            conn = DbHelper.getTransactionConnection();
            pstmt = conn.prepareStatement(sql);

            for (Iterator rowItr = rows.iterator(); rowItr.hasNext();)
            {
                OrderedStringMap row = (OrderedStringMap) rowItr.next();
                Map values = row.getValues();

                int cnt = 0;
                for (Iterator itr = values.keySet().iterator(); itr.hasNext();)
                {
                    String col = (String) itr.next();
                    // Parameter positions start at 1 and follow key order, matching the
                    // placeholder order in sql.
                    ++cnt;
                    Object value = values.get(col);

                    value = AppHelper.convertColumnValue(tableNam, col, value);

                    // A NullableInt stands for a null, and its getValue is the SQL type code
                    // passed to setNull.
                    if ((value instanceof NullableInt))
                        pstmt.setNull(cnt, ((NullableInt) value).getValue());
                    else
                        pstmt.setObject(cnt, value);

                }
                pstmt.addBatch();
            }
            pstmt.executeBatch();
        }
        catch (Exception e)
        {
            // Any failure, including a conversion or SQL error, is rethrown unchecked.
            throw new RuntimeException(e);

        }
        finally
        {
            DbHelper.close(conn, pstmt);
        }
    }

    /**
     * Binds rows to a statement the caller prepares and executes, converting values and handling
     * NullableInt the same way insertBatch does.
     */
    private static void bindBatch(PreparedStatement pstmt, String tableNam, List rows) throws SQLException
    {
        for (Iterator rowItr = rows.iterator(); rowItr.hasNext();)
        {
            OrderedStringMap row = (OrderedStringMap) rowItr.next();
            Map values = row.getValues();
            int cnt = 0;
            for (Iterator itr = values.keySet().iterator(); itr.hasNext();)
            {
                String col = (String) itr.next();
                ++cnt;

                Object value = values.get(col);
                value = AppHelper.convertColumnValue(tableNam, col, value);

                if ((value instanceof NullableInt))
                    pstmt.setNull(cnt, ((NullableInt) value).getValue());
                else
                    pstmt.setObject(cnt, value);
            }
            pstmt.addBatch();
        }
    }

}
