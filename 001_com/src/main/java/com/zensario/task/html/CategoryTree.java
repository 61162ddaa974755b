/*
 * Renders the category tree for one target as nested HTML lists. It collects the category ids
 * mapped to targetId, loads all categories, and links each one to its parent by PARENT_ID. Only
 * mapped top-level categories are hung under a synthetic root, whose children are then written
 * recursively.
 */
package com.zensario.task.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Category;
import com.zensario.task.domain.CategoryMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CategoryTree extends WebComponent {
	private String targetId;

	@Override
	public String getText() {
		HtmlBuilder html = new HtmlBuilder();
		Set<String> idSet = new HashSet<String>();
		ModelDao.forEachModel(CategoryMap.class, Condition.fromPairs("R_TARGET_ID", targetId), (map) -> {
			idSet.add(map.getStringAttribute("R_CATEGORY_ID"));
		});
		List<Category> categoryList = ModelDao.findAll(Category.class);
		Map<String, Category> categoryMap = new HashMap<String, Category>();
		for (Category category : categoryList) {
			categoryMap.put(category.getId(), category);
		}
		Category rootCategory = new Category();
		for (Category category : categoryList) {
			// A category with no PARENT_ID match among the loaded categories counts as top level.
			// Children are attached whatever their mapping, so a subtree appears only if its
			// top-level category is mapped.
			Category parentCategory = categoryMap.get(category.getAttribute("PARENT_ID"));
			if (null == parentCategory) {
				if (idSet.contains(category.getId())) {
					rootCategory.addChild(category);
				}
			} else {
				parentCategory.addChild(category);
			}
		}
		appendCategories(html, rootCategory.getChildren());
		return html.toString();
	}

	private void appendCategories(HtmlBuilder html, List<Category> categories) {
		// An empty builder marks the outermost call, which always writes the classed ul even with
		// no categories. Nested calls with no children write nothing.
		if (html.length() > 0 && (null == categories || categories.isEmpty())) {
			return;
		}
		if (html.length() == 0) {
			html.openTag("ul", "class", "category_tree", "data-subject", targetId);
		} else {
			html.openTag("ul");
		}
		if (null != categories) {
			for (Category category : categories) {
				html.openTag("li", "data-id", category.getId());
				html.openTag("div").appendText(category.getName()).openTag("/div");
				appendCategories(html, category.getChildren());
			}
		}
		html.openTag("/ul");
	}
}
