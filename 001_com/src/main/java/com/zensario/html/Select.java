/*
 * Renders a select element whose options come from an ItemSource, marking each option whose value
 * equals the selected value as selected.
 */
package com.zensario.html;

import com.zensario.base.domain.ItemSource;
import com.zensario.base.domain.LocalizedText;
import com.zensario.base.tool.text.HtmlBuilder;

/**
 * Single string selection element.
 */
public class Select extends Html {
	
	private String id;
	private String name;
	private String selectedValue;
	private ItemSource options;
	
	/**
	 * Constructor
	 * 
	 * @param name
	 * @param options
	 */
	public Select(final String name, final ItemSource options) {
		// Id and name both take the given name.
		this(name, name, options);
	}
	
	/**
	 * Constructor
	 * 
	 * @param id
	 * @param name
	 * @param options
	 */
	private Select(final String id, final String name, final ItemSource options) {
		this.id = id;
		this.name = name;
		this.options = options;
	}
	
	/**
	 * @param selectedValue
	 */
	public final void setSelectedValue(final String selectedValue) {
		// If this is left null, no option is marked as selected.
		this.selectedValue = selectedValue;
	}
	
	@Override
	public final void render(final HtmlBuilder html) {
		html.openTag("select", "id", id, "name", name);
		for (final LocalizedText item : options.getItems()) {
			// Each item's description becomes the option value, and its text becomes the visible
			// label.
			final String value = item.getDescription();
			// Descriptions must be non-null because equals is called on them; a null description
			// throws here.
			html.openTag("option", "value", value, "selected", (value.equals(selectedValue) ? "selected" : null)).appendText(item.getText()).openTag("/option");
		}
		html.openTag("/select");
	}
	
}
