/*
 * Process-wide singleton around a cached thread pool.
 */
package com.zensario.base.tool.schedule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Shared cached thread pool
 */
public final class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    public static TaskExecutor getInstance() {return instance;}

    private ExecutorService executor = Executors.newCachedThreadPool();

    private void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public final void shutdown() {
        // Once shutdown is called no new tasks are accepted. The loop then waits one second at a
        // time until running tasks finish, and an interrupt ends the wait with a RuntimeException.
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
