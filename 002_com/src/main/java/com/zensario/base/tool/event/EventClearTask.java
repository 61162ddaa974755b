/*
 * Scheduled cleanup that first deletes events of any state older than two weeks, then deletes read
 * events created before the request start time minus one week.
 */
package com.zensario.base.tool.event;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.scheduler.LoggingTask;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;

import java.sql.Timestamp;

public final class EventClearTask extends LoggingTask {

	public EventClearTask() {
	}

	@Override
	protected final void execute() {
		logger.info("Event clear is started");

		deleteOlderThanTwoWeeks();
		deleteReadOlderThanOneWeek();

		logger.info("Event clear is ended");
	}

	private static void deleteOlderThanTwoWeeks() {
		// remove all events older than 2 weeks, regardless of READ state
		long timeout = 1000 * 60 * 60 * 24 * 14; // 2 weeks
		// The product is computed in int arithmetic: 1,209,600,000 ms, which still fits in an int.
		ModelDao.deleteOlderThan(Event.class, "CREATE_TIME", timeout);

	}

	private static void deleteReadOlderThanOneWeek() {
		// remove read events older than 1 week
		Condition condition = new Condition();
		condition.equalTo("STATE", EventState.READ);

		// 604,800,000 ms, subtracted from the request start time rather than from the current
		// clock.
		long timeout = 1000 * 60 * 60 * 24 * 7; // 1 week
		Timestamp oneWeekAgo = new Timestamp(RequestContext.getStartTime() - timeout);
		condition.lessThan("CREATE_TIME", oneWeekAgo);

		ModelDao.deleteWhere(Event.class, condition);
	}

}
