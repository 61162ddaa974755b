package com.zensario.html;

import com.zensario.base.tool.json.HtmlWriter;

/**
 * HTML Radio Button writer.
 *
 */
public final class RadioButton extends Element {
	private String inputName;
	private String value;
	private boolean checked;

	private RadioButton(final String inputName, final String value) {
		this(inputName, value, false);
	}

	/**
	 * Constructor.
	 * @param inputName The input name
	 * @param value The value
	 * @param checked Whether it's checked
	 */
	public RadioButton(final String inputName, final String value,
						final boolean checked) {
		super();
		this.inputName = inputName;
		this.value = value;
		this.checked = checked;
	}

	@Override
	public void writeTo(final HtmlWriter writer) {
		// The checked attribute is null unless checked. Type and class are always "radio", and a
		// shared name across the group lets a browser keep one selection.
		writer.emptyTag("input", "name", this.inputName, "value",
						this.value, "checked",
						this.checked ? "checked" : null, "type", "radio",
						"class", "radio");
	}
}
