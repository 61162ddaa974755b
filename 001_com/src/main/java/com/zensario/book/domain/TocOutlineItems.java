/*
 * Table-of-contents component for the main TOC. collectEntries takes TocBuilder's entries for its
 * chapter and adds the chapter lines when the component's type is TOC or PART. It then adds
 * heading lines down to the configured depth.
 */
package com.zensario.book.domain;

import com.zensario.pdf.component.toc.TocComponent;
import com.zensario.pdf.syntax.outline.OutlineLevel;

final class TocOutlineItems extends TocComponent {
  private Chapter chapter;
  private ChapterType type;
  /**
   * Number of heading levels shown; zero or less shows none.
   */
  private int depth;
  private TocBuilder builder;

  TocOutlineItems(
      TocBuilder builder, boolean webMode, Chapter chapter, ChapterType type, int depth) {
    super(webMode);
    this.builder = builder;
    this.chapter = chapter;
    this.type = type;
    this.depth = depth;
  }

  @Override
  protected final void collectEntries() {
    for (TocEntry entry : builder.entriesFor(this.chapter)) {
      if (this.type == ChapterType.TOC || this.type == ChapterType.PART) {
        this.addEntry(entry.id, entry.title, entry.outlineType);
      }
      // Headings are added whatever the component type, so for a plain chapter only its headings
      // are listed.
      if (this.depth <= 0) {
        continue;
      }
      for (TocEntry heading : entry.headings) {
        boolean show = false;
        int maxDepth = this.depth;
        if (maxDepth > 0) {
          // A depth of 2 admits HEADING1 and HEADING2. Depths above 5 add no further levels.
          if (heading.outlineType == OutlineLevel.HEADING1) {
            show = true;
          } else if (heading.outlineType == OutlineLevel.HEADING2 && maxDepth > 1) {
            show = true;
          } else if (heading.outlineType == OutlineLevel.HEADING3 && maxDepth > 2) {
            show = true;
          } else if (heading.outlineType == OutlineLevel.HEADING4 && maxDepth > 3) {
            show = true;
          } else if (heading.outlineType == OutlineLevel.HEADING5 && maxDepth > 4) {
            show = true;
          }
        }
        if (!show) {
          continue;
        }
        this.addEntry(heading.id, heading.title, heading.outlineType);
      }
    }
  }
}
