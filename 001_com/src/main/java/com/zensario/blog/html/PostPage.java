/*
 * Renders a single blog post page, built from the post's chapter wrapped in a BlogPost that shares
 * the blog context. It overrides the base hooks so the title, Open Graph data, header CSS,
 * theme-image flag and layout colours come from the post instead of the blog. The page also
 * carries the post id as a data attribute.
 */
package com.zensario.blog.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.blog.domain.BlogContext;
import com.zensario.blog.domain.BlogPost;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.viewer2.OpenGraph;
import com.zensario.html.layout.ColorShades;
import com.zensario.html.layout.MaterialPalette;
import com.zensario.html.layout.Page;

import org.apache.commons.lang3.StringUtils;

public final class PostPage extends BlogPageBase {

	private BlogPost post;
		
	public PostPage(Book book,Chapter chapter,String pagePath,String libraryId) {
		super(book,pagePath,libraryId);
		// getBlog is usable here because the superclass constructor has already created the
		// context.
		this.post = new BlogPost(getBlog(),chapter);
	}

	@Override
	public final Page buildPage(){
		Page result = super.buildPage();
		// Adds the post id after the base page is assembled.
		if(result != null) result.setAttribute("data-post-id",post.getId());
		return result;
	}
	
	@Override
	protected final String getTitle() {
		return post.getTitleMarkdown();
	}

	@Override
	protected final String getHeaderCss() {
		return post.buildStyle(false);
	}

	@Override
	protected final OpenGraph getOpenGraph() {
		return new OpenGraph(getBlog(),post);
	}
	
	@Override
	protected final HtmlBuilder buildHeader(BlogContext blog) {
		String blogUrl = blog.getUrls().getBlogUrl();
		HtmlBuilder html = new HtmlBuilder();
		html.openTag("div");
		html.openTag("p","class","r_blog_title").openTag("a","href",blogUrl)
			.appendText(blog.getTitleMarkdown())
			.openTag("/a").openTag("/p");
		// The h1 is the post title, while the blog title above it links back to the blog's front
		// page.
		html.openTag("h1").appendText(post.getTitleMarkdown()).openTag("/h1");
	
		String subject = null;
		if(StringUtils.isNotBlank(subject = post.getTitleHtml())){
			html.openTag("h2").appendText(subject).openTag("/h2");
		}
		
		String author;
		// Falls back to the blog description when the post's summary is blank.
		if(StringUtils.isBlank(author = post.getSummaryHtml())) 
			author = blog.getDescriptionHtml();
		
		html.openTag("p","class","r_author_and_time");
		html.openTag("span","class","r_author").appendText(author).openTag("/span");
		html.openTag("span","class","r_time").openTag("code")
			.appendText(post.getPostTime())
			.openTag("/code").openTag("/span");
		
		// The edit link is shown only for commentable posts and opens the editor in a new tab,
		// with rel noopener.
		if(post.isCommentable()){
			html.openTag("a","class","r_edit","href","/r/editor/edit/" +post.getId(),
					"target","_blank","rel","noopener")
				.localizedText("label.edit")
				.openTag("/a");
		}
		
		html.openTag("/p");
		
		html.openTag("/div");
		return html;
	}

	@Override
	protected final HtmlBuilder buildMain(BlogContext blog) {
		HtmlBuilder html = new HtmlBuilder();
		new PostContentPanel(post).writeTo(html);
		return html;
	}

	@Override
	protected final HtmlBuilder buildToolbar(BlogContext blog) {
		HtmlBuilder html = new HtmlBuilder();
		
		// Unlike the list page, this toolbar adds a home link back to the blog.
		html.openTag("a","class","r_menu_button","href",blog.getUrls().getBlogUrl(),"title",I18n.translateCurrent("label.home")).openTag("/a");
		html.openTag("a","class","r_search_button","href","#","title",I18n.translateCurrent("label.search")).openTag("/a");
		html.openTag("form","class","r_search_form","action",blog.getUrls().getSearchUrl(),"method","get");
		html.openTag("input","name","q","type","search","placeholder",I18n.translateCurrent("label.search"));
		html.openTag("/form");
		
		return html;
	}

	@Override
	protected final boolean hasThemeImage() {
		return post.hasThemeImage();
	}

	@Override
	protected final ColorShades getLayoutTheme(){
		// When the post's colour has no palette shades (null), the blog's colour is used.
		ColorShades result = MaterialPalette.getShades(post.getColor());
		if(result == null) result = super.getLayoutTheme();
		return result;
	}
}
