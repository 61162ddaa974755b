/*
 * Serves the book export page and builds a zip archive of the books a user picks. load registers
 * document types on a book selection panel according to the user's role, renders document type,
 * project and label drop-downs above it, and forwards to a JSP. export resolves the requested ids
 * through findAccessibleBooks and writes each book as UTF-8 XML into a fresh temp directory. It
 * then writes the images the book exporter gathered, packs the directory into a zip beside it and
 * sends the zip. Both the directory and the zip are removed afterwards, including when a step
 * throws.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.exporter.BookExporter;
import com.zensario.book.exporter.ImageExporter;
import com.zensario.book.html.BookListSelectionPanel;
import com.zensario.epub.cache.EpubPacker;
import com.zensario.html.BookLabelOptions;
import com.zensario.html.DocumentTypeOptions;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.json.JsonArray;
import com.zensario.project.Project;
import com.zensario.util.AppUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;

/**
 * Controls exporting of books.
 */
@Route(value = "/export_book")
public class ExportBookController extends RequestController {

  /**
   * Each export logs its start and end at info level with the user id, and each book title at fine
   * level.
   */
  private Logger logger = Logger.getLogger(ExportBookController.class.getName());

  /**
   * Shows a list of books to export.
   */
  @Override
  @AccessControl2(roles = {Role.WRITER, Role.VISUAL})
  @QueryTimeout(timeout = 1)
  public void load() {
    BookListSelectionPanel panel = new BookListSelectionPanel("book");
    // STATIC, MEMO and VIDEO are registered for every user; the two checks below add types
    // depending on the user's role.
    panel.addDocumentType(DocumentType.STATIC);
    panel.addDocumentType(DocumentType.MEMO);
    panel.addDocumentType(DocumentType.VIDEO);
    User user = getUser();
    // VISUAL is added only for users who are not visual users, and BOOK and ARTICLE only for users
    // who are not writers.
    if (!user.isVisualUser()) {
      panel.addDocumentType(DocumentType.VISUAL);
    }
    if (!user.isWriter()) {
      panel.addDocumentType(DocumentType.BOOK);
      panel.addDocumentType(DocumentType.ARTICLE);
    }
    HtmlBuilder html = new HtmlBuilder();
    html.openTag("div");
    html.openTag("div", "class", "list_filter_panel");
    
    // Document type filter.
    DocumentTypeOptions typeOptions = new DocumentTypeOptions(
        "label.all_type",
        DocumentType.BOOK,
        DocumentType.TOPIC_DOCUMENT,
        DocumentType.ARTICLE,
        DocumentType.BLOG,
        DocumentType.MEMO,
        DocumentType.VISUAL);
    new DropDownMenuTarget("document_type_filter", null, typeOptions).render(html);
    
    // Project filter.
    JsonArray projects = (JsonArray)Project.toJsonWithLabel("label.all_project");
    // The project drop-down is rendered only when the array holds more than one item.
    if (projects.getItems().size() > 1) {
      new DropDownMenuTarget("project_filter", null, projects).render(html);
    }
    
    // The label filter takes its options from the same book list that the panel shows.
    List books = panel.getBooks();
    new DropDownMenuTarget("label_filter", null, new BookLabelOptions(books)).render(html);
    html.openTag("/div");
    html.appendText(panel.getText());
    html.openTag("/div");
    // The built HTML is stored as a request attribute before forwarding so the JSP can place it.
    request.setAttribute("book_selection_panel", html);
    forward("/book/book_export.jsp");
  }

  /**
   * Exports of some books.
   */
  @AccessControl2(roles = {Role.WRITER, Role.VISUAL})
  @SneakyThrows
  public void export() {
    List<Book> books = findAccessibleBooks();
    // This covers both no "book" parameter and no accessible book; it answers 404 before any temp
    // directory is created.
    if (books.isEmpty()) {
      sendNotFound();
      return;
    }
    // A directory named after the current milliseconds under export/ holds the book and image
    // subfolders that are packed later.
    File tempDir = new File(SystemSettings.ioTempDir.getDirectory(), "export/" + System.currentTimeMillis());
    tempDir.mkdirs();
    new File(tempDir, "book").mkdirs();
    new File(tempDir, "image").mkdirs();
    // The zip goes into the parent export folder, so it is not packed into itself and
    // deleteDirectory does not remove it. For three books whose first title escapes to "Guide",
    // the name is books_Guide_3.zip before sanitizing; the count includes books skipped below.
    File exportFile = new File(tempDir.getParentFile(), AppUtils.configHelper.sanitizeFileName("books_" + books.get(0).getEscapedTitle(EscapeMode.MD) + "_" + books.size() + ".zip"));
    try {
      logger.info("book_export_started_by_" + getUser().getUserid());
      BookExporter bookExporter = new BookExporter();
      for (Book book : books) {
        // A book with the id BOOK_SAMPLE gets no XML file, but it still counts in the zip name.
        if ("BOOK_SAMPLE".equals(book.getId())) {
          continue;
        }
        logger.fine("book_" + book.getTitle());
        // Writes one file per book under book/, named after the book id.
        BufferedWriter out = new BufferedWriter(new PrintWriter(new File(tempDir, "book/" + book.getId() + ".xml"), "UTF-8"));
        boolean includeChapterIds = true;
        bookExporter.export(book, out, includeChapterIds);
      }
      
      // Export images.
      File imagesFile = new File(tempDir, "image/images.xml");
      // Built only after the loop, because it takes the images that bookExporter collected across
      // all exported books.
      ImageExporter imageExporter = new ImageExporter(tempDir, bookExporter.getImages());
      imageExporter.writeImages(new BufferedWriter(new PrintWriter(imagesFile, "UTF-8")));
      
      // Pack the files.
      EpubPacker packer = new EpubPacker(tempDir);
      packer.pack(exportFile);
      sendFile(exportFile.getName(), exportFile, "application/x-zip-compressed", exportFile.length());
      logger.info("book_export_ended_by_" + getUser().getUserid());
    }
    finally {
      // Runs even when exporting or sending fails. The zip may not exist if packing never ran,
      // hence the exists check.
      FileUtils.deleteDirectory(tempDir);
      if (exportFile.exists()) {
        exportFile.delete();
      }
    }
  }

  /**
   * Finds the list of books, which has read and/or write access for this user.
   */
  private List<Book> findAccessibleBooks() {
    // Returns an empty list when the "book" parameter is absent. Otherwise each id is loaded and
    // kept only if BookAccessChecker grants owner, collaborator or reviewer access. Request order
    // is kept, and a repeated id is added once per occurrence.
    List<Book> results = new ArrayList();
    String[] ids = request.getParameterValues("book");
    if (ids == null) {
      return results;
    }
    for (String id : ids) {
      Book book = BookRepository.findBook(id);
      BookAccessChecker helper = new BookAccessChecker(book, AccessControlType.BOOK_OWNER, AccessControlType.BOOK_COLLABORATOR, AccessControlType.BOOK_REVIEWER);
      if (helper.accessible()) {
        results.add(book);
      }
    }
    return results;
  }
}
