/*
 * Holds the two strings that CharGroups.parseBlocks produces, the text and its braced description.
 * toString joins them with ", ", or returns the first string alone when the second is null.
 */
package com.zensario.base.tool.json;

public final class TextPair 
{
    private String first;
    private String second;

    public final String getFirst()
    {
        return first;
    }

    public final void setFirst(String first)
    {
        this.first = first;
    }

    public final String getSecond()
    {
        return second;
    }

    public final void setSecond(String second)
    {
        this.second = second;
    }

    @Override
    public final String toString()
    {
        if (second == null) {
            return first;
        }
        else {
            return first + ", " + second;
        }
    }
}
