/*
 * Renders a search result as HTML. It writes a summary line with the hit count and elapsed
 * seconds, then either the current page of grouped hits with keyword highlighting and page
 * navigation, or a not-found message.
 */
package com.zensario.search;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.search.PageNavigation;

import java.util.Collection;

public class SearchResultPanel extends WebComponent {
	private SearchResult result;
	
	private SearchUrlBuilder urlBuilder;
	
	public SearchResultPanel(SearchResult result) {
		// Without a URL builder, a default SearchUrlBuilder supplies the links.
		this(result, new SearchUrlBuilder());
	}
	
	public SearchResultPanel(SearchResult result, SearchUrlBuilder urlBuilder) {
		this.result = result;
		this.urlBuilder = urlBuilder;
	}
	
	protected SearchResult getResult() {
		return result;
	}
	
	@Override
	public final void writeTo(HtmlBuilder builder) {
		int count = this.result.getResultCount();
		
		builder.openTag("div", "class", "search_result_panel");
		
		builder.openTag("div", "class", "result_summary rabbitz_search_result_summary").localizedFormat("label.search_count", count, this.result.getElapsedSeconds()).openTag("/div");
		
		Collection<SearchResultGroup> groups = this.result.getPagedResults();
		
		if(groups.isEmpty() == false) {
			// One highlighter serves all groups, so its fallback substrings are computed at most
			// once per render.
			KeywordHighlighter highlighter = new KeywordHighlighter(this.result.getKeyword());
			
			builder.openTag("ul");
			
			for(SearchResultGroup group : groups) {
				group.render(builder, this.urlBuilder, highlighter);
			}
			
			builder.openTag("/ul");
			
			// Navigation gets the same builder, the total count, the current page and the
			// keyword's search URL as its base.
			PageNavigation navigation = new PageNavigation(builder, count, this.result.getPage(), this.urlBuilder.buildSearchUrl(this.result.getKeyword()));
			
			navigation.getText();
		} else {
			builder.openTag("p").appendText(I18n.translateCurrent("label.string_not_found")).openTag("/p");
		}
		
		// Closing tags are written through openTag with a name that starts with a slash.
		builder.openTag("/div");
		
		super.writeTo(builder);
	}
}
