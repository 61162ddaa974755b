package com.zensario.pdf.layout2;

/**
 * Represents one or more spaces in text layout,
 * tracking the count and total width for justification.
 */
final class SpaceUnit extends LayoutElement {

	/** The number of space characters this unit represents. */
	private int count;

	/**
	 * Creates a space unit with the given width and count.
	 *
	 * @param width the width of a single space
	 * @param count the number of spaces
	 */
	SpaceUnit(float width, int count) {
		super(width);
		this.count = count;
	}

	/**
	 * Returns the total width including all spaces.
	 *
	 * @return the total width
	 */
	@Override
	public final float getWidth() {
		// The stored width is for one space. Example: 3 spaces of 2.5 return 7.5.
		return this.count * super.getWidth();
	}

	/**
	 * Returns the space count.
	 *
	 * @return the count
	 */
	final int getCount() {
		return this.count;
	}

}
