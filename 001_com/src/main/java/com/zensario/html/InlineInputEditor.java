/*
 * Renders escaped text followed by an inline edit link, inside a div whose class is
 * inline_input_editor plus the given CSS class.
 */
package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

public class InlineInputEditor extends Html {

	private String cssClass;
	private String text;
	
	/**
	 * Constructor
	 *
	 */
	public InlineInputEditor(final String cssClass, final String text) {
		this.cssClass = cssClass;
		this.text = text;
	}
	
	@Override
	public final void render(final HtmlBuilder html) {
		html.openTag("div", "class", "inline_input_editor " + cssClass);
			html.openTag("span", "class", "inline_text").appendEscapedHtml(text).openTag("/span");
			final InlineButtons buttons = new InlineButtons();
			// Anchor("edit") gives the text key label.edit, class edit and href '#'.
			buttons.addChild(new Anchor("edit"));
			buttons.render(html);
		html.openTag("/div");
	}

}
