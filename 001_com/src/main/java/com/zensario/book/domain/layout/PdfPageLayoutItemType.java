/*
 * Lists the kinds of layout item; HORIZONTAL and VERTICAL count as lines, and toString yields
 * lowercase names.
 */
package com.zensario.book.domain.layout;

public enum PdfPageLayoutItemType {
	TEXT,
	HORIZONTAL,
	VERTICAL,
	IMAGE, 
	START_CONTENT_HERE;
	
	public final boolean isLine() {
		return (this == HORIZONTAL || this == VERTICAL);
	}
	
	@Override
	public final String toString() {
		return super.toString().toLowerCase();
	}
}
