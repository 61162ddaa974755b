/*
 * Model visitor that assembles an IndexItem's content from its collected pieces; any other model
 * type fails the cast.
 */
package com.zensario.search;

import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class IndexItemLifeCycle implements ModelVisitor {

	@Override
	public final void visit(Model model) {
		((IndexItem) model).applyPreSaveAnnotation();
	}
}
