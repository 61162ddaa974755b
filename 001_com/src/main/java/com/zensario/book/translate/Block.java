/*
 * Base for blocks that split element text into segments and cache them in segments.
 */
package com.zensario.book.translate;

import java.util.List;

public abstract class Block {

	protected Block(String text) {
		this.text = text;
	}

	protected String text;
	protected List<Segment> segments;

	public abstract List<Segment> split();

}
