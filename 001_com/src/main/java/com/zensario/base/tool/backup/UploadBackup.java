/*
 * Starts the upload-folder copy as one task on the shared executor and returns at once;
 * BackupRunner waits for it when it drains the pool.
 */
package com.zensario.base.tool.backup;

import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

public class UploadBackup {
	private static Logger logger = Logger.getLogger(UploadBackup.class.getName());

	private ExecutorService executor;

	public UploadBackup(ExecutorService executor) {
		this.executor = executor;
	}

	public final void startUpload() {
		logger.info("Upload restore is started");
		UploadCopyTask task = new UploadCopyTask(this);
		executor.execute(task);
	}
}
