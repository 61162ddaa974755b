/*
 * Fills three sub-pages of a base web page and saves each one in turn. The dashboard gets one toc
 * block for each book the current user can access, ordered by title. The content and search pages
 * get HTML read from bundled templates.
 */
package com.zensario.book.page;

import com.zensario.base.RequestContext;
import com.zensario.book.BookRepository;
import com.zensario.model.SortOrder;
import com.zensario.util.AppUtils;

/**
 * 创建dashboard,search和content页面。
 */
final class DashboardBuilder
{
    final void build (final WebPage basePage)
    {
        final var dashboard = basePage.subPage(WebPageType.DASHBOARD);
        final StringBuilder html = new StringBuilder();
        final var user = RequestContext.getCurrentUser();
        final var sort = new SortOrder("TITLE");
        // The null third argument passes no extra filter condition to the user-scoped book query.
        for (final var book : BookRepository.findBooksForUser(user, sort, null))
        {
            if (book.isBook())
            {
                // Each entry is a `${type: "toc", src: id}` block on its own line. Items for which
                // isBook is false are skipped.
                html.append("${type: \"toc\",\n  src: \"").append(book.getId()).append("\"}\n");
            }
        }
        dashboard.setHtml(html.toString());
        dashboard.save();
        //content
        final var content = basePage.subPage(WebPageType.CONTENT);
        content.setHtml(AppUtils.configHelper.readResource(getClass(), "template/content.html"));
        content.save();
        //search
        final var search = basePage.subPage(WebPageType.SEARCH);
        search.setHtml(AppUtils.configHelper.readResource(getClass(), "template/search.html"));
        search.save();
    }
}
