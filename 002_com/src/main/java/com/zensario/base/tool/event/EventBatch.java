/*
 * Groups drained event entries by item id, one EventDispatcher2 per id, in first-seen order. It
 * then drives every group through dispatchCreated, then every group through dispatchUpdated, then
 * the dispatcher's listener hook, then dispatchDeleted on every group. runStart fires the
 * listeners' onTrigger at the hook step, and runStop fires their onReset.
 */
package com.zensario.base.tool.event;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EventBatch {

	// events grouped by item id
	private Map groupsByKey;

	EventBatch(List itemsToDispatch) {
		this.groupsByKey = new LinkedHashMap();

		groupByKey(itemsToDispatch);
	}

	private void groupByKey(List modelChanges) {
		for (Iterator changeIterator = modelChanges.iterator(); changeIterator.hasNext();) {
			EventEntry next;
			String key;
			EventDispatcher2 group;

			next = (EventEntry) changeIterator.next();
			key = next.getItemId();

			// Entries sharing an item id, including a null id, land in one group in list order.
			group = (EventDispatcher2) groupsByKey.get(key);
			if (group == null) {
				group = new EventDispatcher2();
				groupsByKey.put(key, group);
			}

			group.add(next);
		}
	}

	final void runStart() {
		// Each phase finishes for all groups before the next begins, so listeners fire after every
		// group's updates and before any deletes.
		beginGroups();
		processGroups();
		EventDispatcher.startListeners();
		endGroups();
	}

	final void runStop() {
		beginGroups();
		processGroups();
		EventDispatcher.stopListeners();
		endGroups();
	}

	private void beginGroups() {
		Collection groupCollection;

		groupCollection = groupsByKey.values();
		for (Iterator it = groupCollection.iterator(); it.hasNext();) {
			EventDispatcher2 group = (EventDispatcher2) it.next();
			group.dispatchCreated();
		}
	}

	private void processGroups() {
		Collection groupCollection;

		groupCollection = groupsByKey.values();
		for (Iterator it = groupCollection.iterator(); it.hasNext();) {
			EventDispatcher2 group = (EventDispatcher2) it.next();
			group.dispatchUpdated();
		}
	}

	private void endGroups() {
		Collection groupCollection;

		groupCollection = groupsByKey.values();
		for (Iterator it = groupCollection.iterator(); it.hasNext();) {
			EventDispatcher2 group = (EventDispatcher2) it.next();
			group.dispatchDeleted();
		}
	}
}
