/*
 * Renders the root node's tree inside a div with the component id and the classes "panel tree".
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

public class UITree extends UIComponent<UITree> {
	
	private UITreeNode root;
	
	@Override
	public final void render(HtmlBuilder html) {
		html.openTag("div", "id", getId(), "class", "panel tree");
		this.root.render(html);
		html.openTag("/div");
	}
}
