package com.zensario.html;

import com.zensario.base.tool.json.HtmlWriter;

/**
 * HTML checkbox writer.
 *
 */
public final class Checkbox extends Element {
	private String inputId;
	private String inputName;

	/**
	 * Constructor with key.
	 * @param key The key
	 */
	private Checkbox(final String key) {
		// The key is used as both the id and the name.
		this(key, key);
	}

	/**
	 * Constructor with ID and name.
	 * @param inputId The ID
	 * @param inputName The name
	 */
	public Checkbox(final String inputId, final String inputName) {
		super();
		this.inputId = inputId;
		this.inputName = inputName;
	}

	@Override
	public void writeTo(final HtmlWriter writer) {
		// The value is always "true", so a checked box submits its name with "true". The id and
		// name are written as given.
		writer.emptyTag("input", "id", this.inputId, "name", this.inputName,
						"value", "true", "type", "checkbox", "class",
						"checkbox");
	}
}
