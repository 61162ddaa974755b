/*
 * Builds link markup as RawHtml. create passes the localized "label."+name text and the name to
 * CssLength.createClassedLabel, and the other two methods format an anchor with href "#", the
 * given class, an optional title and the label, all unescaped.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.css.CssLength;
import com.zensario.base.tool.i18n.I18n;

public final class TextLink {

	public static RawHtml create(String name) {
		return CssLength.createClassedLabel(I18n.getText("label." + name), name);
	}

	public static RawHtml createWithCss(String label, String css) {
		return new RawHtml(String.format("<a href=\"#\" class=\"%s\">%s</a>", css, label));
	}

	public static RawHtml createWithTitle(String label, String css, String title) {
		return new RawHtml(String.format("<a href=\"#\" class=\"%s\" title=\"%s\">%s</a>", css, title, label));
	}

}
