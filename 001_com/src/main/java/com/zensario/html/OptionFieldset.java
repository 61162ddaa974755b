package com.zensario.html;

/**
 * A list of options in a fieldset.
 */
public class OptionFieldset extends Fieldset {
	
	/**
	 * All options share this one list. The constructor adds it as a child.
	 */
	private OptionLabelList options = new OptionLabelList();
	
	/**
	 * Constructor. Defaults to "label.option".
	 */
	public OptionFieldset() {
		this("label.option");
	}
	
	/**
	 * Constructor
	 * 
	 * @param legend
	 */
	private OptionFieldset(final String legend) {
		super(legend);
		
		addChild(options);
	}
	
	/**
	 * @param label
	 */
	public final void addOption(final String label) {
		options.addOption(label);
	}
	
}
