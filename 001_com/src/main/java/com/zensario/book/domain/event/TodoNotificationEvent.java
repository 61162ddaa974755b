package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventMailer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.task.domain.Todo;
import com.zensario.util.AppUtils;

final class TodoNotificationEvent extends EventMailer {
	private Todo todo;
	private Event event;

	TodoNotificationEvent(User user, Todo todo, Event event) {
		// The mail type is looked up by the event type's name, so each event type routed here
		// needs a MailType constant with the same name.
		super(user, MailType.valueOf(event.getType().toString()));
		this.todo = todo;
		this.event = event;
	}

	@Override
	protected final String buildSubject(User user) {
		return AppUtils.stripAllMarkup(event.getTitle());
	}

	@Override
	protected final String buildContent(User user) {
		HtmlBuilder html = new HtmlBuilder();
		html.openTag("pre");
		html.appendText(todo.getDescription());
		html.openTag("/pre");

		html.openTag("p");
		String href = AppUtils.toContextUrl(event.getUrl());
		html.openTag("a", "href", href);
		String value = I18n.formatCurrent("label.view_detail", user.getLocale());
		html.appendText(value);
		html.openTag("/a");
		html.openTag("/p");

		return html.toString();
	}

}
