/*
 * Collects named Buttons inside a div of class buttons; addButton returns the panel, so calls can
 * be chained.
 */
package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

public class ButtonPanel extends Html {
	
	/**
	 * Constructor
	 */
	public ButtonPanel() {
		super("div");
	}
	
	/**
	 * @param name
	 */
	public final ButtonPanel addButton(final String name) {
		// Each name adds a new Button; a repeated name adds a second button rather than replacing
		// the first.
		addChild(new Button(name));
		return this;
	}
	
	@Override
	protected final void renderOpenTag(final HtmlBuilder html) {
		html.openTag("div", "class", "buttons");
	}

}
