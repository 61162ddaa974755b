package com.zensario.model;

import com.zensario.util.AppEnvironment;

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
        column = AppEnvironment.NameConverter.identity(s);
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
        column = (new StringBuilder()).append(AppEnvironment.NameConverter.identity(s1)).append(".").append(AppEnvironment.NameConverter.identity(s)).toString();
        direction = sortdirection;
    }

    public final String toSql()
    {
        // The direction text begins with a space, so it joins the column directly, e.g. the column
        // followed by " DESC".
        return column + direction.getCharacter();
    }
}
