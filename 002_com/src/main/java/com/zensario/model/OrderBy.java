package com.zensario.model;

import com.zensario.util.AppUtils;

public final class OrderBy
{

    private static String ASC_KEYWORD = "asc";
    private static String DESC_KEYWORD = "desc";
    private String column;
    private SortDirection direction;

    /**
     * Defaults to ascending.
     */
    public OrderBy(String s)
    {
        this(s, SortDirection.ASC);
    }

    public OrderBy(String s, SortDirection sortdirection)
    {
        column = AppUtils.webHelper.toResourceKey(s);
        direction = sortdirection;
    }

    private OrderBy(String s, String s1)
    {
        this(s, SortDirection.ASC, s1);
    }

    private OrderBy(String s, SortDirection sortdirection, String s1)
    {
        // Qualifies the column with the second argument, giving "<s1>.<s>", each part passed
        // through identity.
        column = (new StringBuilder()).append(AppUtils.webHelper.toResourceKey(s1)).append(".").append(AppUtils.webHelper.toResourceKey(s)).toString();
        direction = sortdirection;
    }

    public final String toSql()
    {
        // The direction text begins with a space, so it joins the column directly, e.g. the column
        // followed by " DESC".
        return column + direction.getCharacter();
    }
}
