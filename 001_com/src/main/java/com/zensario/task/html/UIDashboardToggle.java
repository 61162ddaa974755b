/*
 * Renders a panel with two empty anchors, each carrying data-action change and a data-mode of list
 * or filter. They have no text and differ only by data-mode and their document and project
 * classes.
 */
package com.zensario.task.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;

public class UIDashboardToggle extends UIComponent<UIDashboardToggle> {
	@Override
	public final void render(HtmlBuilder html) {
		html.openTag("div", "id", "dashboard_toggle_panel");
		html.openTag("a", "href", "#", "class", "document", "data-action", "change", "data-mode", "list").openTag("/a");
		html.openTag("a", "href", "#", "class", "project", "data-action", "change", "data-mode", "filter").openTag(
				"/a");
		html.openTag("/div");
	}
}
