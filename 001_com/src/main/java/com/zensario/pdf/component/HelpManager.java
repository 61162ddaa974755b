package com.zensario.pdf.component;

import com.zensario.pdf.PageGeometry;

/**
 * The text column of the current page: it ends at the bottom of the page's text box.
 */
public final class HelpManager {

	private PageGeometry geometry;
	private float reserved;
	private float footnotes;

	HelpManager(PageGeometry geometry) {
		this.geometry = geometry;
	}

	/**
	 * True when the given y lies below the bottom of the column.
	 */
	public final boolean exceeds(float y) {
		return y < getBottom();
	}

	public final boolean isFull(float y) {
		return exceeds(y);
	}

	/**
	 * The height from the given y down to the bottom of the column.
	 */
	public final float getAvailableHeight(float y) {
		return y - getBottom();
	}

	/**
	 * The bottom of the text box, raised by the room kept for footnotes.
	 */
	private float getBottom() {
		return geometry.getContentBottom() + getOverflow();
	}

	/**
	 * Keeps room for the footnote separator.
	 */
	public final void reserveSpace(float height) {
		reserved = height;
	}

	/**
	 * Grows or shrinks the room kept for the footnotes of the page.
	 */
	public final void adjustHeight(float height) {
		footnotes += height;
	}

	/**
	 * The room kept at the bottom for footnotes; none while no footnote waits.
	 */
	public final float getOverflow() {
		return footnotes > 0 ? footnotes + reserved : 0f;
	}
}
