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

	private static String labelFor(long l) {
		String s = (String) labels.get(Long.valueOf(0L));
		Set set = labels.keySet();
		Long l1 = Long.valueOf(AppUtils.currentTimestamp().getTime());
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			Long long1 = (Long) iterator.next();
			// The first match is the smallest offset, meaning the most recent label whose window
			// contains l.
			if (l >= l1.longValue() - long1.longValue()) {
				s = I18n.getText((String) labels.get(long1));
				break;
			}
		}

		return s;
	}

	// Maps each bucket's threshold timestamp (now minus offset) to its label key; 0 stays for older entries.
	protected static Map buildLabelMap() {
		Map map1 = new LinkedHashMap();
		Set set = labels.keySet();
		// The clock is read once, so all thresholds from one call share the same "now".
		Long l = Long.valueOf(AppUtils.currentTimestamp().getTime());
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			Long long1 = (Long) iterator.next();
			// The 0 key stays 0 instead of becoming "now", so any non-negative edited time falls
			// into the oldest bucket.
			if (long1.equals(Long.valueOf(0L)))
				map1.put(long1, labels.get(long1));
			else
				map1.put(Long.valueOf(l.longValue() - long1.longValue()), labels.get(long1));
		}

		return map1;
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
