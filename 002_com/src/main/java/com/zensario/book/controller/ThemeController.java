/*
 * Serves the editor pages for themes under the /theme route: listing and sorting themes, creating,
 * editing, copying and deleting them, and viewing, previewing and saving single styles. Actions on
 * one theme load it by the id in path segment 2, and style actions take the style id from segment
 * 3. The create, update and configureCss actions save on POST and answer with a send-to header for
 * the theme's view page; on GET they forward to a form JSP with the theme as a request attribute.
 * The sort choice is stored as user preferences, which ensureWriter reads back each time it builds
 * the theme table.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.ListMenu;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.html.ThemeTable;
import com.zensario.book.page.WebPage;
import com.zensario.book.page.WebPageType;
import com.zensario.font.FontRegistry;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.pdf.preview.PreviewBuilder;
import com.zensario.pdf.syntax.font.FontNotFoundException;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.ThemeType;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.Theme;
import com.zensario.theme.ThemeHtmlRenderer;
import com.zensario.theme.ThemeRequestParser;
import com.zensario.theme.UserStyleType;
import com.zensario.theme.loader.LocaleStrings;
import com.zensario.theme.loader.StyleOverrides;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Logger;

@Route(path = "/theme")
public class ThemeController extends RequestController {

    /**
     * Used only to record which user removed a theme.
     */
    private Logger logger = Logger.getLogger(ThemeController.class.getName());

    @AccessControl2(roles = Role.EDITOR)
    public void view() {
        Theme t = ModelDao.findById(Theme.class, getPathSegment(2));
        request.setAttribute("theme", t);
        // Builds the left-hand item menu for the theme page; the JSP reads it from the "list_menu"
        // attribute.
        ListMenu m = new ListMenu("theme_item_list");
        m.addSection("general");
        m.addGroup("text_paragraph");
        StyleType[] a = StyleType.blockTypes();
        // Heading types and PROOFREADING get no item of their own. After the first block type is
        // handled, whether or not it was added, a single "heading" item is inserted, so the
        // heading types are reached through that one entry.
        for (int i = 0; i < a.length; i++) {
            StyleType k = a[i];
            if (!k.isHeading() && k != StyleType.PROOFREADING)
                m.addItem(k.toString().toLowerCase());
            if (i == 0)
                m.addItem("heading");
        }
        for (UserStyleType s : UserStyleRegistry.getBlockStyles())
            m.addLabeledItem(s.getName(), s.getKey());
        m.addSection("image");
        // With no custom table styles, "table" is a plain section; otherwise it becomes a group
        // whose first item is the general table style, followed by each custom table style.
        if (UserStyleRegistry.getTableStyles().isEmpty()) {
            m.addSection("table");
        } else {
            m.addGroup("table");
            m.addLabeledItem(I18n.getText("label.general"), "table");
            for (UserStyleType s : UserStyleRegistry.getTableStyles())
                m.addLabeledItem(s.getName(), s.getKey());
        }
        // PDF themes also offer toc, index and blank_page items, which other theme types do not.
        if (t.getType() == ThemeType.PDF) {
            m.addGroupWithItems("object", "toc", "index", "footnote", "space",
                "blank_page", "horizontal_line");
        } else {
            m.addGroupWithItems("object", "footnote", "space", "horizontal_line");
        }
        m.addGroup("character");
        m.addItem("strong");
        m.addItem("emphasis");
        m.addItem("inline_code");
        m.addItem("keyboard");
        m.addItem("small");
        m.addItem("delete");
        m.addItem("link");
        for (UserStyleType s : UserStyleRegistry.getCharacterStyles())
            m.addLabeledItem(s.getName(), s.getKey());
        request.setAttribute("list_menu", m);
        forward("/book/theme.jsp");
    }

    @AccessControl2(roles = Role.EDITOR)
    public void list() {
        request.setAttribute("theme_list", ensureWriter());
        forward("/book/themes.jsp");
    }

    @AccessControl2(roles = Role.EDITOR)
    public void sort() {
        User u = getUser();
        // Resets the stored page to 1 along with the new sort mode and column.
        u.setPreference("theme_page", "1");
        u.setPreference("theme_sort_mode", getParameter("sort_mode"));
        u.setPreference("theme_sort_column", getParameter("sort_column"));
        // Answers with the re-rendered table text instead of forwarding to a JSP.
        writeText(ensureWriter().getText());
    }

    private TableRenderer ensureWriter() {
        User u = getUser();
        // Any stored mode other than "asc", such as "desc", gives DESC. With no preferences
        // stored, the table is sorted ascending by NAME.
        SortType dir = "asc".equals(u.getPreferenceOr("theme_sort_mode", "asc"))
            ? SortType.ASC : SortType.DESC;
        SortOrder orderBy = new SortOrder(
            u.getPreferenceOr("theme_sort_column", "NAME"), dir);
        return new ThemeTable(ModelDao.findAllSorted(Theme.class, orderBy));
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void create() {
        if (isPost()) {
            Theme o = bindRequestWithPrefix(Theme.class, "theme");
            LocaleStrings s = new LocaleStrings();
            // The theme is bound from "theme"-prefixed parameters. If LocaleStrings has overrides
            // for the chosen locale, they are applied before the first save.
            StyleOverrides obj = s.get(o.getLocale());
            if (obj != null) obj.applyTo(o);
            o.save2();
            addSendToHeader("/r/theme/view/" + o.getId());
        } else {
            Theme o = new Theme();
            request.setAttribute("theme", o);
            forward("/book/theme_form.jsp");
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void update() {
        Theme o = ModelDao.findById(Theme.class, getPathSegment(2));
        if (isPost()) {
            o.setValue(getParameter("theme[name]"));
            o.setDescription(getParameter("theme[description]"));
            // The locale is built straight from the raw parameter, so "de" becomes new
            // Locale("de").
            o.setLocale(new Locale(getParameter("theme[locale]")));
            o.save2();
            addSendToHeader("/r/theme/view/" + o.getId());
        } else {
            request.setAttribute("theme", o);
            forward("/book/theme_form.jsp");
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void configureCss() {
        Theme o = ModelDao.findById(Theme.class, getPathSegment(2));
        // Checked before the GET/POST branch, so a PDF theme can neither show nor submit the CSS
        // form.
        if (o.isPdf()) throw new IllegalArgumentException("css_of_pdf_theme_cannot_be_configured");
        if (isPost()) {
            o.setCss(getParameter("theme[css]"));
            o.save2();
            addSendToHeader("/r/theme/view/" + o.getId());
        } else {
            request.setAttribute("theme", o);
            forward("/book/theme_css_form.jsp");
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void remove() {
        // Only POST deletes; a GET request does nothing and sends no response.
        if (isPost()) {
            Theme o = ModelDao.findById(Theme.class, getPathSegment(2));
            o.delete();
            // list() forwards to the themes page with the refreshed table. The log line runs
            // afterwards, using the name and id still held by the deleted object.
            list();
            logger.info("theme(" + o.getName() + "/" + o.getId() + ")_removed_by_" + getUser().getUserid());
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void copy() {
        if (isPost()) {
            Theme o = ModelDao.findById(Theme.class, getPathSegment(2));
            // The loaded theme is passed through applyInsertHook and then saved, and the refreshed
            // list is rendered.
            o.applyInsertHook().save2();
            list();
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    public void getStyleOption() {
        Theme o = ModelDao.findById(Theme.class, getPathSegment(2));
        request.setAttribute("theme", o);
        // The style segment is upper-cased to find a StyleType constant, e.g. "normal" gives
        // NORMAL; an unknown name makes valueOf throw IllegalArgumentException.
        request.setAttribute("style_type", StyleType.valueOf(getPathSegment(3).toUpperCase()));
        forward("/book/theme_style_option.jsp");
    }

    @AccessControl2(roles = Role.EDITOR)
    public void preview() {
        Theme t = ModelDao.findById(Theme.class, getPathSegment(2));
        Style s = new ThemeRequestParser(getPathSegment(3), request).buildStyle();
        if (t.isPdf()) {
            // Since && binds tighter than ||, the PDF preview is built when liberation fonts are
            // registered, or when doUpdate() is false and the style's font family is not a
            // standard one. All other cases get the help-link warning below.
            if (!t.doUpdate() && !s.isStandardFontFamily()
                || FontRegistry.getInstance().hasLiberationFonts()) {
                try {
                    new PreviewBuilder();
                    StringBuilder data = PreviewBuilder.buildPreview(t, s);
                    writeBuffer(data);
                } catch (FontNotFoundException f) {
                    HtmlBuilder w = new HtmlBuilder();
                    w.openTag("div", "class", "warning");
                    w.openTag("strong").appendRaw(I18n.getText("label.500")).openTag("/strong");
                    w.openTag("br");
                    w.appendRaw(I18n.getFormattedText("label.unavailable_font", f.getFontName(), s.getTypeName()));
                    w.openTag("/div");
                    writeText(w.toString());
                }
            } else {
                HtmlBuilder w = new HtmlBuilder();
                w.openTag("div", "class", "warning");
                w.appendRaw(I18n.getHelpLink("label.require_standard_fonts"));
                w.openTag("/div");
                writeText(w.toString());
            }
        } else {
            // Themes that are not PDF are previewed as HTML from the parsed style and the theme.
            ThemeHtmlRenderer r = new ThemeHtmlRenderer(s, t);
            writeText(r.render());
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    public void getPreviewImage() {
        // The image name comes from the path, so the resolved file is checked against the preview
        // directory before anything is sent.
        File f = new File(SystemSettings.themePreviewDir.getDirectory(), getPathSegment(2));
        File base = new File(SystemSettings.themePreviewDir.getDirectory(), ".");
        if (!isInsideDirectory(base, f)) return;
        sendImage(f, true);
    }

    /**
     * Compares canonical paths, so ".." parts and links are resolved first. The added separator
     * stops sibling names from matching: with base "/p/prev" the prefix is "/p/prev/", which
     * rejects "/p/previous/a.png". If a path cannot be resolved, the result is false and nothing
     * is sent.
     */
    private static boolean isInsideDirectory(File base, File f) {
        try {
            String b = base.getCanonicalPath();
            if (!b.endsWith(File.separator)) b += File.separator;
            return f.getCanonicalPath().startsWith(b);
        } catch (IOException e) {
            return false;
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    public void viewStyle() {
        Theme theme = ModelDao.findById(Theme.class, getPathSegment(2));
        String styleId = getPathSegment(3);
        Style s = theme.findStyle(styleId);
        StyleType type;
        // Custom style ids are resolved through the registry, while built-in ids must name an
        // StyleType constant.
        if (UserStyleRegistry.isCustomStyle(styleId)) {
            type = UserStyleRegistry.getStyleType(styleId);
        } else {
            type = StyleType.valueOf(styleId.toUpperCase());
        }
        // Holds the suffix of the JSP page that edits this style type.
        String jspNumber;
        // For example, an inline type such as STRONG uses theme_style_character.jsp, CODE uses
        // theme_style_paragraph.jsp, and TABLE uses theme_style_table.jsp.
        if (type.isInline()) {
            jspNumber = "character";
        } else if (type.isAdmonition() || type == StyleType.NORMAL || type == StyleType.HEADLINE
            || type == StyleType.CODE || type == StyleType.COMMAND || type == StyleType.PRE
            || type == StyleType.BLOCKQUOTE || type == StyleType.EPIGRAPH || type == StyleType.STEP1) {
            jspNumber = "paragraph";
        } else {
            if (type == StyleType.DEFINITION_LIST) {
                jspNumber = "definition_list";
            } else if (type == StyleType.TABLE) {
                jspNumber = "table";
            } else {
                // any other style has a page named after its own id
                jspNumber = styleId;
            }
        }
        request.setAttribute("theme", theme);
        request.setAttribute("style", s);
        forward("/book/theme_style_" + jspNumber + ".jsp");
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void updateStyle() {
        Theme t = ModelDao.findById(Theme.class, getPathSegment(2));
        // Parses the posted style values for the style id in segment 3, adds them to the theme's
        // style tree and saves. No response body is written.
        t.addStyleTree(new ThemeRequestParser(getPathSegment(3), request).buildStyle());
        t.save2();
    }

    @AccessControl2(roles = Role.EDITOR)
    public void getFontCss() {
        WebPage webFont = ModelDao.findById(WebPage.class, getPathSegment(2));
        // A missing page, or a page that is not a WEB_FONT, gets a not-found response instead of
        // CSS.
        if (webFont == null || webFont.getType() != WebPageType.WEB_FONT) {
            sendNotFound();
            return;
        }
        writeCss(webFont.getCss());
    }
}
