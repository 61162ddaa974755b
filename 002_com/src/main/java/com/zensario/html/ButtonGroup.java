package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

/**
 * CSS-styled container of buttons.
 *
 */
public final class ButtonGroup extends Html {
	/**
	 * Constructor.
	 */
	public ButtonGroup() {
		super("div");
	}

	/**
	 * Add child button.
	 * @param id The ID
	 * @return This instance
	 */
	public ButtonGroup addButton(final String id) {
		// Each button's message key is "label." plus its ID.
		this.addChild(new Button(id));
		return this;
	}

	@Override
	protected void renderOpenTag(final HtmlBuilder writer) {
		// Adds class "buttons"; the closing "/div" still comes from the tag name.
		writer.openTag("div", "class", "buttons");
	}
}
