/*
 * Visitor that tears down an Answer. It deletes the files of each upload listed in the answer's
 * json, then dispatches ANSWER_DELETE. It then detaches the answer from its task, deletes its
 * search entries and notifies the index registry.
 */
package com.zensario.task.domain;

import com.zensario.base.domain.Upload;
import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.ModelEventType;
import com.zensario.model.annotation.ModelVisitor;
import com.zensario.search.SearchIndexer;
import com.zensario.search.index.SearchIndexRegistry;

import org.apache.commons.lang3.StringUtils;

public class AnswerBeforeDelete implements ModelVisitor{

	@Override
	public final void visit(Model model) {
		
		Answer a = (Answer)model;
				
		JsonObject o = a.getJson();
		// An answer whose json yields no files array skips the upload loop and goes straight to
		// the event.
		JsonArray files = o != null ? o.getArray("files") : null;
		if (files != null) {
			
			for (JsonNode n : files.getItems()) {
				JsonObject jobj = (JsonObject) n;
				String id = jobj.getString("id");
				// Blank ids and uploads that no longer exist are skipped; deleteFiles(true) runs
				// for each upload found.
				if (StringUtils.isNotBlank(id)) {					
					Upload u = ModelDao.findById(Upload.class, id);
					if (u != null) {
						u.deleteFiles(true);
					}					
				}
			}
			
		}
		
		EventDispatcher.dispatch(model, EventType.ANSWER_DELETE);
		// The task must resolve here, because removeAnswer is called on it before the search
		// entries are deleted.
		Task t = a.getTask();
		
		t.removeAnswer(a);
		SearchIndexer.getInstance().deleteBySubject(a);
		ModelEventType type = ModelEventType.DELETE;
		SearchIndexRegistry.getInstance().onAnswerChange((Answer)model);
		
		
		
	}
	
}
