package com.zensario.pdf.component.list;

import com.zensario.pdf.component.PdfComponent;
import com.zensario.theme.ListKind;

/**
 * Wraps a paragraph with an ordered/unordered flag and a {@link ListLevel}. Entries are the unit
 * consumed by {@link ListComponent}, which uses the level and ordered flag to pick the matching
 * {@code ordered_listN} / {@code unordered_listN} style and indent at layout time.
 * */
final class ListEntry {

  /** True for entries created by {@link #createOrdered}. */
  private boolean ordered;
  /** Paragraph holding the entry's content; its top/bottom extents drive {@link ListComponent}'s inter-item spacing. */
  private PdfComponent component;
  /** Nesting level used by {@link #getIndentType()} and {@link ListLevel#getStyleName(boolean)}. */
  private ListLevel level;

  static ListEntry createOrdered(final PdfComponent component, final ListLevel level) {
    final ListEntry entry = new ListEntry(component, level);

    // ordered is false by default; only this factory sets it.
    entry.ordered = true;

    return entry;
  }

  static ListEntry createUnordered(final PdfComponent component, final ListLevel level) {
    return new ListEntry(component, level);
  }

  private ListEntry(final PdfComponent component, final ListLevel level) {
    this.component = component;
    this.level = level;
  }

  final boolean isOrdered() {
    return ordered;
  }

  final PdfComponent getComponent() {
    return component;
  }

  final ListLevel getLevel() {
    return level;
  }

  /**
   * Maps the entry's level to an {@link ListKind} for the
   * {@link com.zensario.theme.numbering.NumberingContext}. Attached levels share their
   * counterpart's indent type.
   */
  final ListKind getIndentType() {
    // The default branch covers THIRD and THIRD_ATTACHED.
    if (ordered) {
      switch (level) {
        case FIRST:
        case FIRST_ATTACHED:
          return ListKind.ORDERED_LIST1;
        case SECOND:
        case SECOND_ATTACHED:
          return ListKind.ORDERED_LIST2;
        default:
          return ListKind.ORDERED_LIST3;
      }
    }

    // Unordered entries use the same level grouping as the ordered switch above.
    switch (level) {
      case FIRST:
      case FIRST_ATTACHED:
        return ListKind.UNORDERED_LIST1;
      case SECOND:
      case SECOND_ATTACHED:
        return ListKind.UNORDERED_LIST2;
      default:
        return ListKind.UNORDERED_LIST3;
    }
  }
}
