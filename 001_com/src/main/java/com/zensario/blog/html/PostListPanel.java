/*
 * Renders the editor's paged post list, with its search query, type filter and page number kept
 * per book in the user's preferences. Each constructor picks how that state is read or written.
 * getText runs the search at 20 posts a page and draws each post with PostPanel. It also adds the
 * last post of the page before and the first post of the page after. The constructors read
 * RequestContext.getCurrentUser() with no null check, so they need a signed-in user.
 */
package com.zensario.blog.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.blog.domain.BlogContext;
import com.zensario.blog.domain.BlogPost;
import com.zensario.book.domain.ChapterType;
import com.zensario.html.component.UISingleSearchForm;
import com.zensario.model.PageResult;

import org.apache.commons.lang3.StringUtils;

public class PostListPanel extends WebComponent {

    private BlogContext blog;
    private boolean showSearch;
    private String query;
    private ChapterType filter;
    private int page = 1;

    /**
     * Restores the query, filter and page from the preference keys "<bookId>_blog_query",
     * "_blog_filter" and "_blog_page", and shows the search form.
     */
    public PostListPanel(BlogContext blog) {
        this.blog = blog;
        this.showSearch = true;
        User user = RequestContext.getCurrentUser();
        this.query = user.getPreference(String.format("%s_blog_query", blog.getBookId()));
        String filterName = user.getPreference(String.format("%s_blog_filter", blog.getBookId()));
        if (StringUtils.isNotBlank(filterName)) {
            this.filter = ChapterType.valueOf(filterName);
        }
        this.page = user.getIntPreference(String.format("%s_blog_page", blog.getBookId()), 1);
    }

    /**
     * A new search saves or clears the query and filter, and always resets the saved page to 1.
     */
    public PostListPanel(BlogContext blog, String query, String filter) {
        this.blog = blog;
        this.showSearch = false;
        User user = RequestContext.getCurrentUser();
        if (StringUtils.isBlank(query)) {
            user.removePreference(String.format("%s_blog_query", blog.getBookId()));
        } else {
            this.query = query;
            user.setPreference(String.format("%s_blog_query", blog.getBookId()), query);
        }
        if (StringUtils.isBlank(filter)) {
            user.removePreference(String.format("%s_blog_filter", blog.getBookId()));
        } else {
            this.filter = ChapterType.valueOf(filter);
            user.setPreference(String.format("%s_blog_filter", blog.getBookId()), filter);
        }
        user.setIntPreference(String.format("%s_blog_page", blog.getBookId()), 1);
    }

    /**
     * Keeps the saved query and filter, and saves the requested page.
     */
    public PostListPanel(BlogContext blog, int page) {
        this.blog = blog;
        this.showSearch = false;
        User user = RequestContext.getCurrentUser();
        this.query = user.getPreference(String.format("%s_blog_query", blog.getBookId()));
        String filterName = user.getPreference(String.format("%s_blog_filter", blog.getBookId()));
        if (StringUtils.isNotBlank(filterName)) {
            this.filter = ChapterType.valueOf(filterName);
        }
        this.page = page;
        user.setIntPreference(String.format("%s_blog_page", blog.getBookId()), page);
    }

    @Override
    public String getText() {
        HtmlBuilder html = new HtmlBuilder();
        if (showSearch) {
            new UISingleSearchForm("post_search", new PostStatusMenu(), filter == null ? null : filter.toString(), query).writeTo(html);
            html.openTag("div", "class", "post_list sortable");
        }
        // data-filtered is "true" when a query or filter is active; otherwise the null value is
        // passed for the attribute.
        html.openTag("div", "data-filtered", (StringUtils.isNotBlank(query) || filter != null) ? "true" : null);
        PageResult<BlogPost>  posts = findPosts(page);
        if (posts.isEmpty()) {
            html.openTag("div", "class", "rabbitz_confirm").localizedText("label.string_not_found").openTag("/div");
        } else {
            // Adds the last post of the page before, for example post 20 when showing page 2
            // (posts 21 to 40).
            if (page > 1) {
                PageResult<BlogPost> previousPosts = findPosts(page - 1);
                if (!previousPosts.isEmpty()) {
                    new PostPanel(previousPosts.get(previousPosts.size() - 1)).writeTo(html);
                }
            }
            for (BlogPost post : posts) {
                new PostPanel(post).writeTo(html);
            }
            // Adds the first post of the next page unless this is the last page, for example post
            // 41 for page 2.
            if (posts.getPageCount() != page) {
                PageResult<BlogPost> nextPosts = findPosts(page + 1);
                if (!nextPosts.isEmpty()) {
                    new PostPanel(nextPosts.get(0)).writeTo(html);
                }
            }
            // The page size 20 here must match the one in findPosts.
            new Pagination(posts.getTotalCount(), page, "", 20).writeTo(html);
        }
        html.openTag("/div");
        if (showSearch) {
            html.openTag("/div");
        }
        return html.toString();
    }

    private PageResult<BlogPost> findPosts(int page) {
        return blog.searchChapters(query, filter, page, 20);
    }
}
