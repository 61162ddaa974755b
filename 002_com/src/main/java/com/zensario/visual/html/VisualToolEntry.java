/*
 * Describes one tool in a tool group and renders it as an li whose data-value holds the tool's
 * value.
 */
package com.zensario.visual.html;

import com.zensario.base.tool.text.HtmlBuilder;

final class VisualToolEntry {
	private String value;
	private String icon;

	// "icon_xxx" keeps the whole name as value; otherwise the part after "-" becomes the value
	VisualToolEntry(String name) {
		// For "icon_star" the value is "icon_star" and the icon is "star". For "shape-box" the
		// icon is the whole name and the value is "box". A name without "-" gives indexOf -1, so
		// substring(0) keeps the whole name as the value.
		if (name.startsWith("icon_")) {
			value = name;
			icon = name.substring(name.indexOf("_") + 1);
		} else {
			icon = name;
			value = name.substring(name.indexOf("-") + 1);
        }
	}

	VisualToolEntry(String value, String icon) {
		this.value = value;
		this.icon = icon;
	}

	private String resolvePrefix() {
		// Icons whose names begin with "fi" get the "fi" class prefix; all others get "fa".
		return icon.startsWith("fi") ? "fi" : "fa";
	}

	final void render(HtmlBuilder w) {
		// Values starting with "r_" render as an image item whose content is the raw icon text;
		// other values use the icon classes and show the value itself.
		if (value.startsWith("r_")) {
			w.openTag("li", "class", "image " + value, "data-value", value).appendRaw(icon);
		} else {
			w.openTag("li", "class", (resolvePrefix() + " " + icon), "data-value", value).appendRaw(value);
        }
	}
}
