/*
 * Starts the upload copy as a single UploadCopyTask on the given executor and returns at once;
 * callers learn that the copy has finished only by waiting for that executor to terminate.
 */
package com.zensario.base.tool.backup;

import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

/**
 * Restores the uploaded files from the backup directory.
 */
public class UploadRestorer {

    private static Logger LOG = Logger.getLogger(UploadRestorer.class.getName());
    private ExecutorService executor;

    public UploadRestorer(ExecutorService executor) {
        this.executor = executor;
    }

    public final void start() {
        LOG.info("upload_restore_is_started");
        UploadCopyTask task = new UploadCopyTask(this);
        executor.execute(task);
    }
}
