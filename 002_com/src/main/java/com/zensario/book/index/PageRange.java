package com.zensario.book.index;

import org.apache.commons.lang3.StringUtils;

final class PageRange extends PageReference
{
    private static final String SEPARATOR = "-";

    private PageReference from;

    private PageReference to;

    PageRange(PageReference from)
    {
        this.from = from;
    }

    final void setEnd(PageReference to)
    {
        this.to = to;
    }

    @Override
    public final String toHtml()
    {
        if ((this.to == null) || (this.from.tryMerge(this.to)))
        {
            return this.from.toHtml();
        }

        String fromPageNumber = this.from.getNumber();
        String toPageNumber = this.to.getNumber();
        toPageNumber = maybeTruncateRangeTo(fromPageNumber, toPageNumber);

        return this.from.withSuffix(fromPageNumber) + SEPARATOR + this.to.withSuffix(toPageNumber);
    }

    // Drops the leading digits that the end of the range shares with its start.
    private static String maybeTruncateRangeTo(String from, String to)
    {
        if (!isRangeCompatible(from, to))
        {
            return to;
        }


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
        return (from.length() > 2) && (from.length() == to.length()) && StringUtils.isNumeric(from) && (Integer.parseInt(from) % 100 != 0);
    }
}
