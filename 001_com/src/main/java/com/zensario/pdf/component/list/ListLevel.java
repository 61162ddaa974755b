package com.zensario.pdf.component.list;

/**
 * Supported list nesting levels. Each of the three levels has an attached variant that maps to the
 * same style name via {@link #getStyleName(boolean)}.
 * */
public enum ListLevel {

  /** Outermost list level (index 0). */
  FIRST,
  /** Second nesting level (index 1). */
  SECOND,
  /** Third nesting level (index 2). */
  THIRD,
  /** Attached variant of the first level (index 3). */
  FIRST_ATTACHED,
  /** Attached variant of the second level (index 4). */
  SECOND_ATTACHED,
  /** Attached variant of the third level (index 5). */
  THIRD_ATTACHED;

  /**
   * Base style class for this level, e.g. {@code ordered_list1}, cycling every three constants so
   * attached levels reuse the same visual class.
   */
  public final String getStyleName(final boolean ordered) {
    // ordinal() % 3 + 1 pairs each attached level with its base level, so this depends on the
    // declaration order above. For example, SECOND_ATTACHED (ordinal 4) gives 4 % 3 + 1 = 2, so an
    // ordered list gets "ordered_list2".
    return (ordered ? "ordered_list" : "unordered_list") + (ordinal() % 3 + 1);
  }

  /** Descendant CSS selector for this level (e.g. {@code ol ol li} for the second ordered level), or null for attached levels. */
  public final String getRuleName(final boolean ordered) {
    if (this == FIRST) {
      return ordered ? "ol li" : "ul li";
    }
    if (this == SECOND) {
      return ordered ? "ol ol li" : "ul ul li";
    }
    if (this == THIRD) {
      return ordered ? "ol ol ol li" : "ul ul ul li";
    }
    // Attached levels have no descendant selector, so callers must handle null here.
    return null;
  }

  /** Returns true for the *_ATTACHED levels. */
  public final boolean isAttached() {
    return this == FIRST_ATTACHED || this == SECOND_ATTACHED || this == THIRD_ATTACHED;
  }
}
