/*
 * Public reader endpoint for blog books. It resolves a chapter and its book from the path, then
 * applies the not-found, crawler, redirect and login checks in that order. It then renders a
 * single post, a search result or a paginated post list. A request not already wrapped for a
 * publishing is redirected to the first public publishing link when one exists. After that, the
 * publishing held in RequestContext decides whether anonymous reading is allowed.
 */
package com.zensario.blog.controller;

import com.zensario.analytics.domain.VisitRecorder;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.domain.LoginRedirectFilter;
import com.zensario.base.domain.User;
import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.web.RequestChecks;
import com.zensario.base.web.WebUtils;
import com.zensario.blog.html.PostListPage;
import com.zensario.blog.html.PostPage;
import com.zensario.blog.html.SearchPage;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRequestWrapper;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Category;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/blog")
@RuntimeMarker
public class BlogController extends RequestController {

    @Override
    public void load() {
        String chapterId = getPathSegment(2);
        // Segment 2 is the chapter id; when it is blank, segment 1 is tried instead, so a path
        // carrying only one id can still name a chapter.
        if (StringUtils.isBlank(chapterId)) chapterId = getPathSegment(1);

        // 章节
        Chapter chapter = Chapter.findChapter(chapterId);
        if (chapter == null) {
            // The id may belong to an element inside a chapter; in that case the element's owning
            // chapter is shown.
            ChapterElement element = ModelDao.findById(ChapterElement.class, chapterId);
            if (element != null) chapter = element.getChapter();
        }

        // 图书
        Book book = (chapter != null) ? chapter.getBook() : BookRepository.findBook(getPathSegment(1));
        if (book == null) {
            sendNotFound();
            return;
        }

        // 防止爬虫。
        if (book.isCrawlerAccessDisabled() && this.getUser() == null && RequestChecks.isCrawler(this.request)) {
            // Crawler blocking applies only to anonymous requests; a logged-in user is served even
            // when the user agent looks like a crawler.
            sendNotFound();
            return;
        }

        // 如果非博客图书则跳转至普通图书。
        if (!book.isBlog()) {
            sendRedirect("/r/document/view/" + chapterId);
            return;
        }

        // 发布信息
        if (! (request instanceof PublishingRequestWrapper)) {
            List<Publishing> list = AppHelper.findPublicPublishingsOf(book);
            if (! list.isEmpty()) {
                // With link "mylog" and chapter c1 the redirect target is /mylog/c1; without a
                // chapter it is /mylog.
                String uri = (chapter == null) ? "/" + list.get(0).getLink() : "/" + list.get(0).getLink() + "/" + chapter.getId();
                sendRedirect(uri);
                return;
            }
        }

        Publishing publishing = RequestContext.getModel(Publishing.class);

        // 角色
        User visitor = this.getUser();

        // 如果不能匿名访问则检查用户身份。
        if (publishing == null && !book.hasAnyAccess(visitor)) {
            try {
                // Without a publishing the book's own access rules apply, and a visitor without
                // access is sent to login with nothing rendered.
                new LoginRedirectFilter().requireLogin(this.request, this.response);
            } catch (IOException | ServletException e) {
                throw new IllegalStateException(e);
            }
            return;
        }

        // 输出页面
        if (chapter != null) {
            // 如果是对外发布的非文章类型章节。
            if (publishing != null && visitor == null && chapter.getType() != ChapterType.POST) {
                // Through a publishing, anonymous readers see only chapters of type POST; hidden
                // posts and other chapter types get 404.
                sendNotFound();
                return;
            }

            PostPage page = new PostPage(book, chapter, WebUtils.getBrowser(this.request), this.request.getParameter("_l"));
            writeText(page.buildPage().toHtml());

            // 访问记录
            new VisitRecorder().recordVisitById(book, chapter, this.request, this.response);

        } else if ("search".equals(chapterId)) {
            // 搜索
            SearchPage page = new SearchPage(book, WebUtils.getBrowser(this.request), this.request.getParameter("_l"), getParameter("q"));
            writeText(page.buildPage().toHtml());
        } else {
            // 列表
            int page = 1; // 当前页
            Category category = null;
            // For a category path, segment 3 is the category name and segment 4 is the page.
            // Otherwise the page is in segment 2, so segment 2 = "3", which is not a chapter id,
            // yields page 3 of the unfiltered list.
            if ("category".equals(getPathSegment(2))) {
                page = parsePage(4);
                category = Category.findByName(book, getPathSegment(3));
            } else {
                page = parsePage(2);
            }

            // 列表页并输出
            PostListPage listPage = new PostListPage(book, WebUtils.getBrowser(this.request), this.request.getParameter("_l"), page, category);
            writeText(listPage.buildPage().toHtml());
        }

    }

    /**
     * An absent or non-numeric segment falls back to page 1; "0" passes the check and gives 0, and
     * "07" gives 7.
     */
    private int parsePage(int index) {
        String str = getPathSegment(index);
        int page = StringUtils.isNumeric(str) ? Integer.parseInt(str) : 1;
        return page;
    }

}
