/*
 * Static hub for events. dispatch stamps the model with the time and the acting user, then a
 * pooled EventEnqueueTask adds the entry to the shared pending list. The flush and shutdown paths
 * drain that list into an EventBatch. pending and pendingKeys are shared with EventEnqueueTask and
 * guarded by locking on pending, and listeners holds one callback per EventType.
 */
package com.zensario.base.tool.event;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.model.Model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Queues events on a thread pool and hands them in batches to the registered callbacks.
 */
public final class EventDispatcher {

	private static int maxAgeSeconds = 600;
	private static int batchSize = 6;

	private static final ExecutorService executor;
	private static final Map listeners;

	// list of changed items scheduled for processing
	static List pending;
	static Set pendingKeys;

	static {

		// initialise thread pool
		int maximumThreadCount = 100;
		int workerThread = 10;
		long aliveTime = 1;
		// With an unbounded LinkedBlockingQueue the pool never grows past its 10 core threads, so
		// the 100 maximum and the one-hour keep-alive have no effect here.
		executor = new ThreadPoolExecutor(workerThread, maximumThreadCount, aliveTime, TimeUnit.HOURS,
				new LinkedBlockingQueue());

		// initialise collections
		listeners = new HashMap();

		pending = new LinkedList();
		pendingKeys = new HashSet();
	}

	public static void register(EventType type, EventCallback listener) {
		// One callback per type: registering again for the same type replaces the earlier one.
		listeners.put(type, listener);
	}

	public static void registerHandler(EventHandler<?> handler) {
		register(handler.getType(), handler);
	}

	public static EventCallback getListener(EventType type) {
		return (EventCallback) listeners.get(type);
	}

	public static void dispatch(Model mrr, EventType eventType) {
		// The handlers take the time of the change from this attribute.
		mrr.setAttribute("_EVENT_TIME_", new Timestamp(System.currentTimeMillis()));
		// and leave out the user who made it, whose userid is kept here
		User trigger = RequestContext.getCurrentUser();
		if (trigger != null) {
			mrr.setAttribute("_EVENT_TRIGGER_", trigger.getUserid());
		}
		// Returns before the entry is in pending, since a pool thread adds it later.
		enqueue(new EventEntry(mrr, eventType));
	}

	private static void enqueue(EventEntry event) {
		EventEnqueueTask task;

		task = new EventEnqueueTask(event);
		executor.execute(task);
	}

	public static List drainPending() {
		List snapshot = null;

		synchronized (pending) {
			// Copying and clearing under the lock the enqueue task also takes means no entry is
			// lost or taken twice; clearing pendingKeys lets later content updates for the same
			// items be queued again.
			snapshot = new LinkedList(pending);
			pending.clear();
			pendingKeys.clear();
		}

		List result = new LinkedList();
		for (Iterator it = snapshot.iterator(); it.hasNext();) {
			result.add(it.next());
		}

		return result;
	}

	public static List<EventEntry> snapshotPending() {
		synchronized (pending) {
			// Takes a copy under the lock and leaves pending itself intact.
			return new ArrayList(pending);
		}
	}

	// clears pending entries from the list
	public static void clearPending() {
		synchronized (pending) {
			pending.clear();
			pendingKeys.clear();
		}
	}

	public static void shutdownAndFlush() {
		// After shutdown the pool rejects new tasks, so dispatch then throws
		// RejectedExecutionException; the loop waits until every queued enqueue task has run, so
		// the final drain sees all entries.
		executor.shutdown();

		while (!executor.isTerminated()) {
			try {
				executor.awaitTermination(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// An interrupt aborts the wait and surfaces as an unchecked exception, skipping
				// the final batch.
				throw new RuntimeException(e);
			}
		}

		new EventBatch(drainPending()).runStop();
	}

	static void startListeners() {
		Collection values;

		values = listeners.values();
		// Iterates in HashMap order, so callbacks run in no fixed order.
		for (Iterator it = values.iterator(); it.hasNext();) {
			EventCallback next = (EventCallback) it.next();
			next.onTrigger();
		}
	}

	static void stopListeners() {
		Collection values;

		values = listeners.values();
		for (Iterator it = values.iterator(); it.hasNext();) {
			EventCallback next = (EventCallback) it.next();
			next.onReset();
		}
	}

}
