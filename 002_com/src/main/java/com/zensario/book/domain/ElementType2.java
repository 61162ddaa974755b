/*
 * Lists the element kinds. typeKey gives the lower-case name plus "_type", e.g. "visual_type", and
 * only VISUAL renders as AppType.VISUAL, every other kind as BOOK.
 */
package com.zensario.book.domain;

import com.zensario.AppType;

public enum ElementType2 {
   BOOK, ARTICLE, BLOG, VISUAL, STATIC;

   public final String typeKey() {
      return toString().toLowerCase() + "_type";
   }

   public final AppType renderType() {
      return this == VISUAL ? AppType.VISUAL : AppType.BOOK;
   }
}
