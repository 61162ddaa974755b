/*
 * Each constant is a look-back span. getTime subtracts that span from the current application
 * timestamp to get a cut-off in epoch milliseconds. getLabel pairs the translated label with that
 * cut-off, formatted as a date. Both are worked out again on every call, so the cut-off moves
 * forward with the clock.
 */
package com.zensario.book.diff;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public enum BookDiffInterval {

	ONE_HOURS(TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS), "label.time_one_hour_ago"),
	FIVE_HOURS(TimeUnit.MILLISECONDS.convert(5, TimeUnit.HOURS), "label.time_five_hour_ago"),
	EIGHT_HOURS(TimeUnit.MILLISECONDS.convert(8, TimeUnit.HOURS), "label.time_eight_hour_ago"),
	ONE_DAYS(TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS), "label.time_one_day_ago"),
	THREE_DAYS(TimeUnit.MILLISECONDS.convert(3, TimeUnit.DAYS), "label.time_three_day_ago"),
	SEVEN_DAYS(TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS), "label.time_seven_day_ago"),
	FOURTEEN_DAYS(TimeUnit.MILLISECONDS.convert(14, TimeUnit.DAYS), "label.time_fourteen_day_ago"),
	THIRTY_DAYS(TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS), "label.time_thirty_day_ago"),;

	/**
	 * Span in milliseconds; for example, FIVE_HOURS holds 5 × 3,600,000 = 18,000,000.
	 */
	private long durationMillis;
	private String labelKey;
	
	private BookDiffInterval(long durationMillis, String labelKey) {
		this.durationMillis = durationMillis;
		this.labelKey = labelKey;
	}
	
	public final long getTime() {
		return AppUtils.currentTimestamp().getTime() - durationMillis;
	}
	
	/**
	 * SimpleDateFormat is not thread-safe, so every constant shares this one instance and
	 * formatDate locks on it before each use.
	 */
	private static SimpleDateFormat dateFormat = AppUtils.getDateFormat();
	
	private static String formatDate(long time) {
		synchronized (dateFormat) {
			return dateFormat.format(new Date(time));
		}
	}
	
	/**
	 * Produces the translated label, a space, then the cut-off date in brackets, for example
	 * "<label> [<date>]". The date comes from the same clock reading that getTime uses.
	 */
	public final String getLabel() {
		return new StringBuilder()
			.append(I18n.translateCurrent(labelKey))
			.append(" ")
			.append("[")
			.append(formatDate(getTime()))
			.append("]")
			.toString();
	}
	
}
