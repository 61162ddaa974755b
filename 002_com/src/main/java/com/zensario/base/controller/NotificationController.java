package com.zensario.base.controller;

import com.zensario.base.domain.UserPreference;
import com.zensario.base.html.NotificationPanel;
import com.zensario.base.tool.event.Event;
import com.zensario.model.EntityDao;

import java.util.List;

@Route(path = "/notification")
public class NotificationController extends BaseController {

	@Secured()
	public void getNotReadCount() {
		int count = UserPreference.countUnread();
		response.setHeader("X-JSON", String.format("{\"count\": \"%s\"}", String.valueOf(count)));
	}

	@Secured()
	public void getPanel() {
		this.writeText(new NotificationPanel().getText());
	}

	@Secured()
	public void markAllAsRead() {
		for (Event event : (List<Event>) UserPreference.listUnread()) {
			event.markRead();
			event.save2();
		}
	}

	@Secured()
	public void markAsRead() {
		Event event = EntityDao.findFirstById(Event.class, this.getPathSegment(2));
		event.markRead();
		event.save2();
	}
}
