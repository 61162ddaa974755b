package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

/**
 * Check-box that includes a label.
 *
 */
public final class CheckboxField extends Html {
	private Checkbox checkbox;
	private String text;

	/**
	 * Constructor with key.
	 * @param key The key
	 */
	public CheckboxField(final String key) {
		// The key serves as the id and the name, and the text is "label." plus the key.
		this(key, key, "label." + key);
	}

	/**
	 * Constructor with ID and name.
	 * @param inputId The checkbox ID.
	 * @param inputName The checkbox name
	 */
	private CheckboxField(final String inputId, final String inputName) {
		this(inputId, inputName, "label." + inputId);
	}

	/**
	 * Constructor.
	 * @param inputId The checkbox ID.
	 * @param inputName The checkbox name
	 * @param text The text
	 */
	private CheckboxField(final String inputId, final String inputName,
						   final String text) {
		super();
		// The checkbox is not added as a child. render renders it separately through toHtml.
		this.checkbox = new Checkbox(inputId, inputName);
		this.text = text;
	}

	@Override
	public void render(final HtmlBuilder htmlWriter) {
		htmlWriter.openTag("label");
		// The checkbox sits inside the label element, so the label needs no for attribute.
		htmlWriter.appendRaw(this.checkbox.toHtml());
		htmlWriter.appendMessage(this.text);
		htmlWriter.openTag("/label");
	}
}
