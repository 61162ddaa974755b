/*
 * Mail for a NotificationSend, localised for each recipient. The subject names the notification's
 * creator and the notification's subject. The body repeats that subject, then a separator, then
 * the notification content.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.event.EventMailer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.text.HtmlBuilder;

final class NotificationSendEvent extends EventMailer {
	private NotificationEventSupport indexExporter = new NotificationEventSupport();
	private NotificationSend notification;

	NotificationSendEvent(User user, NotificationSend notification) {
		super(user, MailType.NOTIFICATION_SEND);
		this.notification = notification;
	}

	@Override
	protected final String buildSubject(User user) {
		String who = Users.getEscapedNameById(notification.getCreator());
		return I18n.format(user.getLocale(),
				"label.event_for_notification_send", who,
				notification.getSubject());
	}

	@Override
	protected final String buildContent(User user) {
		String subject = buildSubject(user);
		HtmlBuilder html = new HtmlBuilder();
		NotificationEventSupport.appendContent(html, subject + " ");

		NotificationEventSupport.appendSeparator(html);
		// getContentHtml returns the stored content unchanged, so the content is expected to be
		// HTML already.
		NotificationEventSupport.appendContent(html,
				notification.getContentHtml());
		return html.toString();
	}
}
