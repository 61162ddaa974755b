/*
 * Table-of-contents component listing table captions. collectEntries takes TocBuilder's entries
 * for its chapter and adds each table entry. When the component's type is LIST_OF_TABLES or PART,
 * the table entries are preceded by their chapter line.
 */
package com.zensario.book.domain;

import com.zensario.pdf.component.toc.TocComponent;

final class TableOutlineItems extends TocComponent {
  private Chapter chapter;
  private ChapterType type;
  private TocBuilder builder;

  TableOutlineItems(TocBuilder builder, boolean webMode, Chapter chapter, ChapterType type) {
    super(webMode);
    this.builder = builder;
    this.chapter = chapter;
    this.type = type;
  }

  @Override
  protected final void collectEntries() {
    for (TocEntry entry : builder.entriesFor(this.chapter)) {
      // A chapter with no table captions adds nothing, not even its chapter line.
      if (entry.tables.isEmpty()) {
        continue;
      }
      if (this.type == ChapterType.LIST_OF_TABLES || this.type == ChapterType.PART) {
        this.addEntry(entry.id, entry.title, entry.outlineType);
      }
      for (TocEntry table : entry.tables) {
        this.addEntry(table.id, table.title, table.outlineType);
      }
    }
  }
}
