/*
 * Provides shared pieces for task and answer notifications: headers with a view link, event
 * titles, absolute image paths and recipient lists. Link targets follow one rule throughout:
 * channel members get the in-app task route under the context path, and others get the model's own
 * URL.
 */
package com.zensario.task.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.domain.Watches;
import com.zensario.base.tool.event.EventMailHelper;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.task.domain.Answer;
import com.zensario.task.domain.Task;
import com.zensario.util.AppUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

final class EventMessageHelper extends EventMailHelper {

    /**
     * The subject and the link are joined into one text and passed whole to the inherited
     * appendContent. taskMessage instead appends the subject as text and the link as raw HTML
     * inside a zero-margin div.
     */
    final HtmlBuilder answerMessage(User locale, String subject, Answer answer) {
        HtmlBuilder messageBuilder = new HtmlBuilder();
        StringBuilder content = new StringBuilder();
        content.append(subject);
        content.append(" ");
        content.append(Watches.createLink(AppUtils.getContextPath() + (answer.getChannel().isMember(locale) ? "!#/r/task/view/" + answer.getTask().getId()
                : answer.getUrl()), I18n.translate(locale.getLocale(), "label.view")));
        appendContent(messageBuilder, content);

        return messageBuilder;
    }

    final HtmlBuilder taskMessage(User locale, String subject, Task task) {
        HtmlBuilder messageBuilder = new HtmlBuilder();
        messageBuilder.openTag("div", "style", "margin: 0px");
        messageBuilder.appendText(subject);
        messageBuilder.appendText(" ");
        messageBuilder
                .appendRaw(Watches.createLink(AppUtils.getContextPath() + (task.getChannel().isMember(locale) ? "!#/r/task/view/" + task.getId() : task.getUrl()),
                         I18n.translate(locale.getLocale(), "label.view")));
        messageBuilder.openTag("/div");

        return messageBuilder;
    }

    /**
     * Replaces every occurrence of the relative image path with what AppUtils.resolveAppPath
     * returns for it; StringUtils.replace returns null for null content.
     */
    static String resolveImageUrls(String aContent) {
        return StringUtils.replace(aContent, "/r/image/get/", AppUtils.resolveAppPath("/r/image/get/"));
    }

    /**
     * The title pattern depends on the task type and the event, and is filled with the creator's
     * wrapped name and the task title.
     */
    final String taskEventTitle(EventType event, User locale, Task task) {
        String userName = Users.getEscapedNameById(task.getCreator());
        userName = wrapNotificationObject(userName);

        return I18n.format(locale.getLocale(), task.getType().getI18nLabel(event), userName, task.getTitleHtml());
    }

    /**
     * Unlike taskEventTitle, the pattern key comes from the event type itself, and the name is
     * that of the answer's creator.
     */
    final String answerEventTitle(EventType event, User locale, Answer answer) {
        String userName = Users.getEscapedNameById(answer.getCreator());
        userName = wrapNotificationObject(userName);

        Task task = answer.getTask();
        return I18n.format(locale.getLocale(), event.getTitle(), userName, task.getTitleHtml());
    }

    /**
     * The triggering user's id is read from the "_EVENT_TRIGGER_" attribute. Participants u1, u2
     * and u3 with trigger u2 give u1 and u3, in participant order.
     */
    static List<User> participantsExcludingTrigger(Task task) {
        String trigger = task.getStringAttribute("_EVENT_TRIGGER_");
        return task.getParticipants().stream().filter(it -> !trigger.equals(it.getUserid())).collect(Collectors.toList());
    }

    static List<User> participantsExcludingTrigger(Answer answer) {
        String trigger = answer.getStringAttribute("_EVENT_TRIGGER_");
        return answer.getParticipants().stream().filter(it -> !trigger.equals(it.getUserid())).collect(Collectors.toList());
    }
}
