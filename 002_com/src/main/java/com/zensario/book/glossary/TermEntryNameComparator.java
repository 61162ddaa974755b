/*
 * Orders TermEntry objects by name ignoring case; Glossary.getTermNames uses it to sort the
 * entries it collects.
 */
package com.zensario.book.glossary;

import java.util.Comparator;

public final class TermEntryNameComparator implements Comparator {

    private static int compareNames(TermEntry one, TermEntry two) {
        return one.getName().compareToIgnoreCase(two.getName());
    }

    @Override
    public final int compare(Object one, Object two) {
        return compareNames((TermEntry) one, (TermEntry) two);
    }
}
