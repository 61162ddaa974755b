/*
 * MailType lists the kinds of mail sent and builds each kind's failure message key.
 */
package com.zensario.base.tool.mail;

public enum MailType {
    PASSWORD,
    ACCOUNT_PASSWORD,
    ACCOUNT_NEW,
    TEST,
    BOOK_WATCH,
    CHAPTER_CONTENT_UPDATE,
    BOOK_FEEDBACK_CREATE,
    BOOK_COMMENT_CREATE,
    BOOK_COMMENT_UPDATE,
    BOOK_COMMENT_DELETE,
    QUESTION_CREATE,
    QUESTION_DELETE,
    QUESTION_UPDATE,
    ANSWER_CREATE,
    ANSWER_DELETE,
    ANSWER_UPDATE;

    private MailType() {
    }

    public final String getFailureKey() {
        // BOOK_WATCH yields "book_watch_mail_failed_for_", to which Mail.getErrorMessage appends
        // the recipient.
        StringBuilder sb = new StringBuilder();
        sb.append(toString().toLowerCase());
        sb.append("_mail_failed_for_");
        return sb.toString();
    }
}
