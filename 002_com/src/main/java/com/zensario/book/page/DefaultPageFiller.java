/*
 * Fills a template page's dashboard, content and search subpages with starting html, saving each
 * one right after its html is set. The dashboard gets one toc macro for each item that
 * BookUtils.findBooks returns for the current user, sorted by TITLE, keeping only those whose
 * isBook() is true. The content and search subpages get bundled html resources. Because
 * getOrCreateSubpage returns an existing subpage of that type when there is one, its html is
 * overwritten.
 */
package com.zensario.book.page;

import com.zensario.base.RequestContext;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.model.SortOrder;
import com.zensario.util.AppUtils;

import java.util.List;

final class DefaultPageFiller
{
    final void fill(final WebPage template)
    {
        final WebPage dashboard = template.getOrCreateSubpage(WebPageType.DASHBOARD);
        StringBuilder toc = new StringBuilder();
        for (Book book : (List<Book>)BookUtils.findBooks(RequestContext.getUser(), new SortOrder("TITLE")))
        {
            if (book.isBook())
            {
                // A book with id 42 adds the two lines ${type: "toc", and   src: "42"} to the
                // dashboard html.
                toc.append(new StringBuilder()
                        .append("${type: \"toc\",\n")
                        .append("  src: \"").append(book.getId()).append("\"}\n")
                        .toString());
            }
        }
        dashboard.setHtml(toc.toString());
        dashboard.save2();

        final WebPage content = template.getOrCreateSubpage(WebPageType.CONTENT);
        content.setHtml(AppUtils.configHelper.readResource(getClass(), "template/content.html"));
        content.save2();

        final WebPage search = template.getOrCreateSubpage(WebPageType.SEARCH);
        search.setHtml(AppUtils.configHelper.readResource(getClass(), "template/search.html"));
        search.save2();
    }

    private static String buildToc()
    {
        StringBuilder toc = new StringBuilder();
        for (Book book : (List<Book>)BookUtils.findBooks(RequestContext.getUser(), new SortOrder("TITLE")))
        {
            if (book.isBook())
            {
                toc.append(new StringBuilder()
                        .append("${type: \"toc\",\n")
                        .append("  src: \"").append(book.getId()).append("\"}\n")
                        .toString());
            }
        }
        return toc.toString();
    }
}
