package com.zensario.pdf.layout;

/**
 * A word of a line, drawn as text.
 */
public class TextPiece extends LinePiece {

	private String text;

	TextPiece(String text, float width) {
		super(width);
		this.text = text;
	}

	@Override
	int getCount() {
		return text == null ? 0 : text.length();
	}

	@Override
	public final String toString() {
		return text;
	}
}
