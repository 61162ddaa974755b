/*
 * Restores data from the backup directory. The optional upload copy and the base-archive inserts
 * run together on one shared thread pool. Daily archives and the current transaction logs are
 * replayed on the calling thread, but only after that pool has drained.
 */
package com.zensario.base.tool.backup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class BackupRunner {

	public static void runBackup(boolean copyUpload) {
		ExecutorService executor = Executors.newCachedThreadPool();
		try {
			if (copyUpload) {
				new UploadBackup(executor).startUpload();
			}

			new BaseRestore(executor).restore();

			// Daily archives apply to base rows, so wait until every insert batch has ended.
			executor.shutdown();
			while (!executor.isTerminated()) {
				executor.awaitTermination(1, TimeUnit.SECONDS);
			}

			new DailyRestore().restore();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// This runs again here so the pool is also drained when a step above throws; a second
			// shutdown call has no effect.
			executor.shutdown();

			while (!executor.isTerminated()) {
				try {
					executor.awaitTermination(1, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
