/*
 * Renders a blog's keyword search results page. The main area repeats the search form pre-filled
 * with the keyword, runs the search over the blog's exported view, and shows the hit count, the
 * elapsed time and suggested alternative keywords. Each hit then gets links built from the blog
 * URL.
 */
package com.zensario.blog.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.blog.domain.BlogContext;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.KeywordSearchIndex;
import com.zensario.book.domain.navigation.NavigationBuilder;
import com.zensario.book.domain.navigation.SearchResultItem;
import com.zensario.html.component.UIKeywordSuggestion;
import com.zensario.search.SiteUrlBuilder;

import java.util.List;

public final class SearchPage extends BlogPageBase {

	private String keyword;
	
	public SearchPage(Book book,String pagePath,String libraryId,String keyword) {
		super(book,pagePath,libraryId);
		this.keyword = keyword;
	}
	
	@Override
	protected final HtmlBuilder buildHeader(BlogContext blog) {
		HtmlBuilder html = new HtmlBuilder();
		html.openTag("div");
		// Unlike the list page, the title and subject are written through appendEscapedHtml.
		html.openTag("h1").appendEscapedHtml(blog.getTitleMarkdown()).openTag("/h1");
		
		String subject = null;
		// Only null skips the subject heading, so a blank subject still writes an empty h2.
		if((subject = blog.getSubjectHtmlOrNull()) != null) 
			html.openTag("h2").appendEscapedHtml(subject).openTag("/h2");
		
		html.openTag("/div");
		return html;
	}

	@Override
	protected final HtmlBuilder buildMain(BlogContext blog) {
		HtmlBuilder html = new HtmlBuilder();
		html.openTag("div","class","r_post_list");
		
		html.openTag("form","class","r_search_form_2","action",blog.getUrls().getSearchUrl(),"method","get");
			// Pre-fills the box with the current keyword so the query can be refined.
			html.openTag("input","name","q","value",keyword,"type","search","placeholder",I18n.translateCurrent("label.search"));
		html.openTag("/form");
		
		BookExport view = blog.getView();
		NavigationBuilder nav = new NavigationBuilder();
		List<SearchResultItem> items = nav.build(view,keyword);
		
		html.openTag("div","class","r_search_summary")
			.localizedFormat("label.search_count",items.size(),nav.getElapsedSeconds())
			.openTag("/div");
		
		// Keyword suggestions are rendered whether or not anything was found.
		new UIKeywordSuggestion(KeywordSearchIndex.getInstance()
				.findAlternativeKeywords(view.getBook(),keyword)).render(html);
			
		if(items.isEmpty()){
			html.openTag("p").appendText(I18n.translateCurrent("label.string_not_found")).openTag("/p");
		}else{
			SiteUrlBuilder linker = new SiteUrlBuilder(blog.getUrls().getBlogUrl());
			html.openTag("div","class","r_search_result");
			for(SearchResultItem item : items){
				// Each item must get its linker before writeHtml, so its links point under the
				// blog URL.
				item.setLinker(linker);
				item.writeHtml(html,true);
			}
			html.openTag("/div");
		}
		
		html.openTag("/div");
		return html;
	}

	@Override
	protected final HtmlBuilder buildToolbar(BlogContext blog) {
		HtmlBuilder html = new HtmlBuilder();
		// There is no search form here because buildMain already renders one.
		html.openTag("a","class","r_menu_button","href",blog.getUrls().getBlogUrl(),"title",I18n.translateCurrent("label.home")).openTag("/a");
		html.openTag("a","class","r_search_button","href","#","title",I18n.translateCurrent("label.search")).openTag("/a");
		return html;
	}

}
