/*
 * Table block. split returns null, since tables are rendered whole.
 */
package com.zensario.book.translate;

import java.util.List;

public final class TableBlock extends Block {

	protected TableBlock() {
		super(null);
	}

	@Override
	public final List<Segment> split() {
		return null;
	}
}
