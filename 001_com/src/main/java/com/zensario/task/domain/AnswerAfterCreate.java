/*
 * Visitor that, for a created Answer, dispatches ANSWER_CREATE and then tells the search index
 * registry that the answer changed.
 */
package com.zensario.task.domain;

import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.ModelEventType;
import com.zensario.model.annotation.ModelVisitor;
import com.zensario.search.index.SearchIndexRegistry;

public class AnswerAfterCreate implements ModelVisitor {

	@Override
	public final void visit(Model model) {
		EventDispatcher.dispatch(model, EventType.ANSWER_CREATE);		
		ModelEventType type = ModelEventType.CREATE;
		// The cast requires the visited model to be an Answer.
		SearchIndexRegistry.getInstance().onAnswerChange ((Answer)model);
	}

}
