/*
 * Counts events for one hour of the day. createHours returns a TreeMap pre-filled with hours 0
 * through 23. Callers can therefore increment any HOUR_OF_DAY value without a null check, and
 * hours serialize in ascending order.
 */
package com.zensario.analytics.domain;

import com.zensario.json.JsonObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.IntStream;

final class HourUnit {
  private int hour;
  private int count;
  
  static Map<Integer, HourUnit> createHours() {
    Map<Integer, HourUnit> hours = new TreeMap<>();
    IntStream.range(0, 24).forEach((hour)-> hours.put(hour, new HourUnit(hour)));
    return hours;
  }
  
  private HourUnit(int hour) {
    this.hour = hour;
  }
  
  final void increment() {
    this.count += 1;
  }
  
  final JsonObject toJson() {
  JsonObject unit = new JsonObject();
  // The id and label are the same unpadded number, for example "7".
  String hourAsString = Integer.toString(hour);
  unit.put("id", hourAsString);
  unit.put("label", hourAsString);
  unit.put("value", count);
  return unit;
}

}
