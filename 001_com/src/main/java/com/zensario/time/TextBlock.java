/*
 * Holds HTML text written once, at construction, by a callback into a fresh HtmlBuilder;
 * toString() returns that fixed text.
 */
package com.zensario.time;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.function.Consumer;

public final class TextBlock {
	private String content;
	public TextBlock(Consumer<HtmlBuilder> consumer) {
		HtmlBuilder builder = new HtmlBuilder();
		consumer.accept(builder);
		content = builder.toString();
	}

	@Override
	public String toString() {
		return content;
	}
}
