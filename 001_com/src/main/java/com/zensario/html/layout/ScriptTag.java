/*
 * Holds one script element, external or inline, and writes it to an HtmlBuilder.
 */
package com.zensario.html.layout;

import com.zensario.base.tool.text.HtmlBuilder;

final class ScriptTag {

	private String src, content;
	private boolean async;
	
	ScriptTag(final String src, final String content, final boolean async ) {
		this.src = src;
		this.content = content;
		this.async = async;
	}

	final void render(final HtmlBuilder builder) {
		// A non-null src takes precedence: content is then ignored and the element has no body.
		if (src != null) {
			builder.openTag("script","async",async?"async":null,"src",src)
				.openTag("/script");
		}
		else {
			builder.openTag("script")
				.appendText(content)
			.openTag("/script");
		}
	}
	
}
