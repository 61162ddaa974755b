/*
 * Renders each added option as a checkbox label inside an li of a ul with class option_label_list.
 */
package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionLabelList extends Html {
	
	private List<OptionLabel> labels = new ArrayList<>();
	
	/**
	 * The string is the checkbox id and name and also the suffix of the text key.
	 */
	public final void addOption(final String label) {
		labels.add(new OptionLabel(label));
	}
	
	@Override
	public final void render(final HtmlBuilder html) {
		html.openTag("ul", "class", "option_label_list");
		for (OptionLabel label : labels) {
			html.openTag("li");
			// Each label is rendered to its own string first and then appended to this builder.
			html.appendText(label.toHtml());
			html.openTag("/li");
		}
		html.openTag("/ul");
	}

}
