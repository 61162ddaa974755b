/*
 * Builds and downloads a book's EPUB export. The form checks whether an EPUB export record already
 * exists for the book reference and forwards to the export page. The two build actions apply theme
 * and cover settings from the request, register an EpubMaker under a status key and run its
 * export. A failure during a build is printed and, once the maker exists, reported through it as a
 * ReaderNotice instead of being thrown.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl3;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.epub.EpubMaker;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;
import com.zensario.theme.context.ReaderNotice;

import java.util.List;

@Route(path = "/epub")
public class EpubController extends FileOutputController {

    private static String DOWNLOAD_PREFIX = "/r/epub/download/";

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class,
            tags = {"owner", "collaborator", "reviewer"})
    public void form() {
        String reference = getPathSegment(2);

        Book book = ModelDao.findById(Book.class, reference);
        Condition condition = new Condition();

        condition.equalTo("REFERENCE", reference);
        condition.equalTo("TYPE", ExportType.EPUB);

        List<ExportFile> records = ModelDao.findAllWhere(ExportFile.class, condition);

        // The flag is set only when at least one export record with this reference and the EPUB
        // type exists; otherwise the attribute stays absent.
        if (records.size() > 0) {
            request.setAttribute("already_build", Boolean.TRUE);
        }
        request.setAttribute("book", book);

        forward("/book/export_epub.jsp");
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class,
            tags = {"owner", "collaborator", "reviewer"})
    public void build() {
        EpubMaker maker = null;

        try {
            String reference = getPathSegment(2);

            Book book = ModelDao.findById(Book.class, reference);
            // Settings are applied and saved before the maker is created.
            updateBookSettings(book, false);

            maker = new EpubMaker(book, reference);

            // Here the build status is keyed by the book reference, while buildForPublishing keys
            // it by the timestamp segment.
            putBuildStatus(reference, maker);

            getLongParameter(reference);

            maker.export();
        } catch (Exception error) {
            error.printStackTrace();

            if (maker != null) {
                maker.applyStyle(new ReaderNotice(error));
            }
        }
    }

    /**
     * Builds the EPUB when publishing the book. The file name is chosen from the reference and the two following path segments;
     * the cover image setting of the book is left unchanged.
     */
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class,
            tags = {"owner", "collaborator", "reviewer"})
    public void buildForPublishing() {
        EpubMaker maker = null;

        try {
            String reference = getPathSegment(2);
            String timestamp = getPathSegment(3);
            String premium = getPathSegment(4);
            Book book = ModelDao.findById(Book.class, reference);
            updateBookSettings(book, true);

            String fileName = chooseByOutputType(reference, timestamp, premium);

            maker = new EpubMaker(book, fileName);

            putBuildStatus(timestamp, maker);

            getLongParameter(timestamp);

            maker.export();
        } catch (Exception error) {
            error.printStackTrace();

            if (maker != null) {
                maker.applyStyle(new ReaderNotice(error));
            }
        }
    }

    private void applyBookSettings(Book book) {
        updateBookSettings(book, false);
    }

    /**
     * The theme attribute is written whenever it differs. With publish false, the cover setting is
     * written in two cases: the image parameter is present and differs from the current cover, or
     * it is absent and removeLinkedElements returns true. The book is saved once, and only if
     * something changed.
     */
    private void updateBookSettings(Book book, boolean publish) {
        String theme = getParameter("epub_theme");
        String image = getParameter("epub_cover_image");
        boolean write = false;

        if (!theme.equals(book.getAttribute("EPUB_THEME_ID"))) {
            book.setAttribute("EPUB_THEME_ID", theme);
            write = true;
        }
        if (!publish && (image == null && book.removeLinkedElements() || image != null && !image.equals(book.getEpubCoverImage()))) {
            book.setConfigValues("epub_cover_image", image);
            write = true;
        }
        if (write) {
            book.save2();
        }
    }

    /**
     * Sends the exported EPUB file.
     */
    @AccessControl3(handler = ViewerAccessHandler.class)
    public void download() {
        sendExportFile(ExportType.EPUB);
    }
}
