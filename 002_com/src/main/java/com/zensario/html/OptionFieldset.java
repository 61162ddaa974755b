package com.zensario.html;

/**
 * Html fieldset that contains a <code>OptionList</code>.
 *
 */
public final class OptionFieldset extends Fieldset {
	/**
	 * The initializer runs before the constructor body, so the list exists when it is added as a
	 * child.
	 */
	private OptionList optionList = new OptionList();

	/**
	 * Constructor (legend = "label.option").
	 */
	public OptionFieldset() {
		// The default legend key is "label.option".
		this("label.option");
	}

	private OptionFieldset(final String legend) {
		super(legend);
		this.addChild(this.optionList);
	}

	/**
	 * Add an option.
	 * @param key The option key
	 */
	public void addOption(final String key) {
		optionList.addOption(key);
	}
}
