/*
 * Base for importers that pull items from an external system into a chapter as elements, reporting
 * progress as a task. Subclasses list the items, build elements from chosen item names, and pick
 * out which existing elements changed. importElements and updateElements save inside one
 * transaction and log an event listing the affected elements.
 */
package com.zensario.system.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.event.Event;
import com.zensario.base.tool.event.EventState;
import com.zensario.base.tool.event.EventType;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ProgressTask;
import com.zensario.json.JsonArray;
import com.zensario.util.AppUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;

/**
 * 外部システムの連携機能
 * 
 */
public abstract class ImportableSystem extends ProgressTask {
  /**
   * Shared with subclasses, which read it to reach the external system and its settings.
   */
  protected ExternalSystem system;
  protected Locale locale;
  
  /** コンストラクタ */
  protected ImportableSystem(final ExternalSystem system, final Locale locale) {
    this.system = system;
    this.locale = locale;
  }
  
  /** 外部システムのアイテムリストを返す */
  public abstract Map<String, String> listTables();
  
  /** 章に指定のリストをインポートする */
  public final void importElements(final Chapter chapter, final String[] items, String styleId, String userId) {
    // The import is all-or-nothing: a failure while saving rolls back every element, and the error
    // is recorded, not thrown. complete() runs only on success.
    try {
      this.addRate(10);
      var elements = this.loadElements(items);
      var tm = RequestContext.getTransaction();
      try {
        tm.begin();
        for (var element : elements) {
          element.setAttribute("CHAPTER_ID", chapter.getId());
          element.saveRevision(styleId, userId, false);
          styleId = element.getId(); // 次の要素は、直前の要素の下に並ぶ
        }
        this.fireEvent(EventType.ES_IMPORT, elements);
        tm.commit();
      } catch (Throwable ex) {
        tm.rollback();
        // Wrapped so the outer catch records it after rollback and end have both run.
        throw new ServletException(ex);
      } finally {
        tm.end();
      }
      this.complete();
    } catch (Exception ex) {
      this.recordError(ex);
    }
  }
  
  /** テーブル名から要素を生成 */
  protected abstract List<ChapterElement> loadElements(final String... names) throws SQLException;
  
  /**
   * Saves only the changed elements, in one transaction. An empty change list skips the
   * transaction and the event, and complete() runs in every case, even after a recorded error.
   */
  public final void updateElements(final List<ChapterElement> elements) {
    var list = this.findChangedElements(elements);
    if (!list.isEmpty()) {
      var tm = RequestContext.getTransaction();
      try {
        tm.begin();
        final var total = list.size();
        for (var i = 0; i < total; i++) {
          list.get(i).save();
          this.addProgress(20f * (i + 1) / total);
        }
        this.fireEvent(EventType.ES_UPDATE, list);
        tm.commit();
      } catch (Throwable ex) {
        tm.rollback();
        this.recordError(ex);
      } finally {
        tm.end();
      }
    }
    this.complete();
  }
  
  private static void fireEvent(EventType type, final List<ChapterElement> elements) {
    // Nothing is logged for an empty list; the chapter id comes from the first element alone.
    if (elements.isEmpty()) return;
    var chapterId = (String) elements.get(0).getAttribute("CHAPTER_ID");
    var event = new Event();
    event.setEventTime(AppUtils.currentTimestamp());
    event.setType(type);
    event.setState(EventState.NONE);
    event.setAccessor(RequestContext.getCurrentUser().getId());
    event.setTargetId(chapterId);
    event.setTitle(type + "/" + chapterId);
    // The content is a JSON array with one object per element: its id plus whichever of the three
    // settings are non-null.
    var array = new JsonArray();
    for (var elm : elements) {
      array.addObject(obj -> {
        obj.put("id", elm.getId());
        for (var key : new String[] {"es_id", "es_item_id", "es_element_id"}) {
          String val = elm.getConfigText(key);
          if (val != null) obj.put(key, val);
        }
      });
    }
    event.setContent(array.toJson());
    event.save();
  }
  
  /** baseListが持つ要素のうちで、基準とする外部システム定義に含まれるものの差分を返す */
  protected abstract List<ChapterElement> findChangedElements(final List<ChapterElement> entities);
}
