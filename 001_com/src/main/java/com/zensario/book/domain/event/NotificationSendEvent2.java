/*
 * Handles the notification-send event type for a NotificationSend model. The title fills the
 * type's pattern with the creator's escaped name and the notification subject, the content is the
 * notification's own content, and the recipients are the users the notification lists. Each
 * recipient is then mailed by constructing a NotificationSendEvent for them and calling send.
 */
package com.zensario.book.domain.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventHandler;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.model.Model;

import java.util.List;

public final class NotificationSendEvent2 extends EventHandler {

	private NotificationEventSupport support = new NotificationEventSupport();
	
	public NotificationSendEvent2() {
		super(EventType.NOTIFICATION_SEND);
	}

	@Override
	protected final void onEventSent(Event event, Model model, User user) {
		NotificationSend notification = (NotificationSend) model;
		NotificationSendEvent mail = new NotificationSendEvent(user, notification);
		mail.send();
	}

	@Override
	protected final void prepareEvent(Event event, Model model, User user) {
		NotificationSend notification = (NotificationSend) model;
		String creator = NotificationEventSupport.wrapNotificationObject(Users.getEscapedNameById(notification.getCreator()));
		// Unlike with notices, the subject here is wrapped as given text and is not looked up as a
		// book id.
		String subject = NotificationEventSupport.wrapNotificationObject(notification.getSubject());
		event.setTitle(I18n.format(user.getLocale(), getType().getTitle(), creator, subject));
		event.setContent(notification.getContent());
	}

	@Override
	protected final List findRecipients(Model model) {
		NotificationSend send = (NotificationSend) model;
		return send.getUsers();
	}

}
