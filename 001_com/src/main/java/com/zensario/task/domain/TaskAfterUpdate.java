/*
 * Acts only when isChanged finds the title or description differ from the initial data, then
 * dispatches TASK_UPDATE and reports an UPDATE to search. Other field changes trigger nothing.
 */
package com.zensario.task.domain;

import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.ModelEventType;
import com.zensario.model.annotation.ModelVisitor;
import com.zensario.search.index.SearchIndexRegistry;

public class TaskAfterUpdate implements ModelVisitor {

  @Override
  public final void visit(Model model) {
    Task task = (Task) model;
    if (task.isChanged()) {
      EventDispatcher.dispatch(model, EventType.TASK_UPDATE);
      SearchIndexRegistry.getInstance().onTaskChange((Task) model, ModelEventType.UPDATE);
    }
  }

}
