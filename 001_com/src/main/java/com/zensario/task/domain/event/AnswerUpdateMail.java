/*
 * Mails one answer edit to one receiver, built from the previous and the current answer. The
 * subject names the updater and the task title. The body repeats that subject with a view link,
 * then shows the current description, a spacer, a "before the change" label and the previous
 * answer's initial description, with image paths made absolute in both.
 */
package com.zensario.task.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.event.EventMailer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.task.domain.Answer;
import com.zensario.task.domain.Task;

import java.util.Locale;

public final class AnswerUpdateMail extends EventMailer {
    private Answer previousAnswer;
    private Answer answer;
    private EventMessageHelper helper = new EventMessageHelper();

    public AnswerUpdateMail(User locale, Answer previousAnswer, Answer after) {
        super(locale, MailType.ANSWER_UPDATE);
        this.previousAnswer = previousAnswer;
        answer = after;
    }

    @Override
    protected final String buildSubject(User locale) {
        Task task = answer.getTask();
        String userName = Users.getEscapedNameById(answer.getUpdater());
        return I18n.format(locale.getLocale(), "label.event_for_update_answer", userName, task.getTitleHtml());
    }

    @Override
    protected final String buildContent(User locale) {
        Locale l = locale.getLocale();

        // buildSubject is called again here so the header line matches the mail subject.
        HtmlBuilder mailBuilder = helper.answerMessage(locale, buildSubject(locale), answer);
        EventMessageHelper.appendSeparator(mailBuilder);

        String contentAfterChange = EventMessageHelper.resolveImageUrls(answer.getDescription());
        EventMessageHelper.appendContent(mailBuilder, contentAfterChange);

        EventMessageHelper.appendSpacer(mailBuilder);

        helper.appendValueBeforeChange(mailBuilder, l);

        // Uses the previous answer's initial description, the same text AnswerUpdateEvent diffs
        // against.
        String contentBeforeChange = EventMessageHelper.resolveImageUrls(previousAnswer.getInitialDescription());
        EventMessageHelper.appendContent(mailBuilder, contentBeforeChange);

        return mailBuilder.toString();
    }
}
