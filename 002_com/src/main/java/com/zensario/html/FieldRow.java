package com.zensario.html;

import com.zensario.base.domain.ItemSource;

/**
 * Row in the HTML DefinitionList
 *
 */
public final class FieldRow extends Html {
	private Label label;
	private Html content;

	/**
	 * Create a row with a label and a radio group.
	 * @param key The key
	 * @param resourceTree The resources
	 */
	private static FieldRow create(final String key,
								   final ItemSource resourceTree) {

		// The key is the label's for ID and also the radio input name, so the two refer to each
		// other.
		return new FieldRow(new Label(key), new RadioGroup(key, resourceTree));
	}

	/**
	 * Constructor with label and row content.
	 * @param label The row label
	 * @param content The row content
	 */
	public FieldRow(final Label label, final Html content) {
		// There is no tag name. DefinitionList reads the label and content through the getters and
		// wraps them itself.
		super();
		this.label = label;
		this.content = content;
	}

	/**
	 * Return label.
	 * @return The label
	 */
	public Label getLabel() {
		return this.label;
	}

	/**
	 * Return row content.
	 * @return The row content
	 */
	public Html getContent() {
		return this.content;
	}
}
