/*
 * Copies the upload folder kept in the backup directory into the database directory's upload
 * folder, wrapping any IOException in a RuntimeException.
 */
package com.zensario.base.tool.backup;

import com.zensario.base.domain.FilePreference;
import com.zensario.base.tool.scheduler.LoggingTask;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

final class UploadCopyTask extends LoggingTask {

	/**
	 * The UploadBackup argument is not stored.
	 */
	UploadCopyTask(UploadBackup uploadBackup) {
	}

	@Override
	public final void execute() {
		
		File uploadFolder = new File(FilePreference.getBackupDirectory(), "upload");
		File targetFolder = new File(FilePreference.getDbDirectory(), "upload");
		
		try {
			FileUtils.copyDirectory(uploadFolder, targetFolder);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
