/*
 * Page content that returns, on every render, the text given at construction, unchanged.
 */
package com.zensario.book.page;

final class FixedContentPage extends PageContent2
{
    private String text;

    FixedContentPage (final String text)
    {
        this.text = text;
    }

    @Override
    final String render ()
    {
        return text;
    }
}
