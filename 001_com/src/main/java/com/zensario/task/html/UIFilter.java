/*
 * Renders a drop-down of task filters inside a task_filter div. The menu lists an all entry first,
 * then each filter from Filter.listByUser by name with its id as the value, then a create-filter
 * entry. The given filter's id, if any, is passed as the selected value.
 */
package com.zensario.task.html;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.html.component.UIComponent;
import com.zensario.json.JsonArray;
import com.zensario.task.domain.Filter;

public class UIFilter extends UIComponent<UIFilter> {
	private String label;

	private String filterId;

	public UIFilter(String label, Filter filter) {
		this.label = label;
		// A null filter leaves filterId null, so no filter id is passed to the menu.
		if (null != filter) {
			this.filterId = filter.getId();
		}
	}

	@Override
	public final void render(HtmlBuilder html) {
		html.openTag("div", "class", "task_filter");
		JsonArray items = new JsonArray();
		items.addObject((item) -> {
			item.put("name", I18n.translateCurrent("label.all"));
			item.put("value", "all");
		});
		Filter.listByUser(RequestContext.getCurrentUser())
				.forEach(
						(filter) -> items.addObject((item) -> {
							item.put("name", filter.getName());
							item.put("value", filter.getId());
						}));
		items.addObject((item) -> {
			item.put("name", I18n.translateCurrent("label.create_filter"));
			item.put("value", "create_filter");
		});
		new DropDownMenuTarget(label, filterId, items).render(html);
		html.openTag("/div");
	}
}
