/*
 * Builds the HTML page for one exported book part from a web viewer layout. The layout XML is read
 * from a class resource named after the style's layout. Its header, sidebar, main and footer
 * templates are filled from the style's layout options and from translations. The page gets the
 * stylesheets, scripts and data attributes the viewer expects, including the content and chapter
 * map scripts written by the other writers, and image paths are resolved through the exporter so
 * they refer to files in the output.
 */
package com.zensario.book.export.html;

import com.zensario.base.controller.I18nController;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ExportType;
import com.zensario.book.library.Library;
import com.zensario.book.viewer2.ContentPanel;
import com.zensario.book.viewer2.LibraryPanel;
import com.zensario.book.viewer2.OpenGraph;
import com.zensario.book.webviewer.style.WebViewerCssBuilder;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.Header;
import com.zensario.html.layout.LayoutOption;
import com.zensario.html.layout.Main;
import com.zensario.html.layout.Page;
import com.zensario.html.layout.PageImages;
import com.zensario.html.layout.Sidebar;
import com.zensario.html.layout.Top;
import com.zensario.html.layout.WebViewerLayoutLoader;
import com.zensario.json.JsonObject;
import com.zensario.util.AppUtils;
import com.zensario.viewer.html.UISearch;
import com.zensario.viewer.html.UIWebViewerButtons;
import com.zensario.viewer.html.UIWebViewerSidebarButtons;
import com.zensario.viewer.html.UIWebViewrPreviousNext;
import com.zensario.wp.export.PageRenderer;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class PageBuilder {

    private BookExport part;

    private Book book;

    private HtmlExporter context;

    private Library library;

    public PageBuilder(BookExport part, HtmlExporter context, Library library) {
        this.part = part;
        this.book = part.getBook();
        this.context = context;
        this.library = library;
    }

    public final String render() {
        return loadLayout().toHtml();
    }

    /**
     * The resource is wv_<layout>.xml beside WebViewerLayoutLoader, so layout 2 reads wv_2.xml;
     * the stream is closed in finally even when building fails.
     */
    private Page loadLayout() {
        WebViewerStyle style = book.getWebViewerStyleFor(library);
        InputStream inputStream = null;

        try {
            inputStream = WebViewerLayoutLoader.class.getResourceAsStream("wv_" + style.getLayout() + ".xml");
            return buildPage(style, new InputSource(inputStream));
        } finally {
            AppUtils.configHelper.closeAll(inputStream);
        }
    }

    /**
     * Any exception while building, including a layout parse error or an unknown option name, is
     * rethrown wrapped in a RuntimeException.
     */
    private Page buildPage(WebViewerStyle style, InputSource is) {
        Page page;
        Element root;
        String tagline;
        String tmp;

        JsonObject options = style.getLayoutOptions();

        try {
            root = AppUtils.dataHelper.getFirstElementByTag(
                    AppUtils.dataHelper.parseDocument(is), "layout");

            // A blank title option falls back to the ${title} pattern, which is handed to
            // book.getNameFor to produce the page title.
            tagline = options.getString("title");
            if (StringUtils.isBlank(tagline)) {
                tagline = "${title}";
            }
            page = new Page(book.getNameFor(tagline), book.getLocale(), new OpenGraph(part));
            page.setUrlResolver(context);
            page.setWebFont(part.getTheme().getWebFont());

            //css files
            page.addCss("resource/style/any.css");
            page.addCss("resource/style/layout.css");
            page.addCss("resource/style/wv.css");
            // The layout-specific sheet follows the shared ones (layout 2 loads wvt2.css), and the
            // generated style CSS comes after them.
            page.addCss("resource/style/wvt" + style.getLayout() + ".css");
            page.addCss("resource/style/wp2.css");
            page.addCss("resource/style/html.css");
            page.addCssResource(new WebViewerCssBuilder(part).buildCss());

            //js files
            page.addScript(String.format("resource/script/%s.js", "jquery3"));
            page.addScript("resource/script/layout.js");
            page.addScript("resource/script/wv.js");
            page.addScript("resource/script/wp2.js");
            page.addScript("resource/script/any.js");
            // content_<part id>.js and chapter_map.js are the files written by ContentScriptWriter
            // and ChapterMapWriter, so their names must stay in step with those writers.
            page.addScript(String.format("resource/script/content_%s.js", part.getId()));
            page.addScript("resource/script/chapter_map.js");

            //search
            page.addScript("resource/script/librarysearch_html.js");
            page.addScript("resource/script/search.js");
            page.addScript("resource/script/search_helper.js");
            // The search content script follows the same per-part naming.
            page.addScript(String.format("resource/script/search_content_%s.js", part.getId()));

            page.addScriptCode(I18nController.parseJsonBody());

            new PageImages().apply(page, options, library);

            String favicon = page.getFavicon();
            // Only app image paths starting with /r/image are rewritten, to image/ plus the file
            // name the exporter assigns; any other favicon is kept as it is.
            if (favicon != null && favicon.startsWith("/r/image")) {
                page.setFavicon("image/" + context.resolveFileName(favicon));
            }

            if (book.isArticle()) {
                page.setAttribute("class", "r_article");
            }
            // Each class flag below is added when isNull reports true for its option key, and the
            // same check drives the boolean data attributes further down.
            page.setAttribute("class", "html");
            page.setAttribute("class", "theme_" + style.getLayout());
            if (options.isNull("hide_author_and_update_time")) {
                page.setAttribute("class", "r_hide_author_and_update_time");
            }
            if (options.isNull("hide_chapter_toc")) {
                page.setAttribute("class", "r_hide_chapter_toc");
            }
            if (options.isNull("align_content_to_browser")) {
                page.setAttribute("class", "r_align_content_to_browser");
            }
            if (options.isNull("align_image_to_content")) {
                page.setAttribute("class", "r_align_image_to_content");
            }
            // Section mode is tested by whether a string value is present, not through isNull.
            if (options.getString("section_mode") != null) {
                page.setAttribute("class", "r_section_enabled");
            }
            if (options.isNull("hide_logo")) {
                page.setAttribute("class", "r_hide_logo");
            }
            // With a library, the page also gets a library menu class, the library colour and,
            // later, a library panel at the top.
            if (library != null) {
                page.setAttribute("class", "r_has_menu_library");
                page.setAttribute("data-library-color", library.getThemeColorType());
            }
            page.setAttribute("data-theme-color", ColorType.get(options.getString("theme_color")));
            page.setAttribute("data-accent-color", ColorType.get(options.getString("accent_color")));

            page.setAttribute("data-domain-url", AppUtils.getContextPath());
            page.setAttribute("data-id", part.getId());
            page.setAttribute("data-book-id", book.getId());
            page.setAttribute("data-book-title", book.getEscapedTitle(EscapeMode.MD));
            page.setAttribute("data-book-update-time", book.getUpdateTimeInMillis());
            page.setAttribute("data-disable-chapter-transition-animation", options.isNull("disable_chapter_transition_animation"));
            page.setAttribute("data-disable-figure-overlay", options.isNull("disable_figure_overlay"));
            page.setAttribute("data-disable-content-copy", options.isNull("disable_content_copy"));
            page.setAttribute("data-open-link-in-current", options.isNull("open_link_in_current"));
            page.setAttribute("data-layout-id", style.getLayout());
            page.setAttribute("data-sidebar-width", options.getString("sidebar_width"));

            // A configured default chapter is stored by its context id, the same key the content
            // script uses; a blank setting or an unknown chapter adds nothing.
            tmp = book.getConfigText("default_chapter_id");
            if (StringUtils.isNotBlank(tmp)) {
                Chapter chapter = Chapter.findChapter(tmp);
                if (chapter != null) {
                    page.setAttribute("data-default-chapter-id", chapter.getContextId());
                }
            }

            if (options.getString("logo_url") != null) {
                page.setAttribute("data-logo-url", StringEscapeUtils.escapeHtml4(options.getString("logo_url")));
            }

            page.setAttribute("data-i18n-menu", I18n.translateCurrent("label.navigation_panel"));
            page.setAttribute("data-i18n-to-top", I18n.translateCurrent("label.to_top"));
            page.setAttribute("data-i18n-close", I18n.translateCurrent("label.close"));
            page.setAttribute("data-i18n-next", I18n.translateCurrent("label.next"));
            page.setAttribute("data-i18n-previous", I18n.translateCurrent("label.previous"));
            page.setAttribute("data-i18n-maximize", I18n.translateCurrent("label.maximize"));
            page.setAttribute("data-i18n-copy-code", I18n.translateCurrent("label.copy_code"));
            page.setAttribute("data-i18n-string-not-found", I18n.translateCurrent("label.string_not_found"));
            page.setAttribute("data-i18n-take-out", I18n.translateCurrent("label.take_out"));

            // Runs after the attributes and before the templates; every option element in the
            // layout must name a LayoutOption constant.
            applyLayoutOptions(page, options, root);

            /** top */
            if (library != null) {
                LibraryPanel lbUI = new LibraryPanel(book.getId(), library, book, ExportType.HTML);
                page.setTop(new Top(lbUI.toHtml()));
                page.addCssPage(library.getCssPage());
            }

            /** header */
            tmp = fillTemplate(root, "header", options);
            // A null template skips the header. A null title or translation makes replaceAll
            // throw; that exception is swallowed here, and the header keeps whatever replacements
            // already ran.
            if (tmp != null) {
                try {
                    tmp = tmp.replaceAll(Pattern.quote("${book_title}"), quoteReplacement(page.getTitle()));
                    tmp = tmp.replaceAll(Pattern.quote("${i18n_menu}"), quoteReplacement(I18n.translateCurrent("label.navigation_panel")));
                    tmp = tmp.replaceAll(Pattern.quote("${i18n_home}"), quoteReplacement(I18n.translateCurrent("label.home")));
                    tmp = tmp.replaceAll(Pattern.quote("${i18n_search}"), quoteReplacement(I18n.translateCurrent("label.search")));
                    tmp = tmp.replaceAll(Pattern.quote("${i18n_download}"), quoteReplacement(I18n.translateCurrent("label.download")));
                    tmp = tmp.replaceAll(Pattern.quote("${i18n_more}"), quoteReplacement(I18n.translateCurrent("label.related_documents")));
                } catch (Exception e1) {
                    //ignore
                }
                page.setHeader(new Header(tmp));
            }

            /** sidebar */
            tmp = fillTemplate(root, "sidebar", options);
            if (tmp != null) {
                // Unlike in the header, a failure here is not caught, so it ends the whole build
                // through the outer catch.
                tmp = tmp.replaceAll(Pattern.quote("${book_title}"), quoteReplacement(page.getTitle()));
                tmp = tmp.replaceAll(Pattern.quote("${i18n_close}"), quoteReplacement(I18n.translateCurrent("label.close")));
                tmp = tmp.replaceAll(Pattern.quote("${search_panel}"), quoteReplacement(new UISearch(library, ExportType.HTML).toHtml()));
                // Sidebar buttons are appended after the filled template, not placed through a
                // placeholder.
                tmp = tmp + new UIWebViewerSidebarButtons(part).toHtml();

                page.setSidebar(new Sidebar(tmp, options.isNull("close_sidebar_when_opening")).enableResizer());
            }

            /** content */
            tmp = AppUtils.dataHelper.getElementText(root, "main");
            if (tmp != null) {
                if (book.isArticle()) {
                    // For an article, the first chapter is rendered inline just before the first
                    // closing div. A main of <div class="m"></div> becomes <div class="m">, then
                    // the chapter HTML, then </div>. Without a closing div, nothing is inserted.
                    int index = tmp.indexOf("</div>");
                    if (index != -1) {
                        tmp = tmp.substring(0, index) +
                                ContentPanel.render(part, book.getChapters().get(0), context) +
                                tmp.substring(index);
                    }
                }
                // Main is built in order: the template, then the previous and next navigation,
                // then the footer wrapped in an r_footer div.
                tmp += new UIWebViewrPreviousNext().toHtml();

                String footer = fillTemplate(root, "footer", options);
                if (footer != null) {
                    tmp = tmp + "<div class=\"r_footer\">" + footer + "</div>";
                }

                page.setMain(new Main(tmp));
            }

            page.addBodyText(new UIWebViewerButtons().toHtml());

            // The style's CSS page is added after the library's, if there is one, and the page
            // goes to PageRenderer only once every part is set.
            page.addCssPage(style.getCssPage());
            PageRenderer.export(page, book.getWebViewerMainPage(), null, ExportType.HTML);

            return page;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void applyLayoutOptions(Page page, JsonObject config, Element element) {
        // Each option element's name attribute goes through LayoutOption.valueOf, so it must match
        // a constant exactly or an IllegalArgumentException is thrown.
        NodeList nodeList = element.getElementsByTagName("option");
        Element e;
        for (int i = 0; i < nodeList.getLength(); i++) {
            e = (Element) nodeList.item(i);
            page.setLayout(LayoutOption.valueOf(e.getAttribute("name")));
        }
        // hide_numbering comes from the style options rather than the layout, and it adds
        // HIDE_NUMBERING on top of the layout's own options.
        if (config.isNull("hide_numbering")) {
            page.setLayout(LayoutOption.HIDE_NUMBERING);
        }
    }

    /**
     * Returns the named element's text with each ${key} replaced by that option's string value,
     * such as ${logo} by the logo value, or null when the layout lacks the element. Keys are
     * replaced one at a time, so a value that itself contains ${other} can be expanded by a later
     * key.
     */
    private String fillTemplate(Element element, String tagName, JsonObject config) {
        String html = AppUtils.dataHelper.getElementText(element, tagName);
        if (html != null) {
            String name;
            String value;
            for (Object key : config.keys()) {
                value = config.getString(name = (String) key);
                // A logo under /r/image is rewritten to the exported image/ path, in the same way
                // as the favicon.
                if ("logo".equals(name) && value != null && value.startsWith("/r/image")) {
                    value = "image/" + context.resolveFileName(value);
                }
                html = html.replaceAll(Pattern.quote("${" + name + "}"), quoteReplacement(value));
            }
        }
        return html;
    }

    // inserts the text literally, so '$' and '\' are not read as group references
    private static String quoteReplacement(String text) {
        return text == null ? null : Matcher.quoteReplacement(text);
    }

}
