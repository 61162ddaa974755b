/*
 * Maps each single-byte code from 0 to 255 to the glyph index stored in its byte.
 */
package com.zensario.font.cmap;

import java.io.IOException;

/**
 * Byte encoding table.
 */
public final class Format0Parser extends TableParser {
   
   @Override
   public final void parse() throws IOException {
      reader.skip(4);
      for (int i = 0; i < 256; i++)
         addGlyph(i, reader.readUnsignedByte());
   }
}
