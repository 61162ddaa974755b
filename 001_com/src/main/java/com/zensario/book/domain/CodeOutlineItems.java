/*
 * Table-of-contents component listing code captions. collectEntries takes TocBuilder's entries for
 * its chapter and adds each code entry. When the component's type is LIST_OF_CODES or PART, the
 * code entries are preceded by their chapter line.
 */
package com.zensario.book.domain;

import com.zensario.pdf.component.toc.TocComponent;

final class CodeOutlineItems extends TocComponent {
  private Chapter chapter;
  private ChapterType type;
  private TocBuilder builder;

  CodeOutlineItems(TocBuilder builder, boolean webMode, Chapter chapter, ChapterType type) {
    super(webMode);
    this.builder = builder;
    this.chapter = chapter;
    this.type = type;
  }

  @Override
  protected final void collectEntries() {
    for (TocEntry entry : builder.entriesFor(this.chapter)) {
      // A chapter with no code captions adds nothing, not even its chapter line.
      if (entry.codes.isEmpty()) {
        continue;
      }
      if (this.type == ChapterType.LIST_OF_CODES || this.type == ChapterType.PART) {
        this.addEntry(entry.id, entry.title, entry.outlineType);
      }
      for (TocEntry code : entry.codes) {
        this.addEntry(code.id, code.title, code.outlineType);
      }
    }
  }
}
