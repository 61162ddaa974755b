/*
 * Manages a book's time tags, stored as Publishing records of type TIME_TAG, and the actions built
 * on them. create shows a tag form on GET. On POST it stores a tag with the posted name,
 * description and timestamp, then saves the form's theme choices onto the book. finishUpdate and
 * deletePublishing hold the update and delete steps so a subclass can reuse them with another
 * return path or response. Both evict the tag from PublishingRepository's cache and purge the book
 * by id from ModelDao. copyBook, after a license quota check, deep-copies the book using the tag's
 * time and makes the current user owner of the copy.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.html.TagDetailTable;
import com.zensario.book.html.TagTable;
import com.zensario.model.ModelDao;
import com.zensario.quota.LicenseChecker;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/tag")
public class TagController extends RequestController {
    /**
     * Logs each create, update, copy and removal with the book title and id and the acting user
     * id; create and update also log the request parameters.
     */
    private Logger log = Logger.getLogger(TagController.class.getName());

    @NoTransaction
    @LicensedMethod(value = "book")
    @AccessControl2(roles = Role.WRITER,
            handler = BookAccessHandler.class,
            tags = "owner")
    public void create() {
        Book book;
        String bookId;
        String tagId;

        bookId = getPathSegment(2);
        // The new tag's id comes from path segment 3 of the request, not from the store.
        tagId = getPathSegment(3);
        book = ModelDao.findById(Book.class, bookId);
        request.setAttribute("book", book);

        if (isPost()) {
            // The tag is created first and the themes are saved after it, as two separate saves.
            createTag(tagId, book);
            saveBookThemes(book);

            addSendToHeader("/r/book/view/" + book.getId());
            log.info("book(" + book.getTitle() + "/" + book.getId() + ")_tag_created_by_" + getUser().getUserid() + "_" + dumpParameters());
        } else {
            Publishing tag;

            tag = new Publishing();
            tag.setType(PublishingType.TIME_TAG);
            request.setAttribute("tag", tag);
            forward("/book/tag_form.jsp");
        }
    }

    private void createTag(String tagId, Book book) {
        Publishing tag;

        tag = new Publishing();
        tag.setId(tagId);
        tag.setType(PublishingType.TIME_TAG);
        tag.setDescription(getParameter("description"));
        tag.setValue(getParameter("name"));
        // time_tag is read as epoch milliseconds; for example, 60000 gives a Timestamp one minute
        // after the epoch. A missing or non-numeric value makes Long.valueOf throw.
        tag.setTimeTag(new Timestamp(Long.valueOf(getParameter("time_tag"))));
        tag.captureBook(book);

        applyDocumentLink(tag);

        tag.create();
    }

    private void saveBookThemes(Book book) {
        String pdfTheme;
        String pdfPageLayoutId;
        String epubThemeId;

        pdfTheme = getParameter("pdf_theme");
        pdfPageLayoutId = getParameter("pdf_page_layout");
        epubThemeId = getParameter("epub_theme");

        // The book is saved only when at least one of the three posted ids differs from its stored
        // property, and then all three are written together. All three parameters are required,
        // since equals is called on each posted value.
        if (!pdfTheme.equals(book.getProperty("PDF_THEME_ID"))
                || !pdfPageLayoutId.equals(book.getProperty("PDF_PAGE_LAYOUT_ID"))
                || !epubThemeId.equals(book.getProperty("EPUB_THEME_ID"))) {

            book.setProperty("PDF_THEME_ID", pdfTheme);
            book.setProperty("PDF_PAGE_LAYOUT_ID", pdfPageLayoutId);
            book.setProperty("EPUB_THEME_ID", epubThemeId);

            book.save2();
        }
    }

    @AccessControl2(roles = Role.WRITER,
            handler = BookAccessHandler.class,
            tags = { "owner", "collaborator", "reviewer" })
    public void viewDetails() {
        Book book;

        book = BookUtils.findBook(getPathSegment(2));
        request.setAttribute("tag_details_panel", new TagDetailTable(book));

        forward("/book/tag_details.jsp");
    }

    @NoTransaction
    @LicensedMethod(value = "book")
    @AccessControl2(
            roles = Role.WRITER,
            handler = PublishingAccessHandler.class,
            tags = "owner")
    public void update() {
        finishUpdate("/r/book/view/");
    }

    /**
     * Shared by this controller and TagDetailsController, which differ only in sendTo. GET shows
     * the form with send_to set. POST saves the name, description and document link, purges the
     * book and sends the client to sendTo followed by the book id.
     */
    protected final void finishUpdate(String sendTo) {
        String tagId;
        Publishing tag;
        Book book;

        tagId = getPathSegment(2);
        tag = ModelDao.findById(Publishing.class, tagId);
        // The tag is evicted from the publishing cache before it is edited or shown.
        PublishingRepository.evictFromCache(tag);

        book = ModelDao.findById(Book.class, tag.getBookId());
        request.setAttribute("book", book);

        if (isPost()) {
            tag.setValue(getParameter("name"));
            tag.setDescription(getParameter("description"));

            applyDocumentLink(tag);

            tag.save2();

            // The book is purged by id only after the tag has been saved, the same order
            // deletePublishing uses.
            ModelDao.purgeById(Book.class, book.getId());
            addSendToHeader(sendTo + book.getId());

            log.info("book(" + book.getTitle() + "/" + book.getId() + ")_tag_updated_by_" + getUser().getUserid() + "_" + dumpParameters());
        } else {
            request.setAttribute("tag", tag);
            request.setAttribute("send_to", sendTo);
            forward("/book/tag_form.jsp");
        }
    }

    /**
     * Acts only when tag publishing is enabled. A blank document_link makes the tag private with
     * no link, and any other value makes it public with that link. With the feature off, the tag's
     * public flag and link are left as they were.
     */
    private void applyDocumentLink(Publishing tag) {
        if (AppUtils.isTagPublishingEnabled()) {
            String documentLink;
            documentLink = getParameter("document_link");
            if (StringUtils.isBlank(documentLink)) {
                tag.setPublic(false);
                tag.setLink((String) null);
            } else {
                tag.setPublic(true);
                tag.setLink(documentLink);
            }
        }
    }

    @NoTransaction
    @AccessControl2(
            roles = Role.WRITER,
            handler = PublishingAccessHandler.class,
            tags = "owner")
    public void copyBook() {
        Publishing tag;
        Book existingBook;

        tag = ModelDao.findById(Publishing.class, getPathSegment(2));
        existingBook = BookUtils.findBook(tag.getBookId());

        LicenseChecker quotaGate;
        quotaGate = LicenseChecker.ofType(existingBook.getType().getAppType().getId());
        // When the license type of the book's app allows no further book, the limit page is shown
        // and nothing is copied.
        if (!quotaGate.allowsOneMore()) {
            LicenseManager.showBookLimitPage(request, response);
            return;
        }

        // The tag is applied and the title set to the old title, a dash and the tag name on
        // existingBook before copyDeep runs. For example, Guide with tag v2 gives Guide - v2.
        tag.applyToBook(existingBook);
        existingBook.setValue(new StringBuilder()
                .append(existingBook.getTitle())
                .append(" -").append(" ")
                .append(tag.getName()).toString());

        Book book;
        AccessControl acl;

        book = existingBook.copyDeep(tag.getTimeTagInMillis());

        // The copy gets a BOOK_OWNER access entry for the current user, and the JSON result ok
        // follows.
        acl = new AccessControl();
        acl.forAccessorId(AccessControlType.BOOK_OWNER, book, getUser().getId());
        acl.save2();

        setJsonResult("ok");
        log.info("book(" + existingBook.getTitle() + "/" + existingBook.getId() + ")_copied_from_tag_by_" + getUser().getUserid());
    }

    @NoTransaction
    @AccessControl2(roles = Role.WRITER,
            handler = PublishingAccessHandler.class,
            tags = "owner")
    public void remove() {
        Publishing tag;

        tag = deletePublishing();
        // The response body is the book's tag table, built after the deletion.
        writeText(createTagTable(tag.getBookId()).getText());
    }

    /**
     * Loads the tag from path segment 2, evicts it from the cache, deletes it, then purges its
     * book and logs. The deleted tag is returned so callers can still read its book id.
     */
    protected final Publishing deletePublishing() {
        Publishing tag;
        Book book;

        tag = ModelDao.findById(Publishing.class, getPathSegment(2));
        PublishingRepository.evictFromCache(tag);

        tag.delete();

        book = ModelDao.findById(Book.class, tag.getBookId());
        ModelDao.purgeById(Book.class, book.getId());

        log.info("book(" + book.getTitle() + "/" + book.getId() + ")_publishing(" + tag.getName() + "/" + tag.getId() + ")_removed_by_" + getUser().getUserid());

        return tag;
    }

    private static TagTable createTagTable(String bookId) {
        return new TagTable(ModelDao.findById(Book.class, bookId));
    }
}
