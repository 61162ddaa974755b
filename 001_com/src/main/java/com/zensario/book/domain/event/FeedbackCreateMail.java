/*
 * Sends one user the mail for newly created book or chapter feedback. The mail has a subject
 * naming the book or chapter and the feedback type, a view link to the book, the selected reasons,
 * and any comment. Each section is appended through the static block helpers inherited by
 * BookEventHelper.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Watches;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.feedback.Feedback;
import com.zensario.book.feedback.ReasonType;
import com.zensario.util.AppUtils;

import java.util.Locale;

public final class FeedbackCreateMail {

    private User user;
    private Book book;
    private Chapter chapter;
    private Feedback feedback;
    private BookEventHelper bookHelper;

    public FeedbackCreateMail(User user, Book book, Chapter chapter, Feedback feedback) {
        bookHelper = new BookEventHelper();
        this.user = user;
        this.feedback = feedback;
        this.book = book;
        this.chapter = chapter;
    }

    public final void send() {
        Mail mail = new Mail();
        // The mail goes to the user's stored email address, and the subject and body use the
        // user's locale.
        mail.setRecipient(user.getEmail());
        mail.setSubject(buildSubject());
        mail.setType(MailType.BOOK_FEEDBACK_CREATE);

        Locale locale = user.getLocale();
        HtmlBuilder content = new HtmlBuilder();

        StringBuilder link = new StringBuilder();
        // buildSubject runs a second time here to give the link its lead-in text.
        link.append(buildSubject()).append(" ");
        // replaceFirst drops the leading slash, e.g. "/!#/r/book/view/42" becomes
        // "!#/r/book/view/42" after the context path.
        String feedbackLink = AppUtils.getContextPath()
                + BookEventHelper.bookPath(book.getId()).replaceFirst(
                        "/", "");
        link.append(Watches.createLink(feedbackLink, I18n.translate(locale, "label.view")));
        BookEventHelper.appendContent(content, link.toString());

        appendReasons(content, locale);

        if (feedback.hasComment()) {
            String commentHtml = feedback.getCommentHtml();
            BookEventHelper.appendSpacer(content);
            BookEventHelper.appendContent(
                    content,
                    I18n.translate(locale, "label.do_you_have_any_other_feedback_about_this_article"));
            BookEventHelper.appendSeparator(content);
            BookEventHelper.appendContent(content, commentHtml);
        }

        // The view link is always appended, so the message is non-empty in practice.
        mail.setMessage(content.length() != 0 ? content.toString() : null);
        new MailSender().sendQuietly(mail);
    }

    /**
     * Unlike the event title, the labels here are not wrapped with wrapNotificationObject.
     */
    private String buildSubject() {
        Locale locale = user.getLocale();
        String objectLabel = chapter != null ? bookHelper.chapterLabel(chapter) : BookEventHelper
                .bookLabel(book);
        String feedbackTypeLabel = feedback.getType().getLabel(locale);
        return I18n.format(locale, "label.event_for_create_feedback", objectLabel, feedbackTypeLabel);
    }

    /**
     * Uses the same enum-order, comma-joined reason list as the event content, preceded by a
     * spacer, a heading and a separator, and is skipped when no reason is set.
     */
    private void appendReasons(HtmlBuilder content, Locale locale) {
        StringBuilder reasons = new StringBuilder();

        boolean firstAdd = true;
        for (ReasonType reason : ReasonType.values()) {
            if (feedback.hasReason(reason)) {
                if (firstAdd) {
                    reasons.append(reason.getLabel(locale));
                    firstAdd = false;
                } else
                    reasons.append(", ").append(reason.getLabel(locale));
            }
        }

        if (reasons.length() > 0) {
            BookEventHelper.appendSpacer(content);
            BookEventHelper.appendContent(
                    content,
                    I18n.translate(locale, "label.please_tell_us_why_you_didnt_find_this_answer_helpful"));
            BookEventHelper.appendSeparator(content);
            BookEventHelper.appendContent(content, reasons.toString());
        }
    }
}
