package com.zensario.search;

import com.zensario.model.Model;
import com.zensario.model.lifecycle.ModelListener;

public class IndexItemLifeCycle implements ModelListener {

	/**
	 * Registered only on IndexItem, so the cast holds for every call.
	 */
	@Override
	public final <M extends Model> void handle(M model) {
		((IndexItem) model).applyPreSaveAnnotation();
	}
}
