package com.zensario.font;

/**
 * A character code mapped to its glyph index, with the glyph's advance width in 1/1000 em.
 */
public final class Glyph {

	public final int code;
	public final int index;
	public final int advanceWidth;

	public Glyph( int code, int index, int advanceWidth ) {
		this.code = code;
		this.index = index;
		this.advanceWidth = advanceWidth;
	}

}
