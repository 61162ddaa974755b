/*
 * Reads a format 2 high-byte mapping table: 256 subheader keys choose a subheader for each high
 * byte, then each subheader's glyph entries become code-to-glyph pairs through addGlyph. Subheader
 * 0 yields single-byte codes read straight from the start of the glyph data, while later
 * subheaders combine each high byte whose key selects them with their own low-byte range.
 */
package com.zensario.font.cmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * High-byte mapping.
 */
public final class Format2Parser extends TableParser {
   
   /**
    * Position just after the last subheader, used as the base for every glyph seek.
    */
   private long glyphDataOffset;
   private List subHeaders;
   
   public Format2Parser() {
      this.subHeaders = new ArrayList();
   }

   @Override
   public final void parse() throws IOException {
      // Skips length and language, so the reader must sit just past the format field.
      reader.skip(4);
      // read subheaderKeys
      int len = 0;
      // Each key is a subheader index times 8, so the largest key gives the count: a maximum of 24
      // means 24/8+1 = 4 subheaders.
      int[] subHeaderKeys = new int[256];
      for (int i = 0; i < 256; i++)
         len = Math.max(subHeaderKeys[i] = reader.readUnsignedShort(), len);
      // read subHeaders
      int subHeaderCount = (len / 8) + 1;
      for (int i = 0; i < subHeaderCount; i++) {
         // Each subheader is 8 bytes: firstCode, entryCount, signed idDelta, idRangeOffset.
         int firstCode = reader.readUnsignedShort();
         int entryCount = reader.readUnsignedShort();
         short idDelta = reader.readShort();
         int idRangeOffset = reader.readUnsignedShort();
         subHeaders.add(new Segment(this, firstCode, entryCount, idDelta, idRangeOffset));
      }
      glyphDataOffset = reader.getPosition();
      // find glyph indexes
      for (int i = 0; i < subHeaders.size(); i++) {
         Segment subHeader = (Segment)subHeaders.get(i);
         // Codes here are firstCode + j with no high byte, and entry j is read at glyphDataOffset
         // + 2j without idDelta.
         if (i == 0) {
            int start = subHeader.firstCode;
            for (int j = 0; j < subHeader.entryCount; j++) {
               int code = start + j;
               reader.seek(glyphDataOffset + (j << 1));
               addGlyph(code, reader.readUnsignedShort());
            }
         } else {
            int firstCode = subHeader.firstCode;
            for (int j = 0; j < subHeader.entryCount; j++) {
               for (int segmentId = 0; segmentId < 256; segmentId++) { // upper byte of character code
                  // Only high bytes whose key equals i * 8 use this subheader; a key of 16 selects
                  // subheader 2.
                  if (subHeaderKeys[segmentId] != (i << 3)) continue;
                  // High byte 0x81, firstCode 0x40 and j 1 give code 0x8141.
                  int code = (segmentId << 8) + (firstCode + j);
                  // get glyph index for the current character code; idRangeOffset counts from its own field
                  reader.seek(glyphDataOffset - ((subHeaders.size() - i) << 3) + 6 + subHeader.idRangeOffset + (j << 1));
                  int temp = reader.readUnsignedShort();
                  // A zero entry stays 0; otherwise idDelta is added modulo 65536, so 2 with
                  // idDelta -5 gives 65533.
                  addGlyph(code, temp == 0 ? 0 : (temp + subHeader.idDelta) & 0xFFFF);
               }
            }
         }
      }
   }
   
   private void parseSubHeaders() throws IOException {
      reader.skip(4);
      // read subheaderKeys
      int len = 0;
      for (int i = 0; i < 256; i++)
         len = Math.max(reader.readUnsignedShort(), len);
      // read subHeaders
      int subHeaderCount = (len / 8) + 1;
      for (int i = 0; i < subHeaderCount; i++) {
         int firstCode = reader.readUnsignedShort();
         int entryCount = reader.readUnsignedShort();
         short idDelta = reader.readShort();
         int idRangeOffset = reader.readUnsignedShort();
         subHeaders.add(new Segment(this, firstCode, entryCount, idDelta, idRangeOffset));
      }
      glyphDataOffset = reader.getPosition();
   }
   
   private void readSubHeaders() throws IOException {
      // read subheaderKeys
      int len = 0;
      for (int i = 0; i < 256; i++)
         len = Math.max(reader.readUnsignedShort(), len);
      // read subHeaders
      int subHeaderCount = (len / 8) + 1;
      for (int i = 0; i < subHeaderCount; i++) {
         int firstCode = reader.readUnsignedShort();
         int entryCount = reader.readUnsignedShort();
         short idDelta = reader.readShort();
         int idRangeOffset = reader.readUnsignedShort();
         subHeaders.add(new Segment(this, firstCode, entryCount, idDelta, idRangeOffset));
      }
   }
   
   private int countSubHeaders() throws IOException {
      // read subheaderKeys
      int len = 0;
      for (int i = 0; i < 256; i++)
         len = Math.max(reader.readUnsignedShort(), len);
      return (len / 8) + 1;
   }
   
   private void mapGlyphs() throws IOException {
      // find glyph indexes
      for (int i = 0; i < subHeaders.size(); i++) {
         Segment subHeader = (Segment)subHeaders.get(i);
         if (i == 0) {
            int start = subHeader.firstCode;
            for (int j = 0; j < subHeader.entryCount; j++) {
               int code = start + j;
               reader.seek(glyphDataOffset + (j << 1));
               addGlyph(code, reader.readUnsignedShort());
            }
         } else {
            int firstCode = subHeader.firstCode;
            for (int j = 0; j < subHeader.entryCount; j++) {
               int segmentId = (i << 3) & 0xFF; // upper byte of character code
               int code = (segmentId << 8) + (firstCode + j);
               // get glyph index for the current character code
               reader.seek((glyphDataOffset + subHeader.idRangeOffset) + (j << 1));
               int temp = reader.readUnsignedShort();
               temp = temp + (subHeader.idDelta % 65536);
               addGlyph(code, temp);
            }
         }
      }
   }
}
