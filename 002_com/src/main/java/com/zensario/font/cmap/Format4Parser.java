/*
 * Reads a format 4 segment table into parallel arrays, then walks every code of every segment and
 * stores its glyph index through addGlyph. A segment either adds idDelta to the code directly or,
 * when its idRangeOffset is non-zero, looks the glyph up in the glyph id array and then adds
 * idDelta. In a symbol font, codes 0xF000 to 0xF0FF are stored under their low byte.
 */
package com.zensario.font.cmap;

import java.io.IOException;

/**
 * Segment mapping to delta values.
 */
public final class Format4Parser extends TableParser {
   
   /**
    * Code 0xFFFF ends every segment loop, so a closing 0xFFFF segment adds nothing.
    */
   private static final int NO_GLYPH = 0xFFFF;
   
   private boolean symbolFont;
   private int segmentCount;
   private int[] startCodes;
   private int[] endCodes;
   private int[] idDeltas;
   private int[] idRangeOffsets;
   /**
    * Position right after idRangeOffsets; the glyph id array and the address formula in parse both
    * measure from here.
    */
   private long glyphIdArrayOffset;
   
   public Format4Parser(boolean symbol) {
      this.symbolFont = symbol;
   }
   
   @Override
   public final void parse() throws IOException {
      reader.skip(4);
      // read the table header
      segmentCount = reader.readUnsignedShort() / 2;
      reader.skip(6); // searchRange, entrySelector, rangeShift
      endCodes = readUShortArray(segmentCount);
      reader.skip(2); // read the reservedPad
      startCodes = readUShortArray(segmentCount);
      // Read as unsigned; masking sums with 0xFFFF later makes them act as signed, so a stored
      // 65533 adds -3.
      idDeltas = readUShortArray(segmentCount);
      idRangeOffsets = readUShortArray(segmentCount);
      glyphIdArrayOffset = reader.getPosition();
      // parse glyphs
      for (int i = 0; i < segmentCount; i++) {
         for (int code = startCodes[i]; code <= endCodes[i] && code != NO_GLYPH; code++) {
            int glyphIndex = -1;
            if (idRangeOffsets[i] == 0) {
               // Code 0x41 with idDelta 65533 gives (65 + 65533) & 0xFFFF = 62.
               glyphIndex = (code + idDeltas[i]) & 0xFFFF;
            } else {
               // Subtracting 2*(segmentCount - i) steps back from glyphIdArrayOffset to segment
               // i's own idRangeOffset field: with 4 segments, i 1, offset 8 and code 2 past
               // start, this reads base + 8 + 4 - 6 = base + 6, entry 3 of the glyph id array.
               reader.seek(glyphIdArrayOffset + idRangeOffsets[i] + ((code - startCodes[i]) << 1) + ((i - segmentCount) << 1));
               int tempGlyphIndex = reader.readUnsignedShort();
               if (tempGlyphIndex != 0) {
                  tempGlyphIndex += idDeltas[i];
                  tempGlyphIndex &= 0xFFFF;
                  glyphIndex = tempGlyphIndex;
               }
            }
            // -1 means the array held 0, so that code gets no entry; direct-delta codes are always
            // stored, even when the result is 0.
            if (glyphIndex != -1) {
               // In a symbol font 0xF041 is stored as 0x41.
               addGlyph(symbolFont && ((code & 0xFF00) == 0xF000) ? code & 0xFF : code, glyphIndex);
            }
         }
      }
   }
   
   private void readHeader() throws IOException {
      reader.skip(4);
      segmentCount = reader.readUnsignedShort() / 2;
      reader.skip(6); // searchRange, entrySelector, rangeShift
      endCodes = readUShortArray(segmentCount);
      reader.skip(2); // read the reservedPad
      startCodes = readUShortArray(segmentCount);
      idDeltas = readUShortArray(segmentCount);
      idRangeOffsets = readUShortArray(segmentCount);
      glyphIdArrayOffset = reader.getPosition();
   }
   
   /**
    * Reads n unsigned 16-bit values in file order.
    */
   private int[] readUShortArray(int n) throws IOException {
      int[] ret = new int[n];
      for (int i = 0; i < n; i++)
         ret[i] = reader.readUnsignedShort();
      return ret;
   }
   
   private void parseSegment(int seg) throws IOException {
      for (int code = startCodes[seg]; code <= endCodes[seg] && code != NO_GLYPH; code++) {
         int glyphIndex = -1;
         if (idRangeOffsets[seg] == 0) {
            glyphIndex = (code + idDeltas[seg]) & 0xFFFF;
         } else {
            reader.seek(glyphOffset(seg, code));
            int tempGlyphIndex = reader.readUnsignedShort();
            if (tempGlyphIndex != 0) {
               tempGlyphIndex += idDeltas[seg];
               tempGlyphIndex &= 0xFFFF;
               glyphIndex = tempGlyphIndex;
            }
         }
         if (glyphIndex != -1)
            addGlyph(normalizeCode(code), glyphIndex);
      }
   }
   
   private int lookupGlyph(int segment, int code) throws IOException {
      if (idRangeOffsets[segment] == 0) { // is idRangeOffset == 0?
         return (code + idDeltas[segment]) & 0xFFFF;
      } else { // idRangeOffset != 0, therefore glyphIndex is defined in glyphArray
         reader.seek(glyphOffset(segment, code));
         int tempGlyphIndex = reader.readUnsignedShort();
         if (tempGlyphIndex != 0) {
            tempGlyphIndex += idDeltas[segment];
            tempGlyphIndex &= 0xFFFF;
            return tempGlyphIndex;
         } else {
            return -1;
         }
      }
   }
   
   private long glyphOffset(int seg, int code) {
      return glyphIdArrayOffset + idRangeOffsets[seg] + ((code - startCodes[seg]) << 1) + ((seg - segmentCount) << 1);
   }
   
   private int normalizeCode(int code) {
      if (symbolFont && ((code & 0xFF00) == 0xF000))
         return code & 0xFF;
      return code;
   }
}
