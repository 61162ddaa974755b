/*
 * A leaf node tagged "text" that carries a string. text() and toString return that string, with
 * text() giving "" for null. addChild throws IllegalStateException, so nothing can nest under it.
 */
package com.zensario.base.tool.text.html;

import org.apache.commons.lang3.StringUtils;

/**
 * for text
 *
 */
public final class TextNode extends Node2 {
	private String text;

	public TextNode(String text) {
		super("text");
		this.text = text;
	}

	@Override
	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * True for null or whitespace-only text; removeEmptyTextNodes relies on this.
	 */
	public final boolean isBlank() {
		if (text == null) {
			return true;
		}
		return StringUtils.isBlank(text.replaceAll("\\s", ""));
	}

	@Override
	public final void addChild(Node2 node) {
		throw new IllegalStateException("cannot_add_child_to_text_element");
	}

	@Override
	public final String text() {
		if (text == null) {
			return "";
		}
		return text;
	}

	@Override
	public final String toString() {
		return text;
	}

}
