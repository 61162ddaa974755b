/*
 * Builds and serves EPUB exports of a book. form shows the export page and flags whether an EPUB
 * file already exists. build and buildForPublishing first apply the posted theme settings, then
 * create an EpubMaker, attach it under an id and export to a new document link. download sends the
 * stored EPUB file. Exceptions during building are printed and, when a maker exists, recorded on
 * it as an ErrorReport instead of being rethrown.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.AccessControl3;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.epub.EpubMaker;
import com.zensario.theme.numbering.ErrorReport;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/epub")
public class EpubController extends FileOutputController {

    public void form() {
        String bookId = getPathSegment(2);
        Book book = BookRepository.findBook(bookId);
        // already_build is set only when an EPUB export exists for this book id; otherwise the
        // attribute is left unset.
        if (ExportFile.exists(bookId, ExportType.EPUB))
            request.setAttribute("already_build", Boolean.TRUE);

        request.setAttribute("book", book);
        forward("/book/export_epub.jsp");
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    public void build() {
        EpubMaker maker = null;
        try {
            String bookId = getPathSegment(2);
            Book book = BookRepository.findBook(bookId);
            applyThemeSettings(book, false);

            maker = new EpubMaker(book, bookId);
            // The plain build attaches the maker and names the document link by book id, while the
            // publishing build uses the publishing id for both.
            attachMaker(bookId, maker);
            maker.export(newDocumentLink(bookId));

        } catch (Exception e) {
            e.printStackTrace();
            if (maker != null)
                maker.addError(new ErrorReport(e));
        }
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    public void buildForPublishing() {
        EpubMaker maker = null;
        try {
            String bookId = getPathSegment(2);
            String publishingId = getPathSegment(3);
            String revisionNo = getPathSegment(4);

            Book book = BookRepository.findBook(bookId);
            // Passing true leaves the cover image config untouched; only the theme id can change
            // here.
            applyThemeSettings(book, true);

            // The file name is built from the book id, publishing id and revision number taken
            // from the path.
            String fileName = chooseFileName(bookId, publishingId, revisionNo);
            maker = new EpubMaker(book, fileName);
            attachMaker(publishingId, maker);
            maker.export(newDocumentLink(publishingId));

        } catch (Exception e) {
            e.printStackTrace();
            if (maker != null)
                maker.addError(new ErrorReport(e));
        }
    }

    /**
     * Compares the posted values with the stored ones and saves the book only when one changed.
     * For example, an absent epub_cover_image on a book with a non-blank cover sets that config to
     * null, and a differing value replaces it.
     */
    private void applyThemeSettings(Book book, boolean publish) {
        String epubTheme = getParameter("epub_theme");
        String epubCoverImage = getParameter("epub_cover_image");

        boolean dirty = false;
        if (!epubTheme.equals(book.getAttribute("EPUB_THEME_ID"))) {
            book.setAttribute("EPUB_THEME_ID", epubTheme);
            dirty = true;
        }
        if (!publish) {
            if (epubCoverImage == null && StringUtils.isNotBlank(book.getEpubCoverImage())) {
                book.setConfig("epub_cover_image", epubCoverImage);
                dirty = true;

            } else if (epubCoverImage != null && !epubCoverImage.equals(book.getEpubCoverImage())) {
                book.setConfig("epub_cover_image", epubCoverImage);
                dirty = true;
            }
        }

        if (dirty)
            book.save();
    }

    /**
     * Downloading uses the viewer access handler rather than the writer roles that building
     * requires.
     */
    @AccessControl3(handler = ViewerAccessHandler.class)
    public void download() {
        sendExportFile(ExportType.EPUB);
    }
}
