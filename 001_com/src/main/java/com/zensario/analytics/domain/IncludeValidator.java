/*
 * Checks an include element's semicolon-separated targets and records a ChapterIssues entry for
 * each broken one. A target ending in "_chapter" names a chapter, "_section" a heading element,
 * and anything else a plain element. Each target is looked up through ModelDao, one query per
 * target.
 */
package com.zensario.analytics.domain;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.IncludeError;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

final class IncludeValidator {
  
  static void validateIncludes(ChapterIssues issues, ChapterElement element) {
    String content = element.getContent();
    // Blank content is reported once as unconfigured, and no target is checked.
    if (StringUtils.isBlank(content)) {
      issues.addIllegalInclude(element, IncludeError.UNCONFIGURED.toString());
      return;
    }
    
    String[] includes;
    for (String include : includes = content.split(";")) {
      /*- Add issues for illegal includes -*/
      
      if (include.endsWith("_chapter")) {
        // non-existent chapter involved
        Chapter chapter = ModelDao.findById(Chapter.class, include.replaceAll("_chapter", ""));
        // replaceAll strips every "_chapter" occurrence in the target, not only the trailing one,
        // before the lookup.
        if (chapter == null) issues.addIllegalInclude(element, IncludeError.CHAPTER_REMOVED.toString()); 
      }
      else if (include.endsWith("_section")) {
        ChapterElement section = ModelDao.findById(ChapterElement.class, include.replaceAll("_section", ""));
        if (section == null) {
          issues.addIllegalInclude(element, IncludeError.SECTION_REMOVED.toString());
        }
        else if (!section.isHeading()) {
          // A section target that still exists but is no longer a heading is reported as changed
          // rather than removed.
          issues.addIllegalInclude(element, IncludeError.SECTION_CHANGED.toString());
        }
      }
      else {
        // An empty segment, as in "a;;b", reaches this branch and is looked up as an element id.
        ChapterElement includeElement = ModelDao.findById(ChapterElement.class, include);
        if (includeElement == null)
          issues.addIllegalInclude(element, IncludeError.ELEMENT_REMOVED.toString());
      }
      
    }
  }

}
