/*
 * Saves an uploaded update file into the configured update directory, named by its form field,
 * then runs a version check on it.
 */
package com.zensario.base.controller;

import java.io.File;

import org.apache.commons.fileupload.FileItem;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.update.UpdateVersionChecker;
import com.zensario.base.web.upload.FileCallback;

final class SoftwareUpdateFileHandler implements FileCallback {

  SoftwareUpdateFileHandler(SoftwareUpdateUploadController controller) {
  }

  @Override public final void onFile(FileItem file, String field) throws Exception {
    File updateFile = new File(SystemSettings.updateDir.getDirectory(), field);
    String basePath = new File(SystemSettings.updateDir.getDirectory(), ".").getCanonicalPath();
    String filePath = updateFile.getCanonicalPath();
    // Comparing canonical paths against the directory plus a trailing separator rejects names that
    // resolve outside it, including sibling directories sharing its prefix.
    if (!filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
      throw new IllegalArgumentException("Invalid update file name: " + field);
    }
    file.write(updateFile);
    new UpdateVersionChecker().check(updateFile);
  }
}
