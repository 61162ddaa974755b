/*
 * Renders a blog's post list page, optionally filtered to one category and paged. The header lists
 * the blog title, its subject and the categories, with the chosen one marked. The main area shows
 * post summaries for the requested page and a pagination bar whose links use the blog or category
 * URL.
 */
package com.zensario.blog.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.blog.domain.BlogContext;
import com.zensario.blog.domain.BlogPost;
import com.zensario.blog.domain.BlogUrls;
import com.zensario.book.domain.Book;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.PageResult;
import com.zensario.task.domain.Category;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class PostListPage extends BlogPageBase {

	private int pageNumber;
	private Category selectedCategory;
	
	{
		// The instance initializer runs before the constructor body, so the constructor's pageNo
		// always replaces this value.
		pageNumber= 1;
	}
	
	public PostListPage(Book book,String pagePath,String libraryId,int pageNo,Category category) {
		super(book,pagePath,libraryId);
		pageNumber = pageNo;
		selectedCategory = category;
	}
	
	@Override
	protected final HtmlBuilder buildHeader(BlogContext blog) {
		HtmlBuilder html = new HtmlBuilder();
		html.openTag("div");
		html.openTag("h1").appendText(blog.getTitleMarkdown()).openTag("/h1");
		
		String subject = null;
		// The subject heading is written only when it is not blank.
		if(StringUtils.isNotBlank(subject = blog.getSubjectHtmlOrNull())){
			html.openTag("h2").appendText(subject).openTag("/h2");
		}
		
		// Categories are matched to the blog by its book id in the SUBJECT column; with none, the
		// whole category list is omitted.
		List<Category> categories = ModelDao.findAllWhere(Category.class,Condition.fromPairs("SUBJECT",getBlog().getBookId()));
		if(!categories.isEmpty()){
			BlogUrls urls = blog.getUrls();
			html.openTag("ul");
			// The All entry is marked selected when no category filter is active.
			html.openTag("li","class",selectedCategory == null ? "r_selected" : null)
				.openTag("a","href",urls.getBlogUrl()).localizedText("label.all").openTag("/a")
				.openTag("/li");
			for(Category category : categories){
				// Categories are compared by id, so the selected instance need not be the same
				// object as the loaded one.
				html.openTag("li","class",
						selectedCategory != null && selectedCategory.getId().equals(category.getId()) 
							? "r_selected" : null)
					.openTag("a","href",urls.getCategoryUrl(category))
						.appendEscapedHtml(category.getName())
						.openTag("/a")
				.openTag("/li");
			}
			html.openTag("/ul");
		}
		
		html.openTag("/div");
		return html;
	}

	@Override
	protected final HtmlBuilder buildMain(BlogContext blog) {
		HtmlBuilder html = new HtmlBuilder();
		html.openTag("div","class","r_post_list");
		String s = blog.getEscapedSubject();
		if(StringUtils.isNotBlank(s)) html.openTag("div","class","r_description").appendText(s).openTag("/div");
		
		// The paged query applies the category filter, and a null category means all posts.
		PageResult<BlogPost> page = blog.findChaptersByCategory(pageNumber,selectedCategory);
		for(BlogPost post : page)
			new PostSummaryPanel(post).writeTo(html);
		
		BlogUrls urls = blog.getUrls();
		// Page links keep the current filter by using the category URL as their base.
		String baseUrl = selectedCategory == null ? urls.getBlogUrl() : urls.getCategoryUrl(selectedCategory);
		// Uses the default page size of 10 items per page.
		Pagination pagination = new Pagination(page.getTotalCount(),page.getCurrentPage(),baseUrl);
		pagination.writeTo(html);

		html.openTag("/div");
		return html;
	}

	@Override
	protected final HtmlBuilder buildToolbar(BlogContext blog) {
		HtmlBuilder html = new HtmlBuilder();
		
		// A search toggle plus a GET form that sends the query as parameter q to the blog's search
		// URL.
		html.openTag("a","class","r_search_button","href","#","title",I18n.translateCurrent("label.search")).openTag("/a");
		html.openTag("form","class","r_search_form","action",blog.getUrls().getSearchUrl(),"method","get");
		html.openTag("input","name","q","type","search","placeholder",I18n.translateCurrent("label.search"));
		html.openTag("/form");
		return html;
	}


}
