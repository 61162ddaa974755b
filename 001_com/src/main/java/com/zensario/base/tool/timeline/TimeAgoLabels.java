/*
 * Holds a fixed table of relative intervals, from one minute to thirty days, each mapped to an
 * i18n label key, plus a catch-all for older items. buildRelativeLabels turns it into absolute
 * cutoff times for the current moment.
 */
package com.zensario.base.tool.timeline;

import com.zensario.util.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Common relative time definitions for applying labels on timelines.
 */
public final class TimeAgoLabels {

    private static Map<Long, String> labels;

    static {
        // Insertion order matters: intervals run from shortest to longest with the zero key last,
        // so the derived cutoffs run from newest to oldest.
        labels = new LinkedHashMap<>();
        labels.put(TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES), "label.time_one_minute_ago");
        labels.put(TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES), "label.time_ten_minute_ago");
        labels.put(TimeUnit.MILLISECONDS.convert(30, TimeUnit.MINUTES), "label.time_thirty_minute_ago");
        labels.put(TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS), "label.time_one_hour_ago");
        labels.put(TimeUnit.MILLISECONDS.convert(5, TimeUnit.HOURS), "label.time_five_hour_ago");
        labels.put(TimeUnit.MILLISECONDS.convert(8, TimeUnit.HOURS), "label.time_eight_hour_ago");
        labels.put(TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS), "label.time_one_day_ago");
        labels.put(TimeUnit.MILLISECONDS.convert(3, TimeUnit.DAYS), "label.time_three_day_ago");
        labels.put(TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS), "label.time_seven_day_ago");
        labels.put(TimeUnit.MILLISECONDS.convert(14, TimeUnit.DAYS), "label.time_fourteen_day_ago");
        labels.put(TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS), "label.time_thirty_day_ago");
        // The key 0 is not an interval but the bucket for items older than thirty days.
        labels.put(0L, "label.time_olders");
    }

    protected static Map<Long, String> buildRelativeLabels() {
        Map<Long, String> result = new LinkedHashMap<>();
        Set<Long> labelIntervals = labels.keySet();
        Long now = AppUtils.currentTimestamp().getTime();

        for (Long time : labelIntervals) {
            if (time.equals(0l)) {
                result.put(time, labels.get(time));
            } else {
                // Example: with now = 100,000,000 ms, the one-minute entry becomes the cutoff
                // 99,940,000, and the zero key stays 0 so any non-negative edit time meets it.
                result.put(now - time, labels.get(time));
            }
        }

        return result;
    }

}
