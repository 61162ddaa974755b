/*
 * Writes an uploaded hyphenation pattern file into the TeX directory and records the resulting
 * File on the controller as uploadedFile.
 */
package com.zensario.book.controller;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.web.upload.FileCallback;

import java.io.File;
import java.io.IOException;

import org.apache.commons.fileupload.FileItem;

/**
 * 하이픈 업로드 파일을 처리하는 콜백 함수
 */
final class HyphenationPatternUploadHandler implements FileCallback {
  private HyphenationPatternController controller;

  HyphenationPatternUploadHandler(HyphenationPatternController controller) {
    this.controller = controller;
  }

  /**
   * 하이픈 업로드 파일 처리
   *
   * @param item 파일 정보 객체
   * @param filename 파일명
   */
  @Override
  public final void onFile(FileItem item, String filename) throws Exception {
    File target = new File(SystemSettings.texDir.getDirectory(), filename);
    File base = new File(SystemSettings.texDir.getDirectory(), ".");

    // Canonical paths resolve ".." and links, so a name that ends up outside the TeX directory
    // throws before the controller field is touched or any bytes are written.
    if (!target.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath())) {
      throw new IOException("invalid file name: " + filename);
    }

    // The controller receives the same File object that is then written.
    this.controller.uploadedFile = target;
    item.write(this.controller.uploadedFile);
  }
}
