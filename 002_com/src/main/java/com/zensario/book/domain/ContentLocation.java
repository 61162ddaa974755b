/*
 * Splits a chapter element's content into a directory and a base name at its last separator, and
 * keeps the element as the owner.
 */
package com.zensario.book.domain;

import com.zensario.model.Model;

/**
 * The location of an external source.
 */
public final class ContentLocation {
   private Model owner;

   private String directory;
   private String baseName;


   public ContentLocation(ChapterElement chapterElement) {
      this.owner = chapterElement;

      String content = chapterElement.getContent();
      if (content != null) {
         int pathEndIndex = content.lastIndexOf("/http");
         if (pathEndIndex == -1) pathEndIndex = content.lastIndexOf('/');
         if (pathEndIndex != -1) {
            directory = content.substring(0, pathEndIndex);
            baseName = content.substring(pathEndIndex + 1);
         }
      }
   }


   public final String getDirectory() {
      return directory;
   }


   public final String getBaseName() {
      return baseName;
   }


   private boolean hasPersistentOwner() {
      if (owner == null) {
         return false;
      } else {
         return owner.isPersistent();
      }
   }
}
