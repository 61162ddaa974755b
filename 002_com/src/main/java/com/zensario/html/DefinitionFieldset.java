package com.zensario.html;

import com.zensario.base.domain.ItemSource;

/**
 * Fieldset subtype that contains a DefinitionList.
 *
 */
public final class DefinitionFieldset extends Fieldset {
	/**
	 * Field initializers run before the constructor body, so this is non-null when it is added as
	 * a child.
	 */
	private DefinitionList definitionList = new DefinitionList();

	/**
	 * Constructor.
	 */
	public DefinitionFieldset() {
		// The default legend key is "label.basics".
		this("label.basics");
	}

	private DefinitionFieldset(final String legend) {
		super(legend);
		// The list is the only child, so its rows render after the legend.
		this.addChild(this.definitionList);
	}

	/**
	 * Add a radio entry.
	 * @param key The key
	 * @param resourceTree CandidateResources
	 */
	private void addRadioEntry(final String key,
							   final ItemSource resourceTree) {
		this.definitionList.addRadioEntry(key, resourceTree);
	}

	/**
	 * Add a selected radio <code>Enum</code> entry.
	 * @param key The key
	 * @param selectedValue the selected Enum value
	 * @param resourceTree CandidateResources
	 */
	public void addEnumEntry(final String key,
							  final Enum selectedValue,
							  final ItemSource resourceTree) {
		// A null selectedValue throws a NullPointerException here. The string form is compared
		// with each option's getLabel() value in RadioGroup.
		this.addSelectedRadioEntry(key, selectedValue.toString(), resourceTree);
	}

	/**
	 * Add a selected radio entry.
	 * @param key The key
	 * @param selectedValue The initially selected value
	 * @param resourceTree CandidateResources
	 */
	private void addSelectedRadioEntry(final String key,
									   final String selectedValue,
									   final ItemSource resourceTree) {
		// The value given becomes the initially checked radio option.
		this.definitionList.addSelectedRadioEntry(key, selectedValue,
												   resourceTree);
	}

	/**
	 * Add a select entry.
	 * @param key The key
	 * @param resourceTree CandidateResources
	 */
	private void addSelectEntry(final String key,
								final ItemSource resourceTree) {

		this.definitionList.addSelectEntry(key, resourceTree);
	}

	/**
	 * Add a selected select entry.
	 * @param key The key
	 * @param selectedValue The initially selected value
	 * @param resourceTree CandidateResources
	 */
	public void addSelectedSelectEntry(final String key,
									   final String selectedValue,
									   final ItemSource resourceTree) {

		// Delegates to the list, where the value is applied through setSelectedValue before the
		// row is added.
		this.definitionList.addSelectedSelectEntry(key, selectedValue,
												   resourceTree);
	}
}
