package com.zensario.base.tool.label;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds one label name with an occurrence count and tests whether a source's label string contains
 * that name; the name is stored HTML-unescaped and returned escaped.
 */
public final class LabelItem {
	private String name;
	private int count;

	public LabelItem(String name) {
		this.name = (StringUtils.isBlank(name)) ? null : StringEscapeUtils.unescapeHtml4(name);
	}

	public final String getName() {
		return StringEscapeUtils.escapeHtml4(name);
	}

	final int getCount() {
		return count;
	}

	final void increment() {
		++count;
	}

	public final boolean matches(LabelSource source) {
		// A blank name becomes null in the constructor, and such an item matches every source.
		if (null == name) {
			return true;
		}

		String labels = source.getLabels();
		if (StringUtils.isBlank(labels))
			return false;

		for (String label : labels.split("[,|;|\\s+]")) {
			if (label.equalsIgnoreCase(name)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final String toString() {
		return name;
	}
}
