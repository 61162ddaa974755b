/*
 * Mails one answer event to one receiver. The subject is the event's title, and the body is a
 * header with a view link, a separator and the answer's description with image paths made
 * absolute.
 */
package com.zensario.task.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventMailer;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.task.domain.Answer;

public final class AnswerMail extends EventMailer {
    private Event event;
    private Answer answer;
    private EventMessageHelper helper = new EventMessageHelper();

    protected AnswerMail(User receiver, Event anEvent, Answer anAnswer) {
        super(receiver, anEvent.getType().getMailType());
        event = anEvent;
        answer = anAnswer;
    }

    @Override
    protected final String buildSubject(User receiver) {
        // Reuses the title that AnswerEventBase.prepareEvent sets on the event, so the mail and
        // the in-app notice share one subject.
        return event.getTitle();
    }

    @Override
    protected final String buildContent(User locale) {
        HtmlBuilder mail = helper.answerMessage(locale, event.getTitle(), answer);
        EventMessageHelper.appendSeparator(mail);

        String content = EventMessageHelper.resolveImageUrls(answer.getDescription());
        EventMessageHelper.appendContent(mail, content);
        return mail.toString();
    }
}
