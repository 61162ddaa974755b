/*
 * Serves the file explorer page and its actions for writers. load renders an explorer shell over
 * the root directory, and getFiles returns one directory's file table as a fragment. Both are
 * built by createFileTable, which decides per row whether the current user may act on a file. Most
 * handlers take an upload id from path segment 2 and, where a second target is needed, a
 * directory, chapter or book id from segment 3. Moves and removals are gated by
 * DirectoryService.canEdit, while download, document listing and book linking are gated by
 * canAccess. A file's link to a book is one AccessControl grant of type BOOK_FILE or
 * BOOK_FILE_HIDDEN, which the link, enable and disable handlers swap between.
 */
package com.zensario.system.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UIDirectoryExplorer;
import com.zensario.html.component.UITable;
import com.zensario.model.AccessControls;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.project.Project;
import com.zensario.project.ProjectType;
import com.zensario.resource.directory.DirectoryService;
import com.zensario.util.AppUtils;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import lombok.SneakyThrows;

@Route(path = "/file_explorer")
public class FileExplorerController extends RequestController {
  /**
   * Records removals and content changes together with the acting user's id.
   */
  private Logger logger = Logger.getLogger(FileExplorerController.class.getName());

  @Override
  @AccessControl2(roles = Role.WRITER)
  public void load() {
    write(
        new UIDirectoryExplorer(ProjectType.DIRECTORY, "attach_file").configure(explorer -> {
          explorer.addHeaderItem("upload", "/file_explorer/upload",
              UI.UPLOAD);
          // The first table is given an empty list, so the root view starts with headers and no
          // rows; rows for a directory come from getFiles.
          explorer.addExplorerContent(createFileTable(DirectoryService.rootDirectory,
              Collections.emptyList()));
          explorer.addScript("new FileExplorer();");
        }));
  }

  /**
   * Builds the file table with a fixed context menu and five columns, one row per upload in the
   * given order; extra options such as UI.FRAGMENT are passed straight to the table.
   */
  private UIComponent<UITable> createFileTable(Project directory, List<Upload> files,
      UI... options) {
    User writer = getUser();
    // Evaluated once per table, so every row in this directory shares the same manage result.
    boolean canManage = DirectoryService.canManage(directory);
    return new UITable("file_table", options).configure(table -> {
      table.configureContextMenu(menu -> {
        menu.addItem("rename");
        menu.addItem("change_file");
        menu.addItem("download");
        menu.addItem("view_documents");
        menu.addLabeledItem("remove_file", I18n.translateCurrent("label.remove"));
      });
      table.addColumn("label.name");
      table.addColumn("label.type");
      table.addColumn("label.size");
      table.addColumn("label.uploader");
      table.addColumn("label.recent_update_time");
      for (Upload file : files) {
        table.addRow(row -> {
          // A row is actionable if the user manages the directory or created the file; for
          // example, a user who cannot manage the directory sees only their own files marked
          // authorized and draggable.
          boolean authorized = canManage || writer.getUserid().equals(file.getCreator());
          row.setBooleanAttribute("data-authorized", authorized);
          row.setId(file.getId());
          if (authorized) {
            row.addOptions(UI.DRAGGABLE);
          }
          row.addHtmlCell(html -> {
            // All rows share the radio name "file", so the browser allows one selected file at a
            // time, identified by its upload id.
            html.emptyTag("input", "name", "file", "type", "radio", "value", file.getId());
            html.appendEscapedHtml(file.getName());
          });
          row.addCell(file.getContentType().toString());
          // The size is shown through AppUtils.formatKilobytes and flagged as a number cell.
          row.addCell(AppUtils.formatKilobytes(file.getSize()), UI.NUMBER);
          row.addCell(file.getUpdater());
          row.addTime(file.getUpdateTime());
        });
      }
    });
  }

  @NoTransaction
  @AccessControl2(roles = Role.WRITER)
  public void setDirectory() {
    // Segment 3 names the target directory and segment 2 the upload; a missing or non-editable
    // upload is left unchanged with no error response.
    DirectoryService.withDirectory(getPathSegment(3), directory -> {
      Upload file;
      if ((file = ModelDao.findById(Upload.class, getPathSegment(2))) != null
          && DirectoryService.canEdit(file)) {
        file.setAttribute("R_DIRECTORY_ID", directory.getId());
        file.save();
      }
    });
  }

  @AccessControl2(roles = Role.WRITER)
  public void getFiles() {
    Project directory;
    // An unknown directory id yields 404 rather than an empty table.
    if ((directory = DirectoryService.getDirectory(getPathSegment(2))) == null) {
      sendNotFound();
    } else {
      write(
          createFileTable(directory,
              DirectoryService.listModels(Upload.class, directory, new SortOrder("R_NAME"),
                  condition -> {
                    // Only FILE uploads are listed, sorted by R_NAME, so other upload types stored
                    // in the same directory stay out of this table.
                    condition.addEqual("R_TYPE", UploadType.FILE);
                  }), UI.FRAGMENT));
    }
  }

  @AccessControl2(roles = Role.WRITER)
  public void remove() {
    Upload file;
    if ((file = ModelDao.findById(Upload.class, getPathSegment(2))) == null) {
      sendNotFound();
    } else if (DirectoryService.canEdit(file)) {
      file.deleteFiles(true);
      // Logged after deletion from the in-memory id and name, which are still available on the
      // object.
      logger.info("file(" + file.getId() + " " + file.getName() + ")_removed_by_"
          + getUser().getUserid());
    }
  }

  @AccessControl2(roles = Role.WRITER)
  public void download() {
    Upload file;
    if ((file = ModelDao.findById(Upload.class, getPathSegment(2))) == null) {
      sendNotFound();
    } else if (canAccess(file)) {
      sendUpload(file);
    } else {
      sendUnauthorized();
    }
  }

  // Files outside any directory are only accessible to admins and their creator
  private boolean canAccess(Upload file) {
    User user = getUser();
    Object path;
    // For a file with a directory, the outcome depends only on that project's accessibility; if
    // the id resolves to no project the result is false, and the creator and admin checks are not
    // tried. The attribute is cast to String, so it must hold a String id.
    if ((path = file.getAttribute("DIRECTORY_ID")) != null) {
      Project project;
      if ((project = ModelDao.findById(Project.class, (String) path)) != null
          && project.isAccessibleBy(user)) {
        return true;
      }
    } else if (user.isAdmin() || user.getUserid().equals(file.getCreator())) {
      return true;
    }
    return false;
  }

  @AccessControl2(roles = Role.WRITER)
  public void viewDocuments() {
    Upload file;
    if ((file = ModelDao.findById(Upload.class, getPathSegment(2))) == null) {
      sendNotFound();
    } else if (!canAccess(file)) {
      sendUnauthorized();
    } else {
      // Collects every book holding a BOOK_FILE or BOOK_FILE_HIDDEN grant whose subject is this
      // file; grants whose accessor no longer resolves to a book are skipped.
      List<Book> books = new ArrayList<Book>();
      for (AccessControl control : ModelDao.findAllWhere(AccessControl.class, condition -> {
        condition.addEqual("SUBJECT", file.getId());
        condition.addInEnums("TYPE", AccessControlType.BOOK_FILE,
            AccessControlType.BOOK_FILE_HIDDEN);
      })) {
        Book book;
        if ((book = BookRepository.findBook(control.getAccessor())) != null) {
          // The grant type is kept in a temporary "_type" attribute so the table rows can expose
          // it, lowercased, as data-type.
          book.setAttribute("_type", control.getType());
          books.add(book);
        }
      }
      write(new UITable("document_table").configure(table -> {
        table.addColumn("label.title");
        table.addColumn("", 150);
        for (Book book : books) {
          table.addRow(row -> {
            row.setId(book.getId());
            row.setAttribute("data-type", book.getAttribute("_type").toString().toLowerCase());
            row.addCell(book.getEscapedTitle(EscapeMode.MD));
            row.addCells("enable_download", "disable_download");
          });
        }
      }));
    }
  }

  @AccessControl2(roles = Role.WRITER)
  @NoTransaction
  public void linkFile() {
    Upload file;
    if ((file = ModelDao.findById(Upload.class, getPathSegment(2))) == null) {
      sendNotFound();
    } else if (!canAccess(file)) {
      sendUnauthorized();
    } else {
      Chapter chapter;
      if ((chapter = Chapter.findChapter(getPathSegment(3))) != null) {
        Book book = chapter.getBook();
        // Both the file and the chapter's book are checked: the file through canAccess and the
        // book for owner or collaborator rights.
        if (!new BookAccessChecker(book, "owner", "collaborator").accessible()) {
          sendUnauthorized();
          return;
        }
        // Both grant types are revoked before a fresh BOOK_FILE grant is saved, so a repeated link
        // leaves a single visible link whatever the earlier state.
        AccessControls.revokeControl(AccessControlType.BOOK_FILE, file, book);
        AccessControls.revokeControl(AccessControlType.BOOK_FILE_HIDDEN, file, book);
        new AccessControl().saveGrant(AccessControlType.BOOK_FILE, file, book);
      } else {
        sendNotFound();
      }
    }
  }

  @AccessControl2(roles = Role.WRITER)
  @NoTransaction
  public void enableDownload() {
    Upload file;
    if ((file = ModelDao.findById(Upload.class, getPathSegment(2))) == null) {
      sendNotFound();
    } else if (!canAccess(file)) {
      sendUnauthorized();
    } else {
      Book book;
      // Unlike linkFile, segment 3 here is a book id, not a chapter id.
      if ((book = BookRepository.findBook(getPathSegment(3))) == null) {
        sendNotFound();
      } else if (!new BookAccessChecker(book, "owner", "collaborator").accessible()) {
        sendUnauthorized();
      } else {
        // Turns a hidden link into a downloadable one by dropping BOOK_FILE_HIDDEN and saving
        // BOOK_FILE.
        AccessControls.revokeControl(AccessControlType.BOOK_FILE_HIDDEN, file, book);
        new AccessControl().saveGrant(AccessControlType.BOOK_FILE, file, book);
      }
    }
  }

  @AccessControl2(roles = Role.WRITER)
  @NoTransaction
  public void disableDownload() {
    Upload file;
    if ((file = ModelDao.findById(Upload.class, getPathSegment(2))) == null) {
      sendNotFound();
    } else if (!canAccess(file)) {
      sendUnauthorized();
    } else {
      Book book;
      if ((book = BookRepository.findBook(getPathSegment(3))) == null) {
        sendNotFound();
      } else if (!new BookAccessChecker(book, "owner", "collaborator").accessible()) {
        sendUnauthorized();
      } else {
        // The mirror of enableDownload: BOOK_FILE is revoked and BOOK_FILE_HIDDEN is saved.
        AccessControls.revokeControl(AccessControlType.BOOK_FILE, file, book);
        new AccessControl().saveGrant(AccessControlType.BOOK_FILE_HIDDEN, file, book);
      }
    }
  }

  @AccessControl2(roles = Role.WRITER)
  public void upload() {
    // Segment 2 is the upload token, the same key monitorProgress uses to report progress for this
    // upload.
    String token = getPathSegment(2);
    new FileUploader(getPathSegment(2), request).handleFiles(
        new FileUploadHandler(this, token));
  }

  @SneakyThrows
  @AccessControl2(roles = Role.WRITER)
  public void changeFile() {
    Upload file;
    if ((file = ModelDao.findById(Upload.class, getPathSegment(2))) == null) {
      sendNotFound();
    } else {
      User writer;
      // The creator may replace the content; anyone else must lead the project named by the file's
      // DIRECTORY_ID. If neither holds, the request ends with no change and no error status.
      boolean authorized = (writer = getUser()).getUserid().equals(file.getCreator());
      Project project;
      if (authorized || ((project = ModelDao.findById(Project.class,
          (String) file.getAttribute("DIRECTORY_ID"))) != null && project.isLeader(writer))) {
        // The new content goes to a fresh random hex name in the upload directory instead of
        // overwriting the current file.
        File destination = new File(Upload.getUploadDirectory(), AppUtils.randomHexToken());
        // The raw request body is the file content, and @SneakyThrows lets the IOException from
        // the copy escape without a throws clause.
        Files.copy(request.getInputStream(), destination.toPath());
        file.applyPreSaveAnnotation();
        // The display name arrives URL-encoded in the r-file-name header and is decoded as UTF-8;
        // the content type comes from r-file-type.
        file.setName(URLDecoder.decode(request.getHeader("r-file-name"), "UTF-8"));
        file.setContentType(request.getHeader("r-file-type"));
        // The size is read from the copied file, so it must come after the copy completes.
        file.setSize(destination.length());
        // The stored path is relative: the upload directory's own name, a slash, then the random
        // token, such as "uploads/3fa9c1".
        file.setPath(destination.getParentFile().getName() + "/" + destination.getName());
        // backup runs before save, after all new metadata has been set on the object.
        file.backup();
        file.save();
        logger.info("file(" + file.getId() + " " + file.getName() + ")_changed_by_"
            + writer.getUserid());
      }
    }
  }

  @AccessControl2(roles = Role.WRITER)
  public void monitorProgress() {
    // Reports progress for the upload token in segment 2, matching the token given to upload.
    FileUploader.writeProgress(getPathSegment(2), response);
  }
}
