/*
 * Fills the task-update event for each recipient with a title, an HTML body and a URL. The body
 * shows the task's current title and description, then a label and the values from before the
 * change. Once that combined event is sent, the same before/after pair is also mailed through
 * TaskUpdateMail. Recipients come from EventMessageHelper.participantsExcludingTrigger for the
 * task.
 */
package com.zensario.task.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.model.Model;
import com.zensario.task.domain.Task;

import java.util.List;
import java.util.Locale;

public final class TaskUpdateEvent extends EventHandler {
	private EventMessageHelper helper = new EventMessageHelper();

	public TaskUpdateEvent() {
		super(EventType.TASK_UPDATE);
	}

	@Override
	protected final void prepareCombinedEvent(Event event, ValueHistory valueHistory,
			User recipient) {
		// Both sides of the history are cast to Task, so any other model type throws
		// ClassCastException here.
		Task beforeTask = (Task) valueHistory.getBefore();
		Task afterTask = (Task) valueHistory.getAfter();
		event.setTitle(helper.taskEventTitle(getType(), recipient, afterTask));

		HtmlBuilder html = new HtmlBuilder();
		Locale locale = recipient.getLocale();
		html.openTag("div");
		html.appendText(afterTask.getTitleHtml());
		// openTag with a leading slash writes the closing tag, and every block below is closed the
		// same way.
		html.openTag("/div");

		html.openTag("div", "class", "rabbitz_markdown_content");
		html.appendText(afterTask.getDescription());
		html.openTag("/div");

		html.openTag("div", "class", "label");
		html.appendText(I18n.translate(locale, "label.value_before_the_change"));
		html.openTag("/div");

		html.openTag("div");
		// The before block reads the old task's initial title and description, not its current
		// ones.
		html.appendText(beforeTask.getInitialTitleHtml());
		html.openTag("/div");

		html.openTag("div", "class", "rabbitz_markdown_content");
		html.appendText(beforeTask.getInitialDescription());
		html.openTag("/div");
		event.setContent(html.toString());
		// channel members get the in-app link, everyone else the task's own URL
		if (beforeTask.getChannel().isMember(recipient)) {
			event.setUrl("!#/r/task/view/" + afterTask.getId());
			return;
		}
		event.setUrl(afterTask.getUrl());
	}

	@Override
	protected final void onCombinedSent(ValueHistory valueHistory, User recipient) {
		Task beforeTask = (Task) valueHistory.getBefore();
		Task afterTask = (Task) valueHistory.getAfter();
		new TaskUpdateMail(recipient, beforeTask, afterTask).send();
	}

	@Override
	protected final List findRecipients(Model model) {
		return EventMessageHelper.participantsExcludingTrigger((Task) model);
	}
}
