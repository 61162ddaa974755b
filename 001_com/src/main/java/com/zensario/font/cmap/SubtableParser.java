/*
 * Base for cmap subtable parsers. init must run before parse: it supplies the glyph map to fill,
 * the font and the reader that parse reads from.
 */
package com.zensario.font.cmap;

import com.zensario.font.Glyph;
import com.zensario.font.OpenTypeFile;
import com.zensario.util.BinaryFileReader;
import java.io.IOException;
import java.util.Map;

public abstract class SubtableParser {

	private Map<Integer, Glyph> glyphs;

	private OpenTypeFile font;

	protected BinaryFileReader input;

	public final void init(Map<Integer, Glyph> glyphs, OpenTypeFile font) {
		this.glyphs = glyphs;
		this.font = font;
		input = font.getStream();
	}

	public abstract void parse() throws IOException;

	/**
	 * Keyed by code, so a later mapping for the same code replaces an earlier one. The advance
	 * width comes from the font for that glyph index.
	 */
	protected final void addGlyph(int code, int index) {
		glyphs.put(code, new Glyph(code, index, font.getAdvanceWidth(index)));
	}

}
