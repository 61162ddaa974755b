/*
 * Dispatches a BOOK_FEEDBACK_CREATE event carrying each model it visits; Feedback names this
 * visitor as its TypeProvider target.
 */
package com.zensario.book.feedback;

import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class FeedBackBeforePersist implements ModelVisitor {

  @Override
  public final void visit(Model model) {
    EventDispatcher.dispatch(model, EventType.BOOK_FEEDBACK_CREATE);
  }

}
