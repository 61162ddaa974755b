package com.zensario.base.tool.scheduler;

import com.zensario.base.domain.DbPreferenceInfo;

/**
 * This instance executes the task at the certain specified time.
 * 
 */
 public class FixtimeSchedulerInstance extends SchedulerInstance {

	private int hour;
	private int minute;

	public final int getHour() {
		return hour;
	}

	private void setHour(int hour) {
		this.hour = Math.max(0, Math.min(23, hour));
	}

	public final int getMinute() {
		return minute;
	}

	private void setMinute(int minute) {
		this.minute = Math.max(0, Math.min(59, minute));
	}

	public final void setTime(int hour, int minute) {
		DbPreferenceInfo preference = findPreference(getKey());
		if (preference.isPersistent()) {
			long value = preference.getLong();
			setHour((int)(value / 60));
			setMinute((int)(value % 60));
		} else {
			setHour(hour);
			setMinute(minute);
		}
	}

	/**
	 * Updates execution time.
	 */
	public final void updateTime(int hour, int minute) {
		setHour(hour);
		setMinute(minute);

		// All data will be converted to minute format and stored
		// in the database
		saveValue(hour * 60 + minute);
	}
}
