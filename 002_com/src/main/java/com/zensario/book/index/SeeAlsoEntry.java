package com.zensario.book.index;

/**
 * The "see also" line that closes the sub entries of an index entry.
 */
final class SeeAlsoEntry extends IndexEntry
{
    private String target;

    SeeAlsoEntry(String target)
    {
        super(target);
        this.target = target;
    }

    @Override
    public String getStyledName()
    {
        return "<i>See also</i> " + this.target;
    }
}
