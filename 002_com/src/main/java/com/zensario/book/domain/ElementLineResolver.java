package com.zensario.book.domain;

import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

/**
 * Resolves an element reference to the first line of the element content.
 * Supports both {@code prefixId_elementId} references and plain {@code elementId} references.
 */
public final class ElementLineResolver extends BookAccessBase {

  /**
   * Returns the first content line of the referenced element at the given version, where -1 means
   * the current version. Returns null for a blank or unregistered reference, an unresolved or
   * inaccessible element, or blank content.
   */
  public final String resolveLine(String reference, int version) {
    if (StringUtils.isBlank(reference)) {
      return null;
    }
    if (!NamedBuffer.isRegistered(reference)) {
      return null;
    }

    String stuff = null;
    Chapter chapter = null;

    ChapterElement element;
    ChapterElement mainElement;
    // The prefix ends at the first underscore, and the element id starts after the last one, so
    // "a_b_c" uses prefix "a" and element "c".
    int underline = reference.indexOf("_");
    if (underline == -1) {
      // plain element id reference
      ChapterElement first = ModelDao.findById(ChapterElement.class, reference);
      element = first;
      mainElement = first;
      // The versioned lookup runs when no element matches or the current element has a different
      // version.
      if (first == null || (version != -1 && mainElement.getVersion() != version)) {
        // look up the element at the requested version
        element = ModelDao.findOneOrdered(ChapterElement.class, reference, version);
        mainElement = element;
      }
    } else {
      // the prefix is either an element id or a chapter id
      String prefixId = reference.substring(0, underline);
      mainElement = ModelDao.findById(ChapterElement.class, prefixId);

      // determine element by element id
      int lastUnderline = reference.lastIndexOf("_");
      String elementId =  reference.substring(lastUnderline + 1);
      element = ModelDao.findById(ChapterElement.class, elementId);
      if (mainElement == null) {
        chapter = ModelDao.findById(Chapter.class, prefixId);
        if (chapter == null) {
          return null; // not valid
        }
      }
    }
    if (element == null || (chapter == null && mainElement == null)) {
      return null;
    }

    // check access first
    if (!isElementAccessible(mainElement) && !(chapter != null && isChapterAccessible(chapter))) {
      return null;
    }

    // retrieve content of the requested version
    if (version == -1 || element.getVersion() == version) {
      stuff = element.getContent();
    } else {
      // retrieve element revision
      ChapterElement elementRevision = (ChapterElement) element.getRevisionByVersion(version);
      stuff = elementRevision.getContent();
    }
    if (StringUtils.isBlank(stuff)) {
      return null;
    }

    // only the first line is returned
    String[] lines = stuff.split("\n");
    return lines[0];
  }
}
