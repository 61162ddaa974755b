package com.zensario.base.tool.event;

import com.zensario.base.tool.schedule.SafeTask;

public final class EventFlushTask extends SafeTask {

	public EventFlushTask() {
	}

	@Override
	protected final void doRun() {
		EventBatch batch;

		batch = new EventBatch(EventDispatcher.drainPending());
		batch.runStart();
	}

}
