package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

/**
 * Inline editor with 'edit' button
 *
 */
public final class InlineEditor extends Html {
	private String variant;
	private String text;

	/**
	 * Constructor with variant and text.
	 * @param variant The variant
	 * @param text The text
	 */
	public InlineEditor(final String variant, final String text) {
		this.variant = variant;
		this.text = text;
	}

	@Override
	public void render(final HtmlBuilder writer) {
		// The variant is added as a second class; for example, "title" gives "inline_input_editor
		// title".
		final String classAttributeValue = "inline_input_editor " + this.variant;
		writer.openTag("div", "class", classAttributeValue);
		// The text is escaped, unlike the message keys written elsewhere.
		writer.openTag("span", "class", "inline_text")
			   .appendEscaped(this.text)
			   .openTag("/span");
		// A new button set is built on each write, holding one "edit" link.
		final InlineButtons buttons = new InlineButtons();
		buttons.addLink("edit");
		buttons.render(writer);
		writer.openTag("/div");
	}
}
