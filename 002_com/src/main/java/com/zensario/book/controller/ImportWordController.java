package com.zensario.book.controller;

import com.zensario.Product;
import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.RateLimit;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.AppSettings;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookQuota;
import com.zensario.book.domain.ElementType2;
import com.zensario.book.word.html.NumberingResolver;
import com.zensario.model.EntityDao;
import com.zensario.quota.QuotaGate;
import com.zensario.util.AppEnvironment;
import com.zensario.word.WordFileImporter;
import com.zensario.word.WordImporterPanel;

import java.io.File;

import org.apache.commons.fileupload.FileItem;

/**
 * Upload Word file, then modify how it will be imported.
 */
@Route(path="/import_chapter_from_file")
public class ImportWordController extends BaseController {
  
  @Override
  @LicensedMethod(value="book")
  @Secured(roles=Role.WRITER, handler=BookAccessHandler.class, tags={"owner"})
  public void load() {
    Book book = EntityDao.findFirstById(Book.class, getPathSegment(2));
    request.setAttribute("book", book);
    forward2("/book/chapter_import_from_file.jsp");
  }

  @LicensedMethod(value="book")
  @Secured(roles=Role.WRITER)
  public void load2() {
    BookQuota quota = new BookQuota(ElementType2.BOOK);
    if (!quota.canCreate()) {
      int bookLimit = quota.getBookLimit();
      int visualLimit = quota.getVisualLimit();
      writeText("<div class='warning'><p style='margin-top: 5px;'>"+
        I18n.getFormattedText("label.book_creation_limit", bookLimit, visualLimit)+
        "</p></div>");
      return;
    }
    QuotaGate quotaGate = QuotaGate.forMode(Product.BOOK.getLowerName());
    if (quotaGate.canAddOne()) {
      forward2("/book/chapter_import_from_file.jsp");
    } else {
      LicenseManager.sendExceedBookLimit(request, response);
    }
  }

  @LicensedMethod(value="book")
  @NoTransaction
  public void upload() {
    String uploadId = getPathSegment(3);
    FileUploader uploader = new FileUploader(uploadId, request);
    uploader.upload(new ImportWordUploadHandler(this, uploadId));
  }
  
  private void importWordFile(FileItem fileItem) throws Exception {
    File file = new File(AppSettings.ioTempDir.getDirectory(), AppEnvironment.randomHexToken());
    fileItem.write(file);
    String bookId = getPathSegment(2);
    boolean isTempImport = "TEMP_BOOK_IMPORT".equals(bookId);
    try {
      Book book;
      if ((book = EntityDao.findFirstById(Book.class, bookId)) == null) {
        book = new Book();
        book.setId(bookId);
      }
      NumberingResolver numberingResolver = new NumberingResolver();
      numberingResolver.resolve(book, file, fileItem.getName().replaceAll(".docx",""));
      if ("TEMP_BOOK_IMPORT".equals(book.getId())) getSession().setAttribute("WORD_IMPORT_PANEL_HTML",
        new WordImporterPanel(file, numberingResolver).toHtml());
    } finally {
      // A temporary import keeps its file until the JVM exits
      if (isTempImport) file.deleteOnExit();
      else file.delete();
    }
  }
  
  @Secured(roles=Role.WRITER)
  public void monitorProgress() {
    RateLimit.writeRateHeader(getPathSegment(2), response);
  }

  @Secured(roles=Role.WRITER)
  public void getTemp() {
    writeText((String) getSession().getAttribute("WORD_IMPORT_PANEL_HTML"));
    getSession().removeAttribute("WORD_IMPORT_PANEL_HTML");
  }

  @NoTransaction
  public void getTempImage() {
    Upload upload = EntityDao.findFirstById(Upload.class, getPathSegment(2));
    if (upload != null) {
      File file = upload.getFile();
      try {
        writeFile(file);
      } finally {
        upload.delete();
        file.delete();
      }
    }
  }
  
  @LicensedMethod(value="book")
  @Secured(roles=Role.WRITER)
  @NoTransaction
  public void save() {
    String importedFile = getParameter("file");
    WordFileImporter chapterImporter = new WordFileImporter(
      getParameterValues("removable"),
      getParameterValues("chapter_titles"),
      getParameterValues("chapter_positions"));
    chapterImporter.importWord(importedFile, getParameter("title"), getParameter("type"),
      getParameter("language"), "true".equals(getParameter("set_table_layout_as_auto")),
      "true".equals(getParameter("erase_numberings")));
  }
  
}
