/*
 * Renders the EPUB export panel as an HTML fragment. It holds a form with a theme drop-down, a
 * cover-image picker with select and remove links, a hidden cover-image field and a thumbnail.
 * After the form come a hidden build-completed panel with a download link and, when the request
 * marks a build as already done, a link to the most recent file. _jspService writes the markup in
 * page order and hands each custom tag to a private helper, which creates, configures, runs and
 * disposes of one tag object through the lazily fetched InstanceManager. A helper returns true
 * only when its tag asks to skip the rest of the page, and the service method then returns at
 * once. The request must carry a "book" attribute, which is read both directly and through EL.
 */
package org.apache.jsp.book;

import javax.servlet.ServletException;

public final class export_005fepub_jsp extends com.zensario.base.web.BasePage
        implements org.apache.jasper.runtime.JspSourceDependent {

    /**
     * Shared, process-wide factory that hands out a PageContext for each request in _jspService
     * and takes it back in the finally block.
     */
    private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

    /**
     * Maps each included resource path to a long stamp and is exposed through getDependants so the
     * runtime can track the layout include as a dependency of this page. It is filled once in the
     * static initializer and not changed afterwards by the code here.
     */
    private static java.util.Map _jspx_dependants;

    /**
     * Volatile, so that the double-checked locking below publishes a fully built object to other
     * request threads. Both fields start null and are set on first use.
     */
    private volatile javax.el.ExpressionFactory _el_expressionfactory;
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    static {
        _jspx_dependants = new java.util.HashMap(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final java.util.Map getDependants() {
        return _jspx_dependants;
    }

    /**
     * Fetches the EL expression factory from the servlet context's JSP application context once
     * per page instance. The unlocked null check keeps later calls lock-free, and the second check
     * inside the lock stops two threads that both saw null from fetching it twice.
     */
    private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
        if (_el_expressionfactory == null) {
            synchronized (this) {
                if (_el_expressionfactory == null) {
                    _el_expressionfactory =
                        _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
                            .getExpressionFactory();
                }
            }
        }
        return _el_expressionfactory;
    }

    /**
     * Uses the same double-checked pattern for the InstanceManager, which every tag helper uses to
     * process new tag objects and dispose of them. It calls getServletConfig, so it is only usable
     * after the servlet has been initialised.
     */
    private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager =
                        org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
                }
            }
        }
        return _jsp_instancemanager;
    }

    @Override
    public final void _jspInit() {
    }

    private static void _jspDestroy() {
    }

    /**
     * Writes the panel for one request. Markup and tags appear in exactly the order the browser
     * receives them. Any helper that returns true ends the method early, but the finally block
     * still releases the context.
     */
    @Override
    public final void _jspService(final javax.servlet.http.HttpServletRequest request,
        final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

        final javax.servlet.jsp.PageContext pageContext;
        javax.servlet.http.HttpSession session = null;
        final javax.servlet.ServletContext application;
        final javax.servlet.ServletConfig config;
        javax.servlet.jsp.JspWriter out = null;
        final java.lang.Object page = this;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        javax.servlet.jsp.PageContext _jspx_page_context = null;


        try {
            response.setContentType("text/html; charset=UTF-8");
            // Obtains the page context with no error page URL, a session required, an
            // 8192-character buffer and auto-flush on. The writer taken from it is the same one
            // each tag helper fetches from the page context.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // Discards the blank lines buffered so far, so the fragment begins with the whitespace
            // written next. This works because those six characters are still in the
            // 8192-character buffer: clear on a buffer that has already been flushed throws
            // IOException.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write("<form id=\"export_form\" action=\"#\">\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (_jspx_meth_el_label_0(_jspx_page_context))
                return;
            out.write("\n");
            out.write("<dd>");
            if (_jspx_meth_el_dropdown_0(_jspx_page_context))
                return;
            out.write("\n");
            out.write("<dt>\n");
            if (_jspx_meth_el_label_1(_jspx_page_context))
                return;
            out.write('\n');
            if (_jspx_meth_fmt_link_0(_jspx_page_context))
                return;
            out.write('\n');
            if (_jspx_meth_fmt_link_1(_jspx_page_context))
                return;
            out.write("\n");
            out.write("<dd>\n");
            if (_jspx_meth_el_hidden_0(_jspx_page_context))
                return;
            out.write('\n');

            // Reads the book placed on the request without a null check. A request without this
            // attribute throws a NullPointerException on the next call, and the catch block passes
            // it to handlePageException.
            com.zensario.book.domain.Book book = (com.zensario.book.domain.Book)request.getAttribute("book");
            // By default the thumbnail is hidden with an empty src. Only when removeLinkedElements
            // returns true is it shown, with a src of /r/image/get/ plus the cover image value;
            // for example, a value of 42 gives /r/image/get/42.
            String thumbDisplay = "none";
            String thumbSrc = "";
            if (book.removeLinkedElements()) {
                thumbDisplay = "block";
                thumbSrc = "/r/image/get/" + book.getEpubCoverImage();
            }

            out.write("\n");
            out.write("<img id=\"epub_cover_image_thumbnail\" src=\"");
            out.print(thumbSrc);
            out.write("\" style=\"display: ");
            out.print(thumbDisplay);
            out.write(";\" />\n");
            out.write("</dl>\n");
            out.write("</form>\n");
            out.write("<div id=\"build_completed_panel\" style=\"display: none;\">\n");
            out.write("<span>");

            // The completion message is resolved by key through I18n at request time rather than
            // written as fixed text.
            String key = "label.epub_build_is_completed";
            
            out.print(com.zensario.base.tool.i18n.I18n.getText(key));
            out.write("</span>\n");
            if (_jspx_meth_fmt_link_2(_jspx_page_context))
                return;
            out.write('\n');
            out.write("</div>\n");

            // This is an identity test. The recent-file link appears only when the attribute is
            // the shared Boolean.TRUE instance, which autoboxing of true or Boolean.valueOf(true)
            // produces. A missing attribute, false, or any other object leaves the link out.
            Object already_build = request.getAttribute("already_build");
            if (already_build == Boolean.TRUE) {

            out.write("\n");
            out.write("<div class=\"overlay_link\">\n");
            if (_jspx_meth_fmt_link_3(_jspx_page_context))
                return;
            out.write('\n');
            out.write("</div>\n");

            }

            out.write('\n');
            out.write('\n');
        } catch (java.lang.Throwable t) {
            // SkipPageException only signals a deliberate stop, so it is swallowed. For any other
            // error, output already committed is flushed so the client gets what was buffered;
            // otherwise the partial markup is discarded before handlePageException deals with the
            // error. If the page context was never obtained, the error is wrapped in
            // ServletException instead.
            if (!(t instanceof javax.servlet.jsp.SkipPageException)){
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {}
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            // Runs on every exit, including the early returns after a skip request, so the context
            // is always handed back to the factory.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Simple-tag helper: it builds a LabelTag tied to the epub_theme drop-down, lets the
     * InstanceManager process it, runs doTag once and destroys it in finally even if doTag throws.
     * Nothing here can request a page skip, so it always returns false.
     */
    private boolean _jspx_meth_el_label_0(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LabelTag _jspx_th_el_label_0 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_el_label_0);
        try {
            _jspx_th_el_label_0.setJspContext(_jspx_page_context);
            _jspx_th_el_label_0.setFor("epub_theme");
            _jspx_th_el_label_0.setKey("label.select_theme");
            _jspx_th_el_label_0.setSeparator(true);
            _jspx_th_el_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_el_label_0);
        }
        return false;
    }

    /**
     * Preselects the drop-down with the book's R_EPUB_THEME_ID attribute, evaluated as EL against
     * the page context and coerced to String. The options come from the named group model handler,
     * with WEB after the semicolon.
     */
    private boolean _jspx_meth_el_dropdown_0(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_el_dropdown_0 = new com.zensario.base.web.tag.DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_el_dropdown_0);
        try {
            _jspx_th_el_dropdown_0.setJspContext(_jspx_page_context);
            _jspx_th_el_dropdown_0.setId("epub_theme");
            _jspx_th_el_dropdown_0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.attributes['R_EPUB_THEME_ID']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
            _jspx_th_el_dropdown_0.setGroupModelHandler("com.zensario.theme.ThemeGroupModelHandler;WEB");
            _jspx_th_el_dropdown_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_el_dropdown_0);
        }
        return false;
    }

    /**
     * Unlike the theme label, this one sets only its for target, cover_image, with no key and no
     * separator.
     */
    private boolean _jspx_meth_el_label_1(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LabelTag _jspx_th_el_label_1 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_el_label_1);
        try {
            _jspx_th_el_label_1.setJspContext(_jspx_page_context);
            _jspx_th_el_label_1.setFor("cover_image");
            _jspx_th_el_label_1.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_el_label_1);
        }
        return false;
    }

    /**
     * Classic-tag helper: the tag gets the page context and a null parent because it sits at top
     * level, and the result of doStartTag is ignored because no body is rendered. A SKIP_PAGE from
     * doEndTag makes the helper return true, so _jspService stops. releaseTag in finally releases
     * and destroys the instance, since it is not reused.
     */
    private boolean _jspx_meth_fmt_link_0(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LinkTag _jspx_th_fmt_link_0 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_fmt_link_0);
        try {
            _jspx_th_fmt_link_0.setPageContext(_jspx_page_context);
            _jspx_th_fmt_link_0.setParent(null);
            _jspx_th_fmt_link_0.setId("select_image");
            _jspx_th_fmt_link_0.setPager(true);
            _jspx_th_fmt_link_0.doStartTag();
            if (_jspx_th_fmt_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_link_0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Follows the same start/end/release sequence as the select link, for the remove_image link
     * without the pager flag.
     */
    private boolean _jspx_meth_fmt_link_1(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LinkTag _jspx_th_fmt_link_1 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_fmt_link_1);
        try {
            _jspx_th_fmt_link_1.setPageContext(_jspx_page_context);
            _jspx_th_fmt_link_1.setParent(null);
            _jspx_th_fmt_link_1.setId("remove_image");
            _jspx_th_fmt_link_1.doStartTag();
            if (_jspx_th_fmt_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_link_1, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Writes the hidden epub_cover_image field from ${book.epubCoverImage}, the same cover value
     * the thumbnail path is built from.
     */
    private boolean _jspx_meth_el_hidden_0(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.HiddenTag _jspx_th_el_hidden_0 = new com.zensario.base.web.tag.HiddenTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_el_hidden_0);
        try {
            _jspx_th_el_hidden_0.setJspContext(_jspx_page_context);
            _jspx_th_el_hidden_0.setId("epub_cover_image");
            _jspx_th_el_hidden_0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.epubCoverImage}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
            _jspx_th_el_hidden_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_el_hidden_0);
        }
        return false;
    }

    /**
     * Download link inside the hidden completion panel. It is rendered on every request, unlike
     * the recent-file link further down.
     */
    private boolean _jspx_meth_fmt_link_2(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LinkTag _jspx_th_fmt_link_2 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_fmt_link_2);
        try {
            _jspx_th_fmt_link_2.setPageContext(_jspx_page_context);
            _jspx_th_fmt_link_2.setParent(null);
            _jspx_th_fmt_link_2.setId("download");
            _jspx_th_fmt_link_2.doStartTag();
            if (_jspx_th_fmt_link_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_link_2, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Labelled link to the most recent EPUB file, reached only when already_build is Boolean.TRUE.
     * A SKIP_PAGE from its end tag still stops the page.
     */
    private boolean _jspx_meth_fmt_link_3(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LinkTag _jspx_th_fmt_link_3 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_fmt_link_3);
        try {
            _jspx_th_fmt_link_3.setPageContext(_jspx_page_context);
            _jspx_th_fmt_link_3.setParent(null);
            _jspx_th_fmt_link_3.setId("download_recent");
            _jspx_th_fmt_link_3.setKey("label.download_recent_epub_file");
            _jspx_th_fmt_link_3.doStartTag();
            if (_jspx_th_fmt_link_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_link_3, _jsp_getInstanceManager(), false);
        }
        return false;
    }
}
