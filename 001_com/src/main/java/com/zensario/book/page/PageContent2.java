/*
 * Base class for content blocks that render to a string. It holds the web page it belongs to once
 * setPage has assigned it.
 */
package com.zensario.book.page;

abstract class PageContent2
{
    private WebPage page;

    protected final WebPage getPage ()
    {
        return page;
    }

    final void setPage (final WebPage page)
    {
        this.page = page;
    }

    abstract String render ();
}
