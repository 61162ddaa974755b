package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

public class InlineButtons extends Html {

	/**
	 * Adds a link whose text key is "label." plus the text.
	 */
	public void addLink(final String text) {
		addChild(new Anchor(text));
	}

	/**
	 * Renders its children inside a span with class "inline_buttons".
	 */
	@Override
	public final void render(final HtmlBuilder html) {
		html.openTag("span", "class", "inline_buttons");
		if (getChildren() != null) {
			for (final Html text : getChildren()) {
				text.render(html);
			}
		}
		html.openTag("/span");
	}

}
