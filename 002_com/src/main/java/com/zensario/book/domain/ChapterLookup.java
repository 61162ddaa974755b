package com.zensario.book.domain;

import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

/**
 * Shared helper for resolving a chapter reference string to a {@link Chapter} entity.
 * Only the part before the first underscore is used: it is either an element id,
 * from which we climb to the parent chapter, or a chapter id.
 * Used by {@link ChapterIdExtractor}.
 */
public abstract class ChapterLookup extends BookAccessBase {

  /**
   * Finds the chapter for the given reference.
   *
   * @param reference the chapter or section reference
   * @return the chapter, or null if not found
   */
  protected static Chapter findChapter(String reference) {
    // Only empty or null input is rejected here. A whitespace-only reference is still looked up.
    if (StringUtils.isEmpty(reference)) {
      return null;
    }

    String refId = reference;
    Chapter chapter = null;
    // Only the part before the first underscore is looked up, so "a_b" looks up "a".
    int separator = reference.indexOf("_");
    if (separator != -1) {
      refId = refId.substring(0, separator);
    }

    // determine chapter
    ChapterElement mainElement = ModelDao.findById(ChapterElement.class, refId);
    // If no element has this id, refId is passed to Chapter.setValue as a chapter id.
    if (mainElement == null) {
      // try using refId as the chapter id
      chapter = Chapter.setValue(refId);
    } else {
      chapter = mainElement.getChapter();
    }
    if (chapter == null) {
      return null;
    }

    return chapter;
  }
}
