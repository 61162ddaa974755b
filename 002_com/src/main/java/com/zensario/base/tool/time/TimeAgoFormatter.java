/*
 * Turns a past timestamp into a localized "time ago" label, measured from the request start time
 * in RequestContext. format picks the coarsest unit that fits the elapsed milliseconds: seconds up
 * to a minute, then minutes, hours, days with hours up to three days, days up to thirty, and a
 * plain date beyond that. The helpers fill I18n message patterns with the counts.
 */
package com.zensario.base.tool.time;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

import java.util.concurrent.TimeUnit;

public final class TimeAgoFormatter {

    public static String format(long ms) {
        long curTime = RequestContext.getStartTime();
        long ago = curTime - ms;
        // The bounds are inclusive: exactly 60000 ms gives 60 seconds, and exactly 24 hours gives
        // 24 hours.
        if (ago <= TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES)) {
            return formatSeconds(ago);
        }
        else if (ago <= TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)) {
            return formatMinutes(ago);
        }
        else if (ago <= TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)) {
            return formatHours(ago);
        }
        else if (ago <= TimeUnit.MILLISECONDS.convert(3, TimeUnit.DAYS)) {
            return formatDaysHours(ago);
        }
        else if (ago <= TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS)) {
            return formatDays(ago);
        }
        else {
            return AppUtils.formatDate(ms);
        }
    }

    private static String formatSeconds(long diff) {
        long num = TimeUnit.MILLISECONDS.toSeconds(diff);
        // Less than one second, such as 400 ms, shows as 1 second rather than 0.
        num = num == 0 ? num + 1 : num;
        return I18n.getFormattedText("label.second_ago", num);
    }

    private static String formatMinutes(long diff) {
        long num = TimeUnit.MILLISECONDS.toMinutes(diff);
        return I18n.getFormattedText("label.minute_ago", num);
    }

    private static String formatHours(long diff) {
        long num = TimeUnit.MILLISECONDS.toHours(diff);
        return I18n.getFormattedText("label.hour_ago", num);
    }

    private static String formatDays(long diff) {
        long num = TimeUnit.MILLISECONDS.toDays(diff);
        return I18n.getFormattedText("label.day_ago", num);
    }

    private static String formatDaysHours(long diff) {
        long hour = TimeUnit.MILLISECONDS.toHours(diff);
        // Example: 30 hours gives day 1 and remain 6 for label.day_hour_ago, while 48 hours gives
        // remain 0 and just 2 days through label.day_ago.
        long day = hour / 24;
        long remain = hour % 24;
        if (remain == 0) {
            return I18n.getFormattedText("label.day_ago", day);
        }
        else {
            return I18n.getFormattedText("label.day_hour_ago", day, remain);
        }
    }

}
