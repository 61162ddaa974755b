/*
 * Notifies a book's watchers when feedback is left on the book or on one of its chapters.
 * findRecipients resolves the feedback's subject to a chapter or book, stores both on the feedback
 * as attributes "b" and "c", and returns the book's watchers. prepareEvent builds a title, a
 * content block listing the selected reasons and any comment, and a URL to the book. onEventSent
 * mails the same data through FeedbackCreateMail.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.feedback.Feedback;
import com.zensario.book.feedback.ReasonType;
import com.zensario.model.Model;

import java.util.List;
import java.util.Locale;

public final class FeedbackCreateEvent extends EventHandler {

    private BookEventHelper bookHelper;

    public FeedbackCreateEvent() {
        super(EventType.BOOK_FEEDBACK_CREATE);
        bookHelper = new BookEventHelper();
    }

    @Override
    protected final void onEventSent(Event event, Model model, User recipient) {
        Feedback feedback = (Feedback) model;
        // The "b" and "c" attributes are set only by findRecipients in this class, so that must run
        // first for this feedback.
        Book book = (Book) feedback.getAttribute("b");
        Chapter chapter = (Chapter) feedback.getAttribute("c");
        new FeedbackCreateMail(recipient, book, chapter, feedback).send();
    }

    @Override
    protected final void prepareEvent(Event event, Model model, User user) {
        Feedback feedback = (Feedback) model;
        Book book = (Book) feedback.getAttribute("b");
        Chapter chapter = (Chapter) feedback.getAttribute("c");
        Locale locale = user.getLocale();

        // Uses the chapter label for chapter feedback and the book label otherwise. A null book
        // throws in bookLabel.
        String objectLabel = chapter != null ? bookHelper.chapterLabel(chapter) : BookEventHelper
                .bookLabel(book);
        objectLabel = BookEventHelper.wrapNotificationObject(objectLabel);
        String feedbackTypeLabel = feedback.getType().getLabel(locale);
        feedbackTypeLabel = BookEventHelper.wrapNotificationObject(feedbackTypeLabel);
        event.setTitle(I18n.format(locale, getType().getTitle(), objectLabel, feedbackTypeLabel));

        HtmlBuilder content = new HtmlBuilder();
        StringBuilder reasons = new StringBuilder();
        boolean firstAdd = true;
        // Reasons follow the enum's declaration order, joined with ", ", e.g. two selected reasons
        // A and B give "A, B".
        for (ReasonType reason : ReasonType.values()) {
            if (feedback.hasReason(reason)) {
                if (firstAdd) {
                    reasons.append(reason.getLabel(locale));
                    firstAdd = false;
                } else
                    reasons.append(", ").append(reason.getLabel(locale));
            }
        }

        // The reasons heading appears only if at least one reason is selected.
        if (reasons.length() > 0) {
            content.openTag("div", "class", "label");
            content.appendText(
                    I18n.translate(
                            locale,
                            "label.please_tell_us_why_you_didnt_find_this_answer_helpful"));
            content.openTag("/div");
            content.appendObject(reasons);
        }

        if (feedback.hasComment()) {
            String commentHtml = feedback.getCommentHtml();

            content.openTag("div", "class", "label");
            content.appendText(
                    I18n.translate(locale, "label.do_you_have_any_other_feedback_about_this_article"));
            content.openTag("/div");
            content.appendText(commentHtml);
        }

        // Content is null when there are no reasons and no comment.
        event.setContent(content.length() != 0 ? content.toString() : null);

        // The URL always opens the book, even for chapter feedback, so a null book throws here.
        event.setUrl(BookEventHelper.bookPath(book.getId()));
    }

    @Override
    protected final List findRecipients(Model model) {
        Feedback feedback = (Feedback) model;
        String objectId = feedback.getSubject();
        Chapter chapter = Chapter.findChapter(objectId);
        // The subject is first tried as a chapter id, then as a book id. If neither resolves, the
        // book is null and no watchers are returned.
        Book book = chapter != null ? chapter.getBook() : BookRepository.findBook(objectId);
        feedback.setAttribute("b", book);
        feedback.setAttribute("c", chapter);
        return bookHelper.collectWatchers(book);
    }
}
