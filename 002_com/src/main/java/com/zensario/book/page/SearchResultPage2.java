/*
 * Renders one page of search results for a keyword inside a result div. When the keyword is blank
 * or the help manager supplies no search keys, it shows a not-found message instead.
 */
package com.zensario.book.page;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.search.IndexManager;

import org.apache.commons.lang3.StringUtils;

final class SearchResultPage2 extends PagePanel {

    private String keyword;
    /**
     * Result page number, which stays 1 unless setPageNo changes it.
     */
    private int pageNo = 1;

    @Override
    final String render() {
        HtmlBuilder writer = new HtmlBuilder();
        writer.openTag("div", "class", "rabbitz_search_result");

        String[] keys = getPage().getHelpManager().getSearchKeys();
        if (StringUtils.isBlank(keyword) || keys == null) {
            writer.appendMessage("label.string_not_found");
        } else {
            IndexManager search = IndexManager.getInstance();
            // The index search formats hits through a SearchResultPage built for the same web
            // page, and the returned HTML is inserted unescaped.
            String html = search.searchWithFormatter(keyword, pageNo, keys, new SearchResultPage(getPage()));
            writer.appendRaw(html);
        }
        writer.openTag("/div");

        return writer.toString();
    }

    final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    final void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
