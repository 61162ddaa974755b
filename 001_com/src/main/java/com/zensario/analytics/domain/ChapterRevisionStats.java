/*
 * Tallies one chapter's revisions by type (insert, update, delete, restore), both overall and per
 * creation day, reading the type from each element's REVISION_TYPE attribute. BookRevisionStats
 * creates one instance per chapter and calls recordRevision for each element. toJson emits the
 * totals and an object of per-day counts keyed by compact date.
 */
package com.zensario.analytics.domain;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.json.JsonObject;
import com.zensario.util.SimpleDate;

import java.util.HashMap;
import java.util.Map;

final class ChapterRevisionStats {
  private Chapter chapter;
  /**
   * Slots 0 to 3 hold INSERT, UPDATE, DELETE and RESTORE counts. The per-day arrays and the JSON
   * keys i, u, d and r use the same order.
   */
  private int[] totals = new int[4];
  private Map<String, int[]> dayCounts = new HashMap<>();
  
  ChapterRevisionStats(Chapter chapter) {
    this.chapter = chapter;
  }
  
  final void recordRevision(SimpleDate date, ChapterElement element) {
    String date_key = date.formatCompact();
    int[] counts = dayCounts.get(date_key);
    // The day array is stored before the type is checked, so a revision of an unrecognised type
    // still leaves an all-zero entry for its day.
    if (counts == null) {
      counts = new int[4];
      dayCounts.put(date_key, counts);
    }
    // Values matching no case are ignored, while a null attribute makes the string switch throw
    // NullPointerException.
    switch((String)element.getAttribute("REVISION_TYPE")) {
    case "INSERT":
      totals[0] ++;
      counts[0] ++;
      break;
    case "UPDATE":
      totals[1] ++;
      counts[1] ++;
      break;  
    case "DELETE":
      totals[2] ++;
      counts[2] ++;
      break;
    case "RESTORE":
      totals[3] ++;
      counts[3] ++;
      break;
    }
  }

  final JsonObject toJson() {
    JsonObject json = new JsonObject();
    
    json.putObject("chapter", node -> {
      node.put("id", chapter.getId());
      node.put("title", chapter.getEscapedTitle(EscapeMode.ESCAPE_MD));
    });
    
    json.put("i", totals[0]);
    json.put("u", totals[1]);
    json.put("d", totals[2]);
    json.put("r", totals[3]);
    
    json.putObject("days", daysNode -> {
      // dayCounts is a HashMap, so the days appear in no guaranteed order.
      dayCounts.forEach((date, counts) -> {
        daysNode.putObject(date, dayNode -> {
          dayNode.put("i", counts[0]);
          dayNode.put("u", counts[1]);
          dayNode.put("d", counts[2]);
          dayNode.put("r", counts[3]);
        });
      });
    });
    
    return json;
  }
  
}
