package com.zensario.pdf.layout2;

/**
 * A run of text in a layout line.
 */
public final class TextChunk2 extends LayoutElement {

	/** The text content of this chunk. */
	private String text;

	/**
	 * Creates a text chunk with the given width.
	 */
	TextChunk2(String text, float width) {
		super(width);
		this.text = text;
	}

	/** Returns the string length of this chunk's text. */
	@Override
	final int getLength() {
		// A null text counts as length 0, but toString still returns null.
		return this.text == null ? 0 : this.text.length();
	}

	/**
	 * Returns the text content of this chunk.
	 */
	@Override
	public final String toString() {
		return this.text;
	}

}
