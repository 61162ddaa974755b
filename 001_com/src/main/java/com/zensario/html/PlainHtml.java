/*
 * Writes its text straight into the builder with no enclosing tag.
 */
package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

public class PlainHtml extends Html {
	
	private String text;
	
	@Override
	public final void render(final HtmlBuilder html) {
		html.appendText(text);
	}

}
