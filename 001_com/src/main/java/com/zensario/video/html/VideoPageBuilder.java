/*
 * Builds a complete video page as a Page. The constructor wraps the Book in a VideoBookView and
 * looks up its Library once. buildPage sets the root attributes, Open Graph data, styles, scripts
 * and theme color. When a library was found, it also adds a library panel and library CSS.
 * Subclasses supply the header and main markup through buildHeader and buildMain, and they may
 * override getTitle and createOpenGraph.
 */
package com.zensario.video.html;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.WebUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.library.Library;
import com.zensario.book.viewer2.LibraryPanel;
import com.zensario.book.viewer2.OpenGraph;
import com.zensario.book.webviewer.style.WebViewerCssBuilder;
import com.zensario.html.Web;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.Footer;
import com.zensario.html.layout.Header;
import com.zensario.html.layout.Main;
import com.zensario.html.layout.Page;
import com.zensario.html.layout.Top;
import com.zensario.video.domain.VideoBookView;

/**
 * Abstract base class for video page builders
 */
public abstract class VideoPageBuilder {

    private VideoBookView video;
    private String browser;
    private Library library;

    /**
     * The library lookup runs only here, so every buildPage call on this instance reuses the same
     * result; a null result means pages are built without a library panel.
     */
    public VideoPageBuilder(Book video, String browser, String token) {
        this.video = new VideoBookView(video);
        this.browser = browser;
        library = Library.findForBookAndBuild(video, true, token);
    }

    protected String getTitle() {
        return video.getMarkdownTitle();
    }

    protected OpenGraph createOpenGraph(VideoBookView video) {
        return new OpenGraph(video);
    }

    /**
     * Head-level settings come first, then the library branch, and last the subclass hooks, which
     * receive the same VideoBookView that was used for the attributes.
     */
    public Page buildPage() {
        Page page = new Page(getTitle(), video.getLocale());
        page.setAttribute("data-browser", browser);
        page.setAttribute("data-video-id", video.getId());
        page.setAttribute("data-video-color", video.getThemeColor());

        page.setOpenGraph(createOpenGraph(video));

        page.addStyles(browser, Web.ANY, Web.LAYOUT, Web.VIDEO);
        page.addCssResource(new WebViewerCssBuilder(video.getBook()).buildCss());

        // The analytics script goes into the head only when the tracking id setting is set.
        if (SystemSettings.googleAnalyticsTrackingId.isSet()) {
            page.addHeadScript(WebUtils.buildAnalyticsScript(true, true));
        }

        page.addScripts("jquery3", "any", "video");

        Book book = video.getBook();
        // With a library, the page gets class r_has_library, the library's theme color replaces
        // the video's, and the top area holds the LibraryPanel HTML; without one, the video's own
        // theme color is used.
        if (library != null) {
            page.setAttribute("class", "r_has_library");

            ColorType color = library.getThemeColorType();
            page.setAttribute("data-library-color", color);
            page.setThemeColor(color);

            LibraryPanel libraryPanel = new LibraryPanel(book.getId(), library, book);
            page.setTop(new Top(libraryPanel.toHtml()));

            page.addCss(library.getCssPage());
        } else {
            page.setThemeColor(video.getThemeColor());
        }

        page.setHeader(new Header(buildHeader(video).toString()));
        page.setMain(new Main(buildMain(video).toString()));
        page.setFooter(new Footer(new HtmlBuilder().toString()));
        return page;
    }

    protected abstract HtmlBuilder buildMain(VideoBookView video);

    protected abstract HtmlBuilder buildHeader(VideoBookView video);

    /**
     * Wraps the text in a span with class r_text; in this builder, openTag("/span") emits the
     * closing tag.
     */
    protected static void writeText(HtmlBuilder b, String text) {
        b.openTag("span", "class", "r_text")
                .appendText(text).openTag("/span");
    }
}
