/*
 * Lists the kinds of library item and groups them. The four MENU variants count as menus,
 * MENU_DOCUMENT and DOCUMENT point at documents, and MENU_LINK and LINK point at urls. The
 * document and link kinds are leaves that cannot hold children.
 */
package com.zensario.book.library;

import com.zensario.base.tool.i18n.I18n;

public enum LibraryType {
	MENU,
	MENU_DOCUMENT,
	MENU_LINK,
	MENU_GLOSSARY,
	COLUMN,
	DOCUMENT,
	GROUP,
	LINK;
	
	public final boolean isMenu() {
		if (this == LibraryType.MENU || 
			this == LibraryType.MENU_DOCUMENT || 
			this == LibraryType.MENU_LINK ||
			this == LibraryType.MENU_GLOSSARY) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Translates "label." plus the lower-cased constant name, so COLUMN uses "label.column", while
	 * MENU_GLOSSARY uses "label.glossary".
	 */
	public final String getName() {
		if (this == LibraryType.MENU_GLOSSARY) {
			return I18n.translateCurrent("label.glossary");
		} else {
			return I18n.translateCurrent("label." + this.toString().toLowerCase());
		}
	}
	
	public final boolean supportDocument() {
		if (this == LibraryType.MENU_DOCUMENT || this == LibraryType.DOCUMENT) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean supportLink() {
		if (this == LibraryType.MENU_LINK || this == LibraryType.LINK) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean isLeaf() {
		if (this.supportDocument() || this.supportLink()) {
			return true;
		} else {
			return false;
		}
	}
}
