package com.zensario.base.tool.backup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class RestoreRunner {

    private static int poolSize = 50;

    private static final ExecutorService POOL = Executors.newCachedThreadPool();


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
        try {
            if (copyUpload) {
                new UploadRestorer(POOL).start();
            }
            ExecutorService basePool = Executors.newCachedThreadPool();
            new BackupRestorer(basePool).restoreAll();
            // Daily archives apply to base rows, so wait until every insert batch has ended.
            basePool.shutdown();
            while (!basePool.isTerminated()) {
                basePool.awaitTermination(1, TimeUnit.SECONDS);
            }
            new BackupRestorer2(POOL).restoreAll();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            POOL.shutdown();
            while (!POOL.isTerminated()) {
                try {
                    POOL.awaitTermination(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

}
