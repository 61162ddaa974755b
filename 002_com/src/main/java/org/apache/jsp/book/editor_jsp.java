/*
 * Renders the HTML editor page for one chapter. It first redirects browsers that fail the
 * modern-browser check, then reads the Chapter from the request attribute "chapter" and writes, in
 * order: the head, a header of toolbar links, a title panel with a favorite marker, the chapter's
 * elements, the per-element action menu, a run of included editor fragments, and a script that
 * builds the client-side editor. Each toolbar link comes from a render helper that sets up a fresh
 * LinkTag, runs it and releases it through the lazily created InstanceManager. A helper returns
 * true when its tag asks to skip the rest of the page, and _jspService then stops writing at once.
 * Failures other than SkipPageException go to the page context's error handling, and the page
 * context is released on every path.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.BrandName;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.tag.FavoriteTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.util.AppEnvironment;

import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * The editor page servlet. prepareSession and escapeHtml are called without qualification, so they
 * come from BasePage or its supertypes. Through getDependants it reports the two layout files it
 * depends on to the container.
 */
public final class editor_jsp extends BasePage implements org.apache.jasper.runtime.JspSourceDependent {
    /**
     * One factory is shared by every instance; it hands out a PageContext at the start of each
     * request and takes it back in the finally block.
     */
    private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory
            .getDefaultFactory();

    /**
     * Keyed by the path of each dependency, with its last-modified value, so the container can
     * tell when an included layout file has changed.
     */
    private static java.util.Map<java.lang.String, java.lang.Long> _jspx_dependants;

    static {
        // The initial capacity of 2 matches the two entries put below.
        _jspx_dependants = new java.util.HashMap<java.lang.String, java.lang.Long>(2);
        _jspx_dependants.put("/layout/meta.jsp", Long.valueOf(1629787166000L));
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    /**
     * Returns the static map itself, so every caller sees, and could change, the same instance.
     */
    public final java.util.Map<java.lang.String, java.lang.Long> getDependants() {
        return _jspx_dependants;
    }

    /**
     * Both fields are volatile because they are filled lazily by double-checked locking; without
     * volatile, another thread could see a partly built object.
     */
    private volatile javax.el.ExpressionFactory _el_expressionfactory;
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    /**
     * The first call takes the lock, checks the field again so only one thread creates the
     * factory, and caches the ExpressionFactory from the servlet context's JSP application
     * context; later calls just read the field.
     */
    private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
        if (_el_expressionfactory == null) {
            synchronized (this) {
                if (_el_expressionfactory == null) {
                    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
                            .getExpressionFactory();
                }
            }
        }
        return _el_expressionfactory;
    }

    /**
     * Uses the same double-checked pattern as the expression factory getter; every tag helper and
     * the FavoriteTag block call this to inject and later destroy tag instances.
     */
    private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return _jsp_instancemanager;
    }

    /**
     * No per-instance setup is needed, because the two lazy getters above create their objects on
     * first use.
     */
    @Override
    public final void _jspInit() {
    }

    private static void _jspDestroy() {
    }

    @Override
    public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
            throws java.io.IOException, javax.servlet.ServletException {
        final javax.servlet.jsp.PageContext pageContext;
        javax.servlet.http.HttpSession session = null;
        final javax.servlet.ServletContext application;
        final javax.servlet.ServletConfig config;
        // _jspx_out keeps the writer taken from the page context, so the catch block can still
        // flush or clear that writer whatever out holds at that point.
        javax.servlet.jsp.JspWriter out = null;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        javax.servlet.jsp.PageContext _jspx_page_context = null;


        try {
            response.setContentType("text/html; charset=UTF-8");
            // Arguments: no error page URL (null), the page takes part in a session (true), an
            // 8192-byte output buffer, and autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            // This whitespace is only buffered, and clear() discards it; because it stays well
            // under 8192 bytes, nothing has been committed yet, so the later redirect can still be
            // sent.
            out.write("\n\n\n\n\n");
            out.clear();
            out.write('\n');
            out.write("\n\n\n\n\n");

        // The check must come before anything is flushed, since sendRedirect needs an uncommitted
        // response; the return still passes through the finally block, which releases the page
        // context.
        final boolean compatible = WebUtils.isModernBrowser(request);
        if (!compatible) {
            response.sendRedirect("/r/unsupported_browser");
            return;
        }



            // The session is prepared before any chapter data is read or written.
            prepareSession(session);

        // Whatever forwards here must set the "chapter" attribute; if it is missing, chapter is
        // null, getBook() throws a NullPointerException, and the catch block hands it to
        // handlePageException.
        final Chapter chapter = (Chapter) request.getAttribute("chapter");
        final Book book = chapter.getBook();

        // Both titles are escaped once and reused everywhere they appear: in the title element, in
        // the title attributes and in the span text.
        final String bookTitle = escapeHtml(book.getTitle());
        final String chapterTitle = escapeHtml(chapter.getTitle());

            // Clears the buffered whitespace again so the DOCTYPE is the first thing in the
            // response.
            out.clear();
            out.write("<!DOCTYPE html>\n<html lang=\"");
            // The same "lang" text serves as the html lang attribute and as its class.
            out.print(I18n.getText("lang"));
            out.write("\" class=\"");
            out.print(I18n.getText("lang"));
            out.write("\">\n<head>\n");
            out.write("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/>\n<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n<link id=\"favicon\" rel=\"shortcut icon\" href=\"");
            out.print(new BrandName().getFaviconUrl());
            out.write("\" />\n");
            out.write("\n<title>");
            // Joins the edit label, " - " and the escaped chapter title; for example, with
            // label.edit as "Edit" and a chapter titled "Intro", the result is "Edit - Intro".
            out.print(new StringBuilder().append(I18n.getText("label.edit")).append(" - ").append(chapterTitle).toString());
            out.write("</title>\n");
            WebUtils.writeScripts(out, request, "base", "editor", "book");
            // Each chapter has its own stylesheet URL; for example, a chapter id "c42" gives
            // /r/editor_style/load/c42.
            out.write("\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/r/editor_style/load/");
            out.print(chapter.getId());
            out.write('"');
            out.write('>');
            out.write('\n');

        // The html5.js script is added only for requests where isSupportedBrowser is false; those
        // requests have already passed the isModernBrowser check above.
        if (!WebUtils.isSupportedBrowser(request)) {

            out.write("\n<script src=\"/resource/script/html5.js\"></script>\n");

        }

            out.write("\n</head>\n<body class=\"");
            // The body class joins the browser name and the lower-cased text of the book type with
            // a space, for example "chrome novel" if those are the two values.
            out.print(WebUtils.getBrowserName(request));
            out.write(' ');
            out.print(book.getType().toString().toLowerCase());
            out.write("\">\n<header>\n");
            // Each helper returns true only when its tag's doEndTag returned SKIP_PAGE; the page
            // then returns without writing more, and the finally block still releases the context.
            // The order of these calls sets the order of the links in the header.
            if (renderWebViewerLink(_jspx_page_context))
                return;
            out.write('\n');
            if (renderExportLink(_jspx_page_context))
                return;
            out.write('\n');
            if (renderPrintLink(_jspx_page_context))
                return;
            // The links from find/replace down to help are written inside the span with class
            // "right".
            out.write("\n<span class=\"right\">\n");
            if (renderFindReplaceLink(_jspx_page_context))
                return;
            out.write('\n');
            if (renderViewTocLink(_jspx_page_context))
                return;
            out.write('\n');
            if (renderViewChapterRevisionsLink(_jspx_page_context))
                return;
            out.write('\n');
            if (renderViewRemovedElementsLink(_jspx_page_context))
                return;
            out.write('\n');
            if (renderSeeAlsoLink(_jspx_page_context))
                return;
            out.write('\n');
            if (renderHelpLink(_jspx_page_context))
                return;
            out.write("\n</span>\n</header>\n<section id=\"top_panel\">\n");

        // Articles are marked as favorites as a whole book, by book id; every other book type is
        // marked per chapter. The item type set on the tag uses the same isArticle test, so the id
        // and the type always agree.
        final String favoriteItemId = book.isArticle() ? book.getId() : chapter.getId();

            out.write("\n<h1>\n<span id=\"book_title\" title=\"");
            out.print(bookTitle);
            out.write('"');
            out.write('>');
            out.print(bookTitle);
            out.write("</span>\n<span id=\"chapter_title\" title=\"");
            out.print(chapterTitle);
            out.write('"');
            out.write('>');
            // FavoriteTag is driven as a simple tag, through setJspContext and doTag. It is
            // injected by the InstanceManager before use and destroyed in the finally block, even
            // if doTag throws.
            final FavoriteTag favoriteTag = new FavoriteTag();
            _jsp_getInstanceManager().newInstance(favoriteTag);
            try {
                favoriteTag.setJspContext(_jspx_page_context);
                favoriteTag.setItemType(book.isArticle() ? "book" : "chapter");
                favoriteTag.setItemId(favoriteItemId);
                favoriteTag.doTag();
            } finally {
                _jsp_getInstanceManager().destroyInstance(favoriteTag);
            }
            // After the favorite marker the chapter title is written again as plain span text; the
            // enclosing span's title attribute holds the same escaped text.
            out.write("<span>");
            out.print(chapterTitle);
            out.write("</span></span>\n</h1>\n<menu>\n<li class=\"add\">");
            // Each menu item is written as an open li with no closing tag; HTML closes it
            // implicitly at the next li or at </menu>.
            if (renderAddTextLink(_jspx_page_context))
                return;
            out.write("\n<li class=\"add\">");
            if (renderAddImageLink(_jspx_page_context))
                return;
            out.write("\n<li class=\"add\">");
            if (renderAddTableLink(_jspx_page_context))
                return;
            out.write("\n<li class=\"add\">");
            if (renderAddObjectLink(_jspx_page_context))
                return;
            out.write("\n<li>");
            if (renderUndoLink(_jspx_page_context))
                return;
            out.write("\n<li>");
            if (renderRedoLink(_jspx_page_context))
                return;
            out.write("\n<li>");
            if (renderOptionLink(_jspx_page_context))
                return;
            // The option panel starts hidden with display: none, and both of its entries are
            // localised labels.
            out.write("\n</menu>\n<ul id=\"editor_option_panel\" style=\"display: none;\">\n<li><span>");
            out.print(I18n.getText("label.element_view_option"));
            out.write("</span>\n<ul>\n<li class=\"hide_character_mark\"><span>");
            out.print(I18n.getText("label.hide_character_mark"));
            out.write("</span></li>\n<li class=\"collapse_all_sections\"><span>");
            out.print(I18n.getText("label.collapse_all_sections"));
            out.write("</span></li>\n</ul>\n</li>\n</ul>\n</section>\n<section id=\"element_panel\">\n<article style=\"visibility: hidden;\">\n");

        List<ChapterElement> list;
        // Writes each element, in list order, as the string returned by applyInsertHook; an empty
        // list leaves the article with no content. The list variable only holds the result of
        // getElements.
        for (ChapterElement ce : list = chapter.getElements()) {

            out.print(ce.applyInsertHook());


        }

            // The closing > of each </a is put on the next line, so no whitespace text lies
            // between the inline list items of this menu.
            out.write("\n</article>\n<menu>\n<li class=\"update_type\"><a href=\"#\" class=\"link update_type\" >");
            out.print(I18n.getText("label.update_type"));
            out.write("<span class=\"sprite\"></span></a\n><li class=\"button\"><a href=\"#\" class=\"link edit\" title=\"");
            out.print(I18n.getText("label.edit"));
            out.write("\">&nbsp;</a\n><li class=\"button\"><a href=\"#\" class=\"link remove\" title=\"");
            out.print(I18n.getText("label.remove"));
            out.write("\">&nbsp;</a\n><li class=\"button\"><a href=\"#\" class=\"link copy\" title=\"");
            out.print(I18n.getText("label.copy"));
            out.write("\">&nbsp;</a\n><li class=\"button\"><a href=\"#\" class=\"link paste\" title=\"");
            out.print(I18n.getText("label.paste"));
            out.write("\">&nbsp;</a\n><li class=\"button\"><a href=\"#\" class=\"link option\" title=\"");
            out.print(I18n.getText("label.option"));
            out.write("\">&nbsp;</a\n><li class=\"button\"><a href=\"#\" class=\"link view_revision\" title=\"");
            out.print(I18n.getText("label.view_revision"));
            out.write("\">&nbsp;</a>\n</menu>\n</section>\n<footer>\n");
            if (renderToTopLink(_jspx_page_context))
                return;
            out.write("\n</footer>\n");
            // The fragments are included in a fixed order into the same writer; passing false
            // means the buffer is not flushed before each include, so the response stays
            // uncommitted for as long as the buffer allows.
            org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/book/editor_base_text.jsp", out, false);
            out.write('\n');
            org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/book/editor_base_image.jsp", out, false);
            out.write('\n');
            org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/book/editor_base_table.jsp", out, false);
            out.write('\n');
            org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/book/editor_base_object.jsp", out, false);
            out.write('\n');
            org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/book/editor_rich_link.jsp", out, false);
            out.write('\n');
            org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/book/editor_rich_mark.jsp", out, false);
            out.write('\n');
            org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/book/editor_rich_inline_image.jsp", out, false);
            out.write('\n');
            org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/book/editor_rich_special_character.jsp", out,
                    false);
            out.write('\n');
            org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/book/editor_rich_character_remove.jsp", out,
                    false);
            out.write('\n');
            org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "/book/editor_rich_note.jsp", out, false);
            out.write('\n');

        // A second set of scripts (base, app, editor, book) is written at the end of the body,
        // after all included fragments.
        WebUtils.writeScriptTags(out, new java.lang.String[]{
        "base", "app", "editor", "book"
    });

            // Constructs editor.base.Editor with the chapter id and a random hex token made fresh
            // for each request; this script comes after the script tags above.
            out.write("\n<script>\nvar _editor = new editor.base.Editor(\"");
            out.print(chapter.getId());
            out.write("\", \"");
            out.print(AppEnvironment.randomHexToken());
            out.write("\");\n</script>\n</body>\n</html>\n");
        } catch (final java.lang.Throwable t) {
            // A SkipPageException means the page chose to stop, so it is dropped without error
            // handling.
            if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
                out = _jspx_out;
                // If the response is already committed, the rest of the buffer is flushed; if not,
                // the partial page is discarded so the error output starts clean. An IOException
                // here is ignored so the original throwable is still reported.
                if (out != null && out.getBufferSize() != 0) {
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (final java.io.IOException e) {
                    }
                }
                // The page context is null only when the failure happened before or inside
                // getPageContext; in that case the throwable is wrapped in a ServletException.
                if (_jspx_page_context != null) {
                    _jspx_page_context.handlePageException(t);
                } else {
                    throw new ServletException(t);
                }
            }
        } finally {
            // Runs on every path, including the early returns after the redirect or after a tag
            // asks to skip the page.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Every render helper below follows the same steps. It creates a LinkTag, injects it through
     * the InstanceManager, sets the page context, no parent and its attributes, runs doStartTag
     * and doEndTag, and returns true only when doEndTag asks to skip the page. This one renders
     * the "web_viewer" link with href "#", opening in a new window.
     */
    private boolean renderWebViewerLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            // A null parent marks the tag as top level, not nested in another tag.
            tag.setParent(null);
            tag.setId("web_viewer");
            tag.setHref("#");
            tag.setNewWindow(true);
            // The result of doStartTag is not checked; only the doEndTag result decides whether
            // the page continues.
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            // With reuse false the tag is not pooled; it is released and handed back to the
            // InstanceManager, even if a tag method threw.
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "export" link with only an id set; unlike the web viewer and print links,
     * setNewWindow is not called.
     */
    private boolean renderExportLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("export");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "print" link, opening in a new window.
     */
    private boolean renderPrintLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("print");
            tag.setNewWindow(true);
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "find_replace" link, the first link inside the "right" span of the header.
     */
    private boolean renderFindReplaceLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("find_replace");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "view_toc" link with only its id set.
     */
    private boolean renderViewTocLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("view_toc");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "view_chapter_revisions" link with only its id set.
     */
    private boolean renderViewChapterRevisionsLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("view_chapter_revisions");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "view_removed_elements" link with only its id set.
     */
    private boolean renderViewRemovedElementsLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("view_removed_elements");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "see_also" link with only its id set.
     */
    private boolean renderSeeAlsoLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("see_also");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "help" link, the last link in the header.
     */
    private boolean renderHelpLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("help");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "text" entry of the add menu with the label key "label.add_text" and the
     * text.png icon; the three helpers that follow repeat this shape for image, table and object.
     */
    private boolean renderAddTextLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("text");
            tag.setLabel("label.add_text");
            tag
                    .setImage("/resource/image/book/item/text.png");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "image" add entry with the label key "label.add_image" and the image.png icon.
     */
    private boolean renderAddImageLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("image");
            tag.setLabel("label.add_image");
            tag
                    .setImage("/resource/image/book/item/image.png");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "table" add entry with the label key "label.add_table" and the table.png icon.
     */
    private boolean renderAddTableLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("table");
            tag.setLabel("label.add_table");
            tag
                    .setImage("/resource/image/book/item/table.png");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "object" add entry with the label key "label.add_object" and the object.png
     * icon.
     */
    private boolean renderAddObjectLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("object");
            tag.setLabel("label.add_object");
            tag
                    .setImage("/resource/image/book/item/object.png");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "undo" link with an icon from the editor image folder and no label key, unlike
     * the add entries.
     */
    private boolean renderUndoLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("undo");
            tag
                    .setImage("/resource/image/book/editor/undo.png");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "redo" link, set up like undo with only an id and an icon.
     */
    private boolean renderRedoLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("redo");
            tag
                    .setImage("/resource/image/book/editor/redo.png");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "option" menu link with its icon; the option panel written later in _jspService
     * starts hidden.
     */
    private boolean renderOptionLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("option");
            tag
                    .setImage("/resource/image/book/editor/option.png");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the "to_top" link, the only tag written into the footer.
     */
    private boolean renderToTopLink(final PageContext _jspx_page_context)
            throws Throwable {
        final JspWriter out = _jspx_page_context.getOut();
        final LinkTag tag = new LinkTag();
        _jsp_getInstanceManager().newInstance(tag);
        try {
            tag.setPageContext(_jspx_page_context);
            tag.setParent(null);
            tag.setId("to_top");
            tag.doStartTag();
            if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
        }
        return false;
    }
}
