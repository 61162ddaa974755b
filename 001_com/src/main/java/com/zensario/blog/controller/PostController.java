/*
 * Writer endpoints for the posts of a blog book. They create and edit a post, list and page the
 * post panel, reorder posts, and toggle a post between published and hidden. The book comes from
 * path segment 2 and the post from segment 3. Create and update share bindChapter for the post's
 * time and theme properties, and each gives a post at most one CategoryMap link. Sort ends by
 * purging the cached book, and publish ends by writing a refreshed post panel.
 */
package com.zensario.blog.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.blog.html.PostListPanel;
import com.zensario.blog.html.PostPanel;
import com.zensario.blog.domain.BlogContext;
import com.zensario.blog.domain.BlogPost;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.BookAccessHandler;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterBuilder;
import com.zensario.book.domain.ChapterType;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Category;
import com.zensario.task.domain.CategoryMap;

import java.io.IOException;
import java.util.List;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 文章控制器。
 */
@Route(value = "/post")
public class PostController extends RequestController {

    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    @LicensedMethod(value = "book")
    public void create() {
        String bookId = getPathSegment(2);
        Book book = BookRepository.findBook(bookId);
        request.setAttribute("book", book);

        if (isPost()) {
            List<Chapter> chapters = book.getChapters();
            Chapter post = bindBean(Chapter.class, "chapter");
            // New posts start as HIDDEN_POST, so they stay unpublished until publish toggles them.
            post.setType(ChapterType.HIDDEN_POST);
            bindChapter(post, book);

            ChapterBuilder builder = new ChapterBuilder(book);
            builder.prepare(post);

            // The post goes to index 0 of the book's chapter list, and the whole list is handed to
            // mergeRevisionRecords; post.save() is not called here.
            chapters.add(0, post); // 插入到顶部
            book.mergeRevisionRecords(chapters);

            String categoryId = getParameter("chapter[category]");
            if (StringUtils.isNotBlank(categoryId)) {
                Category category = ModelDao.findById(Category.class, categoryId);
                if (category != null) {
                    // A blank or unknown category id leaves the post uncategorized.
                    new CategoryMap().link(category, post);
                }
            }

            String id = book.getId();
            addSendToHeader("/r/book/view/" + id);
        } else {
            Chapter post = new Chapter();
            request.setAttribute("chapter", post);
            forward("/blog/post_form.jsp");
        }
    }

    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    @LicensedMethod(value = "book")
    public void update() {
        String bookId = getPathSegment(2);
        Book book = BookRepository.findBook(bookId);
        request.setAttribute("book", book);

        String postId = getPathSegment(3);
        Chapter post = ModelDao.findById(Chapter.class, postId);
        // A post that belongs to another book is reported as not found, so a post id cannot be
        // edited through a different book's path.
        if (post != null && !book.getId().equals(post.getBook().getId())) {
            sendNotFound();
            return;
        }

        if (isPost()) {
            post.setTitle(getParameter("chapter[title]"));
            post.setSubtitle(getParameter("chapter[subtitle]"));
            post.setAuthor(getParameter("chapter[author]"));
            bindChapter(post, book);

            post.save();

            String categoryId = getParameter("chapter[category]");

            // All existing category links of the post are deleted before relinking. Submitting a
            // blank category therefore clears it, and a new category replaces the old one.
            Condition condition = Condition.fromPairs("R_TARGET_ID", post.getId());
            ModelDao.deleteWhere(CategoryMap.class, condition);

            if (StringUtils.isNotBlank(categoryId)) {
                Category category = ModelDao.findById(Category.class, categoryId);
                if (category != null) {
                    new CategoryMap().link(category, post);
                }
            }

            String id = book.getId();
            addSendToHeader("/r/book/view/" + id);
        } else {
            request.setAttribute("chapter", post);

            Condition condition = Condition.fromPairs("R_TARGET_ID", post.getId());
            List<CategoryMap> maps = ModelDao.findAllWhere(CategoryMap.class, condition);
            if (!maps.isEmpty()) {
                // Only the first link's CATEGORY_ID is preselected in the form.
                request.setAttribute("category", maps.get(0).getValue("CATEGORY_ID"));
            }
            forward("/blog/post_form.jsp");
        }
    }

    /**
     * Writes per-post properties. edit_disabled is set only when the submitted value is "true";
     * any other value leaves the stored property unchanged. A theme color equal to the book's is
     * stored as null: with book theme_color #336699, submitting #336699 saves null, so the post
     * follows the book.
     */
    private void bindChapter(Chapter chapter, Book book) {
        Object[] pairs;
        String string;

        string = getParameter("chapter[edit_disabled]");
        if ("true".equals(string)) {
            pairs = new Object[]{
                "edit_disabled", "true",
            };
            chapter.setProperties(pairs);
        }

        string = getParameter("chapter[theme_color]");
        if (string != null && string.equals(book.getProperty("theme_color"))) {
            string = null; // 不保存与主题相同颜色值。
        }
        pairs = new Object[]{
            "post_time", getParameter("chapter[post_time]"),
            "theme_color", string,
            "theme_image", getParameter("chapter[theme_image]"),
        };
        chapter.setProperties(pairs);
    }

    /**
     * 返回文章列表面板。
     */
    @AccessControl2(roles = Role.WRITER, tags = { "owner", "collaborator", "reviewer" }, handler = BookAccessHandler.class)
    public void list() {
        String bookId = getPathSegment(2);
        BlogContext context = new BlogContext(BookRepository.findBook(bookId));

        PostListPanel panel = new PostListPanel(context, getParameter("query"), getParameter("filter"));
        write3(panel);
    }

    @AccessControl2(roles = Role.WRITER, tags = { "owner", "collaborator", "reviewer" }, handler = BookAccessHandler.class)
    public void page() {
        String bookId = getPathSegment(2);
        BlogContext context = new BlogContext(BookRepository.findBook(bookId));

        PostListPanel panel = new PostListPanel(context, getPathInt(3, 1));
        write3(panel);
    }

    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void sort() {
        String id = getPathSegment(2);
        Book book = BookRepository.findBook(id);
        int start = getInt("start");
        // The start offset and the ordered id values from the request are passed to sortChapters
        // as submitted.
        String[] values = request.getParameterValues("id");
        book.sortChapters(start, values);
        // After reordering, the book is purged from the model cache by id so the next lookup reads
        // the new order.
        id = book.getId();

        // 清除缓存。
        ModelDao.purgeById(Book.class, id);
    }

    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void publish() throws IOException {
        if (!isPost()) {
            // Only POST toggles visibility; other methods get 405 Method Not Allowed.
            response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return;
        }

        String chapterId = getPathSegment(3);
        Chapter chapter = Chapter.findChapter(chapterId);
        if (chapter == null) {
            sendNotFound();
            return;
        }

        Book book = chapter.getBook();
        // The chapter's book must be a blog and must match the book named in segment 2, so a
        // chapter id cannot be toggled through another book's path.
        if (!book.isBlog() || !book.getId().equals(BookRepository.findBook(getPathSegment(2)).getId())) {
            sendNotFound();
            return;
        }

        BlogPost post = new BlogPost(book, chapter);
        // Flips visibility: a published post becomes HIDDEN_POST, and anything else becomes POST.
        if (post.isPost()) {
            chapter.setType(ChapterType.HIDDEN_POST);
        } else {
            chapter.setType(ChapterType.POST);
        }

        chapter.save();

        // The refreshed panel for this post is written back as the response.
        PostPanel panel = new PostPanel(post);
        write3(panel);
    }

}
