/*
 * A job that copies the upload folder of the backup directory into the upload folder of the
 * database directory with commons-io FileUtils.copyDirectory; an I/O failure is rethrown unchecked
 * on the executor's thread.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.domain.FilePreference;
import com.zensario.base.tool.scheduler.LoggingTask;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

final class UploadCopyTask extends LoggingTask {

    private UploadRestorer owner;

    UploadCopyTask(UploadRestorer owner) {
    }

    @Override
    public final void execute() {
        File srcPath = new File(FilePreference.getBackupDirectory(), "upload");
        File destPath = new File(FilePreference.getDbDirectory(), "upload");
        try {
            FileUtils.copyDirectory(srcPath, destPath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
