/*
 * Saves an uploaded font file into the font directory under the given name and hands it to
 * FontUpload for processing.
 */
package com.zensario.book.controller;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.web.upload.FileCallback;
import com.zensario.font.FontUpload;

import java.io.File;
import java.io.IOException;

import org.apache.commons.fileupload.FileItem;

/**
 * 폰트 업로드 콜백 핸들러
 */
final class FontUploadHandler implements FileCallback {
  FontUploadHandler(FontController controller) {
  }

  @Override
  public final void onFile(FileItem item, String filename) throws Exception {
    File tmp = new File(SystemSettings.fontDir.getDirectory(), filename);
    File base = new File(SystemSettings.fontDir.getDirectory(), ".");

    // Both paths are made canonical, so a name such as "../x.ttf" resolves outside the directory
    // and is rejected before anything is written.
    if (!tmp.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath())) {
      throw new IOException("invalid file name: " + filename);
    }

    item.write(tmp);

    FontUpload fu = FontUpload.create(tmp);

    fu.upload();
  }
}
