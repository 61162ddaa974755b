/*
 * Builds a nested ul menu of links into one HtmlBuilder as calls arrive. Each link has a # href
 * and its type in a type attribute, with the label translated from label.<type> unless one is
 * given. A group opened by startGroup, addSection or the one-argument addGroup buffers its links
 * in items until the next group call, addLeaf, addGroup with types, or getText writes it out.
 * getText closes the outer list, and each call appends another closing tag, so call it once.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;

public class ListMenu extends WebComponent {

	private HtmlBuilder html;
	private String heading;
	/**
	 * Links buffered for the current heading; cleared each time a group is written out.
	 */
	private List<Link2> items;

	public ListMenu(String mid) {
		this.items = new ArrayList<Link2>();
		this.html = new HtmlBuilder().openTag("ul", "id", mid);
	}

	// Flushes the pending group (as a plain item if it has no links) and starts a new one
	public final void startGroup(String group) {
		if (this.heading != null) {
			if (this.items.isEmpty()) {
				// A heading with no buffered links becomes a plain link whose type is the heading
				// name.
				this.appendItem(this.heading);
			} else {
				this.html.openTag("li")
					.openTag("a", "href", "#").appendText(I18n.translateCurrent("label." + this.heading)).openTag("/a");
				this.html.openTag("ul");
				for (Link2 item : this.items) {
					this.appendLink(item.label, item.type);
				}
				this.html.openTag("/ul");
				this.html.openTag("/li");
			}
		}
		// While heading is null, links added with addItem or addLink are cleared at the next flush
		// without being written.
		this.heading = group;
		this.items.clear();
	}

	public final void addItem(String type) {
		this.addLink(I18n.translateCurrent("label." + type), type);
	}

	public final void addLink(String label, String type) {
		this.items.add(new Link2(label, type));
	}

	public final void addLeaf(String type) {
		// Writes out any open group first so the leaf follows it in order.
		this.startGroup(null);
		this.appendItem(type);
	}

	public final void addGroup(String group, String...types) {
		// Closes an open group first; this group's items are written at once and buffer nothing.
		this.startGroup(null);
		this.html.openTag("li")
			.openTag("a", "href", "#").appendText(I18n.translateCurrent("label." + group)).openTag("/a");
		this.html.openTag("ul");
		for (int i = 0; i < types.length; i++) {
			this.appendItem(types[i]);
		}
		this.html.openTag("/ul");
		this.html.openTag("/li");
	}

	private void appendItem(String type) {
		this.appendLink(I18n.translateCurrent("label." + type), type);
	}

	private void appendLink(String label, String type) {
		this.html.openTag("li")
			.openTag("a", "href", "#", "type", type).appendText(label).openTag("/a")
			.openTag("/li");
	}

	@Override
	public String getText() {
		// A still-open group is written out before the outer list closes.
		if (this.heading != null) this.startGroup(null);
		this.html.openTag("/ul");
		return this.html.toString();
	}

	private static final class Link2 {
		final String label;
		final String type;

		Link2(String label, String type) {
			this.label = label;
			this.type = type;
		}
	}

	public final void add(String type) {
		addLeaf(type);
	}

	public final void addSection(String group) {
		startGroup(group);
	}

	public final void addLabeledItem(String label, String type) {
		addLink(label, type);
	}

	public final void addGroupWithItems(String group, String... types) {
		addGroup(group, types);
	}

	/**
	 * A group named alone takes the items added after it, as the other part's callers add them.
	 */
	public final void addGroup(String group) {
		startGroup(group);
	}
}
