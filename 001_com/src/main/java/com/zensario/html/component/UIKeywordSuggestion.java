/*
 * Renders clickable keyword suggestions: each keyword becomes an anchor carrying it in
 * data-keyword and as escaped text. The HIDE option adds display: none.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.Collections;
import java.util.Set;

public class UIKeywordSuggestion extends UIComponent<UIKeywordSuggestion> {

    private Set<String> suggestions;

    public UIKeywordSuggestion() {
        this(Collections.emptySet(), UI.HIDE);
    }

    public UIKeywordSuggestion(Set<String> suggestions, UI... options) {
        super(options);
        this.suggestions = suggestions;
    }

    @Override
    public final void render(HtmlBuilder html) {
        // An empty set renders nothing unless HIDE is set, so the default constructor always
        // writes an empty hidden container.
        if (suggestions.isEmpty() && !hasOption(UI.HIDE)) {
            return;
        }
        html.openTag("div", "class", "r_keyword_suggestion", "style", hasOption(UI.HIDE) ? "display: none;" : null);
        html.openTag("span").localizedText("label.keyword_suggestion").openTag("/span");
        suggestions.forEach(keyword -> html.openTag("a", "href", "#", "class", "r_other_keyword", "data-keyword", keyword)
            .appendEscapedHtml(keyword)
            .openTag("/a"));
        html.openTag("/div");
    }
}
