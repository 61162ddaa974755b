package com.zensario.book.glossary;

import java.util.Comparator;

/**
 * Sorts {@link TermEntry} instances in case-insensitive order using their names as comparison
 * criteria.
 */
public final class TermEntryComparator implements Comparator {

  /**
   * Both arguments must be TermEntry instances with non-null names, or the comparison throws.
   */
  @Override
  public final int compare(Object a, Object b) {
    TermEntry entryA = (TermEntry) a;
    TermEntry entryB = (TermEntry) b;
    return entryA.getName().compareToIgnoreCase(entryB.getName());
  }

}
