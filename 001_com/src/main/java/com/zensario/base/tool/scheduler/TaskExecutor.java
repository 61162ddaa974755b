package com.zensario.base.tool.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * TaskExecutor runs background jobs.
 * 
 */
public final class TaskExecutor {

	private static final TaskExecutor instance = new TaskExecutor();

	public static TaskExecutor getInstance() {
		return instance;
	}

	// Cached thread pool
	private ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Stops the executor and waits for all the jobs to finish.
	 */
	public final void shutdownAndWait() {
		executor.shutdown();
		while (!executor.isTerminated()) {
			try {
				executor.awaitTermination(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
