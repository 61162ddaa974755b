/*
 * Page kinds; their names are matched against the TYPE column in queries.
 */
package com.zensario.book.page;

public enum PageType
{
    TEMPLATE,
    DASHBOARD,
    CONTENT,
    SEARCH,
    LOGIN_CSS;
}
