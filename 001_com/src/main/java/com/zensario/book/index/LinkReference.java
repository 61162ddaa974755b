/*
 * Renders a reference as a bullet link to the anchor given at construction.
 */
package com.zensario.book.index;

public final class LinkReference extends IndexReference {

   private String anchor;

   public LinkReference(String anchor) {

      this.anchor = anchor;

   }

   @Override
   public final String toHtml() {

      return "<a href=\"" + anchor + "\">\u2022</a>";
   }

}
