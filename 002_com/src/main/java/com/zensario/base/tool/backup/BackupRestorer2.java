/*
 * Replays statement rows read from CSV files, first the entries of each daily backup folder and
 * then the transaction log files. processLogFile reads a file record by record and rebuilds one
 * statement per record by putting the record's parameter columns into its '?' markers. It hands
 * the statements to the executor in groups, as BatchWriteTask jobs. The shared pendingBatches
 * counter is raised before each submission and lowered by the task after its write, which lets
 * submitBatch hold back the reading thread. Files are read one after another on the calling
 * thread, and only the database writes run on the executor.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.tool.csv.CsvReader;
import com.zensario.base.tool.jar.CsvTool;
import com.zensario.model.TransactionLogger;
import com.zensario.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class BackupRestorer2 {

    private static Logger LOG = Logger.getLogger(BackupRestorer2.class.getName());

    private static final int BATCH_SIZE = 100;

    private CsvTool fileReader = new CsvTool();

    private ExecutorService executor;

    /**
     * Counts batches submitted but not yet written. It is package visible so BatchWriteTask can
     * decrement it, and atomic because the reading thread and pool threads change it at the same
     * time.
     */
    final AtomicInteger pendingBatches = new AtomicInteger();

    public BackupRestorer2(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Returns once the last batch has been submitted, not once it has been written; RestoreRunner
     * shuts the executor down and waits on it for that.
     */
    public final void restoreAll() {
        LOG.info("daily_backup_restore_is_started");
        Iterator iterator = DailyBackup.initialize().iterator();
        while (iterator.hasNext()) {
            File file = (File) iterator.next();
            List list = fileReader.listEntries(file);
            // Sorting gives a fixed replay order by entry name; without it files would replay in
            // whatever order listEntries returns them.
            Collections.sort(list);

            Iterator iterator1 = list.iterator();
            while (iterator1.hasNext()) {
                String s = (String) iterator1.next();
                processLogFile(new File(s));
            }
        }

        // Transaction log batches are submitted only after every backup file's batches, though the
        // two sets can still run side by side in the pool.
        LOG.info("transaction_log_restore_is_started");
        restoreTransactionLogs();
    }

    /**
     * Replays the files of every daily backup folder.
     */
    private void restoreBackupFolders() {
        Iterator iterator = DailyBackup.initialize().iterator();

        do {
            if (!iterator.hasNext())
                break;
            File file = (File) iterator.next();
            List list = fileReader.listEntries(file);
            Collections.sort(list);

            // The for header does all the work: each step turns the next sorted entry into a File
            // and processes it, and the loop body is empty.
            for (Iterator iterator1 = list.iterator(); iterator1.hasNext(); processLogFile(new File((String) iterator1.next())));
        } while (true);
    }

    /**
     * Processes one folder's entries in sorted name order; processLogFile sits in the for update
     * clause, so it runs after the body has assigned s.
     */
    private void restoreFolder(File folder) {
        List list = fileReader.listEntries(folder);
        Collections.sort(list);
        String s;
        for (Iterator iterator = list.iterator(); iterator.hasNext(); processLogFile(new File(s)))
            s = (String) iterator.next();
    }

    /**
     * Replays the transaction log files.
     */
    private void restoreTransactionLogs() {
        File file;
        // processLogFile runs in the update clause, after the body has assigned file, once for
        // each log in the order listLogFiles returns.
        for (Iterator iterator = TransactionLogger.listLogFiles().iterator(); iterator.hasNext(); processLogFile(file)) {
            file = (File) iterator.next();
        }

    }

    /**
     * count includes records whose statement could not be built, so a batch is cut whenever count
     * reaches a multiple of BATCH_SIZE. For example, if record 50 fails, the batch cut at record
     * 100 holds 99 statements.
     */
    private void processLogFile(File file) {
        CsvReader reader = null;
        int count = 0;
        List rows = new ArrayList();
        try {
            reader = new CsvReader(new BufferedReader(new FileReader(file)));
            String[] record;
            while ((record = reader.readRecord()) != null) {
                count++;
                List row = toRow(record);
                try {
                    // column 3 holds the statement, the columns from 4 on its parameters
                    rows.add(fillPlaceholders(record[3], row));
                } catch (Exception e) {
                    // A record whose statement cannot be built is logged as its columns joined
                    // with no separator and then skipped; the rest of the file is still read.
                    String str = "";
                    if (record != null) {
                        for (int i = 0; i < record.length; i++)
                            str = str + record[i];
                    }
                    LOG.info(str);
                    continue;
                }

                if (count % BATCH_SIZE == 0L) {
                    submitBatch(rows);
                    // A fresh list is needed because the submitted list now belongs to a task that
                    // may be running on another thread.
                    rows = new ArrayList();
                }
            }

            // Flushes the remainder after the last record; for example, 250 good records give
            // batches at 100 and 200 and a last one of 50.
            if (rows.size() > 0) {
                submitBatch(rows);
            }
        } catch (IOException e) {
            // An I/O failure is rethrown unchecked, which ends the whole restore run; the finally
            // block still closes the reader.
            throw new RuntimeException(e);
        } finally {
            AppUtils.configHelper.closeAll(reader);
        }
    }

    /**
     * Copies columns 4 to the end, in order; a record with four or fewer columns yields an empty
     * list.
     */
    private static List toRow(String record[]) {
        List row = new ArrayList();
        for (int i = 4; i < record.length; i++) {
            row.add(record[i]);
        }
        return row;
    }

    /**
     * Replaces each '?' from left to right with the next value of row as raw text, writing the
     * word null for blank values. For example, "insert into t values(?, ?)" with ["5", " "] gives
     * "insert into t values(5, null)". A '?' with no value left throws, and processLogFile then
     * skips that record.
     */
    private static String fillPlaceholders(String sql, List row) {
        StringBuilder buffer = new StringBuilder();
        int check = 0;
        for (int i = 0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if ('?' == ch) {
                String s = (String) row.get(check);
                if (StringUtils.isBlank(s)) {
                    s = "null";
                }
                buffer.append(s);
                check++;
            } else {
                buffer.append(ch);
            }
        }

        return buffer.toString();
    }

    /**
     * Increments before waiting so the new batch counts toward the limit. With 50 batches
     * outstanding, the 51st call raises the count to 51 and sleeps in one-second steps until a
     * task brings it back to 50.
     */
    private void submitBatch(List rows) {
        pendingBatches.incrementAndGet();
        // wait while too many batches are still being written
        while (pendingBatches.get() > 50) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // An interrupt during the wait is rethrown unchecked, and this batch is then not
                // submitted.
                throw new RuntimeException(e);
            }
        }
        BatchWriteTask task = new BatchWriteTask(this, rows);
        executor.execute(task);
    }
}
