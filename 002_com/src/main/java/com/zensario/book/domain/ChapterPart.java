package com.zensario.book.domain;

/**
 * Parts of a book: front matter, text and back matter.
*/
public enum ChapterPart {

  /**
   * Constants are in the reading order of a book.
   */
  FRONT_MATTER,
  TEXT,
  BACK_MATTER;
}
