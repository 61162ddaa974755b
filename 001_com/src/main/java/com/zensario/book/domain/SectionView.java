/*
 * Lists the section view styles; each gives a message key and a stored value, and NONE stores an
 * empty string.
 */
package com.zensario.book.domain;

public enum SectionView {
	NONE,
	TAB,
	ACCORDION,
	OPENED_ACCORDION,
	GRID;
	
	public final String getName() {
		if (NONE == this) {
			return "label.none";
		} else {
			return "label.section_view_" + toString().toLowerCase();
		}
	}
	
	public final String getValue() {
		return NONE == this ? "" : toString();
	}
}
