/*
 * Handles task creation notices. For each receiver it sets a title from the task type, uses the
 * description as content and picks a link by channel membership. It then mails a TaskMailEvent
 * that uses the type's create-event key, and it addresses every participant except the triggering
 * user.
 */
package com.zensario.task.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.model.Model;
import com.zensario.task.domain.Task;

import java.util.List;

public final class TaskCreateEvent extends EventHandler {
    private EventMessageHelper helper = new EventMessageHelper();

    public TaskCreateEvent() {
        super(EventType.TASK_CREATE);
    }

    @Override
    protected final void onEventSent(Event event, Model model, User receiver) {
        Task task = (Task) model;
        new TaskMailEvent(receiver, MailType.TASK_CREATE, task, task.getType().getCreateEventKey()).send();
    }

    @Override
    protected final void prepareEvent(Event event, Model model, User receiver) {
        Task task  = (Task) model;
        event.setTitle(helper.taskEventTitle(getType(), receiver, task));

        HtmlBuilder builder = new HtmlBuilder();
        builder.openTag("div", "class", "rabbitz_markdown_content");
        builder.appendText(task.getDescription());
        builder.openTag("/div");
        event.setContent(builder.toString());

        // Members get the in-app task view route; others get the task's own URL.
        if (task.getChannel().isMember(receiver)) {
            event.setUrl("!#/r/task/view/" + task.getId());
        } else {
            event.setUrl(task.getUrl());
        }
    }

    @Override
    protected final List findRecipients(Model model) {
        Task task  = (Task) model;
        return EventMessageHelper.participantsExcludingTrigger(task);
    }
}
