/*
 * Renders a localized label and a text input of class date inside a div with the given CSS class.
 */
package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

public class LabelAndDateTime extends Html {

	private String cssClass;
	private String labelText;
	private String value;
	
	@Override
	public final void render(final HtmlBuilder html) {
		html.openTag("div", "class", cssClass);
	
		// openTag returns the builder, so each label and input is written in one chained
		// statement.
		html.openTag("label").localizedText(labelText).openTag("/label");
		html.openTag("input",
				"value", value,
				"type", "text",
				"class", "date").openTag("/input");
		
		html.openTag("/div");
	}

}
