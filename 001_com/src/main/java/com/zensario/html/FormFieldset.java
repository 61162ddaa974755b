package com.zensario.html;

import com.zensario.base.domain.ItemSource;

/**
 * Form container for different fields. Defaults to Basics.
 */
public class FormFieldset extends Fieldset {
	
	/**
	 * The list is created before the constructor body runs, so addChild(items) gets a non-null
	 * list. All fields go into this one list.
	 */
	private DefinitionList items = new DefinitionList();
	
	/**
	 * Constructor. Defaults to Basics.
	 */
	public FormFieldset() {
		this("label.basics");
	}
	
	/**
	 * Constructor
	 * 
	 * @param legend
	 */
	private FormFieldset(final String legend) {
		super(legend);
		addChild(items);
	}
	
	/**
	 * @param name
	 * @param selected
	 * @param options
	 */
	public final void addEnumRadioGroup(final String name, final Enum<?> selected, final ItemSource options) {
		// selected must be non-null. Its toString is compared with each option's description.
		items.addRadioGroup(name, selected.toString(), options);
	}
	
	/**
	 * @param name
	 * @param selected
	 * @param options
	 */
	public final void addSelect(final String name, final String selected, final ItemSource options) {
		items.addSelect(name, selected, options);
	}
	
}
