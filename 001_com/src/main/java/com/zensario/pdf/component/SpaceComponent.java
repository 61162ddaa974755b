package com.zensario.pdf.component;

import com.zensario.base.AppHelper;

/**
 * An empty space of the given height in pixels.
 */
public final class SpaceComponent extends VerticalSpace {

	public SpaceComponent(int pixels) {
		super(AppHelper.pixelsToPoints(pixels));
	}
}
