/*
 * Renders its child components in order inside a div that carries the component's id and
 * attributes.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UIContainer extends UIComponent<UIContainer> {

	public UIContainer(String id, UI... options) {
		super(id, options);
	}

	@Override
	public final void render(HtmlBuilder builder) {
		// This replaces any class set earlier; with three children the class becomes "ui_container
		// ui_columns_size_3".
		setAttribute("class", "ui_container ui_columns_size_" + getComponents().size());
		renderTag("div", builder);
		renderComponents(builder);
		builder.openTag("/div");
	}

}
