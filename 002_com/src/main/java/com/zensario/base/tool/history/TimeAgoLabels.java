/*
 * Defines recency buckets as millisecond offsets from now, each paired with a message key. It
 * turns them either into absolute thresholds or into a single label. The LinkedHashMap's insertion
 * order, with the smallest offset first and 0 last, drives both loops, so HistoryGrouper sees
 * thresholds from newest to oldest.
 */
package com.zensario.base.tool.history;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class TimeAgoLabels {

	public TimeAgoLabels() {
	}

	/**
	 * Example: a time two hours ago fails the 1, 10 and 30 minute and one-hour checks and matches
	 * the five-hour one. If nothing matches, the starting value is returned, which is the key
	 * stored under 0 without translation; the 0 check itself only passes for times at or after
	 * now.
	 */
	private static String labelFor(long time) {
		String label = (String) labels.get(Long.valueOf(0L));
		Set set = labels.keySet();
		Long now = Long.valueOf(AppUtils.currentTimestamp().getTime());
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			Long offset = (Long) iterator.next();
			// The first match is the smallest offset, meaning the most recent label whose window
			// contains time.
			if (time >= now.longValue() - offset.longValue()) {
				label = I18n.getText((String) labels.get(offset));
				break;
			}
		}

		return label;
	}

	// Maps each bucket's threshold timestamp (now minus offset) to its label key; 0 stays for older entries.
	protected static Map buildLabelMap() {
		Map labelMap = new LinkedHashMap();
		Set set = labels.keySet();
		// now is read once, so every threshold is measured from the same instant.
		Long now = Long.valueOf(AppUtils.currentTimestamp().getTime());
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			Long offset = (Long) iterator.next();
			// The 0 key stays 0 rather than becoming now, so in collectGroups it catches every
			// remaining item with a non-negative time once the 30-day bucket is passed.
			if (offset.equals(Long.valueOf(0L)))
				labelMap.put(offset, labels.get(offset));
			else
				labelMap.put(Long.valueOf(now.longValue() - offset.longValue()), labels.get(offset));
		}

		return labelMap;
	}

	private static Map labels = new LinkedHashMap();
	static {
		labels.put(Long.valueOf(TimeUnit.MILLISECONDS.convert(1L, TimeUnit.MINUTES)), "label.time_one_minute_ago");
		labels.put(Long.valueOf(TimeUnit.MILLISECONDS.convert(10L, TimeUnit.MINUTES)), "label.time_ten_minute_ago");
		labels.put(Long.valueOf(TimeUnit.MILLISECONDS.convert(30L, TimeUnit.MINUTES)), "label.time_thirty_minute_ago");
		labels.put(Long.valueOf(TimeUnit.MILLISECONDS.convert(1L, TimeUnit.HOURS)), "label.time_one_hour_ago");
		labels.put(Long.valueOf(TimeUnit.MILLISECONDS.convert(5L, TimeUnit.HOURS)), "label.time_five_hour_ago");
		labels.put(Long.valueOf(TimeUnit.MILLISECONDS.convert(8L, TimeUnit.HOURS)), "label.time_eight_hour_ago");
		labels.put(Long.valueOf(TimeUnit.MILLISECONDS.convert(1L, TimeUnit.DAYS)), "label.time_one_day_ago");
		labels.put(Long.valueOf(TimeUnit.MILLISECONDS.convert(3L, TimeUnit.DAYS)), "label.time_three_day_ago");
		labels.put(Long.valueOf(TimeUnit.MILLISECONDS.convert(7L, TimeUnit.DAYS)), "label.time_seven_day_ago");
		labels.put(Long.valueOf(TimeUnit.MILLISECONDS.convert(14L, TimeUnit.DAYS)), "label.time_fourteen_day_ago");
		labels.put(Long.valueOf(TimeUnit.MILLISECONDS.convert(30L, TimeUnit.DAYS)), "label.time_thirty_day_ago");
		labels.put(Long.valueOf(0L), "label.time_olders");
	}
}
