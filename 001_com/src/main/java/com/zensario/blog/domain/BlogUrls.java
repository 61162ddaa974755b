/*
 * Builds blog links under the publishing's link when one exists, or under /r/blog/<bookId> when
 * not. For example, the link "news" gives "/news/search", and no publishing gives
 * "/r/blog/<bookId>/search".
 */
package com.zensario.blog.domain;

import com.zensario.book.domain.Publishing;
import com.zensario.task.domain.Category;

public final class BlogUrls {

    private BlogContext blog;
    private Publishing publishing;

    public BlogUrls(BlogContext blog) {
        this.blog = blog;
        // The publishing is read once here, which forces the context's export view to be built.
        this.publishing = blog.getView().getPublishing();
    }

    public final String getBlogUrl() {
        return publishing == null ? "/r/blog/" + blog.getBookId() : "/" + publishing.getLink();
    }

    public final String getPageUrl(String page) {
        // Without a publishing, the page id comes right after /r/blog/ with no book id.
        return publishing != null ? "/" + publishing.getLink() + "/" + page
                : "/r/blog/" + page;
    }

    public final String getSearchUrl() {
        return publishing == null ? "/r/blog/" + blog.getBookId() + "/search"
                : "/" + publishing.getLink() + "/search";
    }

    public final String getCategoryUrl(Category category) {
        return publishing == null ? "/r/blog/" + blog.getBookId() + "/category/" + category.getName()
                : "/" + publishing.getLink() + "/category/" + category.getName();
    }
}
