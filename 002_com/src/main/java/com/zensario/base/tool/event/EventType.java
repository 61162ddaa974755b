package com.zensario.base.tool.event;

import com.zensario.base.tool.mail.MailType;

public enum EventType {

    BOOK_COMMENT_CREATE, BOOK_COMMENT_UPDATE, BOOK_COMMENT_DELETE, BOOK_FEEDBACK_CREATE, CHAPTER_CONTENT_UPDATE,
    CHAPTER_CREATE, CHAPTER_DELETE, NOTICE_CREATE, NOTICE_UPDATE, NOTICE_DELETE, NOTIFICATION_SEND,
    REPLY_TO_CHANGE_REQUEST, TASK_CREATE, TASK_UPDATE, TASK_DELETE, ANSWER_CREATE, ANSWER_UPDATE, ANSWER_DELETE,
    TODO_CREATE, ES_IMPORT, ES_UPDATE, MY_ALARM;

    /**
     * Anything not a create or delete counts as an update, so both BOOK_COMMENT_UPDATE and
     * CHAPTER_CONTENT_UPDATE do.
     */
    public final boolean isUpdate() {
        return !(this.isCreate() || this.isDelete());
    }

    public final boolean isCreate() {
        return name().endsWith("_CREATE");
    }

    public final boolean isDelete() {
        return name().endsWith("_DELETE");
    }

    /**
     * Changes of a combined type are collected per model and written together when the handlers
     * are flushed.
     */
    public final boolean isCombined() {
        return this == BOOK_COMMENT_UPDATE || this == NOTICE_UPDATE || this == CHAPTER_CONTENT_UPDATE
                || this == TASK_UPDATE || this == ANSWER_UPDATE;
    }

    /**
     * The message key of the event's title, e.g. "label.chapter_create".
     */
    public final String getTitle() {
        return "label." + name().toLowerCase();
    }

    /**
     * The mail of the same name that tells a recipient about the event.
     */
    public final MailType getMailType() {
        return MailType.valueOf(name());
    }

    public final boolean isContentUpdate() {
        return this == EventType.CHAPTER_CONTENT_UPDATE;
    }

}
