package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * TabPanel displays web content in specified tabs.
 */
public class TabPanel extends WebComponent {

	private String tabId; // Id applied to outer section block of tab panel
	private List tabs; // List to store TabEntry items

	/**
	 * Constructor accepts tab panel id and initializes new tab list
	 * @param tabId String id applied to outer tab panel block
	 */
	public TabPanel(String tabId) {
		this.tabId = tabId;
		tabs = new ArrayList();
	}

	/**
	 * Add tab entry to internal list
	 * @param id String Tab identification string
	 * @param html String HTML of the tab panel
	 */
	public final void addTab(String id, String html) {
		// The label key is built from the id. For example, id "web" reads "label.web".
		addTab(id, I18n.getText("label." + id), html);
	}

	/**
	 * Add tab entry to internal list
	 * @param id String Tab identification string
	 * @param label String to display as text of a tab item
	 * @param html String HTML of the tab panel
	 */
	public final void addTab(String id, String label, String html) {
		// Insertion order sets the tab order and decides which tab starts selected.
		tabs.add(new TabEntry(id, label, html));
	}

	/**
	 * Retrieves HTML text representing tab panel
	 * @return String HTML text
	 */
	@Override
	public String getText() {
		// With no tabs the result is an empty string, not an empty section.
		if (tabs.isEmpty())
			return "";

		HtmlBuilder writer = new HtmlBuilder();

		// write outer block and title tabs
		writer.openTag("section", "id", tabId, "class", "tab_panel");
		writer.openTag("ul", "class", "tabs");
		boolean first = true;
		for (Iterator iter = tabs.iterator(); iter.hasNext();) {
		    TabEntry tabEntry = (TabEntry) iter.next();
			// Only the first tab gets class selected, and the others pass null. The label is
			// appended raw, so it must already be HTML-safe.
			writer.openTag("li", "id", tabEntry.id + "_tab", "class", first ? "selected" : null).appendRaw(tabEntry.label);
			first = false;
		}
		writer.openTag("/ul");

		// write panel items
		writer.openTag("div", "class", "panels");
		first = true;
		for (Iterator iter = tabs.iterator(); iter.hasNext();) {
		    TabEntry tabEntry = (TabEntry) iter.next();
			// Header ids end in "_tab" and panel ids end in "_tab_panel", both built from the same
			// tab id. Only the first panel is visible at first. The html is appended raw.
			writer.openTag("div", "id", tabEntry.id + "_tab_panel", "style", first ? null : "display: none;").appendRaw(tabEntry.html).openTag("/div");
			first = false;
		}
		writer.openTag("/div");

		// write ending block
		writer.openTag("/section");
		return writer.toString();
	}
}
