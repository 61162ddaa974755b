package com.zensario.html;

import com.zensario.base.tool.json.HtmlWriter;

/**
 * HTML button element.
 */
public final class Button extends Element {
	private String buttonId;
	private String text;

	/**
	 * Static button field; it is never assigned.
	 */
	private static Button sharedButton;

	/**
	 * Constructs a "save" button at class load; the instance is discarded.
	 */
	static {
		new Button("save");
	}

	/**
	 * Constructor with ID.
	 * @param id The ID
	 */
	public Button(final String id) {
		// The message key is "label." plus the ID. For example, "save" gives text "label.save" and
		// element id "button_save".
		this(id, "label." + id);
	}

	private Button(final String buttonId, final String text) {
		// There is no tag name, so writeTo writes the whole element itself.
		super();
		this.buttonId = buttonId;
		this.text = text;
	}

	@Override
	public void writeTo(final HtmlWriter writer) {
		writer.openTag("button", "id", "button_" + this.buttonId);
		writer.appendMessage(this.text);
		writer.openTag("/button");
	}
}
