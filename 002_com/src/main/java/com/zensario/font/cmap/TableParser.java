/*
 * Base for cmap subtable parsers: init must run before parse, since it sets the reader taken from
 * the font data and the code-to-glyph map that parse fills.
 */
package com.zensario.font.cmap;

import com.zensario.font.Glyph;
import com.zensario.font.OpenTypeFile;
import com.zensario.util.BinaryFileReader;

import java.io.IOException;
import java.util.Map;

/**
 * The base class for cmap subtable format parsers.
 */
public abstract class TableParser {
   
   private OpenTypeFile fontData;
   private Map glyphs;
   protected BinaryFileReader reader;
   
   public final void init(Map glyphs, OpenTypeFile fontData) {
      this.glyphs = glyphs;
      this.fontData = fontData;
      this.reader = fontData.getReader();
   }
   
   public abstract void parse() throws IOException;
   
   protected final void addGlyph(int code, int index) {
      // Keyed by code, so a later addGlyph for the same code replaces the earlier Glyph.
      glyphs.put(code, new Glyph(code, index, fontData.getAdvanceWidth(index)));
   }
}
