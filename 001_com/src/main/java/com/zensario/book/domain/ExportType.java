package com.zensario.book.domain;

import com.zensario.base.tool.i18n.I18n;

public enum ExportType {
	ALL,
	EDIT,
	WEB,
	WEB_INCLUDE_HIDE,
	PDF,
	EPUB,
	WORD,
	HTML,
	FIGURE;

	/**
	 * Returns whether this refers to a web reader type (a subset of html).
	 */
	public final boolean isWeb() {
		// WEB_INCLUDE_HIDE counts as web as well.
		return this == WEB || this == WEB_INCLUDE_HIDE;
	}

	/**
	 * Returns whether this type is html based.
	 */
	public final boolean isHtmlBased() {
		return isWeb() || this == HTML;
	}

	public final String getName() {
		// Only WEB has a translated name; every other type returns its constant name.
		if (this == WEB) {
			return I18n.translateCurrent("label.web_viewer");
		} else {
			return getValue();
		}
	}

	/**
	 * Returns the export type value.
	 */
	public final String getValue() {
		return this.toString();
	}

	public final String getId() {
		return this.toString().toLowerCase();
	}

	/**
	 * Returns the extension for export types.
	 */
	public final String getExtension() {
		// Only file-producing types have an extension, and HTML is packed as zip. ALL, EDIT, WEB,
		// WEB_INCLUDE_HIDE and FIGURE throw.
		if (this == PDF || this == EPUB || this == WORD) {
			return this.toString().toLowerCase();
		} else if (this == HTML) {
			return "zip";
		} else {
			throw new IllegalStateException();
		}
	}
}
