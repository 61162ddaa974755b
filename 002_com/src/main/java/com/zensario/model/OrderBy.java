/*
 * Builds one SQL ORDER BY term from a column name and a direction.
 */
package com.zensario.model;

import com.zensario.util.AppUtils;

public final class OrderBy
{

    private static String ASC_KEYWORD = "asc";
    private static String DESC_KEYWORD = "desc";
    private String column;
    private SortDirection direction;

    public OrderBy(String columnName)
    {
        this(columnName, SortDirection.ASC);
    }

    public OrderBy(String columnName, SortDirection sortDirection)
    {
        // The column name passes through toResourceKey before it is stored.
        column = AppUtils.webHelper.toResourceKey(columnName);
        direction = sortDirection;
    }

    private OrderBy(String columnName, String tableName)
    {
        this(columnName, SortDirection.ASC, tableName);
    }

    private OrderBy(String columnName, SortDirection sortDirection, String tableName)
    {
        // Qualifies the column with the second argument, giving "<tableName>.<columnName>", each part passed
        // through identity.
        column = (new StringBuilder()).append(AppUtils.webHelper.toResourceKey(tableName)).append(".").append(AppUtils.webHelper.toResourceKey(columnName)).toString();
        direction = sortDirection;
    }

    public final String toSql()
    {
        // Appends the direction's text, which starts with a space: a column key "title" with DESC
        // gives "title DESC".
        return column + direction.getCharacter();
    }
}
