/*
 * Creates, edits and publishes video books. create checks the book quota and the license before it
 * shows or accepts the form. Both create and update copy project, library, stylesheet and config
 * parameters through applyBookSettings. publish creates, updates or deletes the single video
 * Publishing of a book. Form pages are rendered by forwarding to a JSP with the book or publishing
 * set as request attributes.
 */
package com.zensario.video.controller;

import com.zensario.AppType;
import com.zensario.quota.LicenseChecker;
import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.BookAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookOwnershipEnforcer;
import com.zensario.book.domain.BookQuota;
import com.zensario.book.domain.DocumentLinkValidator;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.html.component.UICaution;
import com.zensario.model.AccessControls;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/video_manager")
public class VideoManagerController extends RequestController {

    /**
     * Runs two checks before any form work; if either fails, a notice page is shown and nothing is
     * bound or saved. A POST creates the book as type VIDEO and then makes the current user its
     * owner.
     */
    @AccessControl2(roles = {Role.WRITER})
    @NoTransaction
    public void create() {
        BookQuota quota;
        // The quota is built for DocumentType.BLOG. When no more books may be created, the caution
        // shows both the book limit and the visual limit.
        if (!(quota = new BookQuota(DocumentType.BLOG)).canCreate()) {
            write(new UICaution(I18n.formatCurrent("label.book_creation_limit", quota.getBookLimit(), quota.getVisualLimit())));
            return;
        }
        AppType appType;
        LicenseChecker checker;
        if (!(checker = LicenseChecker.ofType((appType = AppType.BOOK).getId())).allowsOneMore()) {
            LicenseManager.showBookLimitPage(request, response);
            return;
        }
        User user = getUser();
        if (isPost()) {
            Book book = bindBean(Book.class, "book");
            book.setType(DocumentType.VIDEO);
            applyBookSettings(book);
            book.save();
            // The owner control is created after save(), when the book has its id.
            AccessControls.createControl(AccessControlType.BOOK_OWNER, book, user);
            addSendToHeader(String.format("/r/book/view/%s", book.getId()));
            return;
        }
        Book book = new Book();
        book.setType(DocumentType.VIDEO);
        // A new book shows the system-wide defaults for comments, sharing and crawler access.
        book.setConfig("support_comment", SystemSettings.SUPPORT_COMMENT.get(), "support_sharing", SystemSettings.SUPPORT_SHARING.get(), "disable_access_of_crawler", SystemSettings.DISABLE_ACCESS_OF_CRAWLER.get());

        request.setAttribute("book", book);
        forward("/video/video_form.jsp");
    }

    /**
     * Only existing books of the video type are handled, and any other id gets 404. The book is
     * set as a request attribute before branching, so the GET form shows its current values.
     */
    @AccessControl2(roles = {Role.WRITER}, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void update() {
        Book book;
        if ((book = BookRepository.findBook(getPathSegment(2))) == null || !book.isVideo()) {
            sendNotFound();
            return;
        }
        request.setAttribute("book", book);
        if (isPost()) {
            book.setTitle(getParameter("book[title]"));
            book.setSubtitle(getParameter("book[subtitle]"));
            book.setAuthor(getParameter("book[author]"));
            book.setSubject(getParameter("book[subject]"));
            // The locale is built directly from the submitted text, for example "en" or "zh".
            book.setLocale(new Locale(getParameter("book[locale]")));
            applyBookSettings(book);
            book.save();
            // Ownership is enforced after the save, on the stored book.
            new BookOwnershipEnforcer(book).enforceOwner();
            addSendToHeader(String.format("/r/book/view/%s", book.getId()));
            return;
        }
        forward("/video/video_form.jsp");
    }

    /**
     * Sharing and crawler blocking are true only for the exact text "true", so an absent checkbox
     * stores false. support_comment, in contrast, is stored as the raw parameter.
     */
    private void applyBookSettings(Book book) {
        book.setAttribute("PROJECT_ID", getParameter("book[project]"));
        book.setAttribute("LIBRARY_ID", getParameter("book[library]"));
        book.setAttribute("CSS_ID", getParameter("book[css]"));
        book.setConfig("support_comment", getParameter("book[support_comment]"), "support_sharing", "true".equals(getParameter("book[support_sharing]")), "disable_access_of_crawler", "true".equals(getParameter("book[disable_access_of_crawler]")), "theme_color", getParameter("book[theme_color]"), "theme_image", getParameter("book[theme_image]"));

    }

    @AccessControl2(roles = {Role.WRITER}, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void publish() {
        Book book;
        if ((book = BookRepository.findBook(getPathSegment(2))) == null || !book.isVideo()) {
            sendNotFound();
            return;
        }
        Publishing publishing;
        // When the book has no video publishing yet, a new unsaved one is used. It is saved only
        // on a valid POST.
        if ((publishing = AppHelper.findVideoPublishing(book)) == null) {
            publishing = new Publishing();
        }
        if (isPost()) {
            String lk = getParameter("url");
            // This branch is taken when the publishing is neither public nor has a link. Any
            // stored publishing is then deleted. For example, is_public "true" with a blank url
            // still goes to the else branch and fails the required check.
            if (!"true".equals(getParameter("is_public")) && !StringUtils.isNotBlank(lk)) {
                if (publishing.isPersistent()) {
                    publishing.delete();
                }
                addSendToHeader(String.format("/r/book/view/%s", book.getId()));
            } else {
                publishing.setPublic("true".equals(getParameter("is_public")));
                publishing.setLink(lk);
                publishing.setBookId(book.getId());
                publishing.setType(PublishingType.VIDEO);
                MessageMap errors = new MessageMap();
                String status;
                if (StringUtils.isBlank(lk)) {
                    errors.put("url", I18n.translateCurrent("message.field_is_required"));
                } else if (!"ok".equals((status = new DocumentLinkValidator().validateLink(lk, book.getId())))) {
                    errors.put("url", I18n.translateCurrent(status));
                }
                // On errors nothing is saved. The publish form is shown again with the entered
                // publishing and the errors under "_vr".
                if (!errors.isEmpty()) {
                    request.setAttribute("type", "video_manager");
                    request.setAttribute("target", book);
                    request.setAttribute("publishing", publishing);
                    request.setAttribute("_vr", errors);
                    forward("/book/web_page_publish_form.jsp");
                    return;
                }
                publishing.save();
                addSendToHeader(String.format("/r/book/view/%s", book.getId()));
            }
            return;
        }
        request.setAttribute("type", "video_manager");
        request.setAttribute("target", book);
        request.setAttribute("publishing", publishing);
        forward("/book/web_page_publish_form.jsp");
    }
}
