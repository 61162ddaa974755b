package com.zensario.pdf.layout;

/**
 * One piece of a laid-out line: a word, a run of spaces, an indent or an inline object. Its
 * advance is its width plus the extra character spacing that justification gives each of its
 * characters.
 */
public abstract class LinePiece {

	private float width;
	private float extraSpacing;

	protected LinePiece(float width) {
		this.width = width;
	}

	public float getWidth() {
		return width;
	}

	void setWidth(float width) {
		this.width = width;
	}

	/**
	 * The characters that take extra spacing; none unless the piece is text.
	 */
	int getCount() {
		return 0;
	}

	final void setExtraSpacing(float extraSpacing) {
		this.extraSpacing = extraSpacing;
	}

	public final float getAdvance() {
		return getWidth() + extraSpacing * getCount();
	}
}
