package com.zensario.book.html;

/**
 * One tab of a TabPanel: its id, the label of its header and the html of its panel.
 */
final class TabEntry {

	final String id;
	final String label;
	final String html;

	TabEntry(String id, String label, String html) {
		this.id = id;
		this.label = label;
		this.html = html;
	}
}
