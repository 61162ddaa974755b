/*
 * Kinds of change recorded for a chapter element, each tied to an i18n key. getLabel translates
 * the key for the current locale on every call.
 */
package com.zensario.book.diff;

import com.zensario.base.tool.i18n.I18n;

public enum ElementDiffResultType {

	TYPE_CHANGE("label.element_type_change"),
	CONTENT_CHANGE("label.element_content_change"),
	CONFIG_CHANGE("label.element_config_change"),
	MOVE("label.element_move"),
	DELETE("label.element_delete"),
	INSERT("label.element_insert"),
	;
	
	private final String labelKey;
	
	private ElementDiffResultType(String labelKey) {
		this.labelKey = labelKey;
	}
	
	public final String getLabel() {
		return I18n.translateCurrent(labelKey);
	}
	
}
