/*
 * Shared handler for answer events whose event type comes from the subclass. For each receiver it
 * builds a titled event whose content is the answer's description and whose link depends on
 * channel membership. It mails an AnswerMail when the event is sent and addresses every
 * participant except the one who triggered the event. Every model passed in must be an Answer, or
 * the casts fail.
 */
package com.zensario.task.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.model.Model;
import com.zensario.task.domain.Answer;

import java.util.List;

abstract class AnswerEventBase extends EventHandler {
    private EventMessageHelper helper = new EventMessageHelper();

    public AnswerEventBase(EventType eventType) {
        super(eventType);
    }

    @Override
    protected final void onEventSent(Event event, Model model, User receiver) {
        Answer answer  = (Answer) model;
        new AnswerMail(receiver, event, answer).send();
    }

    @Override
    protected final void prepareEvent(Event event, Model model, User receiver) {
        Answer answer  = (Answer) model;
        event.setTitle(helper.answerEventTitle(getType(), receiver, answer));

        HtmlBuilder builder = new HtmlBuilder();
        builder.openTag("div", "class", "rabbitz_markdown_content");
        builder.appendText(answer.getDescription());
        builder.openTag("/div");
        event.setContent(builder.toString());

        // Channel members get the in-app task view route; everyone else gets the answer's own URL.
        if (answer.getChannel().isMember(receiver)) {
            event.setUrl("!#/r/task/view/" + answer.getTask().getId());
        } else {
            event.setUrl(answer.getUrl());
        }
    }

    @Override
    protected final List findRecipients(Model model) {
        Answer answer  = (Answer) model;
        return EventMessageHelper.participantsExcludingTrigger(answer);
    }
}
