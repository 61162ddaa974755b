/*
 * Holds one format 2 subheader's four fields as read; Format2Parser reads the package-private
 * fields directly, and toString prints them in fixed-width columns.
 */
package com.zensario.font.cmap;

final class Segment {
   
   int firstCode;
   int entryCount;
   short idDelta;
   int idRangeOffset;
   private Format2Parser owner;
   
   Segment(Format2Parser owner, int firstCode, int entryCount, short idDelta, int idRangeOffset) {
      this.firstCode = firstCode;
      this.entryCount = entryCount;
      this.idDelta = idDelta;
      this.idRangeOffset = idRangeOffset;
   }
   
   @Override
   public final String toString() {
      return String.format("%3d %3d %3d %6d", firstCode, entryCount, idDelta, idRangeOffset);
   }
}
