package com.zensario.task.domain;

import com.zensario.base.tool.event.EventHub;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.ModelEventType;
import com.zensario.model.lifecycle.ModelListener;
import com.zensario.search.index.SearchIndexRegistry;

public class TaskAfterCreate implements ModelListener {

  @Override
  public final <M extends Model> void onEvent(M model) {
    EventHub.fire(model, EventType.TASK_CREATE);
    SearchIndexRegistry.getInstance().onTaskChange((Task) model, ModelEventType.CREATE);
  }

}
