/*
 * Holds one sample index line: its text and the style name that decides whether it is drawn
 * indented as a subentry.
 */
package com.zensario.pdf.preview;

final class IndexEntry {
	String text;
	String style;
		
	IndexEntry(String nText, String nStyle) {
		text = nText;
		style = nStyle;
	}
	
	final boolean isSubentry() {
		// Only the exact style name index_subentry counts as a subentry; a null style would throw
		// here.
		return (style.equals("index_subentry"));
	}
}
