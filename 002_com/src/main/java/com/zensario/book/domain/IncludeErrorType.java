/*
 * Kinds of include failure; toString wraps the constant name, e.g. INCLUDE_ERROR(CHAPTER_REMOVED).
 */
package com.zensario.book.domain;

public enum IncludeErrorType {
   ELEMENT_REMOVED,
   CHAPTER_REMOVED,
   SECTION_REMOVED,
   SECTION_CHANGED,
   RECURSIVE_INCLUDE;


   @Override
   public final String toString() {
      return "INCLUDE_ERROR(" + super.toString() + ")";
   }
}
