/*
 * Wraps one Chapter as a blog post and resolves its display values. Each value falls back to a
 * chapter value, then to the owning BlogContext: the title, the time, the colour, the background
 * style and the category. The body elements come from the context's export view, so hidden content
 * follows that view's export type. The previous and next links are computed together on first
 * request by walking the blog's full chapter list.
 */
package com.zensario.blog.domain;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.MaterialPalette;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Category;
import com.zensario.task.domain.CategoryMap;
import com.zensario.util.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class BlogPost {

    private BlogContext blog;
    private Chapter chapter;
    /**
     * Cached neighbours; findNeighbors always sets both fields together.
     */
    private BlogPost previous;
    private BlogPost next;

    /**
     * Creates a fresh BlogContext, so permissions are read again and a non-blog book throws.
     */
    public BlogPost(Book book, Chapter chapter) {
        this(new BlogContext(book), chapter);
    }

    public BlogPost(BlogContext blog, Chapter chapter) {
        this.blog = blog;
        this.chapter = chapter;
    }

    public final String getId() {
        return chapter.getId();
    }

    public final String getTitleMarkdown() {
        return chapter.getEscapedTitle(EscapeMode.MD);
    }

    public final String getTitleHtml() {
        return chapter.getEscapedSubtitle(EscapeMode.TRUE);
    }

    public final String getSummaryHtml() {
        return chapter.getEscapedAuthor(EscapeMode.TRUE);
    }

    public final String getPostTime() {
        // An explicit post_time config text is returned exactly as stored. Otherwise the
        // content-edit time is used, and -1 means there is none, so the update time is formatted
        // instead.
        String postTime = chapter.getConfigText("post_time");
        if (StringUtils.isNotBlank(postTime)) {
            return postTime;
        }
        long postTimeInMills = chapter.getContentEditedTimeInMillis();
        if (postTimeInMills == -1L) {
            postTimeInMills = chapter.getUpdateTimeInMillis();
        }
        return AppUtils.formatDateTime(postTimeInMills);
    }

    public final BlogContext getBlog() {
        return blog;
    }

    public final Chapter getChapter() {
        return chapter;
    }

    public final List<ChapterElement> getElements() {
        // Goes through the context's view, which may build the export on first use.
        return blog.getView().getChapterElements(chapter);
    }

    public final boolean isPost() {
        return chapter.getType() == ChapterType.POST;
    }

    public final boolean isCommentable() {
        return (blog.isEditable() || blog.canViewHidden()) && !chapter.incrementVersion();
    }

    public final Category getCategory() {
        // Only the first CategoryMap found for this chapter counts; any further mappings are
        // ignored.
        List<CategoryMap> categoryMaps = ModelDao.findAllWhere(CategoryMap.class, Condition.fromPairs("R_TARGET_ID", chapter.getId()));
        return categoryMaps.isEmpty() ? null : ModelDao.findById(Category.class, (String) categoryMaps.get(0).getAttribute("CATEGORY_ID"));
    }

    public final ColorType getColor() {
        String themeColor = chapter.getConfigText("theme_color");
        // A chapter's own theme_color overrides the blog-wide colour.
        return StringUtils.isBlank(themeColor) ? blog.getColorType() : ColorType.valueOf(themeColor);
    }

    public final boolean hasThemeImage() {
        return StringUtils.isNotBlank(chapter.getConfigText("theme_image"));
    }

    public final String getThumbnailStyle() {
        return buildStyle(true);
    }

    /**
     * Thumbnail mode points the image at /r/image/thumbnail/<id>, and full mode points it at
     * /r/image/get/<id>. Without a theme_image only the background colour is emitted.
     */
    public final String buildStyle(boolean thumbnail) {
        String style = "background-color: " + MaterialPalette.getShades(getColor()).getShade("500") + ";";
        if (hasThemeImage()) {
            String themeImage = chapter.getConfigText("theme_image");
            if (thumbnail) {
                style += " background-image: url(/r/image/thumbnail/" + themeImage + ");";
            } else {
                style += " background-image: url(/r/image/get/" + themeImage + ");";
            }
        }
        return style;
    }

    public final BlogPost getPrevious() {
        // Loads both neighbours on demand, then returns the cached value.
        if (previous == null && next == null) {
            findNeighbors();
        }
        return previous;
    }

    public final BlogPost getNext() {
        if (previous == null && next == null) {
            findNeighbors();
        }
        return next;
    }

    public final int getSortOrder() {
        return chapter.getIntAttribute("SORT");
    }

    /**
     * Finds the nearest posts before and after this one among the blog's chapters.
     */
    private void findNeighbors() {
        // Only POST chapters count as neighbours. The loop keeps replacing previous until it meets
        // this chapter, and it stops at the first POST after it. Example: for chapters [P1, H,
        // this, H, P2], previous is P1 and next is P2.
        BlogPost previous = null;
        BlogPost next = null;
        boolean matched = false;
        String chapterId = chapter.getId();
        for (BlogPost post : blog.getChapters()) {
            if (post.chapter.getId().equals(chapterId)) {
                matched = true;
            } else if (post.isPost()) {
                if (matched) {
                    next = post;
                    break;
                } else {
                    previous = post;
                }
            }
        }
        this.previous = previous;
        this.next = next;
    }
}
