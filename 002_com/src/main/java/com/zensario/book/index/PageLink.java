/*
 * Index locator rendered as an anchor to the given href, with a bullet as its text.
 */
package com.zensario.book.index;

public final class PageLink extends IndexReference
{
    private String href;

    public PageLink(String href)
    {
        this.href = href;
    }

    @Override
    public final String toHtml()
    {
        return "<a href=\"" + this.href + "\">•</a>";
    }
}
