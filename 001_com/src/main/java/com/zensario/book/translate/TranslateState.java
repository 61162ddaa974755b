/*
 * Progress of a translation job. Each label is looked up through I18n in the current locale every
 * time getLabel is called.
 */
package com.zensario.book.translate;

import com.zensario.base.tool.i18n.I18n;

public enum TranslateState {

	NOT_STARTED("label.translate_not_started"),
	PROGRESS("label.translte_progress"),
	COMPLETED("label.translate_completed");

	private final String labelKey;

	private TranslateState(String labelKey) {
		this.labelKey = labelKey;
	}

	public final String getLabel() {
		return I18n.translateCurrent(labelKey);
	}
}
