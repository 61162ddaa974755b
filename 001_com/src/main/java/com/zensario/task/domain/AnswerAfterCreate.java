package com.zensario.task.domain;

import com.zensario.base.tool.event.EventHub;
import com.zensario.base.tool.event.EventType;
import com.zensario.model.Model;
import com.zensario.model.ModelEventType;
import com.zensario.model.lifecycle.ModelListener;
import com.zensario.search.index.SearchIndexRegistry;

public class AnswerAfterCreate implements ModelListener {

	@Override
	public final <M extends Model> void handle(M model) {
		// Fires for every new answer whatever its type, before the search index is told.
		EventHub.fire(model, EventType.ANSWER_CREATE);		
		ModelEventType type = ModelEventType.CREATE;
		SearchIndexRegistry.getInstance().onAnswerChange ((Answer)model);
	}

}
