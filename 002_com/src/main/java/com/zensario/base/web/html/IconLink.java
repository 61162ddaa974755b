/*
 * Builds empty anchor tags with href "#" whose CSS class is the name; the title is the localized
 * "label."+name text or is passed in, and is inserted unescaped.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;

public final class IconLink {

	public static RawHtml create(String name) {
		String message = I18n.getText("label." + name);
		return new RawHtml(String.format("<a href=\"#\" class=\"%s\" title=\"%s\"></a>", name, message));
	}

	public static RawHtml createWithTitle(String name, String title) {
		return new RawHtml(String.format("<a href=\"#\" class=\"%s\" title=\"%s\"></a>", name, title));
	}
}
