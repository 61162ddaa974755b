/*
 * Renders a search form whose text field, named query, is prefilled with the current keyword and
 * submits to a URL chosen from the page's publishing state.
 */
package com.zensario.book.page;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Publishing;

final class SearchFormPage extends PagePanel {

    private String keyword;

    final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    final String render() {
        HtmlBuilder writer = new HtmlBuilder();
        // Closing tags are written with openTag and a leading slash.
        writer.openTag("form", "class", "rabbitz_search_form",
                "action", getSearchAction())
                .openTag("div")
                .openTag("input", "name", "query", "value", keyword,
                        "type", "text", "placeholder", getPlaceholder())
                .openTag("button", "type", "submit")
                .openTag("/button")
                .openTag("/div")
                .openTag("/form");
        return writer.toString();
    }

    /**
     * The configured placeholder wins; otherwise the localized label.search text is used.
     */
    private String getPlaceholder() {
        String placeholder = getConfig("placeholder");
        if (placeholder == null) {
            placeholder = I18n.getText("label.search");
        }

        return placeholder;
    }

    /**
     * Unpublished pages post to a path keyed by the page id. Published pages use the publishing
     * link, so link docs gives /docs/search.
     */
    private String getSearchAction() {
        WebPage page = getPage();
        Publishing publishing = page.getPublishing();
        String action;
        if (publishing == null) {
            action = "/r/web_page/search/" + page.getId();
        } else {
            action = "/" + publishing.getLink() + "/search";
        }

        return action;
    }
}
