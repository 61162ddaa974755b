package com.zensario.html;

import com.zensario.base.tool.json.HtmlWriter;

/**
 * HTML Anchor element.
 *
 */
public final class Anchor extends Element {
	private String text;
	private String url;
	private String cssClass;

	/**
	 * Constructor with key.
	 * @param key The key
	 */
	public Anchor(final String key) {
		// The message key is "label." plus the key, the key is also the CSS class, and no url is
		// given, so the link points to "#".
		this("label." + key, null, key);
	}

	private Anchor(final String text, final String url) {
		this(text, url, null);
	}

	/**
	 * Constructor with text, url, CSS class.
	 * @param text The text
	 * @param url The url
	 * @param cssClass The CSS class
	 */
	public Anchor(final String text,
				   final String url,
				   final String cssClass) {
		super("a");
		this.text = text;
		this.url = url;
		this.cssClass = cssClass;
	}

	@Override
	protected final void writeOpenTag(final HtmlWriter writer) {
		// A null url is written as "#", so the href attribute always has a value.
		String url = this.url;
		if (url == null) {
			url = "#";
		}
		// The text follows the open tag; Element.writeTo writes the closing "/a" after any
		// children.
		writer.openTag("a", "href", url, "class", cssClass).appendMessage(text);
	}
}
