package com.zensario.task.domain.event;

import com.zensario.base.tool.event.EventType;

/**
 * Notifies task participants, except the trigger user, when an answer is created.
 */
public final class AnswerCreateEvent extends AnswerEventBase {

    public AnswerCreateEvent() {
        super(EventType.ANSWER_CREATE);
    }
}
