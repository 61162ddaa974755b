/*
 * Collects items as ready markup and writes them as an unordered list of class list_panel, in the
 * order added. The items are appended raw, without escaping.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of items, each given as ready markup.
 */
public class ListPanel extends WebComponent {

	private final List<String> items = new ArrayList<>();

	public final void add(String html) {
		// Duplicates are kept.
		items.add(html);
	}

	@Override
	public void writeTo(HtmlBuilder html) {
		html.openTag("ul", "class", "list_panel");
		for (String item : items)
			html.openTag("li").appendRaw(item).openTag("/li");
		html.openTag("/ul");
	}
}
