package com.zensario.base.tool.event;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.scheduler.LoggingTask;

import java.sql.Timestamp;

/**
 * Sends the alarms whose time has come: each becomes an unread event of the alarm's type and
 * title for the user who set it, on the alarm's subject, and is marked sent.
 */
public final class AlarmScheduler extends LoggingTask {

	@Override
	protected final void execute() {
		for (Alarm alarm : Alarm.findDue()) {
			User user = Users.findByUserid(alarm.getCreator());
			if (user != null) {
				Event event = new Event();
				event.setAccessor(user.getId());
				event.setTargetId(alarm.getSubject());
				event.setType(alarm.getType());
				event.setTitle(alarm.getTitle());
				event.setEventTime(new Timestamp(System.currentTimeMillis()));
				event.save();
			}
			alarm.markSent();
			alarm.save();
		}
	}
}
