/*
 * Writes page navigation for search results into a supplied HtmlBuilder: a previous link, a window
 * of up to ten page numbers around the current page, and a next link. The current page is shown in
 * bold instead of as a link. Each link carries its page number in a data-page attribute. getText
 * returns the builder's whole content, including anything written to it earlier.
 */
package com.zensario.book.search;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

/**
 * 検索結果ページナビゲーション<p>
 */
public class PageNavigation extends WebComponent {

    private HtmlBuilder writer;
    private int pageCount;
    private int currentPage;
    private String baseUrl;
    /**
     * Used both as the number of records per page and as the width of the page window.
     */
    private static final int NAVIGATION_PAGE_SIZE = 10;

    public PageNavigation(HtmlBuilder writer, int recordCount, int currentPage) {
        this(writer, recordCount, currentPage, "#");
    }

    public PageNavigation(HtmlBuilder writer, int recordCount, int currentPage,
                           String baseUrl) {
        this(writer, recordCount, currentPage, baseUrl, 10);
    }

    private PageNavigation(HtmlBuilder writer, int recordCount, int currentPage,
                           String baseUrl, int pageCount) {
        this.writer = writer;
        this.currentPage = currentPage;
        // Rounds up: 25 records give 2 full pages plus 1, so 3 pages, and 0 records give 0 pages.
        this.pageCount = recordCount / NAVIGATION_PAGE_SIZE + (recordCount % NAVIGATION_PAGE_SIZE == 0 ? 0 : 1);
        this.baseUrl = baseUrl;
    }

    @Override
    public String getText() {
        writer.openTag("div", "id", "page_navigation");
        if (currentPage > 1) {
            writer.openTag("a", "href", buildPageUrl(currentPage - 1), "class", "previous", "data-page",
                    currentPage - 1).appendRaw(I18n.getText("label.previous")).openTag("/a");
        }

        // The window starts five pages before the current page, never below 1, and ends before
        // pageCount + 1. Example: current page 8 of 20 shows pages 3 to 12.
        final int startPage = Math.max(1, currentPage - NAVIGATION_PAGE_SIZE / 2);
        final int endPage = Math.min(pageCount + 1, startPage + NAVIGATION_PAGE_SIZE);
        for (int idx = startPage; idx < endPage; ++idx) {
            if (idx == currentPage) {
                writer.openTag("b").appendInt(idx).openTag("/b");
            } else {
                writer.openTag("a", "href", buildPageUrl(idx), "data-page", idx).appendInt(idx).openTag("/a");
            }
        }
        if (currentPage < pageCount) {
            writer.openTag("a", "href", buildPageUrl(currentPage + 1), "class", "next", "data-page",
                    currentPage + 1).appendRaw(I18n.getText("label.next")).openTag("/a");
        }
        writer.openTag("/div");
        return writer.toString();
    }

    private String buildPageUrl(int page) {
        String result;
        // Without a query string, the page number is appended as a path segment. Otherwise it is
        // inserted before each question mark, so /search?q=x becomes /search/3?q=x, and the
        // default # becomes #/3.
        int index = baseUrl.indexOf("?");
        if (index == -1) {
            result = baseUrl + "/" + page;
        } else {
            result = baseUrl.replace("?", "/" + page + "?");
        }

        return result;
    }
}
