/*
 * Kinds of layout item. toString gives the lowercase name used in HTML classes and XML, which the
 * parsers uppercase again for valueOf.
 */
package com.zensario.book.domain.layout;

public enum LayoutItemType {

	TEXT, HORIZONTAL, VERTICAL, IMAGE, START_CONTENT_HERE;

	private boolean isDirectional() {
		if (this == HORIZONTAL || this == VERTICAL)
			return true;
		return false;
	}

	@Override
	public final String toString() {
		return super.toString().toLowerCase();
	}

}
