/*
 * Emits Open Graph meta tags (url, title, type, locale, and optionally description and image) for
 * blogs, blog posts, video books, clips, books and chapters. Every constructor starts from the
 * configured domain URL, trims one trailing slash and appends a page path. Only the chapter
 * constructor scans elements to pick a description and an image. render then writes the tags from
 * the collected fields.
 */
package com.zensario.book.viewer2;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.blog.domain.BlogContext;
import com.zensario.blog.domain.BlogPost;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.html.Html;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;
import com.zensario.video.domain.Clip;
import com.zensario.video.domain.VideoBookView;

import java.util.Locale;

/**
 * Open Graph meta tags for books, chapters, blogs and videos.
 */
public class OpenGraph extends Html {

    private static final String LOCALE = "og:locale";

    private final String title;
    /**
     * Each instance starts from the domain URL setting; the constructors append the page-specific
     * path to it.
     */
    private StringBuilder baseUrl = new StringBuilder(SystemSettings.domainUrl.get());
    private Locale locale;
    private ChapterElement firstTextElement;
    private ChapterElement imageElement;

    public OpenGraph(String baseUrl, String title, Locale locale) {
        // Dropping one trailing slash keeps the join clean when the appended path starts with '/',
        // e.g. "host/" plus "/r/blog" gives "host/r/blog".
        if (this.baseUrl.length() > 0 && this.baseUrl.charAt(this.baseUrl.length() - 1) == '/') this.baseUrl.setLength(this.baseUrl.length() - 1);
        this.baseUrl.append(baseUrl);
        this.title = title;
        this.locale = locale;
    }

    public OpenGraph(BlogContext blog) {
        // The blog, post, video and clip constructors all delegate to the (url, title, locale)
        // constructor.
        this(blog.getUrls().getBlogUrl(), blog.getTitleMarkdown(), blog.getLocale());
    }

    public OpenGraph(BlogContext blog, BlogPost post) {
        this(blog.getUrls().getPageUrl(post.getId()), post.getTitleMarkdown(), blog.getLocale());
    }

    public OpenGraph(VideoBookView videoBook) {
        this(videoBook.getUrls().getVideoPageUrl(), videoBook.getMarkdownTitle(), videoBook.getLocale());
    }

    public OpenGraph(VideoBookView videoBook, Clip firstClip) {
        this(videoBook.getUrls().getClipUrl(firstClip), firstClip.getTitle(), videoBook.getLocale());
    }

    public OpenGraph(BookExport bookView) {
        if (baseUrl.length() > 0 && baseUrl.charAt(baseUrl.length() - 1) == '/') baseUrl.setLength(baseUrl.length() - 1);
        // A whole-book page resolves to /r/viewer/book/ followed by the book view id.
        baseUrl.append("/r/viewer/book/");
        baseUrl.append(bookView.getId());

        Book book = bookView.getBook();
        title = book.getEscapedTitle(EscapeMode.MD);
        locale = book.getLocale();
    }

    public OpenGraph(BookExport bookView, Chapter chapter) {
        if (baseUrl.length() > 0 && baseUrl.charAt(baseUrl.length() - 1) == '/') baseUrl.setLength(baseUrl.length() - 1);
        // A chapter page uses the content path with the book view id and the chapter id, not the
        // chapter context id.
        baseUrl.append("/r/viewer/content/" + bookView.getId() + "/" + chapter.getId());

        title = chapter.getEscapedTitle(EscapeMode.MD);
        locale = bookView.getBook().getLocale();
        // The first NORMAL-styled element becomes the description, and the first image whose mode
        // property is "file" becomes the image. The loop stops once both are found, and either may
        // stay null.
        for (ChapterElement element : bookView.getChapterElements(chapter)) {
            if (firstTextElement == null && element.getStyleType() == StyleType.NORMAL) {
                firstTextElement = element;
            }
            if (imageElement == null && element.isImage() && "file".equals(element.getProperty("mode"))) {
                imageElement = element;
            }
            if (firstTextElement != null && imageElement != null) {
                break;
            }
        }
    }

    @Override
    public final void render(HtmlBuilder out) {
        out.openTag("meta", "name", "og:url", "content", baseUrl);
        out.openTag("meta", "name", "og:title", "content", title);
        out.openTag("meta", "name", "og:type", "content", "article");
        // Anonymous requests use the stored locale; when a user is logged in, the translated
        // "lang" string is used instead.
        out.openTag("meta", "name", LOCALE, "content", RequestContext.getCurrentUser() == null ? locale.toString() : I18n.translateCurrent("lang"));
        if(firstTextElement != null) {
            // Markup is stripped so the description is plain text.
            out.openTag("meta", "name", "og:description", "content", AppUtils.stripAllMarkup(firstTextElement.getContent()));
        }
        if(imageElement != null) {
            // The image URL is built from the domain setting and the element id under
            // /r/book_image/get/.
            out.openTag("meta", "name", "og:image", "content", SystemSettings.domainUrl.get() + "/r/book_image/get/" + imageElement.getId());
        }
    }

}
