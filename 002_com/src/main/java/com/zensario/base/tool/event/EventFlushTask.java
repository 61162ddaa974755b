/*
 * Scheduled task that drains all pending events and runs them as a start batch.
 */
package com.zensario.base.tool.event;

import com.zensario.base.tool.scheduler.LoggingTask;

public final class EventFlushTask extends LoggingTask {

	public EventFlushTask() {
	}

	@Override
	protected final void execute() {
		EventBatch batch;

		batch = new EventBatch(EventDispatcher.drainPending());
		batch.runStart();
	}

}
