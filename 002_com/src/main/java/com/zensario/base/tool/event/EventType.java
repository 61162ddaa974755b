package com.zensario.base.tool.event;

public enum EventType {

    BOOK_COMMENT_CREATE, BOOK_COMMENT_UPDATE, BOOK_COMMENT_DELETE, BOOK_FEEDBACK_CREATE, CHAPTER_CONTENT_UPDATE;

    /**
     * Anything not a create or delete counts as an update, so both BOOK_COMMENT_UPDATE and
     * CHAPTER_CONTENT_UPDATE do.
     */
    public final boolean isUpdate() {
        return !(this.isCreate() || this.isDelete());
    }

    public final boolean isCreate() {
        return this == BOOK_COMMENT_CREATE || this == BOOK_FEEDBACK_CREATE;
    }

    public final boolean isDelete() {
        return this == EventType.BOOK_COMMENT_DELETE;
    }

    public final boolean isContentUpdate() {
        return this == EventType.CHAPTER_CONTENT_UPDATE;
    }

}
