/*
 * Wraps a CSS keyword string as a CssValue whose text passes through unchanged from both getText
 * and toCss, and offers static helpers that format anchor markup into RawHtml.
 */
package com.zensario.base.tool.css;

import com.zensario.base.web.html.RawHtml;

import org.apache.commons.lang3.StringUtils;

public class CssKeyword implements CssValue {

	private String text;

	public CssKeyword(String text) {
		this.text = text;
	}

	@Override
	public final String getText() {
		return text;
	}

	@Override
	public final String toCss() {
		return text;
	}

	@Override
	public final boolean isSet() {
		// Null, empty or whitespace-only text counts as not set.
		return (StringUtils.isNotBlank(text));
	}

	public CssKeyword() {
	}

	// utility methods

	public static RawHtml createClassedUrlLink(String linkTitle, String className, String styleTitle) {
		RawHtml result;

		// Each argument is placed into the markup as given, e.g. ("/a", "x", "Go") gives <a
		// href="/a" class="x">Go</a>.
		result = new RawHtml(String.format("<a href=\"%s\" class=\"%s\">%s</a>", linkTitle, className, styleTitle));
		return result;
	}

	public static RawHtml createUrlLink(String linkTitle, String styleTitle) {
		RawHtml result;

		result = new RawHtml(String.format("<a href=\"%s\">%s</a>", linkTitle, styleTitle));
		return result;
	}

}
