/*
 * Key for one table-of-contents group. id serves for filtering and title for display. compareTo
 * orders keys by id alone, ignoring the title.
 */
package com.zensario.book.page;

final class TocGroupKey implements Comparable
{
    String id;
    String title;

    TocGroupKey (final String id, final String title)
    {
        this.id = id;
        this.title = title;
    }

    @Override
    public final int compareTo (final Object o)
    {
        final var other = (TocGroupKey) o;
        return this.id.compareTo(other.id);
    }
}
