/*
 * Dispatches a TASK_CREATE event for the visited model and reports a CREATE change to the search
 * index registry. The model must be a Task or the cast throws.
 */
package com.zensario.task.domain;

import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.ModelEventType;
import com.zensario.model.annotation.ModelVisitor;
import com.zensario.search.index.SearchIndexRegistry;

public class TaskAfterCreate implements ModelVisitor {

  @Override
  public final void visit(Model model) {
    EventDispatcher.dispatch(model, EventType.TASK_CREATE);
    SearchIndexRegistry.getInstance().onTaskChange((Task) model, ModelEventType.CREATE);
  }

}
