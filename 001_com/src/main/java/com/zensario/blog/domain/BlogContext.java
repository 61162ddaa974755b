/*
 * Wraps one blog book for the current request and turns its chapters into BlogPost objects. The
 * constructor checks the book and fixes the user's edit and collaborator flags once. The query
 * methods build DAO conditions, wrap each Chapter with this context and keep the paging data. The
 * export view, the published flag and the URL helper are each built on first use and then reused.
 * BlogPost, BlogUrls and the panels all reach the book's data through this object.
 */
package com.zensario.blog.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.web.HtmlEscaper;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.MaterialPalette;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ConditionGroup;
import com.zensario.model.ModelDao;
import com.zensario.model.PageResult;
import com.zensario.task.domain.Category;
import com.zensario.theme.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public final class BlogContext {

    private Book book;
    /**
     * Both flags stay false when no user is signed in, and they never change after construction.
     */
    private boolean canEdit;
    private boolean canViewHidden;
    private BookExport view;
    /**
     * Null until isPublished first runs, so "not looked up yet" is kept apart from false.
     */
    private Boolean published;
    private BlogUrls urls;

    /**
     * Keeps the given export, so getView never builds its own for this context.
     */
    public BlogContext(BookExport view) {
        this(view.getBook());
        this.view = view;
    }

    /**
     * Throws IllegalArgumentException for a null book or for a book that is not a blog.
     */
    public BlogContext(Book book) {
        if (book == null || !book.isBlog()) {
            throw new IllegalArgumentException();
        }
        this.book = book;
        User user = RequestContext.getCurrentUser();
        if (user != null) {
            canEdit = book.hasOwnerAccess(user);
            canViewHidden = book.hasCollaboratorAccess(user);
        }
    }

    public final String getBookId() {
        return book.getId();
    }

    /**
     * A blank query drops the TITLE like-clause, and a null filter drops the TYPE clause. The page
     * number, page size and total count are copied from the DAO result, so the wrapped page
     * matches the query page.
     */
    public final PageResult<BlogPost> searchChapters(String query, ChapterType filter, int page, int pageSize) {
        Condition condition = new Condition();
        condition.addEqual("BOOK_ID", book.getId());
        if (StringUtils.isNotBlank(query)) {
            condition.addLike("TITLE", query);
        }
        if (filter != null) {
            condition.addEqual("TYPE", filter);
        }
        List<BlogPost> results = new ArrayList<>();
        PageResult<Chapter> postResults = ModelDao.findPageWhere(Chapter.class, condition, page, pageSize);
        for (Chapter chapter : postResults) {
            results.add(new BlogPost(this, chapter));
        }
        return new PageResult<>(results, page, postResults.getPageSize(), postResults.getTotalCount());
    }

    public final PageResult<BlogPost> findChapters(int page) {
        return findChaptersByCategory(page, null);
    }

    /**
     * Pages are fixed at ten items. The group joins two conditions: the book id, plus a
     * CATEGORY_MAP reference when a category is given; and an OR over POST, plus HIDDEN_POST for
     * any signed-in user.
     */
    public final PageResult<BlogPost> findChaptersByCategory(int page, Category category) {
        ConditionGroup group = new ConditionGroup();
        Condition condition = Condition.fromPairs("BOOK_ID", book.getId());
        if (category != null) {
            condition.addInReference("CATEGORY_MAP", "TARGET_ID", "CATEGORY_ID", category.getId());
        }
        group.addCondition(condition);
        condition = new Condition(LogicalOperator.OR);
        condition.addEqual("TYPE", ChapterType.POST);
        if (RequestContext.getCurrentUser() != null) {
            condition.addEqual("TYPE", ChapterType.HIDDEN_POST);
        }
        group.addCondition(condition);
        List<BlogPost> results = new ArrayList<>();
        PageResult<Chapter> postResults = ModelDao.findPageWhere(Chapter.class, group.toCondition(), page, 10);
        for (Chapter chapter : postResults) {
            results.add(new BlogPost(this, chapter));
        }
        return new PageResult<>(results, page, postResults.getPageSize(), postResults.getTotalCount());
    }

    public final BookExport getView() {
        // Built once from the first public publishing, or null if there is none. Users who can
        // edit or collaborate get the export type that includes hidden content.
        if (view == null) {
            List<Publishing> publishings = AppHelper.findPublicPublishingsOf(book);
            view = new BookExport(book, publishings.isEmpty() ? null : publishings.get(0),
                    (canEdit || canViewHidden) ? ExportType.WEB_INCLUDE_HIDE : ExportType.WEB);
        }
        return view;
    }

    public final String getTitleMarkdown() {
        return book.getEscapedTitle(EscapeMode.MD);
    }

    /**
     * A blank subtitle gives null, so callers can test whether one exists.
     */
    public final String getSubjectHtmlOrNull() {
        String title = book.getEscapedSubtitle(EscapeMode.TRUE);
        return StringUtils.isBlank(title) ? null : title;
    }

    /**
     * Returns the book's escaped author field; PostSummaryPanel uses it when a post has no summary
     * of its own.
     */
    public final String getDescriptionHtml() {
        return book.getEscapedAuthor(EscapeMode.TRUE);
    }

    public final String getEscapedSubject() {
        return new HtmlEscaper().escape(book.getSubject());
    }

    public final Locale getLocale() {
        return book.getLocale();
    }

    public final boolean isEditable() {
        return canEdit;
    }

    public final boolean canViewHidden() {
        return canViewHidden;
    }

    public final boolean isSharingEnabled() {
        return book.isSharingSupported();
    }

    public final boolean isCommentEnabled() {
        return book.isCommentSupported();
    }

    public final boolean isPublished() {
        // The publishing lookup runs at most once for each context.
        if (published == null) {
            published = AppHelper.findPublicPublishing(book.getId()) != null;
        }
        return published;
    }

    public final Theme getTheme() {
        return book.getWebTheme();
    }

    public final ColorType getColorType() {
        return ColorType.get(book.getConfigText("theme_color"));
    }

    /**
     * Returns every chapter of the book whatever its type, in DAO order; BlogPost.findNeighbors
     * walks this list.
     */
    public final List<BlogPost> getChapters() {
        Condition condition = new Condition();
        condition.addEqual("BOOK_ID", book.getId());
        List<BlogPost> chapters = new ArrayList<>();
        for (Chapter chapter : ModelDao.findAllWhere(Chapter.class, condition)) {
            chapters.add(new BlogPost(this, chapter));
        }
        return chapters;
    }

    /**
     * 1.背景色 2.如果有主题图片，则加上背景图
     */
    public final String getThemeStyle() {
        String themeColor = book.getConfigText("theme_color");
        // A blank theme_color falls back to BLUE. Shade 500 of that palette gives a result such as
        // "background-color: <shade>;" and, when there is an image, " background-image:
        // url(/r/image/get/<imageId>);" is added after it.
        ColorType color = StringUtils.isBlank(themeColor) ? ColorType.BLUE : ColorType.valueOf(themeColor);
        String style = "background-color: " + MaterialPalette.getShades(color).getShade("500") + ";";
        if (hasThemeImage()) {
            style += " background-image: url(/r/image/get/" + book.getConfigText("theme_image") + ");";
        }
        return style;
    }

    public final boolean hasThemeImage() {
        return StringUtils.isNotBlank(book.getConfigText("theme_image"));
    }

    public final BlogUrls getUrls() {
        // Built lazily; building it calls getView, which may run the publishing lookup.
        if (urls == null) {
            urls = new BlogUrls(this);
        }
        return urls;
    }
}
