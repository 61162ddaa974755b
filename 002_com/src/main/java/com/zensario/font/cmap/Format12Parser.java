/*
 * Maps 32-bit code ranges to consecutive glyph indexes, dropping groups that start at or before an
 * earlier group's end or past the Unicode range.
 */
package com.zensario.font.cmap;

import java.io.IOException;

/**
 * Segmented coverage.
 */
public final class Format12Parser extends TableParser {
   
   @Override
   public final void parse() throws IOException {
      // Skips reserved, length and language, so the reader must sit just past the format field.
      reader.skip(10);
      int numGroups = reader.readInt();
      // Lowest start code the next group may use; a negative start is below it and skipped.
      int nextCode = 0;
      for (int i = 0; i < numGroups; i++) {
         int startCode = reader.readInt();
         int endCode   = reader.readInt();
         int glyphId   = reader.readInt();
         // groups are sorted by start code and do not overlap
         if (startCode < nextCode || startCode > Character.MAX_CODE_POINT)
            continue;
         if (endCode > Character.MAX_CODE_POINT)
            endCode = Character.MAX_CODE_POINT;
         // Group 0x41 to 0x43 with glyphId 5 maps 0x41 to 5, 0x42 to 6 and 0x43 to 7; an end below
         // the start adds nothing.
         while (startCode <= endCode) {
            addGlyph(startCode, glyphId);
            startCode += 1;
            glyphId += 1;
         }
         // Keeps nextCode from moving backwards.
         if (endCode >= nextCode)
            nextCode = endCode + 1;
      }
   }
   
   private void parseGroup() throws IOException {
      int startCode = reader.readInt();
      int endCode   = reader.readInt();
      int glyphId   = reader.readInt();
      if (startCode < 0)
         return;
      if (endCode > Character.MAX_CODE_POINT)
         endCode = Character.MAX_CODE_POINT;
      while (startCode <= endCode) {
         addGlyph(startCode, glyphId);
         startCode += 1;
         glyphId += 1;
      }
   }
}
