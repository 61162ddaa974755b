/*
 * Holds a view name and, on each build call, creates a new Page for it and hands that page's body
 * HtmlBuilder to the caller's consumer.
 */
package com.zensario.task.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.layout.Page;

import java.util.function.Consumer;

public final class PageBuilder {

    private String viewName;

    public PageBuilder(String viewName) {
        this.viewName = viewName;
    }

    public final Page build(Consumer<HtmlBuilder> builder) {
        final Page page = new Page(viewName);
        page.addBodyText(it -> builder.accept(it));
        return page;
    }
}
