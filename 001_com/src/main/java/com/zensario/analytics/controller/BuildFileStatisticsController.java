/*
 * Lists, downloads and removes a book's export files. The get method draws a remove-selected
 * button, a caution and a table of the files from BookExportFiles for the book in path segment 2.
 * The download and remove methods take an export file id from segment 3 and act only when
 * isBookExportFile finds that file in the same book's list. Removal requires POST and is refused
 * for a file that a publishing record refers to. The removeSelected method deletes the checked
 * files and then redraws the panel by calling get.
 */
package com.zensario.analytics.controller;

import com.zensario.analytics.domain.BookExportFiles;
import com.zensario.analytics.domain.StatisticsType;
import com.zensario.analytics.html.BuildFileTable;
import com.zensario.analytics.html.StatisticsPage;
import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.BookAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.html.component.UICaution;
import com.zensario.model.ModelDao;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@Route(path = "/build_file_statistics")
public class BuildFileStatisticsController extends RequestController {
    @Override
    public void load() {
        // Writes only the shared statistics page for the BUILD_FILE type, and this method carries
        // no access annotation.
        writeText(new StatisticsPage(StatisticsType.BUILD_FILE).toHtml());
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    public void get() {
        Book book = BookRepository.findBook(getPathSegment(2));
        write(f -> {
            f.openTag("div", "class", "table_buttons");
            // The button holds the book id as data-book-id.
            f.openTag("button", "class", "remove_selected", "data-book-id", book.getId()).localizedText("label.remove").openTag("/button");
            f.openTag("/div");
        });
        write(new UICaution(I18n.translateCurrent("label.tagged_export_file_can_not_be_removed")));
        // The second argument tells the table whether the current user has owner access to the
        // book.
        write(new BuildFileTable(new BookExportFiles(book).load(), book.hasOwnerAccess(getUser())));
        writeText("<script>");
        writeText("new BuildFileStatistics();");
        writeText("</script>");
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    public void download() {
        // If the file is missing or belongs to another book, nothing is sent.
        ExportFile exportFile = ModelDao.findById(ExportFile.class, getPathSegment(3));
        if (isBookExportFile(exportFile)) {
            sendFile(exportFile.getFileName(), exportFile.getFile(), exportFile.getSize());
        }
    }

    @NoTransaction
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
    public void remove() {
        // A request that is not a POST returns without doing anything.
        if (!isPost()) {
            return;
        }
        ExportFile exportFile = ModelDao.findById(ExportFile.class, getPathSegment(3));
        if (isBookExportFile(exportFile)) {
            // A file whose reference matches a publishing record cannot be removed, and the
            // exception is thrown before anything is deleted. Otherwise the file on disk goes
            // first, then the database record. A null file skips straight to the record.
            if (AppHelper.findPublishingById(exportFile.getReference()) != null) {
                throw new IllegalArgumentException("TAGGED_EXPORT_FILE_CAN_NOT_BE_REMOVED");
            }
            File file = exportFile.getFile();
            if (file != null) {
                file.delete();
            }
            exportFile.delete();
        }
    }

    @NoTransaction
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
    public void removeSelected() {
        if (!isPost()) {
            return;
        }
        Book book = BookRepository.findBook(getPathSegment(2));
        if (book == null) {
            sendNotFound();
            return;
        }
        // The ids are put into a HashSet, so duplicates collapse. With no ids nothing is deleted,
        // but the panel is still redrawn by the get() call that follows.
        String[] ids = getParameterValues("id");
        if (ids != null) {
            BookExportFiles fileList = new BookExportFiles(book).load();
            fileList.deleteFiles(new HashSet<>(Arrays.asList(ids)));
        }
        get();
    }

    /** Whether the export file is one of the export files of the book in path segment 2. */
    private boolean isBookExportFile(ExportFile exportFile) {
        // The export file list is reloaded on each call, and contains() uses ExportFile's own
        // equality.
        return exportFile != null && new BookExportFiles(BookRepository.findBook(getPathSegment(2))).load().getExportFiles().contains(exportFile);
    }
}
