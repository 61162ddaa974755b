/*
 * Wraps a GregorianCalendar cut down to midnight so dates compare, hash and format by day only,
 * and offers static helpers for yyyyMMdd and yyyy-MM-dd strings in the default time zone. Every
 * constructor except the no-argument one routes through setCalendar, which zeroes the time fields.
 * Day arithmetic builds a new calendar from year, month and day, so plusDays and minusDays return
 * new instances and leave this one unchanged.
 */
package com.zensario.util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Accurate to day compared to 'java.util.Date'
 */
public final class SimpleDate implements Serializable, Comparable
{
    private static final long serialVersionUID = -3946342194839270585L;

    private GregorianCalendar calendar;

    /** format date, yyyy-mm-dd */
    public static String formatCompactDate(String source)
    {
        // Only 8-character input is reformatted, e.g. yyyyMMdd digits become yyyy-MM-dd; null and
        // any other length come back unchanged.
        if (source == null || source.length() != 8) return source;

        return source.substring(0, 4) + "-" + source.substring(4, 6) + "-" + source.substring(6);
    }

    public static String formatDate(long millis)
    {
        // A fresh SimpleDateFormat is made per call because that class is not synchronized, so no
        // instance is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        return dateFormat.format(new Date(millis));
    }

    public static SimpleDate today()
    {
        return new SimpleDate(new GregorianCalendar());
    }

    /** Today's date in yyyyMMdd format */
    public static String todayCompact()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String today = dateFormat.format(new Date());

        return today;
    }

    /** Current timestamp. */
    public static String nowTimestamp()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        return dateFormat.format(new Date());
    }

    public SimpleDate()
    {
    }

    /** yyyyMMdd */
    public SimpleDate(String yyyyMMdd)
    {
        // Non-word characters are removed first, so a dashed yyyy-MM-dd string reduces to
        // yyyyMMdd; fewer than 8 remaining characters throw StringIndexOutOfBoundsException and
        // non-digits throw NumberFormatException.
        yyyyMMdd = yyyyMMdd.replaceAll("\\W", "");

        int year = new Integer(yyyyMMdd.substring(0, 4));
        int month = new Integer(yyyyMMdd.substring(4, 6));
        int day = new Integer(yyyyMMdd.substring(6, 8));

        // Calendar months are zero-based, hence month - 1.
        GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day);

        setCalendar(calendar);
    }

    public SimpleDate(GregorianCalendar calendar)
    {
        setCalendar(calendar);
    }

    private void setCalendar(GregorianCalendar cal)
    {
        // truncateToDay changes the given calendar in place and stores it rather than a copy, so
        // the caller's calendar is altered and shared with this instance.
        this.calendar = truncateToDay(cal);
    }

    private static GregorianCalendar truncateToDay(GregorianCalendar cal)
    {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal;
    }

    public final GregorianCalendar getCalendar()
    {
        return this.calendar;
    }

    public final boolean isBefore(SimpleDate compareDate)
    {
        Date date = this.calendar.getTime();
        Date compareDate1 = compareDate.calendar.getTime();

        return date.before(compareDate1);
    }

    public final Date getDate()
    {
        return this.calendar.getTime();
    }

    public final SimpleDate plusDays(int days)
    {
        // The default lenient calendar normalizes overflow: day 31 of month 1 plus one day is
        // built as day 32 of month 1 and becomes day 1 of month 2; negative days roll back the
        // same way.
        GregorianCalendar cal = new GregorianCalendar(this.getYear(), this.getMonth() - 1, this.getDay() + days);

        return new SimpleDate(cal);
    }

    public final SimpleDate minusDays(int days)
    {
        return this.plusDays(-days);
    }

    public final int getDay()
    {
        return this.calendar.get(Calendar.DAY_OF_MONTH);
    }

    public final int getMonth()
    {
        return this.calendar.get(Calendar.MONTH) + 1;
    }

    public final int getYear()
    {
        return this.calendar.get(Calendar.YEAR);
    }

    /** Format date, yyyy-MM-dd */
    @Override
    public final String toString()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        return dateFormat.format(this.calendar.getTime());
    }

    /** Format date, yyyyMMdd */
    public final String formatCompact()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        return dateFormat.format(this.calendar.getTime());
    }

    /** Compare on a day basis */
    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof SimpleDate)) return false;

        SimpleDate reference = (SimpleDate) obj;

        // Both calendars are truncated to midnight, so equality and the matching hashCode depend
        // on the day, though GregorianCalendar.equals also compares calendar parameters such as
        // the time zone.
        return this.calendar.equals(reference.calendar);
    }

    @Override
    public final int hashCode()
    {
        return this.calendar.hashCode();
    }

    @Override
    public final int compareTo(Object o)
    {
        // Throws ClassCastException for a non-SimpleDate argument; ordering is by the truncated
        // instants.
        SimpleDate obj = (SimpleDate) o;

        Date compareDate = this.calendar.getTime();
        Date compareDate1 = obj.calendar.getTime();

        return compareDate.compareTo(compareDate1);
    }

}
