/*
 * Holds one day's visit figures: a total, a query count, 24 hour buckets, and per-document and
 * per-query counters. The owning VisitStats fills these directly through the package-private
 * fields. toJson turns each map into an array in the map's key order.
 */
package com.zensario.analytics.domain;

import com.zensario.json.JsonObject;
import com.zensario.util.SimpleDate;

import java.util.Map;
import java.util.TreeMap;

final class DayStats {
  VisitStats owner;
  private SimpleDate dateKey;
  long count;
  long queryCount;
  /**
   * Pre-filled with hours 0 to 23, so hourUnits always has 24 entries, including hours without
   * visits.
   */
  Map<Integer, HourUnit> hourBuckets = HourUnit.createHours();
  Map<String, SubjectUnit> documentUnits = new TreeMap<>();
  Map<String, QueryCounter> queryUnits = new TreeMap<>();
  
  DayStats(VisitStats owner, SimpleDate dateKey) {
    this.owner = owner;
    this.dateKey = dateKey;
  }
  
  final JsonObject toJson() {
    JsonObject node = new JsonObject();
    node.put("id", this.dateKey.formatCompact());
    node.put("label", String.format("%d/%d", dateKey.getMonth(), dateKey.getDay()));
    // "value" duplicates "count".
    node.put("value", this.count);
    node.put("count", this.count);
    node.put("queryCount", this.queryCount);
    
    node.putArray("hourUnits", (units) -> this.hourBuckets.values().forEach(hu -> units.add(hu.toJson())));
    node.putArray("documentUnits", (units) -> this.documentUnits.values().forEach(du -> units.add(du.toJson())));
    node.putArray("queryUnits", units -> this.queryUnits.values().forEach(q -> units.add(q.toJson())));
    
    return node;
  }

}
