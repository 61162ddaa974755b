/*
 * Used for code and object elements. split returns null, and the renderer shows a notice instead.
 */
package com.zensario.book.translate;

import java.util.List;

public final class UnsupportedBlock extends Block {

	protected UnsupportedBlock() {
		super(null);
	}

	@Override
	public final List<Segment> split() {
		return null;
	}
}
