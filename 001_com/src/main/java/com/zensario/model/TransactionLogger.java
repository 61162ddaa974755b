/*
 * Writes each data-changing statement as a CSV row into a log file in the backup directory's
 * "transaction" folder, and does so only when the database is Derby. Callers hand records to
 * enqueue, which drops statements touching skipped tables and puts the rest on a blocking queue. A
 * single background thread, started in the static initializer, takes records off the queue and
 * writes them. terminate queues a sentinel record that makes the thread flush, close the writer
 * and set the static terminated flag. rotate waits until the queue is drained and then switches
 * the writer to a new timestamped file under the instance lock.
 */
package com.zensario.model;

import com.zensario.base.tool.backup.BackupTask;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

import com.zensario.base.domain.FilePreference;
import com.zensario.base.tool.csv.CsvWriter;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.util.StreamUtils;

/**
 * Logs all DB updates when running on Derby
 */
public final class TransactionLogger implements Runnable {
    
    /**
     * Set in run's finally block once the writer thread ends, whether it stopped on the sentinel
     * or on an error.
     */
    public static boolean terminated = false;
    
    private final BlockingQueue<String[]> queue = new LinkedBlockingQueue<>();
    private volatile CsvWriter writer;
    
    /**
     * Static initializers run in textual order, so this constructor opens the writer before the
     * static block below starts the thread that uses it.
     */
    private static final TransactionLogger instance = new TransactionLogger();
    
    static {
        if (DbHelper.isDerby()) {
            new Thread(instance).start();
        }
    }
    
    public static TransactionLogger getInstance() {
        return instance;
    }
    
    private TransactionLogger() {
        if (!DbHelper.isDerby()) {
            return;
        }
        File logDir = getLogDirectory();
        File logFile;
        
        // start a new log file or append to the most recent one
        File[] logs = logDir.listFiles(new TransactionLogFilter());
        // With no existing log a fresh timestamped file is started; otherwise names sort by their
        // embedded timestamp, so the last one after sorting is the newest.
        if (logs.length == 0) {
            logFile = newLogFile();
            
        } else {
            Arrays.sort(logs);
            logFile = logs[logs.length - 1];
        }
        writer = CsvWriter.openWithAppend(logFile, true);
    }
    
    /**
     * Return the transaction log directory inside the backup directory
     */
    private static File getLogDirectory() {
        File transactionDir = new File(FilePreference.getBackupDirectory(), "transaction");
        transactionDir.mkdirs();
        return transactionDir;
    }
    
    /**
     * @return a new file named transaction_[timestamp].log in the log directory
     */
    private File newLogFile() {
        return new File(getLogDirectory(), newLogFileName());
    }
    
    private String newLogFileName() {
        // Fixed-width fields ordered from most to least significant make the file names sort
        // lexicographically in time order, which the constructor relies on; hyphens stand in for
        // the time separators.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd't'HH-mm-ss.SSS");
        Calendar now = Calendar.getInstance();
        return "transaction_" + format.format(now.getTime()) + ".log";
    }
    
    /**
     * Returns every entry of the log directory sorted by name, not only the entries the
     * transaction_ filter accepts.
     */
    public static List<File> listLogFiles() {
        List list = new ArrayList<File>();
        File log = TransactionLogger.getLogDirectory();
        File[] logs = log.listFiles();
        Arrays.sort(logs);
        for (File i : logs) {
            list.add(i);
        }
        return list;
    }
    
    /**
     * Runs in a separate thread. Writes queued records until the terminate flag arrives
     */
    @Override
    public final void run() {
        String[] record;
        try {
            while (true) {
                record = queue.take();
                // The sentinel from terminate ends the loop after a flush; records queued behind
                // it are never written.
                if (record[0].equals("terminated_flag")) {
                    try {
                        writer.flush();
                        return;
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
                // Holding the instance lock keeps rotate from swapping the writer in the middle of
                // a write.
                synchronized (this) {
                    writer.writeRecord(record);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
            
        } finally {
            // Runs on both paths, so the file is closed whether the thread stopped on the sentinel
            // or on a failure.
            StreamUtils.closeAll(writer);
            terminated = true;
        }
    }
    
    /**
     * Capture transaction logs in time sequence. Columns: startTime, recordId, type, SQL, value1, value2,...
     */
    @SneakyThrows
    public final void enqueue(String[] record) throws InterruptedException {
        // Index 3 of the record is the SQL, and each skipped table name is matched with a space on
        // both sides, so skipping T matches "UPDATE T SET" but not "UPDATE T2 SET". On non-Derby
        // databases every record is silently dropped.
        if (DbHelper.isDerby()) {
            boolean include = true;
            for (String table : BackupTask.skippedTables) {
                if (StringUtils.contains(record[3] /* SQL */, " " + table + " ")) {
                    include = false;
                    break;
                }
            }
            if (include) {
                queue.put(record);
            }
        }
    }
    
    /**
     * The sentinel travels through the same queue, so records queued before it are still written
     * before the thread stops.
     */
    public final void terminate() {
        try {
            queue.put(new String[]{"terminated_flag"});
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Polls once a second until the writer thread has taken every queued record; the lock then
     * waits for any write still in progress before the old file is closed and a new timestamped
     * one is opened.
     */
    public final void rotate() throws IOException, InterruptedException {
        if (DbHelper.isDerby()) {
            // wait for queue to be empty
            while (!queue.isEmpty()) {
                Thread.sleep(1000);
            }
            synchronized (this) {
                writer.close();
                writer = CsvWriter.openWithAppend(newLogFile(), true);
            }
        }
    }
}
