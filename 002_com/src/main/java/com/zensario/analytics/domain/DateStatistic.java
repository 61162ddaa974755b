/*
 * Counts visits for one calendar day. Each instance holds a yyyyMMdd key used as its map key and
 * sent to clients, and a short month/day label for chart axes. VisitStatistics creates one per day
 * and calls incrementVisits once per visit on that day.
 */
package com.zensario.analytics.domain;

import java.util.Calendar;

public class DateStatistic
{
	private String key;
	private String label;
	private long visits;

	static String keyOf(Calendar calendar)
	{
		return DateStatistic.formatKey(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	// builds a yyyyMMdd key from a zero-based month
	private static String formatKey(int year, int month, int date)
	{
		String keyStr = Integer.toString(year);

		// The pre-increment turns Calendar's zero-based month into a calendar month before
		// padding: month index 2 with day 5 gives the suffix "0305".
		if (++month < 10)
		{
			keyStr = String.valueOf(keyStr) + "0";
		}

		keyStr = String.valueOf(keyStr) + month;

		if (date < 10)
		{
			keyStr = String.valueOf(keyStr) + "0";
		}

		keyStr = String.valueOf(keyStr) + date;

		return keyStr;
	}

	DateStatistic(Calendar calendar)
	{
		this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	DateStatistic(int year, int month, int date)
	{
		this.key = DateStatistic.formatKey(year, month, date);
		// The label is unpadded and uses month + 1, so month index 2 with day 5 gives "3/5".
		this.label = String.valueOf(month + 1) + '/' + date;
	}

	public final String getKey()
	{
		return this.key;
	}

	public final String getLabel()
	{
		return this.label;
	}

	final void incrementVisits()
	{
		++this.visits;
	}

	public final long getVisits()
	{
		return this.visits;
	}

	private DateStatistic()
	{
	}
}
