/*
 * Enumerates the kinds of change a diff can record on an element; each carries an I18n key that
 * getLabel resolves to display text on every call.
 */
package com.zensario.book.diff;

import com.zensario.base.tool.i18n.I18n;

public enum ChangeType {
	
	TYPE_CHANGE("label.element_type_change"),
	
	CONTENT_CHANGE("label.element_content_change"),
	
	CONFIG_CHANGE("label.element_config_change"),
	
	MOVE("label.element_move"),
	
	DELETE("label.element_delete"),
	
	INSERT("label.element_insert");
	
	private final String label;
	
	private ChangeType(String label) {
		this.label = label;
	}
	
	/**
	 * Get a natural language description of this change type
	 */
	public final String getLabel() {
		return I18n.getText(label);
	}
}
