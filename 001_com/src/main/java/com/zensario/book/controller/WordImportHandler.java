/*
 * Passes an uploaded Word file to ImportWordController.processUpload while a session-keyed
 * RateLimiter with a total of 1 is active.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RateLimiter;
import com.zensario.base.web.upload.FileCallback;

import org.apache.commons.fileupload.FileItem;

/**
 * 워드 파일을 업로드하는 콜백 핸들러
 */
final class WordImportHandler implements FileCallback {
  private String sessionId;
  private ImportWordController controller;

  WordImportHandler(ImportWordController controller, String sessionId) {
    this.controller = controller;
    this.sessionId = sessionId;
  }

  @Override
  public final void onFile(FileItem item, String filename) {
    RateLimiter limiter = RateLimiter.create(this.sessionId, 1);
    try {
      ImportWordController.processUpload(this.controller, item);
    } finally {
      // Expiring in the finally block means the limiter entry is closed even when processing
      // throws.
      limiter.expire();
    }
  }
}
