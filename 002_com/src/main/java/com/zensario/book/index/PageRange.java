/*
 * Locator running from a start locator to an end that a closing marker sets later. Until the end
 * is set, or when both ends are duplicates, it renders as the start alone.
 */
package com.zensario.book.index;

import org.apache.commons.lang3.StringUtils;

final class PageRange extends IndexReference
{
    private static final String SEPARATOR = "-";

    private IndexReference from;

    private IndexReference to;

    PageRange(IndexReference from)
    {
        this.from = from;
    }

    final void setEnd(IndexReference to)
    {
        this.to = to;
    }

    @Override
    public final String toHtml()
    {
        if ((this.to == null) || (this.from.isDuplicateOf(this.to)))
        {
            return this.from.toHtml();
        }

        String fromPageNumber = this.from.getPageNumber();
        String toPageNumber = this.to.getPageNumber();
        toPageNumber = maybeTruncateRangeTo(fromPageNumber, toPageNumber);

        return this.from.formatPage(fromPageNumber) + SEPARATOR + this.to.formatPage(toPageNumber);
    }

    // Drops the leading digits that the end of the range shares with its start.
    private static String maybeTruncateRangeTo(String from, String to)
    {
        if (!isRangeCompatible(from, to))
        {
            return to;
        }


        // From 123 to 128, at most len-2 digits may be dropped, giving 123-28. From 102 to 108,
        // where the last two digits are 02, every shared digit is dropped, giving 102-8.
        int len = from.length();
        int lastTwoFrom = Integer.parseInt(from.substring(len - 2));

        int start = 0;
        if ((lastTwoFrom > 0) && (lastTwoFrom < 10))
        {

            while ((start < len) && (from.charAt(start) == to.charAt(start)))
            {
                start++;
            }
        }
        else
        {

            while ((start < len) && (start <= len - 3) && (from.charAt(start) == to.charAt(start)))
            {
                start++;
            }
        }

        return to.substring(start);
    }

    private static boolean isRangeCompatible(String from, String to)
    {
        // Only numeric starts of three or more digits, equal in length to the end and not a
        // multiple of 100, are shortened.
        return (from.length() > 2) && (from.length() == to.length()) && StringUtils.isNumeric(from) && (Integer.parseInt(from) % 100 != 0);
    }
}
