package com.zensario.html;

import com.zensario.base.tool.text.HtmlBuilder;

/**
 * Effectively similar to a {@link Checkbox} element, but grouped with
 * other radio buttons by name, rather than an independent toggle.
 * <p>
 * {@link RadioButton} elements and {@link Checkbox} elements are
 * distinguished based on the value of the {@code type} attribute.
 */
public class RadioButton extends Html {
	
	private String name;
	private String value;
	private boolean checked;
	
	/**
	 * Constructor
	 * 
	 * @param name
	 * @param value
	 * @param checked
	 */
	public RadioButton(final String name, final String value, final boolean checked) {
		this.name = name;
		this.value = value;
		this.checked = checked;
	}
	
	@Override
	public final void render(final HtmlBuilder html) {
		// Unchecked buttons pass null for the checked attribute. Inputs that share a name form one
		// group, and only one of them can be chosen.
		html.emptyTag("input",
				"name", name,
				"value", value,
				"checked", (checked ? "checked" : null),
				"type", "radio",
				"class", "radio");
	}

}
