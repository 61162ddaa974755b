package com.zensario.base.tool.event;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.schedule.SafeTask;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;

import java.sql.Timestamp;

public final class EventClearTask extends SafeTask {

	public EventClearTask() {
	}

	@Override
	protected final void doRun() {
		logger.info("Event clear is started");

		deleteOlderThanTwoWeeks();
		deleteReadOlderThanOneWeek();

		logger.info("Event clear is ended");
	}

	private static void deleteOlderThanTwoWeeks() {
		// remove all events older than 2 weeks, regardless of READ state
		long timeout = 1000 * 60 * 60 * 24 * 14; // 2 weeks
		EntityDao.deleteOlderThan(Event.class, "CREATE_TIME", timeout);

	}

	private static void deleteReadOlderThanOneWeek() {
		// remove read events older than 1 week
		WhereCondition condition = new WhereCondition();
		condition.equalTo("STATE", EventState.READ);

		long timeout = 1000 * 60 * 60 * 24 * 7; // 1 week
		Timestamp oneWeekAgo = new Timestamp(RequestContext.getStartTime() - timeout);
		condition.lessThan("CREATE_TIME", oneWeekAgo);

		EntityDao.deleteWhere(Event.class, condition);
	}

}
