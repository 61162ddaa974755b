/*
 * Handles task deletion notices the same way as creation, using the delete mail type and the
 * type's delete-event key, and addresses every participant except the trigger.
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

public final class TaskDeleteEvent extends EventHandler {
    private EventMessageHelper helper = new EventMessageHelper();

    public TaskDeleteEvent() {
        super(EventType.TASK_DELETE);
    }

    @Override
    protected final void onEventSent(Event event, Model model, User receiver) {
        Task task = (Task) model;
        new TaskMailEvent(receiver, MailType.TASK_DELETE, task, task.getType().getDeleteEventKey()).send();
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

        // Every receiver gets the forum URL with no membership check, unlike the task link in the
        // create event.
        event.setUrl(task.getForumUrl());
    }

    @Override
    protected final List findRecipients(Model model) {
        Task task  = (Task) model;
        return EventMessageHelper.participantsExcludingTrigger(task);
    }
}
