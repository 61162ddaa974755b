/*
 * Image block. split returns null, since the renderer handles images directly.
 */
package com.zensario.book.translate;

import java.util.List;

public final class ImageBlock extends Block {

	protected ImageBlock() {
		super(null);
	}

	@Override
	public final List<Segment> split() {
		return null;
	}
}
