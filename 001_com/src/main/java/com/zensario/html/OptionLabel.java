package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

/**
 * Provides the text for an option Checkbox.
 */
public class OptionLabel extends Html {
	
	private Checkbox checkbox;
	private String text;
	
	/**
	 * @param label
	 */
	public OptionLabel(final String label) {
		// One string gives the checkbox id, its name and the text key, e.g. "x" gives "label.x".
		this(label, label, "label." + label);
	}
	
	/**
	 * @param id
	 * @param name
	 * @param text
	 */
	private OptionLabel(final String id, final String name, final String text) {
		checkbox = new Checkbox(id, name);
		this.text = text;
	}
	
	
	@Override
	public final void render(final HtmlBuilder html) {
		html.openTag("label");
		// The checkbox is rendered first, inside the label, so clicking the text toggles it.
		html.appendText(checkbox.toHtml());
		html.localizedText(text);
		html.openTag("/label");
	}
}
