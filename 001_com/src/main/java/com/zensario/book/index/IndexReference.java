package com.zensario.book.index;

/**
 * Base class for references associated to an index entry.
 */
public abstract class IndexReference {

   /**
    * Page number of this reference.
    */
   public String getPageNumber() {

      return null;
   }

   public String toHtml() {

      return null;
   }

   public String formatPage(String string) {

      return null;
   }

   public boolean isDuplicateOf(IndexReference iref) {

      return false;
   }

}
