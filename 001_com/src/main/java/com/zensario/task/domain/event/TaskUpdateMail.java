/*
 * Builds the mail sent to one recipient after a task changes. The subject is the localized update
 * message for the task's type, filled with the updater's escaped name and the new HTML title. The
 * body repeats that subject as its heading, then shows the new title and description, a spacer, a
 * before-the-change label, and the old task's initial title and description, with image URLs
 * resolved in both descriptions.
 */
package com.zensario.task.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.event.EventMailer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.task.domain.Task;

import java.util.Locale;

public final class TaskUpdateMail extends EventMailer {
	private Task updatedTask;
	private Task initialTask;

	private EventMessageHelper renderer = new EventMessageHelper();

	public TaskUpdateMail(User recipient, Task initialTask, Task updatedTask) {
		super(recipient, MailType.TASK_UPDATE);
		this.initialTask = initialTask;
		this.updatedTask = updatedTask;
	}

	@Override
	protected final String buildSubject(User user) {
		String updaterName = Users.getEscapedNameById(updatedTask.getUpdater());
		// The message key comes from the initial task's type, while the title shown comes from the
		// updated task.
		return I18n.format(user.getLocale(), initialTask.getType().getUpdateEventKey(), updaterName,
				updatedTask.getTitleHtml());
	}

	@Override
	protected final String buildContent(User recipient) {
		Locale locale = recipient.getLocale();
		HtmlBuilder html = renderer.taskMessage(recipient, buildSubject(recipient), updatedTask);
		EventMessageHelper.appendSeparator(html);
		EventMessageHelper.appendContent(html, updatedTask.getTitleHtml());
		EventMessageHelper.appendContent(html, EventMessageHelper.resolveImageUrls(updatedTask.getDescription()));
		EventMessageHelper.appendSpacer(html);

		renderer.appendValueBeforeChange(html, locale);
		EventMessageHelper.appendContent(html, initialTask.getInitialTitleHtml());
		EventMessageHelper.appendContent(html,
				EventMessageHelper.resolveImageUrls(initialTask.getInitialDescription()));
		return html.toString();
	}
}
