/*
 * Takes an uploaded Word file, imports it into a book, and then saves the chapters the user
 * picked. upload passes the request to FileUploader along with an ImportWordUploadHandler bound to
 * this controller. convertAndImport runs the import and rethrows checked exceptions as unchecked
 * ones. For the temporary book id, the rendered importer panel is stored in the session, and
 * getTemp hands it back once. save builds a WordFileImporter from the user's removal, title and
 * position choices.
 */
package com.zensario.book.controller;

import com.zensario.AppType;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.RateLimit;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookQuota;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.imports.word.WordBookImporter;
import com.zensario.model.ModelDao;
import com.zensario.quota.LicenseChecker;
import com.zensario.util.AppUtils;
import com.zensario.word.WordFileImporter;
import com.zensario.word.WordImporterPanel;

import java.io.File;

import org.apache.commons.fileupload.FileItem;

/**
 * Upload Word file, then modify how it will be imported.
 */
@Route(path="/import_chapter_from_file")
public class ImportWordController extends RequestController {
  
  @Override
  @LicensedMethod(value="book")
  @AccessControl2(roles=Role.WRITER, handler=BookAccessHandler.class, tags={"owner"})
  public void load() {
    Book book = ModelDao.findById(Book.class, getPathSegment(2));
    request.setAttribute("book", book);
    forward("/book/chapter_import_from_file.jsp");
  }

  @LicensedMethod(value="book")
  @AccessControl2(roles=Role.WRITER)
  public void load2() {
    // The book quota is checked first; when it is exhausted, only a warning is written and the
    // method returns without forwarding.
    BookQuota quota = new BookQuota(DocumentType.BOOK);
    if (!quota.canCreate()) {
      int bookLimit = quota.getBookLimit();
      int visualLimit = quota.getVisualLimit();
      writeText("<div class='warning'><p style='margin-top: 5px;'>"+
        I18n.getFormattedText("label.book_creation_limit", bookLimit, visualLimit)+
        "</p></div>");
      return;
    }
    // A second, license-level check decides between the import page and the limit page.
    LicenseChecker quotaGate = LicenseChecker.ofType(AppType.BOOK.getId());
    if (quotaGate.allowsOneMore()) {
      forward("/book/chapter_import_from_file.jsp");
    } else {
      LicenseManager.showBookLimitPage(request, response);
    }
  }

  @LicensedMethod(value="book")
  @NoTransaction
  public void upload() {
    // Path segment 3 is the upload id, which goes to both the uploader and the handler.
    String uploadId = getPathSegment(3);
    FileUploader uploader = new FileUploader(uploadId, request);
    uploader.upload(new ImportWordUploadHandler(this, uploadId));
  }
  
  private void importWordFile(FileItem fileItem) throws Exception {
    // A random hex token names the temp file, so concurrent uploads do not overwrite each other.
    File file = new File(SystemSettings.ioTempDir.getDirectory(), AppUtils.randomHexToken());
    fileItem.write(file);
    String bookId = getPathSegment(2);
    // This is computed before the try block so the finally block knows which deletion mode
    // applies.
    boolean isTempImport = "TEMP_BOOK_IMPORT".equals(bookId);
    try {
      Book book;
      // An unknown id, including the temporary one, gets a new in-memory Book that carries that
      // id.
      if ((book = ModelDao.findById(Book.class, bookId)) == null) {
        book = new Book();
        book.setId(bookId);
      }
      WordBookImporter numberingResolver = new WordBookImporter();
      // The pattern is a regular expression, so the dot matches any character; for example
      // "report.docx" becomes "report".
      numberingResolver.importDocument(book, file, fileItem.getName().replaceAll(".docx",""));
      // Only a temporary import stores its panel HTML, which getTemp later reads from the session.
      if ("TEMP_BOOK_IMPORT".equals(book.getId())) getSession().setAttribute("WORD_IMPORT_PANEL_HTML",
        new WordImporterPanel(file, numberingResolver).toHtml());
    } finally {
      // A temporary import keeps its file until the JVM exits
      if (isTempImport) file.deleteOnExit();
      else file.delete();
    }
  }

  /**
   * Wraps any exception in a RuntimeException, so callers do not have to declare checked
   * exceptions.
   */
  void convertAndImport(FileItem fileItem) {
    try {
      importWordFile(fileItem);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  @AccessControl2(roles=Role.WRITER)
  public void monitorProgress() {
    RateLimit.writeRateHeader(getPathSegment(2), response);
  }

  @AccessControl2(roles=Role.WRITER)
  public void getTemp() {
    writeText((String) getSession().getAttribute("WORD_IMPORT_PANEL_HTML"));
    // Removing the attribute after writing means each stored panel is served only once.
    getSession().removeAttribute("WORD_IMPORT_PANEL_HTML");
  }

  @NoTransaction
  public void getTempImage() {
    // When no upload matches the id, nothing is sent; otherwise the record and its file are
    // deleted even if sending fails.
    Upload upload = ModelDao.findById(Upload.class, getPathSegment(2));
    if (upload != null) {
      File file = upload.getFile();
      try {
        sendFileAttachment(file);
      } finally {
        upload.delete();
        file.delete();
      }
    }
  }
  
  @LicensedMethod(value="book")
  @AccessControl2(roles=Role.WRITER)
  @NoTransaction
  public void save() {
    String importedFile = getParameter("file");
    WordFileImporter chapterImporter = new WordFileImporter(
      getParameterValues("removable"),
      getParameterValues("chapter_titles"),
      getParameterValues("chapter_positions"));
    // Both boolean options are true only for the exact string "true".
    chapterImporter.importWord(importedFile, getParameter("title"), getParameter("type"),
      getParameter("language"), "true".equals(getParameter("set_table_layout_as_auto")),
      "true".equals(getParameter("erase_numberings")));
  }
  
}
