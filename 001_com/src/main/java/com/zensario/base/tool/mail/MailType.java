/*
 * Kinds of mail, set on Mail to tag what a message is about and to build its send-failure log
 * message.
 */
package com.zensario.base.tool.mail;

public enum MailType {

    PASSWORD,
    ACCOUNT_PASSWORD,
    ACCOUNT_NEW,
    TEST,
    CHAPTER_CREATE,
    CHAPTER_DELETE,
    CHAPTER_CONTENT_UPDATE,
    BOOK_FEEDBACK_CREATE,
    REPLY_TO_CHANGE_REQUEST,
    BOOK_COMMENT_CREATE,
    BOOK_COMMENT_UPDATE,
    BOOK_COMMENT_DELETE,
    NOTICE_CREATE,
    NOTICE_UPDATE,
    NOTICE_DELETE,
    NOTIFICATION_SEND,
    TASK_CREATE,
    TASK_DELETE,
    TASK_UPDATE,
    ANSWER_CREATE,
    ANSWER_DELETE,
    ANSWER_UPDATE,
    TODO_CREATE,
    ACCOUNT_ALARM,
    BOOK_ALARM,
    CHAPTER_ALARM,
    CUSTOMER_ALARM,
    MY_ALARM,
    TASK_ALARM;

    /**
     * Returns an error message that indicates mail sender failed.
     */
    public final String getErrorMessage() {
        // ACCOUNT_NEW gives account_new_mail_failed_for_, and Mail.getErrorMessage appends the
        // recipient to it.
        final StringBuilder sb = new StringBuilder();
        sb.append(toString().toLowerCase());
        sb.append("_mail_failed_for_");
        return sb.toString();
    }
}
