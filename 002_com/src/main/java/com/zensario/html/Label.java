package com.zensario.html;

import com.zensario.base.tool.json.HtmlWriter;

/**
 * HTML Label element.
 *
 */
public final class Label extends Element {
	private String labelText;
	private String forId;
	private boolean required;

	/**
	 * Constructor with key.
	 * @param forId The element ID
	 */
	public Label(final String forId) {
		// The text key is "label." plus the ID; for example, "name" gives id "name_label", for
		// "name" and text "label.name".
		this(forId, "label." + forId);
	}

	/**
	 * Private constructor with ID and required flag.
	 * @param forId The element ID
	 * @param required Whether it's required
	 */
	private Label(final String forId, final boolean required) {
		// This is the only path that can set required to true.
		this(forId, "label." + forId, required);
	}

	/**
	 * Private constructor with ID and text.
	 * @param forId The element ID
	 * @param labelText The label text
	 */
	private Label(final String forId, final String labelText) {
		this(forId, labelText, false);
	}

	private Label(final String forId, final String labelText,
				   final boolean required) {
		super();
		this.forId = forId;
		this.labelText = labelText;
		this.required = required;
	}

	@Override
	public void writeTo(final HtmlWriter writer) {
		// The class is null when the label is not required; otherwise it is "required".
		writer.openTag("label", "id", this.forId + "_label", "for", this.forId,
				   "class", this.required ? "required" : null).appendMessage(this.labelText);
		writer.openTag("/label");
	}
}
