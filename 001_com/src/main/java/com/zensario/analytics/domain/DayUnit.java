/*
 * Holds one day's revision count for BookRevisionStats, starting at zero and raised by increment.
 */
package com.zensario.analytics.domain;

import com.zensario.util.SimpleDate;

final class DayUnit {
  SimpleDate date;
  long count;
  
  DayUnit(SimpleDate date) {
    this.date = date;
  }
  
  final void increment() {
    this.count += 1;
  }
}
