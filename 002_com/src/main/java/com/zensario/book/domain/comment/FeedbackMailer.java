package com.zensario.book.domain.comment;

import com.zensario.base.domain.User;
import com.zensario.base.tool.css.CssKeyword;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailType;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.feedback.Feedback;
import com.zensario.book.feedback.FeedbackReason;
import com.zensario.util.AppEnvironment;

import java.util.Locale;

/**
 * Builds and sends the feedback notification mail to the given user, with subject and body written
 * in that user's locale.
 */
public final class FeedbackMailer {

    private User user;
    private Feedback feedback;
    private Book book;
    private Chapter chapter;
    private BookFeedbackContext htmlWriter = new BookFeedbackContext();

    public FeedbackMailer(final User user, final Book book, final Chapter chapter, final Feedback feedback) {
        this.user = user;
        this.feedback = feedback;
        this.book = book;
        this.chapter = chapter;
    }

    /**
     * The body order is fixed: the summary with its link, then the chosen reasons, then the
     * comment. An empty writer leaves the message null.
     */
    public final void send() {
        final Mail mail = new Mail();
        mail.setValue(user.getEmail());
        mail.setSubject(buildTitle());
        mail.setType(MailType.BOOK_FEEDBACK_CREATE);
        final Locale locale = user.getLocale();
        final HtmlWriter writer = new HtmlWriter();
        htmlWriter.addParagraph(writer, buildSummary(locale));
        appendReasons(writer, locale);
        appendComment(writer, locale);
        mail.setMessage(writer.length() != 0 ? writer.toString() : null);
        (new MailSender()).send(mail);
    }

    private Mail buildMail() {
        final Mail mail = new Mail();
        mail.setValue(user.getEmail());
        mail.setSubject(buildTitle());
        mail.setType(MailType.BOOK_FEEDBACK_CREATE);

        final Locale locale = user.getLocale();
        final HtmlWriter writer = new HtmlWriter();
        htmlWriter.addParagraph(writer, buildSummary(locale));
        appendReasons(writer, locale);
        appendComment(writer, locale);
        mail.setMessage(writer.length() != 0 ? writer.toString() : null);
        return mail;
    }

    private String buildTitle() {
        Locale locale = user.getLocale();
        // A chapter, when given, takes precedence over the book for the title. The book is still
        // needed for the summary link.
        String title = chapter != null
                ? htmlWriter.chapterTitle(chapter)
                : BookFeedbackContext.bookTitle(book);
        String cat = feedback.getType().getLabel(locale);
        return I18n.formatWithLocale(locale, "label.event_for_create_feedback", title, cat);
    }

    private String buildBody() {
        Locale locale = user.getLocale();
        final HtmlWriter writer = new HtmlWriter();
        htmlWriter.addParagraph(writer, buildSummary(locale));
        appendReasons(writer, locale);
        appendComment(writer, locale);

        String s = null;
        if (writer.length() != 0) {
            s = writer.toString();
        }

        return s;
    }

    /**
     * Holds the title followed by a "view" link to the book page.
     */
    private String buildSummary(Locale locale) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildTitle());
        builder.append(" ");
        // replaceFirst drops the first "/" of the book URL, so the base path must supply the
        // separator. A URL of "/book/7" is joined as base path + "book/7".
        builder.append(CssKeyword.createUrlLink(
                AppEnvironment.getBasePath() + htmlWriter.bookUrl(book.getId()).replaceFirst("/", ""),
                I18n.resolve(locale, "label.view")));
        return builder.toString();
    }

    private String buildBookLink() {
        StringBuilder builder = new StringBuilder();
        builder.append(AppEnvironment.getBasePath());
        builder.append(htmlWriter.bookUrl(book.getId()).replaceFirst("/", ""));
        return builder.toString();
    }

    /**
     * Lists the reasons in FeedbackReason declaration order, separated by commas. With A and C
     * set, this gives "A, C" whatever order they were picked in. The whole section is skipped when
     * no reason is set.
     */
    private void appendReasons(final HtmlWriter writer, Locale locale) {
        StringBuilder reasons = new StringBuilder();
        boolean first = true;
        for (FeedbackReason reason : FeedbackReason.values()) {
            if (feedback.hasReason(reason)) {
                if (first) {
                    reasons.append(reason.getLabel(locale));
                    first = false;
                } else {
                    reasons.append(", ").append(reason.getLabel(locale));
                }
            }
        }

        if (reasons.length() > 0) {
            htmlWriter.addSpacer(writer);
            htmlWriter.addParagraph(writer,
                    I18n.resolve(locale, "label.please_tell_us_why_you_didnt_find_this_answer_helpful"));
            htmlWriter.addSeparator(writer);
            htmlWriter.addParagraph(writer, reasons.toString());
        }
    }

    private void appendComment(final HtmlWriter writer, Locale locale) {
        // The comment section is written only when applyCreateHook() returns true.
        if (feedback.applyCreateHook()) {
            final String commentHtml = feedback.getCommentHtml();
            htmlWriter.addSpacer(writer);
            htmlWriter.addParagraph(writer,
                    I18n.resolve(locale, "label.do_you_have_any_other_feedback_about_this_article"));
            htmlWriter.addSeparator(writer);
            htmlWriter.addParagraph(writer, commentHtml);
        }
    }
}
