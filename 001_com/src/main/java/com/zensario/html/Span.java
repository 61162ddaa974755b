/*
 * Renders a span with a CSS class and text, with factory methods for formatted file sizes and
 * date-times.
 */
package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.AppUtils;

/**
 * Render a span tag with CSS class and text.
 */
public class Span extends Html {
	
	public static Span formatSize(final long size) {
		// Gives the formatted megabyte text with the two classes size and code.
		return new Span(AppUtils.formatMegabytes(size), "size code");
	}
	
	public static Span formatTime(final long time) {
		return new Span(AppUtils.formatDateTime(time), "time");
	}
	
	private String text;
	private String cssClass;
	
	/**
	 * @param text
	 * @param cssClass
	 */
	public Span(final String text, final String cssClass) {
		super("span");
		this.text = text;
		this.cssClass = cssClass;
	}
	
	@Override
	protected final void renderOpenTag(final HtmlBuilder html) {
		// The text follows the open tag here; the inherited render then appends the children and
		// the closing span.
		html.openTag("span", "class", cssClass).appendText(text);
	}

}
