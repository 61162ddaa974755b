/*
 * Row that links a category id to a target model id through R_CATEGORY_ID and R_TARGET_ID;
 * Category.canAccess and listForDesk read these rows to tie categories to external channels.
 */
package com.zensario.task.domain;

import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;

public class CategoryMap extends Model {

	private static final long serialVersionUID = -5809056436849637092L;

	public static void deleteByTarget (Model m) {
		// Removes every link to the target, whatever the category.
		ModelDao.deleteWhere(CategoryMap.class, Condition.fromPairs("R_TARGET_ID", m.getId()));
	}
	
	public final void link(Category cat, Model target) {		
		// If either argument is null, nothing is set or saved.
		if (cat == null || target == null) return;		
		setIds(cat.getId(), target.getId());
	}
	
	public final CategoryMap setIds(String category_id, String target_id) {
		
		// If either id is null, this is returned unsaved; otherwise both attributes are set and
		// the row is saved at once.
		if (category_id == null || target_id == null) return this;		
		setAttribute("R_CATEGORY_ID", category_id);				
		setAttribute("R_TARGET_ID", target_id);
		save();		
		return this;		
	}
	
	
}
