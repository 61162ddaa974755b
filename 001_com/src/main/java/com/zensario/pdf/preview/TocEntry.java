/*
 * Holds one sample table-of-contents row: its style, its label (with any non-blank number prefix
 * joined by two spaces), and its page text.
 */
package com.zensario.pdf.preview;

import com.zensario.theme.StyleType;

import org.apache.commons.lang3.StringUtils;

final class TocEntry {

	StyleType style;

	String label;

	String page;

	TocEntry(StyleType style, String prefix, String label, String page) {
		this.style = style;
		if (StringUtils.isNotBlank(prefix)) {
			this.label = prefix + "  " + label;
		} else {
			this.label = label;
		}
		this.page = page;
	}

}
