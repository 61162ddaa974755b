/*
 * Visitor that removes what hangs off a Category: it deletes each direct child and drops every
 * CategoryMap row for its id. For a root category it also deletes the access-control entries.
 */
package com.zensario.task.domain;

import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.annotation.ModelVisitor;

import org.apache.commons.lang3.StringUtils;

public class CategoryBeforeDelete implements ModelVisitor {

	@Override
	public final void visit(Model model) {
		
		String cid = ((Category)model).getId();
		
		for (Category child : ((Category)model).findChildrenOf(cid)){
			// Only direct children within the same subject are deleted here.
			child.delete();
		}
		
		ModelDao.deleteWhere (CategoryMap.class, Condition.fromPairs("R_CATEGORY_ID", cid));
		
		// Access controls are removed only for roots, because Category checks access on the root.
		if (StringUtils.isBlank(((Category)model).getStringAttribute("R_PARENT_ID"))) {
			
			AccessControls.deleteBySubject((Category)model);
			
		}
		
	}

}
