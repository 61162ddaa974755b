package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

/**
 * A generic panel that may or may not have a div tag, based on a class
 */
public class PlainPanel extends Html {
	
	private String cssClass;
	
	@Override
	public final void render(final HtmlBuilder html) {
		// Without a cssClass the children render with no wrapping div. The same check decides the
		// closing tag.
		if (cssClass != null) {
			html.openTag("div", "class", cssClass);
		}
		for (final Html child : getChildren()) {
			child.render(html);
		}
		if (cssClass != null) {
			html.openTag("/div");
		}
	}
	
}
