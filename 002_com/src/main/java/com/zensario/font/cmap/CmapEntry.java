/*
 * Holds one cmap encoding record, ordered by platform id then encoding id; glyphIndex takes no
 * part in the order.
 */
package com.zensario.font.cmap;

/**
 * A cmap encoding record, ordered by platform and encoding id.
 */
public final class CmapEntry implements Comparable {
   
   private int platformId;
   private int encodingId;
   private int glyphIndex;
   
   public CmapEntry(int platformId, int encodingId, int glyphIndex) {
      this.platformId = platformId;
      this.encodingId = encodingId;
      this.glyphIndex = glyphIndex;
   }
   
   public final int getGlyphIndex() {
      return glyphIndex;
   }
   
   public final boolean isWindowsSymbol() {
      if (platformId == 3 && encodingId == 0) return true;
      return false;
   }
   
   @Override
   public final String toString() {
      return String.format("%3d %3d %6d", platformId, encodingId, glyphIndex);
   }
   
   /**
    * (3,1) against (3,10) gives 0 then -9, so it sorts first; entries with equal ids compare as 0
    * whatever their glyph indexes.
    */
   private int compareKeys(CmapEntry t) {
      int diff = platformId - t.platformId;
      if (diff == 0) diff = encodingId - t.encodingId;
      return diff;
   }

   @Override
   public final int compareTo(Object obj) {
      // An argument that is not a CmapEntry fails the cast.
      return compareKeys((CmapEntry)obj);
   }
}
