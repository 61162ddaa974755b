/*
 * Appends CSV records of transactions to timestamped files in a transaction folder under the
 * backup directory, but only while DbHelper.isDerby() is true. The single instance is built in the
 * static block, which also starts a thread running run. log queues the arrays callers hand it, and
 * the thread takes them in order and writes each through the synchronized writeEntry. stop queues
 * a terminator that makes the thread flush and close the writer. rotate swaps in a new file once
 * the queue has drained.
 */
package com.zensario.model;

import com.zensario.base.domain.FilePreference;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.csv.CsvWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class TransactionLog implements Runnable {

    private static final TransactionLog INSTANCE;
    /**
     * Must stay above the static block. The constructor run there calls newLogFile, and a later
     * declaration would leave this null at that point, giving file names that start with null.
     */
    private static String FILE_PREFIX = "transaction_";
    private CsvWriter writer;

    public static TransactionLog getInstance() {
        return INSTANCE;
    }

    public static List listLogFiles() {
        List list = new ArrayList();
        File files[] = getLogDirectory().listFiles();
        // Sorted by File ordering, which compares path names. Unlike the constructor, this lists
        // every file in the folder, not just the transaction ones.
        Arrays.sort(files);
        int i = files.length;
        for (int j = 0; j < i; j++) {
            File file = files[j];
            list.add(file);
        }

        return list;
    }

    /**
     * Holds arrays waiting for the writer thread. It is created without a capacity, so put waits
     * only if Integer.MAX_VALUE entries are pending.
     */
    private final BlockingQueue pending;
    private static final String TERMINATED_FLAG = "terminated_flag";

    static {
        INSTANCE = new TransactionLog();
        // No thread starts for other databases, and log then drops every entry.
        if (DbHelper.isDerby()) {
            new Thread(INSTANCE).start();
        }
    }

    private static File getLogDirectory() {
        File file = new File(FilePreference.getBackupDirectory(), "transaction");
        // Creates the folder on each call if it is absent; mkdirs does nothing when it already
        // exists.
        file.mkdirs();
        return file;
    }

    @Override
    public final void run() {
        try {
            do {
                String as[] = (String[]) pending.take();
                // The terminator is recognised by its first element alone, so a logged array whose
                // first value is that same text also ends the thread. An empty array throws here
                // and ends the thread.
                if (as[0].equals("terminated_flag")) {
                    flushWriter();
                    writer.close();
                    break;
                }
                writeEntry(as);
            } while (true);
        } catch (Exception e) {
            // Any failure, including an interrupt during take, ends the thread through this
            // exception.
            throw new RuntimeException(e);
        }
    }

    public final void log(String as[]) {
        try {
            if (DbHelper.isDerby()) {
                // sneakyThrow rethrows a checked InterruptedException from put without a throws
                // clause.
                pending.put(as);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void stop() {
        try {
            // Queued behind earlier entries, so everything logged before stop is written before
            // the writer closes.
            pending.put(new String[]{"terminated_flag"});
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    private boolean isQueueEmpty() {
        return pending.isEmpty();
    }

    public final void rotate()
            throws IOException, InterruptedException {
        if (DbHelper.isDerby()) {
            // Polls once a second until the thread has taken every queued entry.
            for (; !pending.isEmpty(); Thread.sleep(1000L)) ;
            // Uses the same monitor as writeEntry and flushWriter, so no record is written while
            // the writer is being swapped.
            synchronized (this) {
                writer.close();
                // Opens the new file in append mode; FileWriter creates it.
                writer = new CsvWriter(new BufferedWriter(new FileWriter(newLogFile(), true)));
            }
        }
    }

    private synchronized void flushWriter() {
        try {
            writer.flush();
        } catch (IOException ioexception) {
            throw new RuntimeException(ioexception);
        }
    }

    private TransactionLog() {
        pending = new LinkedBlockingQueue();
        try {
            if (DbHelper.isDerby()) {
                File file;
                // Resumes the newest transaction file: the timestamps in the names sort by time,
                // so the last file after sorting is the latest. When there is none, a new name is
                // made, and FileWriter creates the file.
                File files[] = getLogDirectory().listFiles(new TransactionFileFilter());
                if (files.length == 0) {
                    file = newLogFile();
                } else {
                    Arrays.sort(files);
                    file = files[files.length - 1];
                }
                writer = new CsvWriter(new BufferedWriter(new FileWriter(file, true)));
            }
        } catch (IOException ioexception) {
            throw new RuntimeException(ioexception);
        }
    }

    private synchronized void writeEntry(String as[])
            throws IOException {
        writer.writeRecord(as);
    }

    /**
     * Makes the same choice as the constructor, but returns the file without opening it.
     */
    private File findLatestLogFile() {
        File file = getLogDirectory();
        File latest;
        File files[] = file.listFiles(new TransactionFileFilter());
        if (files.length == 0) {
            latest = newLogFile();
        } else {
            Arrays.sort(files);
            latest = files[files.length - 1];
        }
        return latest;
    }

    private File newLogFile() {
        File file = getLogDirectory();
        // A name is the prefix, then a timestamp down to milliseconds with a literal t between
        // date and time, then .log. Nothing is created on disk here.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd't'HH-mm-ss.SSS");
        Calendar calendar = Calendar.getInstance();
        File logFile = new File(file, (new StringBuilder()).append(FILE_PREFIX).append(dateFormat.format(calendar.getTime())).append(".log").toString());
        return logFile;
    }

    /**
     * Builds the same name as newLogFile, without the directory.
     */
    private String newLogFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd't'HH-mm-ss.SSS");
        Calendar calendar = Calendar.getInstance();
        return (new StringBuilder()).append(FILE_PREFIX).append(dateFormat.format(calendar.getTime())).append(".log").toString();
    }

    private static String getFilePrefix() {
        return FILE_PREFIX;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable be thrown as if unchecked. The RuntimeException
        // return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
