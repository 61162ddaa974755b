package com.zensario.pdf.layout;

/**
 * One or more spaces between words. The width given is that of one space, which justification
 * may widen.
 */
final class SpacingPiece extends LinePiece {

	private int count;

	SpacingPiece(float width, int count) {
		super(width);
		this.count = count;
	}

	@Override
	public final float getWidth() {
		return count * super.getWidth();
	}

	final int getSpaceCount() {
		return count;
	}
}
