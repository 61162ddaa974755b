/*
 * Writes a page-navigation bar for search results into a shared HtmlBuilder, ten results per page.
 * The constructor fixes the base URL, which is the web-page search route when there is no
 * publishing and the publishing's search link otherwise, along with the current page and the page
 * count. getText then appends previous, numbered and next links, each URL formed by appending a
 * page number to the base URL.
 */
package com.zensario.book.page;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Publishing;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Simple pagination control for search results, ten results per page.
 */
final class SearchPagination extends WebComponent
{
	private HtmlBuilder builder;
	private int currentPage, pageCount;
	private String baseUrl;

	SearchPagination(WebPage page, HtmlBuilder builder, int actualResultCount, String query, int currentPage)
	{
		Publishing publishing = page.getPublishing();
		String encodedQuery = encodeQuery(query);
		this.baseUrl = (publishing == null ? ("/r/web_page/search/" + page.getId() + "?query=" +
			encodedQuery + "&page=") : ("/" + publishing.getLink() + "/search?query=" + encodedQuery + "&page="));
		this.builder = builder;
		this.currentPage = currentPage;
		int extra = actualResultCount % 10 == 0 ? 0 : 1;
		// This is ceiling division: 23 results give 2 + 1 = 3 pages, 20 give 2, and 0 give 0.
		pageCount = actualResultCount / 10 + extra;
	}

	@Override
	public final String getText()
	{
		builder.openTag("div", "class", "rabbitz_search_page_navigation");
		if (currentPage > 1)
		{
			builder.openTag("a", "href", pageUrl(currentPage - 1),
					"class", "rabbitz_previous", "data-page", (currentPage - 1)).
					appendRaw(I18n.getText("label.previous")).openTag("/a");
		}
		// Shows at most ten numbers, starting five before the current page. For example, current 8
		// of 20 shows pages 3 to 12, and current 2 of 3 shows pages 1 to 3.
		int page = Math.max(1, currentPage - 5);
		int end = Math.min(pageCount + 1, page + 10);
		while (page < end)
		{
			if (page == currentPage)
			{
				// The current page is shown in bold without a link.
				builder.openTag("b").appendInt(page).openTag("/b");
			}
			else
			{
				builder.openTag("a", "href", pageUrl(page), "data-page", page).appendInt(page).openTag("/a");
			}
			page++;
		}
		// With zero results pageCount is 0, so no next link is written.
		if (currentPage < pageCount)
		{
			builder.openTag("a", "href", pageUrl(currentPage + 1),
					"class", "rabbitz_next", "data-page", (currentPage + 1)).
					appendRaw(I18n.getText("label.next")).openTag("/a");
		}
		builder.openTag("/div");
		// Returns everything in the shared builder, including what the caller wrote before this
		// bar.
		return builder.toString();
	}

	private String pageUrl(int page)
	{
		return baseUrl + page;
	}

	private static String buildBaseUrl(WebPage page, String query)
	{
		Publishing publishing = page.getPublishing();
		String encodedQuery = encodeQuery(query);
		if (publishing == null)
		{
			return "/r/web_page/search/" + page.getId() + "?query=" + encodedQuery + "&page=";
		}
		return "/" + publishing.getLink() + "/search?query=" + encodedQuery + "&page=";
	}

	private static String encodeQuery(String query)
	{
		if (query == null)
		{
			// A null query encodes as an empty value rather than failing.
			return "";
		}
		try
		{
			return URLEncoder.encode(query, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Java always supports UTF-8, so this is not expected; the checked exception is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
