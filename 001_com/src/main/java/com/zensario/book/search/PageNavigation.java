/*
 * Renders the pager for search results into the shared HtmlBuilder and returns the builder's whole
 * content. The pager has a previous link, a window of up to ten numbered page links with the
 * current page in bold, and a next link. Page numbers start at 1.
 */
package com.zensario.book.search;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

public class PageNavigation extends WebComponent {

	private static final int PAGE_SIZE = 10;
	private HtmlBuilder request;
	private int pageCount;
	private int currentPage;
	private String baseUrl;

	public PageNavigation(HtmlBuilder request, int totalRecords, int currentPage, String baseUrl) {
		this(request, totalRecords, currentPage, baseUrl, PAGE_SIZE);
	}

	private PageNavigation(HtmlBuilder request, int totalRecords, int currentPage, String baseUrl, int pageSize) {
		super();
		this.request = request;
		this.currentPage = currentPage;
		// Ceiling division: 25 records give 2 full pages plus 1, so 3 pages; 0 records give 0
		// pages.
		this.pageCount = totalRecords / PAGE_SIZE + (totalRecords % PAGE_SIZE == 0 ? 0 : 1);
		this.baseUrl = baseUrl;
	}

	@Override
	public String getText() {

		request.openTag("div", "id", "page_navigation", "class", "rabbitz_search_page_navigation");

		if (currentPage > 1) {
			request.openTag("a", "href", pageUrl(currentPage - 1), "class", "previous", "data-page", currentPage - 1);
			request.appendText(I18n.translateCurrent("label.previous"));
			request.openTag("/a");
		}

		// The window starts five pages before the current one, spans at most ten pages and stops
		// at the last page; current 12 of 30 shows 7 to 16, current 2 of 3 shows 1 to 3.
		int startIndex = Math.max(1, currentPage - 5);
		int endIndex = Math.min(pageCount + 1, startIndex + PAGE_SIZE);
		for (int i = startIndex; i < endIndex; ++i) {
			if (i == currentPage) {
				request.openTag("b");
				request.appendInt(i);
				request.openTag("/b");
			} else {
				request.openTag("a", "href", pageUrl(i), "data-page", i);
				request.appendInt(i);
				request.openTag("/a");
			}
		}

		if (currentPage < pageCount) {
			request.openTag("a", "href", pageUrl(currentPage + 1), "class", "next", "data-page", currentPage + 1);
			request.appendText(I18n.translateCurrent("label.next"));
			request.openTag("/a");
		}

		request.openTag("/div");

		return request.toString();
	}

	/**
	 * Adds the page both as a path segment and as a query parameter: "list" becomes
	 * "list/3?page=3", and "list?q=x" becomes "list/3?page=3&q=x". Every '?' in the base URL is
	 * replaced this way.
	 */
	private String pageUrl(int page) {
		int i = baseUrl.indexOf("?");
		if (i == -1) {
			return baseUrl + "/" + page + "?page=" + page;
		}
		return baseUrl.replace("?", "/" + page + "?page=" + page + "&");
	}

}
