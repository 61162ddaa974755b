package com.zensario.analytics.domain;

import com.zensario.json.JsonObject;
import com.zensario.util.SimpleDate;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts visits for one book or for all books. Counts are kept per day, each day with its own
 * hour, document and query breakdown, and also per hour, per document and per query over the whole
 * range.
 */
public final class VisitStats {
  private String filter;
  private long totalCount;
  private long queryCount;
  
  // drill-down day, hour, document
  private Map<String, DayStats> dayBuckets = new TreeMap<>();
  /**
   * All 24 hours exist from the start, so hourly output always has 24 entries, zeros included.
   */
  private Map<Integer, HourUnit> hourBuckets = HourUnit.createHours();
  private Map<String, SubjectUnit> documentUnits = new TreeMap<>();
  private Map<String, QueryCounter> queryUnits = new TreeMap<>();
  
  /** @param filter book ID or 'all' */
  public VisitStats(String filter, SimpleDate start, SimpleDate end) {
    this.filter = filter;
    // include each date in range exclusive of end date
    SimpleDate day = start;
    while (day.isBefore(end)) {
      String dayKey = day.formatCompact();
      dayBuckets.put(dayKey, new DayStats(this, day));
      day = day.plusDays(1);
    }
    // end date always included
    String dayKey = end.formatCompact();
    dayBuckets.put(dayKey, new DayStats(this, end));
  }
  
  public final void record(Visit visit) {
    totalCount += 1;

    // track by day
    GregorianCalendar gc = new GregorianCalendar();
    long createTimeInMillis = visit.getCreateTimeInMillis();
    gc.setTimeInMillis(createTimeInMillis);
    // GregorianCalendar uses the default time zone, so days and hours follow the server's clock.
    int hour = Integer.valueOf(gc.get(Calendar.HOUR_OF_DAY));
    SimpleDate date = new SimpleDate(gc);
    DayStats dayBucket;
    String dateKey = date.formatCompact();
    dayBucket = dayBuckets.get(dateKey);
    // Visits outside the prefilled range get a day bucket of their own.
    if (dayBucket == null) {
      dayBucket = new DayStats(this, date);
      dayBuckets.put(dateKey, dayBucket);
    }
    dayBucket.count += 1;
    
    // track for day hour
    dayBucket.hourBuckets.get(hour).increment();
    
    // track document hit
    String value = ("all".equals(dayBucket.owner.filter)) ? visit.getCategory() : visit.getSubject();
    // collapse queries into one document entry
    if (value.startsWith("#q(")) value = "#q(...)";
    // For "all", the document key is the visit category; otherwise it is the subject. Either must
    // be non-null because startsWith is called on it. All query subjects share the single key
    // "#q(...)".
    SubjectUnit document = dayBucket.documentUnits.get(value);
    if (document == null) {
      document = new SubjectUnit(value);
      dayBucket.documentUnits.put(value, document);
    }
    document.increment();
    
    // track query hits - only tracked within visit subject
    String query = visit.getSubject();
    // track query appearance
    if (query != null && query.startsWith("#q(")) {
      dayBucket.queryCount += 1;
      // strip query prefix and closing parenthesis
      query = query.substring(3, query.length() - 1);
      // The query key is the subject without "#q(" and without its last character, so "#q(dogs)"
      // gives "dogs". The subject is expected to end with ')'.
      QueryCounter dayQuery = dayBucket.queryUnits.get(query);
      if (dayQuery == null) {
        dayQuery = new QueryCounter(query);
        dayBucket.queryUnits.put(query, dayQuery);
      }
      dayQuery.increment();
    }

    // track for hour
    hourBuckets.get(hour).increment();
    
    // track document
    value = ("all".equals(this.filter)) ? visit.getCategory() : visit.getSubject();
    // collapse queries into one document entry
    if (value.startsWith("#q(")) value = "#q(...)";
    document = documentUnits.get(value);
    if (document == null) {
      document = new SubjectUnit(value);
      documentUnits.put(value, document);
    }
    document.increment();
    
    // track query hits - only tracked within visit subject
    query = visit.getSubject();
    // track query appearance
    if (query != null && query.startsWith("#q(")) {
      // These are the same rules as at day level, so this queryCount always equals the sum of the
      // day query counts.
      queryCount += 1;
      // strip query prefix and closing parenthesis
      query = query.substring(3, query.length() - 1);
      QueryCounter dayQuery = queryUnits.get(query);
      if (dayQuery == null) {
        dayQuery = new QueryCounter(query);
        queryUnits.put(query, dayQuery);
      }
      dayQuery.increment();
    }
  }

  public final JsonObject toJson() {
    JsonObject json = new JsonObject();
    json.put("count", totalCount);
    json.put("queryCount", this.queryCount);
    
    // units
    json.putArray("dayUnits", (units) -> dayBuckets.values().forEach(db -> units.add(db.toJson())));

    // hours
    json.putArray("hourUnits", (units) -> hourBuckets.values().forEach(hu -> units.add(hu.toJson())));

    // documents
    json.putArray("documentUnits", (units) -> documentUnits.values().forEach(du -> units.add(du.toJson())));
    
    // queries
    json.putArray("queryUnits", units -> queryUnits.values().forEach(q -> units.add(q.toJson())));
    
    return json;
  }

}
