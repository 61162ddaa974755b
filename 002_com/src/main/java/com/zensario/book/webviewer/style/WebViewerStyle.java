/*
 * Holds one web viewer style record: a layout template name, a personal StyleSheet of overrides,
 * texts such as title and footer, a logo id, and options kept both as CONFIG values and as JSON
 * text. Reads go through two layers: getCssValue and getStyleValue look in the personal sheet
 * first and fall back to the cached layout template, or to fixed defaults for articles.
 * getDisplayCss builds the rendered sheet by merging the template and then the personal rules, and
 * patching some derived declarations. The editor writes through applyConfig, setCssProperty and
 * removeRule, and the sheet reaches storage as cssContent text through the persist and load hooks.
 */
package com.zensario.book.webviewer.style;

import com.zensario.base.tool.css.CssMapConverter;
import com.zensario.base.tool.css.StyleSheet;
import com.zensario.base.tool.i18n.LocaleTextResolver;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.WebBean;
import com.zensario.base.web.HtmlEscaper;
import com.zensario.book.domain.DocumentType;
import com.zensario.model.TableName;
import com.zensario.model.Model;
import com.zensario.model.annotation.TypeAlias;
import com.zensario.model.annotation.TypeProvider;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@TableName(tableName = "WEB_VIEWER_LAYOUT")
@TypeAlias(targetType = WebViewerStyleAfterFind.class)
@TypeProvider(targetType = WebViewerStyleBeforePersist.class)
public class WebViewerStyle extends Model implements WebBean {

    private static final long serialVersionUID = 7454419300074959162L;

    private String name;
    /**
     * getType reads null as BOOK, but getDisplayCss and getStyleValue test this field directly, so
     * only an explicit ARTICLE switches them to the article rules.
     */
    private DocumentType type; // 布局类型 (BOOK/ARTICLE)
    private String layout;

    private String description;
    private String title;
    private String logoId;
    /**
     * Serialized form of style, written by applyInsertHook before persisting and parsed back by
     * WebViewerStyleAfterFind after loading; later edits to style do not update it until the next
     * applyInsertHook.
     */
    private String cssContent;
    private String footer;

    private static StyleSheet getLayoutCss(String layout) {
        return CssTemplateCache.getInstance().getCss(layout);
    }

    /**
     * Personal overrides edited by setCssProperty, removeRule and applyConfig; it starts empty and
     * is replaced wholesale by setCss when a record is loaded.
     */
    private StyleSheet style = new StyleSheet();

    public String getName() {
        return name;
    }

    /**
     * Sets the name, exactly as setName does.
     */
    public final void setValue(String value) {
        name = value;
    }

    /**
     * In service mode the stored name is used as a key for LocaleTextResolver; otherwise it is
     * shown as stored.
     */
    public String getDisplayName() {
        if (AppUtils.isServiceMode())
            return new LocaleTextResolver().resolve(name);
        else
            return name;
    }

    public DocumentType getType() {
        if (this.type == null)
            return DocumentType.BOOK;
        return this.type;
    }

    public boolean isBook() {
        if (getType() == DocumentType.BOOK)
            return true;
        return false;
    }

    /**
     * Falls back to "material", the first template in LayoutGroupModelHandler, which
     * CssTemplateCache turns into the resource name "material.css".
     */
    public String getLayout() {
        if (this.layout != null) {
            return layout;
        } else
            return "material";
    }

    public final void setLayout(String layout) {
        this.layout = layout;
    }

    public String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the personal sheet itself, as getStyle does, not the merged result of getDisplayCss.
     */
    public StyleSheet getCss() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public String getLogoId() {
        return logoId;
    }

    public final void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    String getCssContent() {
        return cssContent;
    }

    /**
     * A null footer reads as an empty string; getDisplayFooter also HTML-escapes the text before
     * output.
     */
    public String getFooter() {
        if (footer == null)
            return "";
        else
            return footer;
    }

    public String getDisplayFooter() {
        if (footer == null) {
            return "";
        } else {
            return new HtmlEscaper().escape(footer);
        }
    }

    public final void setFooter(String footer) {
        this.footer = footer;
    }

    public StyleSheet getStyle() {
        return style;
    }

    public final void setCss(StyleSheet css) {
        this.style = css;
    }

    /**
     * Builds a new record named "Copy of " plus this name, with the same plain fields and CONFIG
     * attribute. The copy shares this record's StyleSheet instance rather than holding a parsed
     * copy. The JSON text and CSS_ID are copied only by duplicate.
     */
    public final WebViewerStyle applyCreateHook() {
        WebViewerStyle copy;
        copy = new WebViewerStyle();
        copy.name = "Copy of " + name;
        copy.type = type;
        copy.layout = layout;
        copy.description = description;
        copy.title = title;
        copy.logoId = logoId;
        copy.footer = footer;
        copy.style = style;
        copy.setAttribute("CONFIG", getAttribute("CONFIG"));

        return copy;
    }

    /**
     * Called before persisting through WebViewerStyleBeforePersist; with a null style, cssContent
     * keeps its previous value.
     */
    final void applyInsertHook() {
        if (style != null)
            cssContent = style.toString();
    }

    /**
     * Builds a fresh sheet for rendering and leaves style untouched. Articles get only the
     * personal rules. Everything else gets the layout template, then the personal rules merged
     * after it, then accent fixes that copy one selector's value onto another.
     */
    public StyleSheet getDisplayCss() {
        String contentValue;
        String searchBorder;
        String selectedColor;
        String navigationBackground;
        String contentBorder;
        StyleSheet result;
        result = new StyleSheet();
        // The field is tested, not getType, so a null type takes the book path.
        if (type == DocumentType.ARTICLE) {
            result.mergeFrom(style);
            // Example: a #content_panel width of 800px in the personal sheet gives the footer a
            // width of 800px, so both share one width.
            contentValue = result.getValue("#content_panel", "width");
            if (StringUtils.isNotEmpty(contentValue)) {
                result.setDeclaration("footer", "width", contentValue);
            }

        } else {
            // The template comes from CssTemplateCache; getLayout supplies material when no layout
            // is set.
            result.mergeFrom(CssTemplateCache.getInstance().getCss(getLayout()));
            // 个性化合并
            result.mergeFrom(style);

            // 修复 #button_search border 点缀色
            searchBorder = result.getValue("#search_panel", "border");
            if (StringUtils.isNotEmpty(searchBorder)) {
                result.setDeclaration("#button_search", "border-left", searchBorder);
            }
            // 修复导航标签选中边点缀色
            selectedColor = result.getValue("#navigation_tab a.selected", "color");
            if (StringUtils.isNotEmpty(selectedColor)) {
                result.setDeclaration("#navigation_tab a.selected",
                        "border-top-color", selectedColor);
            }
            // 修复导航标签选中边点缀背景色
            navigationBackground = result.getValue("#navigation_content", "background-color");
            if (StringUtils.isNotEmpty(navigationBackground)) {
                result.setDeclaration("#navigation_tab a.selected",
                        "background-color", navigationBackground);
            }
            // 正文有背景或边框时调整正文与页脚的样式
            contentValue = result.getValue("#content_panel", "background-color");
            contentBorder = result.getValue("#content_panel", "border");

            if (StringUtils.isNotEmpty(contentValue)
                    || (StringUtils.isNotEmpty(contentBorder) && !contentBorder
                            .contains("none"))) {
                result.setDeclaration("#content_panel", "border-radius", "5px");
                result.setDeclaration("#content_panel", "margin",
                        "16px 5px 16px 16px");
                result.setDeclaration("#content_panel", "padding", "50px 50px");
                result.setDeclaration("#footer_panel", "border", "0");
                result.setDeclaration("#footer_panel", "margin-top", "0");
                result.setDeclaration("#footer_panel", "padding-top", "0");
            }
        }

        return result;
    }

    private void mergeCss(StyleSheet css) {
        style.mergeFrom(css);
    }

    /**
     * Writes straight into the personal sheet; the change reaches storage only when
     * applyInsertHook next serializes it.
     */
    public final void setCssProperty(String selector, String property,
            String value) {
        style.setDeclaration(selector, property, value);
    }

    public final void removeRule(String selector) {
        style.removeRule(selector);
    }

    /**
     * Applies one editor page. values becomes a sheet through CssMapConverter and is merged into
     * the personal style for every page type; type then decides which plain fields and CONFIG
     * values are also taken from the same map. Any other type only merges the CSS.
     */
    public final void applyConfig(String type, Map values) {
        CssMapConverter cssMap;
        StyleSheet css;
        cssMap = new CssMapConverter(values);
        css = cssMap.toSheet();
        css.clearRules();

        style.mergeFrom(css);

        // general copies title, footer and eight flags, passed to setConfigValues as name/value
        // pairs; a key absent from the map yields null.
        if ("general".equals(type)) {
            title = (String) values.get("title");
            footer = (String) values.get("footer");
            setConfigValues("disable_chapter_transition_animation",
                    values.get("disable_chapter_transition_animation"),
                    "disable_figure_overlay",
                    values.get("disable_figure_overlay"),
                    "hide_author_and_update_time",
                    values.get("hide_author_and_update_time"),
                    "hide_chapter_toc", values.get("hide_chapter_toc"),
                    "align_content_to_browser",
                    values.get("align_content_to_browser"),
                    "align_image_to_content",
                    values.get("align_image_to_content"),
                    "disable_content_copy",
                    values.get("disable_content_copy"), "open_link_in_current",
                    values.get("open_link_in_current"));
        } else if ("navigation_panel".equals(type)) {
            setConfigValues(new Object[] { "resize_panel_type",
                    values.get("resize_panel_type") });
        } else if ("top_object".equals(type)) {
            // top_object sets the id used by getLogoSrc; an absent key sets null, which makes
            // getLogoSrc use the default logo.
            logoId = (String) values.get("logo_id");
        }
    }

    public String getViewerTitle() {
        // Blank or whitespace-only titles become an empty string.
        if (StringUtils.isBlank(title))
            return "";
        else
            return title;
    }

    public String getLogoHtmlText() {
        return "<img src=\"" + getLogoSrc() + "\" />";
    }

    public String getLogoSrc() {
        String value;
        // A null or empty logoId gives the request context's default logo; otherwise the image is
        // addressed by id, e.g. id 42 gives /r/image/get/42.
        if (StringUtils.isEmpty(logoId)) {
            new RequestContext();
            value = RequestContext.defaultLogoSrc();
        } else
            value = "/r/image/get/" + logoId;
        return value;
    }

    public String getResizePanelType() {
        String value;
        // A stored resize_panel_type wins. When it is blank, the value is derived from the layout:
        // adobe gives orange, 3rabbitz gives blue with_space, and any other layout, including the
        // default material, gives blue.
        value = getConfigValue("resize_panel_type");
        if (StringUtils.isBlank(value)) {
            value = getLayout();
            if ("adobe".equals(value)) {
                value = "orange";
            } else if ("3rabbitz".equals(value)) {
                value = "blue with_space";
            } else {
                value = "blue";
            }
        }
        return value;
    }

    public boolean isDiabledChapterTransitionAnimation() {
        // Each flag getter below is true only when its CONFIG value is exactly the string true; a
        // missing value or any other text reads as false.
        return "true".equals(getConfigValue("disable_chapter_transition_animation"));
    }

    public boolean isDiabledFigureOverlay() {
        return "true".equals(getConfigValue("disable_figure_overlay"));
    }

    public boolean isHiddenAuthorAndUpdateTime() {
        return "true".equals(getConfigValue("hide_author_and_update_time"));
    }

    public boolean isHiddenChapterToc() {
        return "true".equals(getConfigValue("hide_chapter_toc"));
    }

    public boolean isAlignedContentToBrowser() {
        return "true".equals(getConfigValue("align_content_to_browser"));
    }

    public boolean isAlignedImageToContent() {
        return "true".equals(getConfigValue("align_image_to_content"));
    }

    public boolean isDisabledContentCopy() {
        return "true".equals(getConfigValue("disable_content_copy"));
    }

    public boolean isOpenLinkInCurrent() {
        return "true".equals(getConfigValue("open_link_in_current"));
    }

    /**
     * getCssValue 除了可以返回一般的 css 样式,还可以返回扩充的样式键.
     */
    public final String getCssValue(String selector, String property) {
        // Background and border keys are cut from the shorthand by position, and -r- keys are
        // editor-only views; anything else goes to getStyleValue. Example: border 1px solid #ccc
        // gives border-width 1, border-style solid and border-color #ccc.
        if ("background-color".equals(property)) {
            return getBackgroundColor(selector);
        } else if ("background-image".equals(property)) {
            return getBackgroundImage(selector);
        } else if ("background-repeat".equals(property)) {
            return getBackgroundRepeat(selector);
        } else if ("-r-background-position-x".equals(property)) {
            return getBackgroundPositionX(selector);
        } else if ("-r-background-position-y".equals(property)) {
            return getBackgroundPositionY(selector);
        } else if ("border-width".equals(property)) {
            return getBorderWidth(selector, "border");
        } else if ("border-style".equals(property)) {
            return getBorderStyle(selector, "border");
        } else if ("border-color".equals(property)) {
            return getBorderColor(selector, "border");
        } else if ("border-bottom-width".equals(property)) {
            return getBorderWidth(selector, "border-bottom");
        } else if ("border-bottom-style".equals(property)) {
            return getBorderStyle(selector, "border-bottom");
        } else if ("border-bottom-color".equals(property)) {
            return getBorderColor(selector, "border-bottom");
        } else if ("-r-font-style-weight".equals(property)) {
            return getFontStyleWeight(selector);
        } else if ("-r-location-x-mode".equals(property)) {
            return getLocationXMode(selector);
        } else if ("-r-location-x".equals(property)) {
            return getLocationX(selector);
        } else if ("-r-location-y-mode".equals(property)) {
            return getLocationYMode(selector);
        } else if ("-r-location-y".equals(property)) {
            return getLocationY(selector);
        } else {
            return getStyleValue(selector, property);
        }
    }

    private String getBackgroundColor(String selector) {
        String backgroundValue;
        List values;

        // The shorthand's parts are read by position as colour, image, repeat, x and y, so
        // background #fff url(a.png) no-repeat 0 0 gives #fff here. Only a blank shorthand makes
        // this read background-color itself.
        backgroundValue = getCssValue(selector, "background");
        if (StringUtils.isBlank(backgroundValue)) {
            return getStyleValue(selector, "background-color");
        } else {
            values = splitBackgroundParts(backgroundValue);
            return (String) values.get(0);
        }
    }

    private String getBackgroundImage(String selector) {
        String backgroundValue;
        List values;

        // A blank shorthand gives an empty string, while a part missing from a short shorthand
        // gives null; background #fff alone gives null here.
        backgroundValue = getCssValue(selector, "background");
        if (StringUtils.isBlank(backgroundValue)) {
            return "";
        } else {
            values = splitBackgroundParts(backgroundValue);
            return (String) values.get(1);
        }
    }

    private String getBackgroundRepeat(String selector) {
        String backgroundValue;
        List values;
        String value;

        backgroundValue = getCssValue(selector, "background");
        if (StringUtils.isBlank(backgroundValue)) {
            return "";
        } else {
            values = splitBackgroundParts(backgroundValue);
            value = (String) values.get(2);
            if (value != null) {
                // Dashes become underscores, so no-repeat is returned as no_repeat.
                value = value.replace("-", "_");
            }
            return value;
        }
    }

    private String getBackgroundPositionX(String selector) {
        String backgroundValue;
        List values;

        backgroundValue = getCssValue(selector, "background");
        if (StringUtils.isBlank(backgroundValue)) {
            return "";
        } else {
            values = splitBackgroundParts(backgroundValue);
            return (String) values.get(3);
        }
    }

    private String getBackgroundPositionY(String selector) {
        String backgroundValue;
        List values;

        backgroundValue = getCssValue(selector, "background");
        if (StringUtils.isBlank(backgroundValue)) {
            return "";
        } else {
            values = splitBackgroundParts(backgroundValue);
            return (String) values.get(4);
        }
    }

    private String getBorderWidth(String type, String styleKey) {
        String borderValue;
        List values;
        String value;

        borderValue = getCssValue(type, styleKey);
        if (StringUtils.isBlank(borderValue)) {
            return "";
        } else {
            // splitValues returns at least one element, so part 0 is never null here; 2px dashed
            // red gives 2, and style and colour are parts 1 and 2.
            values = splitBorderParts(borderValue);
            value = (String) values.get(0);
            value = value.replace("px", "");
            return value;
        }
    }

    private String getBorderColor(String type, String styleKey) {
        String borderValue;
        List values;

        borderValue = getCssValue(type, styleKey);
        if (StringUtils.isBlank(borderValue)) {
            return "";
        } else {
            values = splitBorderParts(borderValue);
            return (String) values.get(2);
        }
    }

    private String getBorderStyle(String type, String styleKey) {
        String borderValue;
        List values;

        borderValue = getCssValue(type, styleKey);
        if (StringUtils.isBlank(borderValue)) {
            return "";
        } else {
            values = splitBorderParts(borderValue);
            return (String) values.get(1);
        }
    }

    private String getFontStyleWeight(String selector) {
        String italic;
        boolean isItalic;
        String weight;
        boolean bold;

        // Only the exact values italic and bold count, so a font-weight of 700 still reads as
        // normal.
        italic = getCssValue(selector, "font-style");
        isItalic = ("italic".equals(italic));// false or true
        weight = getCssValue(selector, "font-weight");
        bold = ("bold".equals(weight));// false or true

        if (isItalic && bold) {
            return "bold_italic";
        } else if (isItalic) {
            return "italic";
        } else if (bold) {
            return "bold";
        } else {
            return "normal";
        }
    }

    private String getLocationXMode(String selector) {
        String left;
        left = getCssValue(selector, "left");
        // Any value other than the exact string auto, including an empty one, counts as positioned
        // from the left.
        if (!"auto".equals(left)) {
            return "left";
        } else {
            return "right";
        }
    }

    private String getLocationX(String selector) {
        String left;
        String right;

        // A non-auto left is returned as is, even when empty. With left set to auto, right is
        // used, or 0 when right is blank.
        left = getCssValue(selector, "left");
        if (!"auto".equals(left))
            return left;
        else {
            right = getCssValue(selector, "right");

            if (StringUtils.isNotBlank(right))
                return right;
            else
                return "0";
        }
    }

    private String getLocationYMode(String selector) {
        String top;
        top = getCssValue(selector, "top");
        if (!"auto".equals(top)) {
            return "top";
        } else {
            return "bottom";
        }
    }

    private String getLocationY(String selector) {
        String top;
        String bottom;

        // Same rule as getLocationX, using top and bottom.
        top = getCssValue(selector, "top");
        if (!"auto".equals(top))
            return top;
        else {
            bottom = getCssValue(selector, "bottom");

            if (StringUtils.isNotBlank(bottom))
                return bottom;
            else
                return "0";
        }
    }

    private String getStyleValue(String selector, String property) {
        String value;
        String layoutName;
        StyleSheet layoutStyle;

        // The personal sheet is checked first. A blank value never comes back as null: it ends as
        // an empty string, as an article default, or as the template value.
        value = style.getValue(selector, property);
        if (StringUtils.isBlank(value)) {
            if (type == DocumentType.ARTICLE) {
                // Articles have no template; for #logo, right 15, top 15 and left auto make
                // getLocationXMode report right and getLocationX report 15.
                if ("#logo".equals(selector) && "right".equals(property))
                    value = "15";
                else if ("#logo".equals(selector) && "top".equals(property))
                    value = "15";
                else if ("#logo".equals(selector) && "left".equals(property))
                    value = "auto";
                else
                    value = "";
            } else {
                layoutName = getLayout();
                // Books and untyped records fall back to the cached template of the current
                // layout.
                layoutStyle = CssTemplateCache.getInstance().getCss(layoutName);

                value = layoutStyle.getValue(selector, property);
                if (StringUtils.isBlank(value)) {
                    value = "";
                }
            }
        }
        return value;
    }

    private List splitBorderParts(String value) {
        List result;
        int len;
        result = splitValues(value);
        len = result.size();
        // Pads with nulls up to three parts so that indexes 0 to 2 exist; when there are already
        // three or more, the loop does not run.
        for (int i = 0; i < 3 - len; i++) {
            result.add(null);
        }
        return result;
    }

    private List splitBackgroundParts(String value) {
        List result;
        int len;

        result = splitValues(value);
        len = result.size();
        // Same padding as splitBorderParts, up to the five background parts.
        for (int i = 0; i < 5 - len; i++) {
            result.add(null);
        }
        return result;
    }

    private static List splitValues(String value) {
        List result;
        String buf;
        char c;
        boolean inFunction;
        result = new ArrayList();
        buf = "";
        inFunction = false;
        // Splits on spaces outside parentheses, so #fff url(a b.png) no-repeat gives #fff, url(a
        // b.png) and no-repeat. Two adjacent spaces yield an empty token. The flag is a single
        // on/off state, so the first ) ends the protected span even inside nested parentheses.
        for (int i = 0; i < value.length(); i++) {
            c = value.charAt(i);
            if (c == '(') {
                inFunction = true;
                buf += c;
            } else if (c == ')') {
                inFunction = false;
                buf += c;
            } else if (c == ' ' && !inFunction) {
                result.add(buf);
                buf = "";
            } else {
                buf += c;
            }
        }
        // The last token is always added, so even an empty input gives a list with one empty
        // string.
        result.add(buf);
        return result;
    }

    /*
     * The custom options kept as JSON text, and the members that the other part's callers use
     * (the layout controller, the HTML export page builder and the style importer/exporter).
     */

    private String json;

    /** json object or null */
    private com.zensario.json.JsonObject jsonObject;

    public final void setName(String value) {
        this.name = value;
    }

    /** Return null if there is no JavaScript page */
    public com.zensario.book.page.WebPage getJavascriptPage() {
        String javaScriptId = (String) getAttribute("JAVASCRIPT_ID");
        return StringUtils.isNotBlank(javaScriptId) ? com.zensario.book.page.WebPage.findById(javaScriptId) : null;
    }

    /** Return null if there is no CSS page */
    public com.zensario.book.page.WebPage getCssPage() {
        String cssId = (String) getAttribute("CSS_ID");
        return StringUtils.isNotBlank(cssId) ? com.zensario.book.page.WebPage.findById(cssId) : null;
    }

    /** Return an Json Object which contains custom options in JSON format */
    public com.zensario.json.JsonObject getJson() {
        // Parses json on first use and caches the object. A blank json gives a new empty object,
        // and json stays blank until setJson stores something, so edits to the returned object are
        // not kept in json by themselves.
        if (jsonObject == null) {
            if (StringUtils.isBlank(json)) {
                jsonObject = new com.zensario.json.JsonObject();
            } else {
                jsonObject = (com.zensario.json.JsonObject) new com.zensario.json.JsonParser(json).parse();
            }
        }
        return jsonObject;
    }

    public final void setJson(com.zensario.json.JsonObject json) {
        // The cached object is dropped so that the next getJson parses the new text.
        this.json = json.toJson();
        this.jsonObject = null;
    }

    public final void setOptions(com.zensario.json.JsonObject json) {
        setJson(json);
    }

    public final void setJson(String value) {
        this.json = value;
        this.jsonObject = null;
    }

    /** The flags of the general page, which applyConfig keeps in CONFIG */
    private static final String[] GENERAL_FLAGS = { "disable_chapter_transition_animation", "disable_figure_overlay",
            "hide_author_and_update_time", "hide_chapter_toc", "align_content_to_browser", "align_image_to_content",
            "disable_content_copy", "open_link_in_current" };

    /** Reset the custom options to the defaults of the current layout, the general page's flags in CONFIG */
    public final void prepareForSave() {
        // Example: twentyfifteen gets align_image_to_content, align_content_to_browser and
        // hide_numbering; materialhelp gets align_image_to_content, disable_figure_overlay,
        // hide_chapter_toc and hide_numbering. The raw field is tested, so a null layout is
        // treated like material here.
        com.zensario.json.JsonObject options = new com.zensario.json.JsonObject();
        options.putBoolean("align_image_to_content", true);
        if ("materialhelp".equals(layout)) {
            options.putBoolean("disable_figure_overlay", true);
            options.putBoolean("hide_chapter_toc", true);
            options.putBoolean("hide_numbering", true);
        } else {
            options.putBoolean("align_content_to_browser", true);
        }
        if ("twentyfifteen".equals(layout)) {
            options.putBoolean("hide_numbering", true);
        }
        setJson(options);
        // Each general flag is written as true when set in the new options and as null otherwise,
        // which clears flags left by earlier edits; hide_numbering is not a general flag and
        // exists only in the JSON.
        for (String flag : GENERAL_FLAGS) {
            setConfigValues(flag, options.isTrue(flag) ? "true" : null);
        }
    }

    public final void applyDefaults() {
        prepareForSave();
    }

    /** Return a new WebViewerStyle instance which copied the current model, options included */
    public final WebViewerStyle duplicate() {
        // applyCreateHook copies neither the JSON text nor CSS_ID, so both are added here; the
        // copy's cached object stays null until its first getJson parses the copied text.
        WebViewerStyle copy = applyCreateHook();
        copy.json = this.json;
        copy.setAttribute("CSS_ID", this.getAttribute("CSS_ID"));
        return copy;
    }

    public boolean isHideNumbering() {
        return getJson().isNull("hide_numbering");
    }

    /**
     * Return custom layout options: a copy of the stored ones, with the defaults of the layout's extension points,
     * and what the style editor keeps: the general page's flags, the title, the footer and the top object's logo.
     */
    public com.zensario.json.JsonObject getLayoutOptions() {
        // A fresh object receives the entries, so the puts below go into it and not into the
        // cached JSON object.
        com.zensario.json.JsonObject option = new com.zensario.json.JsonObject();
        option.putAll(getJson());
        for (String flag : GENERAL_FLAGS) {
            // CONFIG values decide the general flags and replace any same-named keys copied from
            // the JSON.
            option.putBoolean(flag, "true".equals(getConfigValue(flag)));
        }
        option.put("title", getViewerTitle());
        option.put("footer", getDisplayFooter());
        // Points come from wv_<layout>.xml, e.g. wv_material.xml for the default layout; a point's
        // default is used only when the options hold no string under its id.
        com.zensario.html.layout.ExtensionLoader ext = new com.zensario.html.layout.ExtensionLoader().loadResource("wv_" + getLayout() + ".xml");
        for (com.zensario.html.layout.ExtensionGroup extGroup : ext.getExtensionGroups()) {
            for (com.zensario.html.layout.ExtensionPoint point : extGroup.getPoints()) {
                if (!option.hasString(point.getId())) {
                    option.put(point.getId(), point.getDefaultValue());
                }
            }
        }
        // A set logoId wins; otherwise a stored logo string is kept, or the request context's
        // default logo is used.
        if (StringUtils.isNotEmpty(logoId)) {
            option.put("logo", getLogoSrc());
        } else if (!option.hasString("logo")) {
            option.put("logo", RequestContext.getDefaultLogo());
        }
        // The value of BuildInfo.getYearBuild is appended as a query string after ?, e.g. logo.png
        // becomes logo.png?<that value>.
        option.put("logo", option.getString("logo") + "?" + com.zensario.BuildInfo.getYearBuild());
        return option;
    }

    /** Return displayed book: PREVIEW_BOOK_ID, else the first book the current user can access, else BOOK_SAMPLE. */
    public com.zensario.book.domain.Book getPreviewBook() {
        com.zensario.book.domain.Book book = null;
        String previewBookId = (String) getAttribute("PREVIEW_BOOK_ID");
        if (StringUtils.isNotBlank(previewBookId)) {
            book = com.zensario.book.BookRepository.findBook(previewBookId);
        }
        if (book == null) {
            // Access-control rows whose accessor is the current user are scanned in the order
            // findAllWhere returns them; the first subject that resolves to a record whose isBook
            // is true is chosen.
            com.zensario.model.Condition condition = new com.zensario.model.Condition();
            condition.addEqual("ACCESSOR", com.zensario.base.RequestContext.getCurrentUser().getId());
            for (com.zensario.base.domain.AccessControl control : com.zensario.model.ModelDao.findAllWhere(com.zensario.base.domain.AccessControl.class, condition)) {
                com.zensario.book.domain.Book test = com.zensario.book.BookRepository.findBook(control.getSubject());
                if (test != null && test.isBook()) {
                    book = test;
                    break;
                }
            }
            if (book == null) {
                book = com.zensario.book.BookRepository.findBook("BOOK_SAMPLE");
            }
        }
        return book;
    }
}
