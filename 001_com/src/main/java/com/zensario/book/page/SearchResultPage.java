/*
 * Renders the search results for query at pageNumber, restricted by the keys the page's help
 * manager reports as visible. A blank query renders a not-found message. Otherwise a SearchResult
 * is built, given each key, and run, and SearchResultPanel draws it with URLs built for this page.
 */
package com.zensario.book.page;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.search.SearchResult;
import com.zensario.search.SearchResultPanel;
import com.zensario.search.WebPageUrlBuilder;

import org.apache.commons.lang3.StringUtils;

final class SearchResultPage extends BasePage2
{
    private String query;
    /**
     * Defaults to the first page when setPageNumber is never called.
     */
    private int pageNumber = 1;

    @Override
    final String render ()
    {
        final var html = new HtmlBuilder();
        html.openTag("div", "class", "rabbitz_search_result");
        // The visible keys are fetched even when the query is blank, before the branch that uses
        // them.
        final var keywords = getPage().getHelpManager().getVisibleKeys();
        if (StringUtils.isBlank(query))
            html.localizedText("label.string_not_found");
        else
        {
            final var sr = new SearchResult(query, pageNumber);
            for (final String k : keywords)
            {
                sr.addKeyword(k);
            }
            sr.search();
            final var panel = new SearchResultPanel(sr, new WebPageUrlBuilder(getPage()));
            panel.render(html);
        }
        html.openTag("/div");
        return html.toString();
    }

    final void setQuery (final String query)
    {
        this.query = query;
    }

    final void setPageNumber (final int value)
    {
        this.pageNumber = value;
    }
}
