package com.zensario.book.domain;

public final class ChapterIdExtractor extends ChapterLookup {

  /**
   * Resolves the id part of a reference. For a reference with underscores
   * the part after the last underscore is returned, otherwise the reference itself.
   *
   * @param reference the chapter or section reference
   * @return the id part, or null if no accessible chapter is found
   */
  public final String extractId(String reference) {
    // Returns null when no chapter resolves or the chapter is not accessible.
    Chapter chapter = findChapter(reference);
    if (chapter == null) {
      return null;
    }

    // check access
    if (isChapterAccessible(chapter)) {
      // For "a_b_c" the chapter was found via "a", but "c" is returned.
      int separator = reference.lastIndexOf("_");
      if (separator != -1) {
        return reference.substring(separator + 1);
      }
      return reference;
    }
    return null;
  }
}
