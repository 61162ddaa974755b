/*
 * Renders a link whose text is localized from a key, with '#' used when no href is given.
 */
package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

public class Anchor extends Html {
	
	private String text;
	private String href;
	private String cssClass;
	
	/**
	 * Constructor
	 * 
	 * @param urlPostfix
	 */
	public Anchor(final String urlPostfix) {
		// The postfix serves as both key suffix and CSS class: "edit" gives key label.edit, class
		// edit and href '#'.
		this("label." + urlPostfix, null, urlPostfix);
	}
	
	/**
	 * Constructor
	 * 
	 * @param text
	 * @param href
	 * @param cssClass
	 */
	public Anchor(final String text, final String href, final String cssClass) {
		super("a");
		this.text = text;
		this.href = href;
		this.cssClass = cssClass;
	}
	
	@Override
	protected final void renderOpenTag(final HtmlBuilder html) {
		// The text is written during the open-tag step; the inherited render then adds the
		// children and the closing a tag.
		html.openTag("a", "href", (href == null ? "#" : href), "class", cssClass);
		html.localizedText(text);
	}

}
