package com.zensario.html;

import com.zensario.base.tool.json.HtmlWriter;
import java.util.Iterator;

/**
 * Container subclass for sets of inline buttons.
 *
 */
public final class InlineButtons extends Element {
	/**
	 * Add a link.
	 * @param text The link text
	 */
	public void addLink(final String text) {
		// The message key is "label." plus the text; there is no url, so href is "#".
		addChild(new Anchor(text));
	}

	@Override
	public final void writeTo(final HtmlWriter writer) {
		// getChildren returns null until addChild is first called; without children an empty
		// span is written.
		writer.openTag("span", "class", "inline_buttons");
		if (this.getChildren() != null) {
			final Iterator iterator = this.getChildren().iterator();
			while (iterator.hasNext()) {
				((Element) iterator.next()).writeTo(writer);
			}
		}
		writer.openTag("/span");
	}
}
