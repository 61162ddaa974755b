package com.zensario.base.tool.scheduler;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * Scheduler class is designed to handle recurring job
 * executions.
 * 
 * It can handle only two types of schedule:
 * - Repeat the job after certain intervals
 * - Do the job at some point of time every day
 * 
 * 1. Interval scheduler
 * Scheduler can run the job every 4 days and 20 minutes for
 * example. First it waits for indicated interval and then starts
 * job. After finishing the job, it again waits the indicated
 * interval and then restart again.
 * 
 * 2. Fixtime scheduler
 *  Scheduler can execute every day at 9:30, for example. It
 * first waits until it is 9:30 and then starts the job. Repeats
 * same job every day at the same time until cancelled.
 * 
 * This class is implemented as singleton, follow the following
 * steps to retrieve one instance of the class.
 * - Scheduler.getInstance().{methods here}
 * 
 * To plan the task for execution,
 * - Create an instance of FixtimeSchedulerInstance or
 *     IntervalSchedulerInstance according to the type of task
 * - Add the task to be executed to the instance.
 * - Call scheduleFixtime or scheduleInterval methods to
 *     schedule the task to be executed at the scheduled time.
 * 
 * When there is a waiting task, it reserves one thread for the
 * execution. The thread is released when the task is no more
 * waiting.
 * - Call instance.cancel, which calls releaseThread
 * 
 * Before closing the application,
 * - Call Scheduler.getInstance().shutdown()
 * 
 * </pre>
 * 
 */
public final class Scheduler {

	// Scheduled executor manages scheduled tasks
	private ScheduledThreadPoolExecutor executor;
	// Scheduler instances are stored in the map
	private Map<String, SchedulerInstance> instances;

	private static final Scheduler instance = new Scheduler();

	public static Scheduler getInstance() {
		return instance;
	}

	private Scheduler() {
		// Creates scheduler, initially with one core pool size
		executor = new ScheduledThreadPoolExecutor(1);
		instances = new HashMap<String, SchedulerInstance>();
	}

	/**
	 * Stops the executor and waits all the jobs to finish. If
	 * there are still some scheduled jobs waiting, remove the
	 * jobs and stop executor immediately after running jobs
	 * finish.
	 */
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

	/**
	 * Schedule fixtime task.
	 * 
	 * @param scheduledTask Scheduled task
	 */
	public final void scheduleFixtime(FixtimeSchedulerInstance scheduledTask) {

		try {
			// Reserve one core thread for this schedule
			reserveThread();

			instances.put(scheduledTask.getKey(), scheduledTask);

			// This schedule will be executed every day at hour:minute
			// of the scheduled task.
			int hour, minute;
			hour = scheduledTask.getHour();
			minute = scheduledTask.getMinute();

			// Calculate delay from a scheduled task should be started
			Calendar today = Calendar.getInstance();
			Calendar oneThirty = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
					today.get(Calendar.DAY_OF_MONTH), hour, minute);

			// This is to check whether execution time (hour) is past
			// or not.
			if (today.get(Calendar.HOUR_OF_DAY) - hour > 0) {
				// If execution time is already passed, then first
				// execute task at next day.
				oneThirty.add(Calendar.DAY_OF_MONTH, 1);
			}

			// This is to check whether execution time (minute) is
			// past or not.
			if (today.get(Calendar.HOUR_OF_DAY) - hour == 0) {
				// If hour is same, then check minute.
				if (today.get(Calendar.MINUTE) - minute > 0) {
					oneThirty.add(Calendar.DAY_OF_MONTH, 1);
				}
			}

			// At this point, 'oneThirty' is the date for the first
			// execution. And 'delay' is calculated from 'now' date.
			long delay = oneThirty.getTimeInMillis() - today.getTimeInMillis();
			long cycle = 24 * 60 * 60 * 1000;
			scheduledTask
					.setFuture(executor.scheduleAtFixedRate(scheduledTask.getTask(), delay, cycle, TimeUnit.MILLISECONDS));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Schedule a recurring job with task executing on every
	 * 'interval' seconds.
	 * 
	 * @param scheduledTask Task with its interval in seconds
	 */
	public final void scheduleInterval(IntervalSchedulerInstance scheduledTask) {
		try {
			// Reserve one core thread for this schedule
			reserveThread();

			long value = scheduledTask.getInterval();
			long interval = value;
			if (value == 0) {
				interval = Long.MAX_VALUE;
			}
			scheduledTask.setFuture(executor.scheduleWithFixedDelay(scheduledTask.getTask(), interval, interval,
					TimeUnit.SECONDS));
			instances.put(scheduledTask.getKey(), scheduledTask);

			// A zero interval means the task is disabled
			if (value == 0) {
				scheduledTask.cancel();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Capacity of the thread pool is increased by 1.
	 */
	private void reserveThread() {
		executor.setCorePoolSize(executor.getCorePoolSize() + 1);
	}

	/**
	 * Capacity of the thread pool is decreased by 1.
	 */
	public final void releaseThread() {
		executor.setCorePoolSize(executor.getCorePoolSize() - 1);
	}

	public final Map<String, SchedulerInstance> getInstances() {
		return instances;
	}
}
