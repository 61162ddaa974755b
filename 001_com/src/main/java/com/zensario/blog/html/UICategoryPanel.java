/*
 * Renders an editable list of the categories whose SUBJECT matches this component's id, with
 * create, update and remove links and draggable items. The links use href "#", and each item
 * carries its category id in data-id for scripts to act on.
 */
package com.zensario.blog.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Category;

import java.util.List;

public class UICategoryPanel extends UIComponent<UICategoryPanel> {

	public UICategoryPanel(String id){
		super(id);
	}
	
	@Override
	public final void render(HtmlBuilder html){
		html.openTag("fieldset","id","blog_category","class","category_panel");
		html.openTag("legend").openTag("span").localizedText("label.category")
			.openTag("/span").openTag("/legend");
		html.openTag("div","class","buttons");
		html.openTag("a","class","create_category","href","#").localizedText("label.create_category").openTag("/a");
		html.openTag("/div");
		html.openTag("ul");
		// Loaded on each render, so the list reflects the current stored categories.
		List<Category> rows = ModelDao.findAllWhere(Category.class,Condition.fromPairs("SUBJECT",getId()));
		
		for(Category category : rows){
			// data-id identifies the category for the update, remove and drag actions.
			html.openTag("li","data-id",category.getId(),"draggable","true");
			
			// Category names are escaped, because they are entered by users.
			html.openTag("span").appendEscapedHtml(category.getName()).openTag("/span");
			html.openTag("span","class","link_menu");

			html.openTag("a","href","#","class","update").localizedText("label.update").openTag("/a");
			html.openTag("a","href","#","class","remove").localizedText("label.remove").openTag("/a");
			
			
			html.openTag("/span");
			html.openTag("/li");
		}
		html.openTag("/ul");
		html.openTag("/fieldset");
		
	}
	
}
