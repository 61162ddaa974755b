/*
 * Renders the HTML export panel: a form with a single theme drop-down, then a hidden
 * build-completed panel holding a translated message and a download link. When the request
 * attribute already_build is Boolean.TRUE, it also adds a link to the most recent HTML file.
 * _jspService emits the markup in page order and delegates each custom tag to a private helper
 * that creates, configures, runs and disposes of one tag object via the InstanceManager fetched on
 * first use. A helper returns true only if its tag asks to skip the page, and the service method
 * then returns without writing more. This page reads no book object directly; the book is reached
 * only through EL in the drop-down.
 */
package org.apache.jsp.book;

import javax.servlet.ServletException;

public final class export_005fhtml_jsp extends com.zensario.base.web.BasePage
        implements org.apache.jasper.runtime.JspSourceDependent {

    /**
     * Hands out the per-request PageContext and receives it back once the request ends.
     */
    private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

    /**
     * Records the included layout path with a long stamp for getDependants. It is set once in the
     * static block and shared by all instances.
     */
    private static java.util.Map _jspx_dependants;

    /**
     * Volatile so the lazily built objects are seen fully constructed by every thread that passes
     * the first null check.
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
     * Builds the EL expression factory at most once per page instance. Only the first callers take
     * the lock, and the inner check keeps a second thread from overwriting the value.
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
     * Lazily obtains the InstanceManager that each tag helper relies on for setup and disposal.
     * The first call needs the servlet config to be available.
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
     * Writes the form, the completion panel and the optional recent-file link in order. A true
     * result from any helper means a tag requested SKIP_PAGE, and the method returns at once.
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
            // Requests a session, an 8192-character buffer with auto-flush, and no error page. Tag
            // helpers write through this context's writer.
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
            // Throws away the six newlines still sitting in the buffer; this relies on nothing
            // having been flushed yet, since clear fails with IOException after a flush.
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
            out.write('\n');
            out.write("</dl>\n");
            out.write("</form>\n");
            out.write("<div id=\"build_completed_panel\" style=\"display: none;\">\n");
            out.write("<span>");

            // Resolves the HTML completion message through I18n for the span in the hidden panel.
            String key = "label.html_build_is_completed";
            
            out.print(com.zensario.base.tool.i18n.I18n.getText(key));
            out.write("</span>\n");
            if (_jspx_meth_fmt_link_0(_jspx_page_context))
                return;
            out.write('\n');
            out.write("</div>\n");

	// Matches by reference, so only the Boolean.TRUE instance shows the link; null, false or a
	// separately created Boolean object does not.
	Object already_build = request.getAttribute("already_build");
	if (already_build == Boolean.TRUE) {

            out.write("\n");
            out.write("<div class=\"overlay_link\">\n");
            if (_jspx_meth_fmt_link_1(_jspx_page_context))
                return;
            out.write('\n');
            out.write("</div>\n");

	 }

            out.write('\n');
            out.write('\n');
        } catch (java.lang.Throwable t) {
            // Ignores a deliberate SkipPageException. Otherwise it flushes committed output or
            // clears the uncommitted buffer, then passes the error to the page context. If no
            // context exists yet, it throws a ServletException wrapping the cause.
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
            // Always returns the page context to the factory, also after an early return or an
            // exception.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Creates, processes, runs and destroys a separator label for html_theme. The destroy step
     * sits in finally so the instance is disposed of even on failure, and the result is always
     * false.
     */
    private boolean _jspx_meth_el_label_0(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LabelTag _jspx_th_el_label_0 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_el_label_0);
        try {
            _jspx_th_el_label_0.setJspContext(_jspx_page_context);
            _jspx_th_el_label_0.setFor("html_theme");
            _jspx_th_el_label_0.setKey("label.select_theme");
            _jspx_th_el_label_0.setSeparator(true);
            _jspx_th_el_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_el_label_0);
        }
        return false;
    }

    /**
     * Fills the html_theme drop-down from the WEB theme group handler and preselects the value of
     * ${book.attributes['R_EPUB_THEME_ID']} coerced to String.
     */
    private boolean _jspx_meth_el_dropdown_0(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_el_dropdown_0 = new com.zensario.base.web.tag.DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_el_dropdown_0);
        try {
            _jspx_th_el_dropdown_0.setJspContext(_jspx_page_context);
            _jspx_th_el_dropdown_0.setId("html_theme");
            _jspx_th_el_dropdown_0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.attributes['R_EPUB_THEME_ID']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null, false));
            _jspx_th_el_dropdown_0.setGroupModelHandler("com.zensario.theme.ThemeGroupModelHandler;WEB");
            _jspx_th_el_dropdown_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_el_dropdown_0);
        }
        return false;
    }

    /**
     * Runs the download link as a classic tag with no parent, ignoring doStartTag since no body is
     * rendered. It returns true only on SKIP_PAGE, and releaseTag in finally disposes of the
     * non-reused instance.
     */
    private boolean _jspx_meth_fmt_link_0(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LinkTag _jspx_th_fmt_link_0 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_fmt_link_0);
        try {
            _jspx_th_fmt_link_0.setPageContext(_jspx_page_context);
            _jspx_th_fmt_link_0.setParent(null);
            _jspx_th_fmt_link_0.setId("download");
            _jspx_th_fmt_link_0.doStartTag();
            if (_jspx_th_fmt_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_link_0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Adds the labelled link to the most recent HTML file; it is reached only when already_build
     * matched Boolean.TRUE.
     */
    private boolean _jspx_meth_fmt_link_1(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LinkTag _jspx_th_fmt_link_1 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_fmt_link_1);
        try {
            _jspx_th_fmt_link_1.setPageContext(_jspx_page_context);
            _jspx_th_fmt_link_1.setParent(null);
            _jspx_th_fmt_link_1.setId("download_recent");
            _jspx_th_fmt_link_1.setKey("label.download_recent_html_file");
            _jspx_th_fmt_link_1.doStartTag();
            if (_jspx_th_fmt_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_link_1, _jsp_getInstanceManager(), false);
        }
        return false;
    }
}
