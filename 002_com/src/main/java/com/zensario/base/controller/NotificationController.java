/*
 * Serves notification data: the unread count in an X-JSON header, the rendered panel, and marking
 * one or all unread events as read.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.UserPreference;
import com.zensario.base.html.NotificationPanel;
import com.zensario.base.tool.event.Event;
import com.zensario.model.ModelDao;

import java.util.List;

@Route(path = "/notification")
public class NotificationController extends RequestController {

	@AccessControl2()
	public void getNotReadCount() {
		int count = UserPreference.countUnread();
		response.setHeader("X-JSON", String.format("{\"count\": \"%s\"}", String.valueOf(count)));
	}

	@AccessControl2()
	public void getPanel() {
		this.writeText(new NotificationPanel().getText());
	}

	@AccessControl2()
	public void markAllAsRead() {
		// Each unread event is marked and saved on its own.
		for (Event event : (List<Event>) UserPreference.listUnread()) {
			event.markRead();
			event.save2();
		}
	}

	@AccessControl2()
	public void markAsRead() {
		Event event = ModelDao.findById(Event.class, this.getPathSegment(2));
		event.markRead();
		event.save2();
	}
}
