/*
 * Table-of-contents component listing figure captions. collectEntries takes TocBuilder's entries
 * for its chapter and adds each figure entry. When the component's type is LIST_OF_FIGURES or
 * PART, the figure entries are preceded by their chapter line.
 */
package com.zensario.book.domain;

import com.zensario.pdf.component.toc.TocComponent;

final class FigureOutlineItems extends TocComponent {
  private Chapter chapter;
  private ChapterType type;
  private TocBuilder builder;

  FigureOutlineItems(TocBuilder builder, boolean webMode, Chapter chapter, ChapterType type) {
    super(webMode);
    this.builder = builder;
    this.chapter = chapter;
    this.type = type;
  }

  @Override
  protected final void collectEntries() {
    for (TocEntry entry : builder.entriesFor(this.chapter)) {
      // A chapter with no figure captions adds nothing, not even its chapter line.
      if (entry.figures.isEmpty()) {
        continue;
      }
      if (this.type == ChapterType.LIST_OF_FIGURES || this.type == ChapterType.PART) {
        this.addEntry(entry.id, entry.title, entry.outlineType);
      }
      for (TocEntry figure : entry.figures) {
        this.addEntry(figure.id, figure.title, figure.outlineType);
      }
    }
  }
}
