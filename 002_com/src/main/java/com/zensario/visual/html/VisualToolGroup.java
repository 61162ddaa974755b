/*
 * Renders one titled group of tools: an h1 with the message for "label." plus the group name, then
 * a list of the entries in the order they were added.
 */
package com.zensario.visual.html;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class VisualToolGroup {
	private String name;
	private List entries = new ArrayList();

	VisualToolGroup(String name) {
		this.name = name;
	}

	final void addEntry(String name) {
		entries.add(new VisualToolEntry(name));
	}

	/**
	 * The value comes first and is stored as given, skipping the name parsing that addEntry relies
	 * on.
	 */
	final void addEntryWithValue(String value, String name) {
		entries.add(new VisualToolEntry(value, name));
	}

	final void render(HtmlBuilder w) {
		// A group named "shape" looks up the message key "label.shape".
		w.openTag("h1").appendMessage("label." + name).openTag("/h1");
		w.openTag("ul");
		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
			VisualToolEntry entry = (VisualToolEntry) iterator.next();
			entry.render(w);
        }
        w.openTag("/ul");
	}
}
