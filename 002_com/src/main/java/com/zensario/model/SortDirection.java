/*
 * Sort directions whose text, with a leading space, OrderBy.toSql appends straight after the
 * column.
 */
package com.zensario.model;

public enum SortDirection
{
    ASC(" ASC"),
    DESC(" DESC");
    private final String character;

    private SortDirection(String s)
    {
        character = s;
    }

    public final String getCharacter()
    {
        return character;
    }
}
