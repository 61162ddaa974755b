package com.zensario.base.tool.backup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class RestoreRunner {

    private static int poolSize = 50;


    /**
     * Starts the restoration tasks.
     */
    public static void runAll(){
        runBackup(true);
    }

    /**
     * Restores the base and daily backups; the uploaded files are copied back only when asked.
     */
    public static void runBackup(boolean copyUpload){
        ExecutorService pool = Executors.newCachedThreadPool();
        try {
            if (copyUpload) {
                new UploadRestorer(pool).start();
            }
            ExecutorService basePool = Executors.newCachedThreadPool();
            new BackupRestorer(basePool).restoreAll();
            // Daily archives apply to base rows, so wait until every insert batch has ended.
            basePool.shutdown();
            while (!basePool.isTerminated()) {
                basePool.awaitTermination(1, TimeUnit.SECONDS);
            }
            new BackupRestorer2(pool).restoreAll();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            pool.shutdown();
            while (!pool.isTerminated()) {
                try {
                    pool.awaitTermination(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

}
