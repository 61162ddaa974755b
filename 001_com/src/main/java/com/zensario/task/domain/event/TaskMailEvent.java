/*
 * Builds the subject and HTML body of a mail about one task, addressed to one recipient. The
 * subject is the localized message for the key passed in, filled with the creator's escaped name
 * and the task's HTML title. The body repeats that subject as its heading, then adds a separator
 * and the description with its image URLs resolved.
 */
package com.zensario.task.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.event.EventMailer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.task.domain.Task;

public final class TaskMailEvent extends EventMailer {
	private Task task;
	private String subjectKey;

	private EventMessageHelper renderer = new EventMessageHelper();

	public TaskMailEvent(User recipient, MailType type, Task task, String subjectKey) {
		super(recipient, type);
		this.task = task;
		this.subjectKey = subjectKey;
	}

	@Override
	protected final String buildSubject(User recipient) {
		String creatorName = Users.getEscapedNameById(task.getCreator());
		return I18n.format(recipient.getLocale(), subjectKey, creatorName, task.getTitleHtml());
	}

	@Override
	protected final String buildContent(User recipient) {
		HtmlBuilder html = renderer.taskMessage(recipient, buildSubject(recipient), task);
		EventMessageHelper.appendSeparator(html);
		EventMessageHelper.appendContent(html, EventMessageHelper.resolveImageUrls(task.getDescription()));
		return html.toString();
	}
}
