/*
 * Visitor that, for an updated Answer, dispatches ANSWER_UPDATE and passes the answer to the
 * search index registry.
 */
package com.zensario.task.domain;

import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.ModelEventType;
import com.zensario.model.annotation.ModelVisitor;
import com.zensario.search.index.SearchIndexRegistry;

public class AnswerAfterUpdate implements ModelVisitor {

	@Override
	public final void visit(Model model) {
		
		// Returns early unless the description differs from its loaded value, so changes to the
		// json payload alone fire neither the event nor the index update.
		if (!((Answer)model).isChanged()) return;
		
		EventDispatcher.dispatch(model, EventType.ANSWER_UPDATE);
		ModelEventType type = ModelEventType.UPDATE;
		SearchIndexRegistry.getInstance().onAnswerChange((Answer)model);

	}
	
}
