/*
 * Counts chapter-element revisions per calendar day for one book or, when built without a book,
 * across all books. The constructor pre-fills a zero-count day for every date from start through
 * end, so days without revisions still appear. recordChapterElement then raises the day of each
 * element's creation time and, when a chapter is given, forwards the element to a per-chapter
 * ChapterRevisionStats. toJson renders the book header, the total, the day list and any chapter
 * entries.
 */
package com.zensario.analytics.domain;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.json.JsonObject;
import com.zensario.util.SimpleDate;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class BookRevisionStats {
  private Book book;
  private long totalCount;
  /**
   * A TreeMap keyed by the compact date string, so days serialize sorted by that string.
   */
  private Map<String, DayUnit> dayUnits = new TreeMap<>();
  private Map<String, ChapterRevisionStats> chapterStats = new HashMap<>();
  
  public BookRevisionStats(Book book, SimpleDate start, SimpleDate end) {
    this(start, end);
    // A null book fails here with NullPointerException, before the field is set.
    book.getId(); // testing existence
    this.book = book;
  }
  
  public BookRevisionStats(SimpleDate start, SimpleDate end) {
    SimpleDate day = start;
    String key;
    // With start equal to or after end, the loop adds nothing and only the end day below is added.
    // For start on the 1st and end on the 3rd, the loop adds the 1st and 2nd and the line below
    // adds the 3rd.
    while (day.isBefore(end)) {
      key = day.formatCompact();
      dayUnits.put(key, new DayUnit(day));
      day = day.plusDays(1);
    }
    // end date always included
    key = end.formatCompact();
    dayUnits.put(key, new DayUnit(end));
  }
  
  public final void recordElement(ChapterElement element) {
    recordChapterElement(null, element);
  }
  
  public final void recordChapterElement(Chapter chapter, ChapterElement element) {
    totalCount += 1;
    // The no-argument calendar uses the default time zone, so which day a creation time falls on
    // depends on that zone.
    GregorianCalendar gc = new GregorianCalendar();
    long createTimeInMillis = element.getCreateTimeInMillis();
    gc.setTimeInMillis(createTimeInMillis);
    SimpleDate date = new SimpleDate(gc);
    DayUnit dayUnit;
    String key = date.formatCompact();
    dayUnit = dayUnits.get(key);
    // A revision outside the pre-filled range gets a new day entry on demand instead of being
    // dropped.
    if (dayUnit == null) {
      dayUnit = new DayUnit(date);
      dayUnits.put(key, dayUnit);
    }
    dayUnit.increment();

    // A null chapter, as passed by recordElement, counts toward the total and day figures only.
    if (chapter != null) {
      ChapterRevisionStats chapterStat = chapterStats.get(chapter.getId());
      if (chapterStat == null) {
        chapterStat = new ChapterRevisionStats(chapter);
        chapterStats.put(chapter.getId(), chapterStat);
      }
      chapterStat.recordRevision(date, element);
    }
  }
  
  public final JsonObject toJson() {
    JsonObject json = new JsonObject();
    if (book != null) {
      json.putObject("book", (node) -> {
        node.put("id", book.getId());
        node.put("title", book.getEscapedTitle(EscapeMode.ESCAPE_MD));
      });
    }
    
    json.put("count", totalCount);
    
    json.putArray("dayUnits", (units) -> dayUnits.values().forEach(du -> {
      JsonObject day = new JsonObject();
      day.put("id", du.date.formatCompact());
      day.put("label", String.format("%d/%d", du.date.getMonth(), du.date.getDay()));
      // "value" and "count" carry the same number.
      day.put("value", du.count);
      day.put("count", du.count);
      units.add(day);
    }));
    
    if (!chapterStats.isEmpty()) {
      json.putArray("chapters", chapters -> {
        chapterStats.values().forEach(cr -> chapters.add(cr.toJson()));
      });
    }
    return json;
  }
  
}
