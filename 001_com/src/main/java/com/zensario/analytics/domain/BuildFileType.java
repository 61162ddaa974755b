/*
 * Kinds of build file; i18n translates "label.<lowercase name>", and NONE gives an empty string.
 */
package com.zensario.analytics.domain;

import com.zensario.base.tool.i18n.I18n;

/**
 * build file
 */
public enum BuildFileType {
	BOOK,
	CHAPTER,
	PUBLISHING,
	NONE;
	
	public final String i18n() {
		if (this == BuildFileType.NONE) {
			return "";
		} else {
			return I18n.translateCurrent("label." + this.toString().toLowerCase());
		}
	}
}
