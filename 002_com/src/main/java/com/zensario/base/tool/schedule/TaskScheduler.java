/*
 * Process-wide singleton that runs FixedTimeTask once a day and IntervalTask with a fixed delay on
 * one ScheduledThreadPoolExecutor. Each scheduling call first replaces a terminated pool and then
 * adds a core thread, so the pool grows by one thread per scheduled task. shutdown blocks until
 * running tasks end, and a later scheduling call starts a fresh pool.
 */
package com.zensario.base.tool.schedule;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared scheduled thread pool for daily and interval tasks
 */
public final class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler();

    public static TaskScheduler getInstance() {return instance;}

    /**
     * Starts with one core thread before any task is added.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    private TaskScheduler() {}

    private void recreateIfTerminated() {
        if (this.executor.isTerminated()) {this.executor = new ScheduledThreadPoolExecutor(1);}
    }

    public final void shutdown() {
        executor.shutdown();

        while (!executor.isTerminated()) {
            try {
                executor.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public final void scheduleDaily(FixedTimeTask task) {
        scheduleDaily(task.getTask(), task.getHour(), task.getMinute());
    }

    private void scheduleDaily(Runnable runnable, int hour, int minute) {
        try {
            this.growPool();
            // The period of 86400000 ms is 24 hours, and the first run comes after millisUntil.
            this.executor.scheduleAtFixedRate(runnable, millisUntil(hour, minute), 86400000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final void scheduleInterval(IntervalTask task) {
        this.scheduleFixedDelay(task.getTask(), task.getIntervalSeconds());
    }

    private void scheduleFixedDelay(Runnable runnable, int delaySeconds) {
        try {
            this.growPool();
            // The delay is counted from the end of one run to the start of the next, so a slow run
            // pushes later runs back.
            executor.scheduleWithFixedDelay(runnable, delaySeconds, delaySeconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void growPool() {
        this.recreateIfTerminated();
        executor.setCorePoolSize(executor.getCorePoolSize() + 1);
    }

    /**
     * Returns milliseconds from now to the next hour:minute. At 14:30 with hour 9 the hour
     * difference is positive, so the target is 09:00 tomorrow, about 18.5 hours away. At 08:00 it
     * is 09:00 today, 3600000 ms away. At 09:10 with 09:05 the hour matches and the minute is
     * past, so the target is tomorrow.
     */
    private static long millisUntil(int hour, int minute) {
        Calendar now = Calendar.getInstance();

        long diff;
        // This GregorianCalendar constructor sets seconds to zero, so the target falls exactly on
        // the minute.
        Calendar future = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH), hour, minute);

        if (now.get(Calendar.HOUR_OF_DAY) - hour > 0) {future.add(Calendar.DATE, 1);}
        if (now.get(Calendar.HOUR_OF_DAY) - hour == 0 && now.get(Calendar.MINUTE) - minute > 0) {
            future.add(Calendar.DATE, 1);
        }

        diff = future.getTimeInMillis() - now.getTimeInMillis();
        return diff;
    }

}
