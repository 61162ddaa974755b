/*
 * Collects the parts of a full HTML document through setters and add methods, then writes them out
 * in one pass in toHtml. Meta tags, stylesheets, scripts and body attributes pile up in
 * insertion-ordered collections. Top, header, sidebar, main and footer are single slots that each
 * setter replaces. Layout options both add CSS classes to the body and set bits that toHtml reads
 * to place the sidebar and wrap the content. Inline CSS passed to addCssResource is rewritten by
 * the HtmlExporter only if setUrlResolver was called first, while the theme CSS is rewritten at
 * render time.
 */
package com.zensario.html.layout;

import com.zensario.BuildInfo;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.StyleResolver;
import com.zensario.base.web.ScriptResolver;
import com.zensario.book.export.html.HtmlExporter;
import com.zensario.book.page.WebPage;
import com.zensario.book.viewer2.OpenGraph;
import com.zensario.css.CssTheme;
import com.zensario.html.Html;
import com.zensario.html.Web;
import com.zensario.html.component.UIComponent;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

public class Page extends Html {
    /**
     * Bit set built by OR-ing each chosen option's getType value; toHtml tests it with
     * LayoutOption.hasOption to decide sidebar placement and the width wrapper.
     */
    private long layoutOptions;
    private String title;
    /**
     * Meta name to content, kept in first-insertion order; a repeated name overwrites the content
     * but keeps its original position.
     */
    private Map<String, String> metaTags = new LinkedHashMap<>();
    /**
     * Each entry is either a stylesheet URL in key with a null value, or inline CSS in value with
     * a null key; toHtml branches on which one is set.
     */
    private List<KeyValue> styles = new ArrayList<>();
    /**
     * Written at the very end of body, after all layout parts and body texts, in the order added.
     */
    private List<ScriptTag> scripts = new ArrayList<>();
    /**
     * Written inside head, after the stylesheets and the theme CSS.
     */
    private List<ScriptTag> headScripts = new ArrayList<>();
    private String headHtml;
    /**
     * Attribute name to value for the body tag; setAttribute joins repeated names with a space,
     * which is how several layout classes end up in one class attribute.
     */
    private Map<String, String> bodyAttributes = new LinkedHashMap<>();
    private Top top;
    private Header header;
    private Footer footer;
    private Main main;
    private Sidebar sidebar;
    private String noscriptHtml;
    private OpenGraph openGraph;
    /**
     * Created lazily by addBodyText, so null means nothing was added.
     */
    private List<String> bodyTexts;
    private String favicon;
    /**
     * When set, rewrites URLs inside inline CSS given to addCssResource and inside the theme CSS.
     */
    private HtmlExporter urlResolver;

    public Page(String title) {
        this(title, Locale.ENGLISH);
    }

    /**
     * Every constructor ends up here, so the viewport meta tag is always present. The locale
     * becomes a lang attribute on body, not on html; the html lang comes from I18n at render time.
     */
    public Page(String title, Locale locale) {
        this.title = title;

        addMeta("viewport", "width=device-width, initial-scale=1");
        if (locale != null) {
            setAttribute("lang", locale.toString());
        }
    }

    public Page(String title, Locale locale, OpenGraph openGraph) {
        this(title, locale);
        this.openGraph = openGraph;
    }

    public final void setUrlResolver(HtmlExporter urlResolver) {
        this.urlResolver = urlResolver;
    }

    public String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setHeadHtml(String headHtml) {
        this.headHtml = headHtml;
    }

    public long getOption() {
        return layoutOptions;
    }

    /**
     * Options accumulate: bits are OR-ed into the existing value and each class is appended to the
     * body's class attribute, so a second call keeps earlier options. For example SIDEBAR_FIXED
     * then WIDTH_FIXED gives class "r_sidebar_fixed r_width_fixed". Passing an option twice adds
     * its class twice.
     */
    public final void setLayout(LayoutOption... options) {
        long layoutOptions = getOption();
        for (LayoutOption option: options) {
            if (option == LayoutOption.SIDEBAR_TO_RIGHT) {
                setAttribute("class", "r_sidebar_to_right");
            }
            if (option == LayoutOption.SIDEBAR_ON_HEADER) {
                setAttribute("class", "r_sidebar_on_header");
            }
            if (option == LayoutOption.SIDEBAR_ON_FOOTER) {
                setAttribute("class", "r_sidebar_on_footer");
            }
            if (option == LayoutOption.HEADER_FIXED) {
                setAttribute("class", "r_header_fixed");
            }
            if (option == LayoutOption.FOOTER_FIXED) {
                setAttribute("class", "r_footer_fixed");
            }
            if (option == LayoutOption.SIDEBAR_FIXED) {
                setAttribute("class", "r_sidebar_fixed");
            }
            if (option == LayoutOption.WIDTH_FIXED) {
                setAttribute("class", "r_width_fixed");
            }
            if (option == LayoutOption.HIDE_NUMBERING) {
                setAttribute("class", "r_hide_numbering");
            }
            if (option == LayoutOption.NAVIGATOR_CLOSE_OPENED) {
                setAttribute("class", "r_navigator_close_opened");
            }
            if (option == LayoutOption.NAVIGATOR_TYPE_01) {
                // Each navigator type uses r_ plus its lowercased toString as the class name.
                setAttribute("class", "r_" + option.toString().toLowerCase());
            }
            if (option == LayoutOption.NAVIGATOR_TYPE_02) {
                setAttribute("class", "r_" + option.toString().toLowerCase());
            }
            if (option == LayoutOption.NAVIGATOR_TYPE_03) {
                setAttribute("class", "r_" + option.toString().toLowerCase());
            }
            if (option == LayoutOption.NAVIGATOR_TYPE_04) {
                setAttribute("class", "r_" + option.toString().toLowerCase());
            }
            if (option == LayoutOption.NAVIGATOR_TYPE_05) {
                setAttribute("class", "r_" + option.toString().toLowerCase());
            }
            if (option == LayoutOption.NAVIGATOR_TYPE_06) {
                setAttribute("class", "r_" + option.toString().toLowerCase());
            }
            if (option == LayoutOption.NAVIGATOR_TYPE_07) {
                setAttribute("class", "r_" + option.toString().toLowerCase());
            }

            layoutOptions |= option.getType();
        }
        this.layoutOptions = layoutOptions;
    }



    /**
     * A blank name throws; blank content is silently skipped, so a blank theme color adds no tag.
     */
    private void addMeta(String name, String content) {
        if (StringUtils.isBlank(name)) {
            throw new RuntimeException("name_cannot_be_blank");
        }
        if (StringUtils.isNotBlank(content)) {
            metaTags.put(name, content);
        }
    }

    public final void setThemeColor(ColorType colorType) {
        setThemeColor(MaterialPalette.getShades(colorType));
    }

    /**
     * Only the primary shade is used, as the theme-color meta content.
     */
    public final void setThemeColor(ColorShades colorShades) {
        addMeta("theme-color", colorShades.getPrimary());
    }

    /**
     * Add a page specific css
     */
    public final void addCss(String css) {
        // Blank input is ignored here, unlike addScript, which throws.
        if (StringUtils.isBlank(css)) {
            return;
        }
        // Only local style resources get the BuildInfo build value appended as a query string;
        // other URLs are added unchanged.
        if (css.startsWith("/resource/style/")) {
            css += "?" + BuildInfo.getYearBuild();
        }
        styles.add(new KeyValue(css, null));
    }

    public final void addCss(WebPage page) {
        if (page == null) {
            return;
        }
        // Adds the page's CSS as inline text, not as a link.
        addCssResource(page.getCss());
    }

    /**
     * The argument is CSS text inlined in a style element. URL rewriting happens here, not at
     * render time, so a resolver set after this call has no effect on this entry.
     */
    public final void addCssResource(String css) {
        if (StringUtils.isBlank(css)) {
            return;
        }
        if (urlResolver != null) {
            css = urlResolver.rewriteCssUrls(css);
        }
        styles.add(new KeyValue(null, css));
    }

    /**
     * Add page web
     */
    public final void addStyles(com.zensario.html.RequestContext client, Web... webs) {
        // Passes the client's getUrl value as the userAgent string; a null client becomes
        // "chrome", which keeps addStyles off the ie branch.
        addStyles(client == null ? "chrome" : client.getUrl(), webs);
    }

    public final void addStyles(String userAgent, Web... webs) {
        // Three paths: production links one prebuilt file per web id; a userAgent starting with ie
        // links the /r/css/get/ endpoint per web; otherwise StyleResolver expands the webs into
        // files, each linked by name. All go through addCss, so /resource/style/ URLs get the
        // build query.
        if (AppUtils.isProduction()) {
            for (Web web: webs) {
                addCss("/resource/style/" + web.getId() + ".css");
            }
            return;
        }
        // Outside production, userAgent must not be null, since startsWith is called on it.
        if (userAgent.startsWith("ie")) {
            for (Web web: webs) {
                addCss("/r/css/get/" + web);
            }
            return;
        }
        try {
            for (File file: new StyleResolver().resolve(webs)) {
                addCss("/resource/style/" + file.getName());
            }
        } catch (IOException e) {
            // A resolver IOException is rethrown unchecked, so a failed resolve aborts building
            // the page.
            throw new RuntimeException(e);
        }
    }

    /**
     * Add a page specific script
     */
    public final void addScript(String script) {
        // A blank script throws instead of being skipped.
        if (StringUtils.isBlank(script)) {
            throw new RuntimeException("script_file_cannot_be_blank");
        }
        // Script and editor resources under /resource/ get the build query; other sources keep
        // their URL as given.
        if (script.startsWith("/resource/script/") || script.startsWith("/resource/monaco_editor/")) {
            script += "?" + BuildInfo.getYearBuild();
        }
        // Stored as a src reference with no inline code.
        scripts.add(new ScriptTag(script, null, false));
    }

    public final void addScriptCode(String script) {
        if (StringUtils.isBlank(script)) {
            throw new RuntimeException("script_code_cannot_be_blank");
        }
        // Stored as inline code; it renders just before body closes, in the order added.
        scripts.add(new ScriptTag(null, script, false));
    }

    public final void addScriptFormat(String script, Object... args) {
        // The blank check runs on the formatted result; a bad pattern throws from String.format
        // before anything is added.
        addScriptCode(String.format(script, args));
    }

    public final void addHeadScript(String script) {
        if (StringUtils.isBlank(script)) {
            throw new RuntimeException("script_file_cannot_be_blank");
        }
        // The argument is stored as inline code rather than as a src URL, and renders inside head.
        headScripts.add(new ScriptTag(null, script, false));
    }

    /**
     * Add page scripts
     */
    public final void addScripts(String... webs) {
        // Production links one prebuilt file per name; otherwise ScriptResolver expands the names
        // into file names. Each one goes through addScript, so each gets the build query.
        if (AppUtils.isProduction()) {
            for (String web: webs) {
                addScript("/resource/script/" + web + ".js");
            }
            return;
        }

        try {
            for (String file: new ScriptResolver().resolve(webs)) {
                addScript("/resource/script/" + file);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final void setAttribute(String name, long value) {
        setAttribute(name, Long.toString(value));
    }

    public final void setAttribute(String name, boolean value) {
        setAttribute(name, Boolean.toString(value));
    }

    /**
     * A null enum is skipped rather than stored.
     */
    public final void setAttribute(String name, Enum<?> value) {
        if (value != null) {
            setAttribute(name, value.toString());
        }
    }

    /**
     * Repeated names accumulate: a second call for class appends a space and the new value to the
     * first. Every value set here lands on body, not html.
     */
    public final void setAttribute(String name, String value) {
        if (StringUtils.isBlank(name)) {
            throw new RuntimeException("name_cannot_be_blank");
        }
        if (bodyAttributes.containsKey(name)) {
            bodyAttributes.put(name, bodyAttributes.get(name) + " " + value);
        } else {
            bodyAttributes.put(name, value);
        }
    }

    public final void setNoscriptHtml(String noscriptHtml) {
        this.noscriptHtml = noscriptHtml;
    }

    public final void setTop(Top top) {
        this.top = top;
    }

    /**
     * Runs the caller's builder code at once and stores the result, replacing any earlier top.
     */
    public final void setTop(Consumer<HtmlBuilder> buildConsumer) {
        HtmlBuilder builder = new HtmlBuilder();
        buildConsumer.accept(builder); // user defined logic
        top = new Top(builder.toString());
    }

    public final void setHeader(Header header) {
        this.header = header;
    }

    /**
     * Uses the component's getText output as the header content.
     */
    public final void setHeader(UIComponent<?> uiComponent) {
        header = new Header(uiComponent.getText());
    }

    public final void setHeader(Consumer<HtmlBuilder> buildConsumer) {
        HtmlBuilder builder = new HtmlBuilder();
        buildConsumer.accept(builder); // user defined logic
        header = new Header(builder.toString());
    }

    public final void setSidebar(Sidebar sidebar) {
        this.sidebar = sidebar;
    }

    public final void setSidebar(UIComponent<?> uiComponent) {
        sidebar = new Sidebar(uiComponent.getText());
    }

    public final void setSidebar(Consumer<HtmlBuilder> buildConsumer) {
        HtmlBuilder builder = new HtmlBuilder();
        buildConsumer.accept(builder); // user defined logic
        sidebar = new Sidebar(builder.toString());
    }

    public final void setMain(Main main) {
        this.main = main;
    }

    public final void setMain(UIComponent<?> uiComponent) {
        main = new Main(uiComponent.getText());
    }

    public final void setMain(Consumer<HtmlBuilder> buildConsumer) {
        HtmlBuilder builder = new HtmlBuilder();
        buildConsumer.accept(builder); // user defined logic
        main = new Main(builder.toString());
    }

    public final void setFooter(Footer footer) {
        this.footer = footer;
    }

    public final void setOpenGraph(OpenGraph openGraph) {
        this.openGraph = openGraph;
    }

    public final void addBodyText(String text) {
        if (bodyTexts == null) {
            bodyTexts = new ArrayList<>();
        }
        bodyTexts.add(text);
    }

    public final void addBodyText(Consumer<HtmlBuilder> buildConsumer) {
        HtmlBuilder b = new HtmlBuilder();
        buildConsumer.accept(b);
        addBodyText(b.toString());
    }

    public String getFavicon() {
        // Without an explicit favicon, a new RequestContext supplies the default on each call.
        if (favicon == null) {
            return new RequestContext().getDefaultFavicon();
        } else {
            return favicon;
        }
    }

    public final void setFavicon(String favicon) {
        this.favicon = favicon;
    }

    /** main body rendering */
    @Override
    public final String toHtml() {
        // Head and body parts are written in a fixed order that does not depend on the order in
        // which the setters were called.
        HtmlBuilder b = new HtmlBuilder();
        b.appendText("<!DOCTYPE html>\n");

        /** lang, i18n */
        String lang = I18n.translateCurrent("lang");

        /** system css, theme */
        String themeCss = new CssTheme().buildStylesheet();
        // The theme CSS is built fresh on each call and rewritten only when a resolver is set.
        if (StringUtils.isNotBlank(themeCss) && urlResolver != null) {
            themeCss = urlResolver.rewriteCssUrls(themeCss);
        }


        // The language string from I18n serves as both the lang and the class of html.
        b.openTag("html", "lang", lang, "class", lang);
        {
            b.openTag("head");

            // charset
            b.openTag("meta", "charset", "UTF-8");
            b.openTag("meta", "http-equiv", "X-UA-Compatible", "content", "IE=edge");

            // meta
            for (Map.Entry<String, String> meta: metaTags.entrySet()) {
                // Meta tags come out in insertion order, so the viewport tag from the constructor
                // is first.
                b.openTag("meta", "name", meta.getKey(), "content", meta.getValue());
            }

            // open graph
            if (openGraph != null) {
                openGraph.render(b);
            }

            // css
            b.openTag("title", "data-title", title).appendText(title).openTag("/title");
            // The title, written just above with the same text in a data-title attribute, precedes
            // the favicon; the favicon falls back to the request default through getFavicon.
            b.emptyTag("link", "rel", "shortcut icon", "href", getFavicon());
            // Links and inline styles keep their add order, so later entries follow earlier ones
            // in the CSS cascade.
            for (KeyValue style: styles) {
                if (style.key != null) {
                    b.openTag("link", "rel", "stylesheet", "href", style.key);
                } else {
                    b.openTag("style").appendText(style.value).openTag("/style");
                }
            }
            // Theme CSS comes after all page styles, so at equal specificity its rules win.
            if (StringUtils.isNotBlank(themeCss)) {
                b.openTag("style").appendText(themeCss).openTag("/style");
            }

            // Head scripts follow the stylesheets, and headHtml comes after them, last in head.
            for (ScriptTag script: headScripts) {
                script.render(b);
            }

            if (headHtml != null) {
                b.appendText(headHtml);
            }

            b.openTag("/head");

            // The array holds the tag name, then name/value pairs. With class and lang set, its
            // length is 1 + 2 * 2 = 5, laid out as body, class, value, lang, value.
            Object[] bodyAttrs = new String[1 + bodyAttributes.size() * 2];
            int bodyAttrsI = 0;

            bodyAttrs[bodyAttrsI++] = "body";
            for (Map.Entry<String, String> entry: bodyAttributes.entrySet()) {
                bodyAttrs[bodyAttrsI++] = entry.getKey();
                bodyAttrs[bodyAttrsI++] = entry.getValue();
            }
            b.openTag(bodyAttrs);

            if (noscriptHtml != null) {
                b.openTag("noscript").appendText(noscriptHtml).openTag("/noscript");
            }

            if (top != null) {
                top.render(b);
            }

            // With SIDEBAR_ON_HEADER the sidebar goes before the header; otherwise it goes after
            // it. Exactly one of the two checks can pass, so the sidebar is written at most once.
            if (sidebar != null && LayoutOption.hasOption(layoutOptions, LayoutOption.SIDEBAR_ON_HEADER)) {
                sidebar.render(b);
            }

            if (header != null) {
                header.render(b);
            }

            // WIDTH_FIXED wraps main, and the sidebar when it is not on the header, in an r_outer
            // div. The closing tag below uses the same test, so the div stays balanced.
            if (LayoutOption.hasOption(layoutOptions, LayoutOption.WIDTH_FIXED)) {
                b.openTag("div", "class", "r_outer");
            }

            if (sidebar != null && !LayoutOption.hasOption(layoutOptions, LayoutOption.SIDEBAR_ON_HEADER)) {
                sidebar.render(b);
            }

            if (main != null) {
                main.render(b);
            }

            if (LayoutOption.hasOption(layoutOptions, LayoutOption.WIDTH_FIXED)) {
                b.openTag("/div");
            }

            if (footer != null) {
                footer.render(b);
            }

            // Extra body texts come after the footer and before the scripts, in the order added.
            if (bodyTexts != null) {
                for (String text: bodyTexts) {
                    b.appendText(text);
                }
            }

            // scripts
            for (ScriptTag script: scripts) {
                script.render(b);
            }

            b.openTag("/body");

            b.openTag("/html");
        }
        return b.toString();
    }

    /**
     * The methods from here on are aliases that forward to the method named in their body with no
     * extra logic.
     */
    public final void addStylesheet(String css) {
        addCss(css);
    }

    public final void addCssPage(WebPage page) {
        addCss(page);
    }

    /**
     * Adds the page's CSS inline, the same as addCss with a WebPage.
     */
    public final void setWebFont(WebPage page) {
        addCss(page);
    }

    public final void addStyle(String css) {
        addCssResource(css);
    }

    public final void setContent(Consumer<HtmlBuilder> buildConsumer) {
        setMain(buildConsumer);
    }

    /**
     * The whole page, as toHtml writes it.
     */
    public final String toJson() {
        return toHtml();
    }
}
