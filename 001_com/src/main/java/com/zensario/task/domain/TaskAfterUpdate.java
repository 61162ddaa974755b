package com.zensario.task.domain;

import com.zensario.base.tool.event.EventHub;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.ModelEventType;
import com.zensario.model.lifecycle.ModelListener;
import com.zensario.search.index.SearchIndexRegistry;

public class TaskAfterUpdate implements ModelListener {

  /**
   * Registered as the pre-update hook of Task. Skips the event and reindexing unless title or
   * description differ from their loaded values.
   */
  @Override
  public final <M extends Model> void onEvent(M model) {
    Task task = (Task) model;
    if (task.isChanged()) {
      EventHub.fire(model, EventType.TASK_UPDATE);
      SearchIndexRegistry.getInstance().onTaskChange((Task) model, ModelEventType.UPDATE);
    }
  }

}
