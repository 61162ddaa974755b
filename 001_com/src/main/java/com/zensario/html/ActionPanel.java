/*
 * Wraps its children in a div of class actions; the inherited render emits the children and then
 * the closing div.
 */
package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

public class ActionPanel extends Html {
	
	/**
	 * Constructor
	 */
	public ActionPanel() {
		super("div");
	}
	
	@Override
	protected final void renderOpenTag(final HtmlBuilder html) {
		html.openTag("div", "class", "actions");
	}

}
