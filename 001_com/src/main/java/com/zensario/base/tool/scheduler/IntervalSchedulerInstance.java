package com.zensario.base.tool.scheduler;

import com.zensario.base.domain.DbPreferenceInfo;

import java.util.concurrent.TimeUnit;

/**
 * This instance executes the task with the specified interval.
 * 
 */
public class IntervalSchedulerInstance extends SchedulerInstance {

	/**
	 * Execution interval
	 */
	private long interval;

	public final long getInterval() {
		return interval;
	}

	public final void setInterval(long interval) {
		DbPreferenceInfo preference = findPreference(getKey());
		if (preference.isPersistent()) {
			this.interval = preference.getLong();
		} else {
			this.interval = interval;
		}
	}

	/**
	 * Applies execution interval
	 * 
	 * @param interval Execution interval in seconds
	 */
	public final void applyInterval(long interval) {
		this.interval = interval;
		saveValue(interval);
	}

	/**
	 * Stores a zero interval, which disables the task
	 */
	public final void resetInterval() {
		saveValue(0);
	}

	/**
	 * The date interval is always stored as units in seconds in
	 * database, but is displayed in minutes. This method does the
	 * necessary conversion.
	 * 
	 * @return Interval in text format
	 */
	public final String getIntervalText() {
		if (interval == 0) {
			return "0";
		} else if (interval < 60) {
			// For seconds, displays a small value
			return "0.1";
		} else {
			return String.valueOf(TimeUnit.MINUTES.convert(interval, TimeUnit.SECONDS));
		}
	}
}
