/*
 * Turns a Calendar date into a sortable key string and an unpadded month/day label, and carries a
 * count that callers raise with increment.
 */
package com.zensario.analytics.domain;

import java.util.Calendar;

public final class DateKey {
  private String key;
  private String label;
  private long count;
  
  static String keyOf(Calendar cal) {
    return formatKey(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
  }
  
  /**
   * @param month zero-based Calendar.MONTH value
   */
  private static String formatKey(int year, int month, int day) {
    String key = Integer.toString(year);
    // month for key from zero-based to one-based, zero-padded
    month += 1;
    // Padding keeps month and day at two digits each. With Calendar month index 2 and day 5, the
    // key is the year followed by "0305".
    if (month < 10) key += "0";
    key += month;
    if (day < 10) key += "0";
    key += day;
    return key;
  }
  
  DateKey(Calendar cal) {
    this(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
  }
  
  /**
   * @param month zero-based Calendar.MONTH value
   */
  DateKey(int year, int month, int day) {
    this.key = formatKey(year, month, day);
    // The label is not padded, so month index 2 and day 5 give "3/5".
    this.label = (month + 1) + "/" + day;
  }
  public final String getKey() {
    return this.key;
  }
  public final String getLabel() {
    return this.label;
  }
  
  final void increment() {
    this.count += 1;
  }
  
  public final long getCount() {
    return this.count;
  }
}
