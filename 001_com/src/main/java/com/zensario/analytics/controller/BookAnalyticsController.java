/*
 * Runs book validation and reports on it. The validate method analyzes the book from path segment
 * 2 and registers a validator under the client key in segment 3 in a static map. It then runs the
 * validator. Separate monitor requests look up that key, report the progress rate in an X-JSON
 * header, and write an error list once the rate reaches 100. The entry is dropped after that final
 * report. The validateTags method writes an HTML list of the chapter elements whose text fails the
 * structure check.
 */
package com.zensario.analytics.controller;

import com.zensario.analytics.domain.BookAnalytics;
import com.zensario.analytics.domain.BookValidator;
import com.zensario.analytics.domain.HtmlStructureValidator;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.BookAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookValidator2;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.numbering.ErrorReport;
import com.zensario.theme.numbering.ErrorType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/book_analytics")
public class BookAnalyticsController extends RequestController {
    // running validations by client key, polled by monitor()
    private static Map<String, BookValidator2> validators = Collections.synchronizedMap(new HashMap<>());

    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    public void validate() {
        Book book = BookRepository.findBook(getPathSegment(2));
        if (book == null) {
            sendNotFound();
        } else {
            BookAnalytics analytics = new BookAnalytics(book);
            analytics.analyze();
            BookValidator validator = new BookValidator(analytics);
            // The validator is stored before validate() runs, so monitor requests made in the
            // meantime can read its rate. Reusing a key replaces the earlier validator.
            validators.put(getPathSegment(3), validator);
            validator.validate();
        }
    }

    /**
     * Lists the elements whose text fails the HTML structure check.
     */
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = {"owner", "collaborator", "reviewer"})
    public void validateTags() {
        Book book = BookRepository.findBook(getPathSegment(2));
        if (book == null) {
            sendNotFound();
        } else {
            HtmlStructureValidator validator = new HtmlStructureValidator();
            for (Chapter chapter : book.getChapters()) {
                // The chapter title is escaped with EscapeMode.MD, while the chapter id is written
                // as is.
                writeText("<h1>" + chapter.getId() + " / " + chapter.getEscapedTitle(EscapeMode.MD) + "</h1><ul>");
                for (ChapterElement element : chapter.getElements()) {
                    if (!element.isObject()) {
                        element.setConfig("omit_caption", "false");
                        String text = element.getAnyText();
                        // Because && binds tighter than ||, an image with null text is skipped
                        // without a check, and any text that isWellFormed accepts is skipped too.
                        // A non-image with null text still goes through isWellFormed.
                        if (text == null && element.isImage() || validator.isWellFormed(text)) {
                            continue;
                        }
                        writeText("<li>Illegal Structure " + element.getId());
                    }
                }
                writeText("</ul>");
            }
        }
    }

    public void monitor() {
        // The key comes from path segment 2, whereas validate reads it from segment 3. An unknown
        // key gives a rate of 0.
        String key = getPathSegment(2);
        BookValidator2 validator = validators.get(key);
        int rate = validator == null ? 0 : validator.getRate();
        AttributeMap headers = new AttributeMap();
        if (rate == 100) {
            // At 100, if isValid() returns true, the header code is set to "error" and the errors
            // are written as a list. Otherwise only the rate is sent.
            if (validator != null && validator.isValid()) {
                headers.putAttribute("code", "error");
                HtmlBuilder json = new HtmlBuilder();
                json.openTag("ul", "class", "document_validation_result");
                boolean escapeLink = false;
                for (ErrorReport error : validator.getErrors()) {
                    json.openTag("li", "data-error-type", error.getType()).appendText(error.getMessage()).openTag("/li");
                    // A single UNESCAPED_CONTENT error is enough to add one escape_content link
                    // after the list.
                    if (!escapeLink && error.getType() == ErrorType.UNESCAPED_CONTENT) {
                        escapeLink = true;
                    }
                }
                json.openTag("/ul");
                if (escapeLink) {
                    json.openTag("a", "href", "#", "class", "escape_content").localizedText("label.escape_unescaped_content")
                            .openTag("/a");
                }
                response.addHeader("X-JSON", headers.toString());
                writeText(json.toString());
            } else {
                headers.putAttribute("rate", rate);
                response.addHeader("X-JSON", headers.toString());
            }
            // The entry is removed once 100 has been reported, so a later poll for the same key
            // gets rate 0. Below 100 the entry is kept. For example, a rate of 40 sends only the
            // rate attribute with no body.
            validators.remove(key);
        } else {
            headers.putAttribute("rate", rate);
            response.addHeader("X-JSON", headers.toString());
        }
    }
}
