package com.zensario.pdf.preview;

/**
 * Holds one line of the sample index: its display text and the style name used to draw it.
 */
final class IndexEntry 
{
	/** The index entry text to display in the PDF. */
	String text;
	
	/** The style to apply to this entry's text. */
	String style;
	
	/**
	 * Constructs a new index entry with the display text and
	 * style to use become an artifact in the PDF.
	 */
	IndexEntry(String text, String style) 
	{
		this.text = text;
		this.style = style;
	}
	
	/**
	 * Returns a flag indicating whether or not this entry represents
	 * a "subentry" type by way of the style used to display.
	 */
	final boolean isSubentry() {
		// Only the exact "index_subentry" style counts; a null style throws NullPointerException.
		return style.equals("index_subentry");
	}
}
