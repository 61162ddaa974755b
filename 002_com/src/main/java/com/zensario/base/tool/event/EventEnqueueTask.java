/*
 * Pooled task that appends one entry to the dispatcher's pending list under its lock, dropping
 * repeat content updates.
 */
package com.zensario.base.tool.event;

import com.zensario.base.tool.scheduler.LoggingTask;

final class EventEnqueueTask extends LoggingTask {

	private EventEntry item;

	EventEnqueueTask(EventEntry event) {
		this.item = event;
	}

	@Override
	protected final void execute() {
		EventType type;
		String key;

		synchronized (EventDispatcher.pending) {
			type = item.getType();

			if ((type != null) && type.isContentUpdate()) {
				// The key is the type's text, "_" and the item id; a second content update for the
				// same item is dropped until drainPending or clearPending clears the keys.
				key = type.toString() + "_" + item.getItemId();

				if (EventDispatcher.pendingKeys.contains(key)) {
					return;
				}
				else {
					EventDispatcher.pendingKeys.add(key);
				}
			}

			EventDispatcher.pending.add(item);
		}
	}

}
