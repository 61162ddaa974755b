package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

public class InlineButtons extends Html {

	/**
	 * Renders its children inside a span with class "inline_buttons".
	 */
	@Override
	public final void render(final HtmlBuilder html) {
		html.openTag("span", "class", "inline_buttons");
		for (final Html text : getChildren()) {
			text.render(html);
		}
		html.openTag("/span");
	}

}
