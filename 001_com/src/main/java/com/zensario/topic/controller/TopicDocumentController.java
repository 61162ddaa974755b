/*
 * Creates and edits books of type TOPIC_DOCUMENT. create first checks the per-type book quota and
 * the book license; a GET then forwards a blank Book, with defaults from system settings, to the
 * form JSP. A POST binds the form, saves the book and makes the current user its BOOK_OWNER.
 * update serves the same form for an existing topic document and saves the posted fields. Both
 * POST paths share applyBookSettings and end by sending the client to the book's view page.
 */
package com.zensario.topic.controller;

import com.zensario.AppType;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.quota.LicenseChecker;
import com.zensario.book.controller.BookAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookOwnershipEnforcer;
import com.zensario.book.domain.BookQuota;
import com.zensario.book.domain.DocumentType;
import com.zensario.html.component.UICaution;
import com.zensario.model.AccessControls;
import com.zensario.model.ModelDao;

import java.util.Locale;

@Route(path = "/topic_document")
public class TopicDocumentController extends RequestController {

    @AccessControl2(roles = Role.WRITER)
    @NoTransaction
    public void create() {
        
        // The quota check runs before the GET/POST split, so at the limit both showing and
        // submitting the form only produce a caution with the book and visual limits.
        BookQuota q = new BookQuota(DocumentType.TOPIC_DOCUMENT);
        if (!q.canCreate()) {
            write(new UICaution(I18n.formatCurrent("label.book_creation_limit",
                    q.getBookLimit(), q.getVisualLimit())));
            return;
        }
        
        AppType type = AppType.BOOK;
        // The license is checked against AppType.BOOK's id; when no further book is allowed,
        // LicenseManager writes its limit page and nothing is created.
        LicenseChecker lc = LicenseChecker.ofType(type.getId());
        if (!lc.allowsOneMore()) {
            LicenseManager.showBookLimitPage(request, response);
            return;
        }
        User user = getUser();
        
        if (isPost()) {
            Book book = bindBean(Book.class, "book");
            // The type is set after bindBean, so it overrides whatever the form bound and the book
            // is always a TOPIC_DOCUMENT.
            book.setType(DocumentType.TOPIC_DOCUMENT);
            book.setAttribute("PROJECT_ID", getParameter("book[project]"));
            book.setAttribute("WEB_THEME_ID", getParameter("book[web_theme]"));
            applyBookSettings(book);
            book.save();
            
            // Runs after save(), granting the requesting user BOOK_OWNER on the newly stored book.
            AccessControls.createControl(AccessControlType.BOOK_OWNER, book, user);
            
            // The client is sent to the new book through addSendToHeader rather than an HTTP
            // redirect.
            addSendToHeader("/r/book/view/" + book.getId());
            return;
        }
        
        Book book = new Book();
        book.setType(DocumentType.TOPIC_DOCUMENT);
        // GET path: the form is prefilled from system-wide settings; this Book is only placed on
        // the request and never saved.
        book.setConfig(
                "indent_after_heading", SystemSettings.indentAfterHeading.get(),
                "disable_access_of_crawler", SystemSettings.disableAccessOfCrawler.get());
        request.setAttribute("book", book);
        
        forward("/topic/topic_document_form.jsp");
    }

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
    @NoTransaction
    public void update() {
        
        Book book = ModelDao.findById(Book.class, getPathSegment(2));
        // Any book that is not a topic document is reported as not found, so this form edits only
        // TOPIC_DOCUMENT books.
        if (book == null || !book.isTopicDocument()) {
            sendNotFound();
            return;
        }
        request.setAttribute("book", book);
        
        if (isPost()) {
            book.setTitle(getParameter("book[title]"));
            book.setSubtitle(getParameter("book[subtitle]"));
            book.setAuthor(getParameter("book[author]"));
            book.setSubject(getParameter("book[subject]"));
            // The locale is built straight from the posted string, e.g. "de" gives a German
            // locale.
            book.setLocale(new Locale(getParameter("book[locale]")));
            book.setAttribute("PROJECT_ID", getParameter("book[project]"));
            book.setAttribute("WEB_THEME_ID", getParameter("book[web_theme]"));
            applyBookSettings(book);
            book.save();
            
            // BookOwnershipEnforcer is applied to the book after each saved update.
            BookOwnershipEnforcer enforcer = new BookOwnershipEnforcer(book);
            enforcer.enforceOwner();
            
            addSendToHeader("/r/book/view/" + book.getId());
            return;
        }
        
        forward("/topic/topic_document_form.jsp");
    }

    /**
     * Copies the form's settings into the book config. disable_access_of_crawler becomes the
     * boolean true only for the exact string "true" ("on" or an absent field give false), while
     * the other three keys are stored as raw parameter strings, possibly null.
     */
    private void applyBookSettings(Book book) {
        book.setConfig(
                "indent_after_heading", getParameter("book[indent_after_heading]"),
                "disable_access_of_crawler", "true".equals(getParameter("book[disable_access_of_crawler]")),
                "theme_color", getParameter("book[theme_color]"),
                "support_comment", getParameter("book[support_comment]"));
    }
}
