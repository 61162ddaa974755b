/*
 * Renders and performs the copy of a book, where the second path segment may name a book or a
 * publishing of one. load and copy repeat the same lookup and the same owner, quota and license
 * checks before doing anything else. load then writes a header, a form whose title field starts
 * with a new title, and a BookCopy script bound to the id. copy reads the posted JSON and queues
 * the source and any other listed books on a BookCopier. The copier is registered as progress
 * under the third path segment before makeCopies runs, and a copy made for a locale is linked back
 * to its source through a saved Translate record.
 */
package com.zensario.book.controller;

import com.zensario.AppType;
import com.zensario.quota.LicenseChecker;
import com.zensario.base.RequestContext;
import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.license.InvalidLicenseType;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookCopier;
import com.zensario.book.domain.BookQuota;
import com.zensario.book.domain.NumberingErrorGroup;
import com.zensario.book.domain.Publishing;
import com.zensario.book.translate.Translate;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonObject;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/book_copy")
public class BookCopyController extends ProgressController {
    private Logger log = Logger.getLogger(BookCopyController.class.getName());

    @Override
    @AccessControl2(roles = {Role.WRITER, Role.VISUAL})
    public void load() {
        Book book;
        Publishing publishing = null;
        // the path segment may name either a book or a publishing of one
        if ((book = BookRepository.findBook(getPathSegment(2))) == null) {
            publishing = AppHelper.findPublishingById(getPathSegment(2));
            book = publishing.getBook();
        }
        if (book == null) {
            sendNotFound();
            return;
        }
        if (!book.hasOwnerAccess(getUser())) {
            sendUnauthorized();
            return;
        }
        // The creation quota for the book's type is checked before the license, and a refusal here
        // is a plain unauthorized response.
        if (!new BookQuota(book.getType()).canCreate()) {
            sendUnauthorized();
            return;
        }
        LicenseChecker licenseChecker = LicenseChecker.ofType(book.getType().getAppType().getId());
        // When the license has no room for one more book, the limit page is shown instead of an
        // error status.
        if (!licenseChecker.allowsOneMore()) {
            LicenseManager.showBookLimitPage(request, response);
            return;
        }

        String id = book.getId();
        String bookLabel;
        if (publishing == null) {
            bookLabel = book.getEscapedTitle(EscapeMode.ESCAPE_MD);
        } else {
            // A publishing copy labels the source as title#name, e.g. title Guide and publishing
            // v2 give Guide#v2.
            bookLabel = String.format("%s#%s", book.getEscapedTitle(EscapeMode.ESCAPE_MD), publishing.getName());
        }
        write(new UIApplicationHeader("label.copy").configure(header -> {
            header.addLinkTo("back", "/book/list");
            header.addLinkWithLabel("view", bookLabel, "/book/view/" + id);
        }));

        // The title is set on the loaded object so the form's title field starts as, for example,
        // Copy of Guide#v2.
        book.setTitle("Copy of " + bookLabel);
        boolean fromPublishing = publishing != null;
        write(new UIForm("book", book).configure(form -> {
            form.addFieldset("label.basics", fieldset -> fieldset.addField("title", UI.REQUIRED, UI.ESCAPE));
            // Extra books can be picked only when copying a plain book; a publishing copy shows no
            // such fieldset.
            if (!fromPublishing) {
                form.addFieldset("label.other_docs_to_copy", fieldset -> {
                    fieldset.addLinkTo("add_doc", "#");
                });
            }
            form.addButton("copy");
            form.addCancelLink("/book/list");
        }));
        // The script gets the publishing id when copying from a publishing and the book id
        // otherwise, matching what the path segment held.
        write(new UIScript(String.format("new BookCopy('%s');", publishing == null ? book.getId() : publishing.getId())));
    }

    /**
     * Performs the copy from a JSON body carrying title, an optional locale and an others array of
     * objects with id and title. A failed license check is reported through the progress entry,
     * while the other checks answer with plain not-found or unauthorized statuses.
     */
    @AccessControl2(roles = {Role.WRITER, Role.VISUAL})
    public void copy() {
        Book book;
        Publishing publishing = null;
        if ((book = BookRepository.findBook(getPathSegment(2))) == null) {
            publishing = AppHelper.findPublishingById(getPathSegment(2));
            book = publishing.getBook();
            // The publishing's metadata is applied to the book object before anything is copied
            // from it.
            publishing.applyMetadataToBook(book);
        }
        if (book == null) {
            sendNotFound();
            return;
        }
        if (!book.hasOwnerAccess(getUser())) {
            sendUnauthorized();
            return;
        }
        if (!new BookQuota(book.getType()).canCreate()) {
            sendUnauthorized();
            return;
        }
        JsonObject jsonBody = getJsonObject();
        LicenseChecker licenseChecker = LicenseChecker.ofType(book.getType().getAppType().getId());
        // The limit counts the source plus each other book, e.g. two entries in others need room
        // for three books; a refusal becomes an error group stored under the progress key.
        if (!licenseChecker.allowsAdditional(1 + jsonBody.getArray("others").getItems().size())) {
            putProgress(getPathSegment(3), new NumberingErrorGroup(ErrorType.INVALID_LICENSE, InvalidLicenseType.EXCEED_BOOK_LIMIT.getMsg()));
            return;
        }
        if (jsonBody.hasKey("others")) {
            // A one-element array lets the lambda record a denial, because locals used inside a
            // lambda must be effectively final. An id that matches no book does not set the flag
            // here.
            boolean[] denied = {false};
            jsonBody.getArray("others").forEachObject(other -> {
                Book otherBook = BookRepository.findBook(other.getString("id"));
                if (otherBook != null && !otherBook.hasOwnerAccess(getUser())) {
                    denied[0] = true;
                }
            });
            if (denied[0]) {
                sendUnauthorized();
                return;
            }
        }

        String title = jsonBody.getString("title");
        String localeCode;
        Locale locale = null;
        // A non-blank locale replaces the posted title with a generated one naming the locale's
        // label and the source's plain title.
        if (StringUtils.isNotBlank(localeCode = jsonBody.getString("locale"))) {
            locale = new Locale(localeCode);
            title = "Translate target for " + AppUtils.getLocaleLabel(locale) + " of " + book.getPlainTitle();
        }
        BookCopier bookCopier = new BookCopier();
        if (publishing != null) {
            // The book takes the publishing's id, and tag copying is switched on before the source
            // is queued.
            book.setId(publishing.getId());
            bookCopier.copyTags();
        }
        // The copier is registered under the third segment's key before any copy is queued or
        // made.
        putProgress(getPathSegment(3), bookCopier);
        bookCopier.addCopyTranslated(book, title, locale);
        if (jsonBody.hasKey("others")) {
            jsonBody.getArray("others").forEachObject(other -> bookCopier.addCopy(BookRepository.findBook(other.getString("id")), other.getString("title")));
        }
        List<Book> copiedBooks = bookCopier.makeCopies();
        if (locale != null) {
            // a copy made for a locale becomes the translation target of the source book
            Book copied = copiedBooks.get(0);
            final Book source = book;
            TransactionManager.runInTransaction(() -> {
                Translate translate = new Translate();
                translate.setLocale(source.getLocale());
                translate.setSourceId(source.getId());
                translate.setTargetId(copied.getId());
                // The completion time is the time the request started.
                translate.setCompletedTime(new Timestamp(RequestContext.getStartTime()));
                translate.save();
            });
        }
        // A book copy logs every copied book, while a publishing copy logs one line for the
        // source.
        if (publishing == null) {
            bookCopier.getCopiedBooks().forEach(b -> log.info("book(" + b.getTitle() + "/" + b.getId() + ")_copied_by_" + getUser().getUserid()));
        } else {
            log.info("book(" + book.getTitle() + "/" + book.getId() + ")_copied_from_tag_by_" + getUser().getUserid());
        }
    }

}
