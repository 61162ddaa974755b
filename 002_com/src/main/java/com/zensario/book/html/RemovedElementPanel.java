/*
 * Wraps the HTML returned by the element's applyInsertHook in a div of class removed_element and
 * returns that as the panel text. The hook's output is appended raw, without escaping.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.ChapterElement;

public class RemovedElementPanel extends WebComponent
{
    private ChapterElement element;

    public RemovedElementPanel(final ChapterElement element)
    {
        this.element = element;
    }

    @Override
    public String getText()
    {
        final HtmlBuilder html = new HtmlBuilder();

        html.openTag("div", "class", "removed_element");
        html.appendRaw(element.applyInsertHook());
        html.openTag("/div");

        return html.toString();
    }
}
