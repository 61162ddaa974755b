package com.zensario.task.domain.event;

import com.zensario.base.tool.event.EventType;

/**
 * Notifies task participants, except the trigger user, when an answer is deleted.
 */
public final class AnswerDeleteEvent extends AnswerEventBase {

    public AnswerDeleteEvent() {
        super(EventType.ANSWER_DELETE);
    }
}
