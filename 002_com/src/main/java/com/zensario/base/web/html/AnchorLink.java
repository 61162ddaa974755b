/*
 * Builds anchor tags as RawHtml by formatting the href, class and text into the markup as given,
 * with no escaping.
 */
package com.zensario.base.web.html;

public final class AnchorLink {

	public static RawHtml create(String href, String css, String text) {
		return new RawHtml(String.format("<a href=\"%s\" class=\"%s\">%s</a>", href, css, text));
	}

	public static RawHtml createSimple(String href, String text) {
		return new RawHtml(String.format("<a href=\"%s\">%s</a>", href, text));
	}

}
