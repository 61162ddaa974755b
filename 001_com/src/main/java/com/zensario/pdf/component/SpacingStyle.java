package com.zensario.pdf.component;

/**
 * A spacing in points that an element sets for itself, such as its css_margin_top.
 */
public final class SpacingStyle {

	private float size;

	public final float getSize() {
		return size;
	}

	public final void setSize(float size) {
		this.size = size;
	}
}
