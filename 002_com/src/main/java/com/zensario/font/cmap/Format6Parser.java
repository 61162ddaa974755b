/*
 * Parses a cmap format 6 subtable, which maps one contiguous run of character codes, starting at
 * firstCode, to glyph IDs read in order.
 */
package com.zensario.font.cmap;

import java.io.IOException;

/**
 * Trimmed table mapping.
 */
public final class Format6Parser extends TableParser {
   
   @Override
   public final void parse() throws IOException {
      // Skips the length and language fields that come before firstCode in the format 6 layout.
      reader.skip(4);
      int firstCode = reader.readUnsignedShort();
      int entryCount = reader.readUnsignedShort();
      // For example, firstCode 32 with entryCount 3 maps codes 32, 33 and 34 to the next three
      // glyph IDs; entryCount 0 adds nothing.
      for (int i = 0; i < entryCount; i++)
         addGlyph(firstCode + i, reader.readUnsignedShort());
   }
}
