package com.zensario.html;

import com.zensario.base.domain.LocalizedText;
import com.zensario.base.domain.ItemSource;
import com.zensario.base.tool.text.HtmlBuilder;
import java.util.Iterator;
import java.util.List;

/**
 * HTML select element writer.
 *
 */
public final class SelectField extends Html {
	private String elementId;
	private String name;
	private String selectedValue;
	private ItemSource options;

	/**
	 * Constructor with key.
	 * @param key The key
	 * @param options The options
	 */
	public SelectField(final String key, final ItemSource options) {
		// The key is used as both the element id and the name.
		this(key, key, options);
	}

	private SelectField(final String elementId, final String name,
						 final ItemSource options) {
		super();
		this.elementId = elementId;
		this.name = name;
		this.options = options;
	}

	/**
	 * Set the selected value.
	 * @param selectedValue The selected value
	 */
	public void setSelectedValue(final String selectedValue) {
		// Call this before render; an option is selected only when its label equals this value
		// exactly.
		this.selectedValue = selectedValue;
	}

	@Override
	public void render(final HtmlBuilder writer) {
		// The select element is written here rather than through a tag name, so the options sit
		// between its open and close tags.
		writer.openTag("select", "id", this.elementId, "name",
								   this.name);
		final List children = this.options.getChildren();
		final Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			final LocalizedText option = (LocalizedText) iterator.next();
			final String label = option.getLabel();
			// The option value is the option's getLabel() value, and its visible text is the key,
			// appended raw. A null selectedValue marks no option as selected.
			writer.openTag("option", "value", label, "selected",
							label.equals(this.selectedValue) ? "selected" : null)
							.appendRaw(option.getKey());
			writer.openTag("/option");
		}
		writer.openTag("/select");
	}
}
