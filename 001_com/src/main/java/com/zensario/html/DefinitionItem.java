/*
 * Holds a Label and its description element; DefinitionList reads them through these getters to
 * write one dt and dd pair.
 */
package com.zensario.html;

public class DefinitionItem extends Html {
	
	private Label label;
	private Html description;
	
	/**
	 * Constructor
	 * 
	 * @param label
	 * @param description
	 */
	public DefinitionItem(final Label label, final Html description) {
		this.label = label;
		this.description = description;
	}

	public Label getLabel() {
		return label;
	}

	public Html getDescription() {
		return description;
	}
}
