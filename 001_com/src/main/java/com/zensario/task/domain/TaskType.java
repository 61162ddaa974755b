/*
 * Kinds of task, each with a translated name and i18n keys for author lines and for create, update
 * and delete events.
 */
package com.zensario.task.domain;

import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.json.JsonObject;

public enum TaskType {

  QA,

  TICKET,

  POST,

  TASK,

  MAIL;

  public final String getName() {
    // For example, TICKET translates the key "label.ticket".
    return I18n.translateCurrent("label." + toString().toLowerCase());
  }

  /**
   * True only for QA and TASK.
   */
  public final boolean watchRequired() {
    return this == QA || this == TASK;
  }

  public final JsonObject toJson() {
    return new JsonObject("id", toString(), "name", getName());
  }

  // created by xxx
  public final String getAuthorKey() {
    // POST and TASK get their own keys. QA, TICKET and MAIL all fall through to the question key,
    // and the three event-key methods below use the same split.
    return this == POST ? "label.post_by_at_time" : this == TASK ? "label.task_by_at_time" : "label.question_by_at_time";
  }

  public final String getCreateEventKey() {
    return this == POST ? "label.event_for_create_post" : this == TASK ? "label.event_for_create_task" : "label.event_for_create_question";
  }

  public final String getUpdateEventKey() {
    return this == POST ? "label.event_for_update_post" : this == TASK ? "label.event_for_update_task" : "label.event_for_update_question";
  }

  public final String getDeleteEventKey() {
    return this == POST ? "label.event_for_delete_post" : this == TASK ? "label.event_for_delete_task" : "label.event_for_delete_question";
  }

  /**
   * Maps the three task events to their keys; any other event type gives null.
   */
  public final String getI18nLabel(EventType eventType) {
    if (eventType == EventType.TASK_CREATE) {
      return getCreateEventKey();
    }
    if (eventType == EventType.TASK_UPDATE) {
      return getUpdateEventKey();
    }
    if (eventType == EventType.TASK_DELETE) {
      return getDeleteEventKey();
    }
    return null;
  }

}
