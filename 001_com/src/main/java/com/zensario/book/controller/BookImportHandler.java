/*
 * Stores an uploaded archive in the controller's import directory, then loads it either as a style
 * or as a set of books. A style.xml at the top of that directory selects the style path, which
 * only editors may use. Otherwise every file in the book folder passes one license check and is
 * then imported and committed one at a time. Progress and errors go to a RateLimiter keyed by the
 * session id. The import directory is deleted afterwards, whether the import succeeds or not.
 */
package com.zensario.book.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.controller.RateLimiter;
import com.zensario.base.domain.User;
import com.zensario.base.license.InvalidLicenseType;
import com.zensario.base.web.upload.FileCallback;
import com.zensario.book.exporter.BookXmlImporter;
import com.zensario.book.exporter.ImageImporter;
import com.zensario.theme.StyleXmlLoader;

import java.io.File;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FileUtils;

/**
 * 북파일을 업로드하는 콜백 핸들러
 */
final class BookImportHandler implements FileCallback {
  /**
   * Key under which each RateLimiter for this upload is created, so progress and errors are
   * reported per session.
   */
  private String sessionId;
  private ImportBookController controller;

  BookImportHandler(ImportBookController controller, String sessionId) {
    this.controller = controller;
    this.sessionId = sessionId;
  }

  @Override
  public final void onFile(FileItem item, String filename) throws Exception {
    User user = this.controller.getUser();

    // This runs before the try, so if it throws, the finally block never runs. storeUpload and
    // every later step find the directory through controller.importDir.
    this.controller.importDir = ImportBookController.prepareImportDir(this.controller);

    try {
      ImportBookController.storeUpload(this.controller, item, filename);

      // The mere presence of style.xml picks the style import; any other upload is treated as a
      // book import.
      if ((new File(this.controller.importDir, "style.xml")).exists()) {
        RateLimiter limiter = RateLimiter.create(this.sessionId, 3);

        // A non-editor gets an error on the limiter and nothing is loaded, while the finally block
        // still removes the directory.
        if (!user.isEditor()) {
          limiter.setError(InvalidLicenseType.ROLE_NOT_EXISTS.toString());

          return;
        }

        // style
        this.controller.logger.info("style_import_started_by_" + user.getUserid());
        limiter.setValue("style");

        // load images
        (new ImageImporter(new File(this.controller.importDir, "image"), true)).loadImages();
        limiter.increment();

        // style
        (new StyleXmlLoader(this.controller.importDir)).load();
        limiter.increment();

        limiter.expire();

        this.controller.logger.info("style_import_ended_by_" + user.getUserid());
      } else {
        this.controller.logger.info("book_import_started_by_" + user.getUserid());

        File[] files = (new File(this.controller.importDir, "book")).listFiles();
        // File.listFiles returns null when the book folder is missing or cannot be read. An empty
        // array keeps the sizing and the loop working.
        if (files == null) {
          files = new File[0];
        }
        // The limiter total is 2 plus the number of book files, so three files give 5.
        RateLimiter limiter = RateLimiter.create(this.sessionId, 2 + files.length);
        limiter.setValue("book");

        BookXmlImporter importer = new BookXmlImporter();
        // All files are checked together before any is imported; InvalidLicenseType.NULL marks the
        // no-error case.
        InvalidLicenseType license_error = importer.checkLicense(files, user);

        if (InvalidLicenseType.NULL == license_error) {
          // load images
          ImageImporter images = new ImageImporter(new File(this.controller.importDir, "image"), true);
          images.loadImages();
          limiter.increment();

          // The images must be loaded before this, because the importer is handed the same
          // ImageImporter as its writer.
          importer.setWriter(images);

          // import books
          for (File file : files) {
            // Each file is committed before the next one is read, so files imported before a
            // failing one stay committed.
            importer.importFile(file);

            // commit per document
            RequestContext.getTransaction().commit();
            limiter.increment();
          }

          // reset ids
          importer.resetIds();

          limiter.expire();

          this.controller.logger.info("book_import_ended_by_" + user.getUserid());
        } else {
          // On a license error no images or books are loaded; only the error text reaches the
          // limiter.
          limiter.setError(license_error.toString());
        }
      }
    } finally {
      // remove temp directory
      FileUtils.deleteDirectory(this.controller.importDir);
    }
  }
}
