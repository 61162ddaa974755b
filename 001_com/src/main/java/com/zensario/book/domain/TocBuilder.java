/*
 * Builds the table-of-contents entries of a BookExport once per instance and gives each outline
 * component the entries it needs. entriesFor fills the list on its first call, walking the
 * chapters in order with one shared NumberingContext. It then filters the list by the requesting
 * chapter's type.
 */
package com.zensario.book.domain;

import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.List;

final class TocBuilder {
  private BookExport book;
  private Theme theme;
  private List<TocEntry> entries;

  TocBuilder(BookExport book, Theme theme) {
    this.book = book;
    this.theme = theme;
  }

  final List<TocEntry> entriesFor(Chapter chapter) {
    // The list is built on the first call and reused afterwards, so this instance does not see
    // later changes to the book.
    if (entries == null) {
      entries = new ArrayList<>();
      NumberingContext numbering = new NumberingContext();
      Chapter part = null;
      for (Chapter ch : book.getChapters()) {
        ChapterType type = ch.getType();
        // Title chapters get no entry.
        if (type != ChapterType.TITLE) {
          // When applyPostSaveAnnotation returns true, the context's chapter number is reset
          // before this chapter is set on it.
          if (ch.applyPostSaveAnnotation()) {
            numbering.resetChapterNumber();
          }
          numbering.setChapter(ch);
          TocEntry tocEntry = new TocEntry(ch, part, theme, numbering);
          entries.add(tocEntry);
          for (ChapterElement element : book.getChapterElements(ch)) {
            // Headings count only in chapters and appendices. In other chapter types a heading
            // element can still be filed as a figure, table or code listing.
            if ((type == ChapterType.CHAPTER || type == ChapterType.APPENDIX) && element.isHeading()) {
              tocEntry.addHeading(element);
            } else if (element.isImage()) {
              tocEntry.addFigure(element);
            } else if (element.isTable()) {
              tocEntry.addTable(element);
            } else if (element.isCode()) {
              tocEntry.addCode(element);
            }
          }
          // part is updated after the entry is made, so a part's own entry receives the previous
          // part as its parent. The open part is cleared at an always-top chapter or at back
          // matter that is not an appendix.
          if (ch.isPart()) {
            part = ch;
          } else if (ch.isAlwaysTop()) {
            part = null;
          } else if (!ch.isAppendix() && ch.isBackMatter()) {
            part = null;
          }
        }
      }
    }
    ChapterType type = chapter.getType();
    // TOC and list chapters get the cached list itself, not a copy.
    if (type == ChapterType.TOC
        || type == ChapterType.LIST_OF_FIGURES
        || type == ChapterType.LIST_OF_TABLES
        || type == ChapterType.LIST_OF_CODES) {
      return entries;
    }
    List<TocEntry> result = new ArrayList<>();
    // A part gets the entries after it, up to the next part, back-matter chapter or always-top
    // chapter. For Part A, Ch1, Ch2, Part B this yields Ch1 and Ch2 for Part A. Matching uses ==,
    // so chapter must be the same instance that the BookExport returned.
    if (chapter.getType() == ChapterType.PART) {
      boolean found = false;
      for (TocEntry entry : entries) {
        if (found) {
          ChapterType currentType = entry.getChapter().getType();
          if (currentType == ChapterType.PART
              || currentType.isBackMatter()
              || entry.getChapter().isAlwaysTop()) {
            break;
          }
          result.add(entry);
        } else if (entry.getChapter() == chapter) {
          found = true;
        }
      }
    } else {
      // Any other chapter gets only its own entry, or an empty list if it has none.
      for (TocEntry entry : entries) {
        if (entry.getChapter() == chapter) {
          result.add(entry);
          break;
        }
      }
    }
    return result;
  }
}
