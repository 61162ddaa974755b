/*
 * Renders the PDF export panel. It contains a form with a theme drop-down and a page-layout
 * drop-down, a hidden build-completed panel with a translated message and a download link, a link
 * to the most recent PDF when already_build is Boolean.TRUE, and a start button when the request
 * carries an editor header. _jspService writes the markup in order and passes each custom tag to a
 * private helper, which creates the tag, lets the lazily fetched InstanceManager process it, runs
 * it and disposes of it in finally. Helpers return true only when a tag's doEndTag yields
 * SKIP_PAGE, and the service method then returns immediately. The drop-downs read the book's
 * R_PDF_THEME_ID and R_PDF_PAGE_LAYOUT_ID attributes through EL.
 */
package org.apache.jsp.book;

import javax.servlet.ServletException;

public final class export_005fpdf_jsp extends com.zensario.base.web.BasePage
        implements org.apache.jasper.runtime.JspSourceDependent {

    /**
     * Static factory that supplies the PageContext at the start of each request and reclaims it in
     * finally.
     */
    private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

    /**
     * Holds the layout include path and its long stamp, which getDependants returns to the
     * runtime. It is populated once when the class loads.
     */
    private static java.util.Map _jspx_dependants;

    /**
     * These are declared volatile because the getters below use double-checked locking, which is
     * only correct when the write is visible to other threads before the object is used.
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
     * Returns the cached EL expression factory and fetches it under the instance lock only while
     * the field is still null. The re-check inside the lock keeps concurrent first calls to a
     * single lookup.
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
     * Lazily creates the InstanceManager used by all tag helpers to set up and dispose of tags. It
     * depends on getServletConfig, so it needs an initialised servlet.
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
     * Emits the form with both drop-downs, the completion panel, the optional recent-file link and
     * the optional start button, in that order. Each helper call is followed by a return if the
     * tag asked to skip the page.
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
            // Takes a session-enabled page context with an 8192-character auto-flushing buffer and
            // no error page.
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
            // Clears the leading newlines from the buffer before the form starts. This is possible
            // only because the buffer has not been flushed yet; otherwise clear would throw
            // IOException.
            out.clear();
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
            out.write("<dt>");
            if (_jspx_meth_el_label_1(_jspx_page_context))
                return;
            out.write("\n");
            out.write("<dd>");
            if (_jspx_meth_el_dropdown_1(_jspx_page_context))
                return;
            out.write('\n');
            out.write("</dl>\n");
            out.write("</form>\n");
            out.write("<div id=\"build_completed_panel\" style=\"display: none;\">\n");
            out.write("<span>");

            // Looks up the PDF completion text by key through I18n and prints it into the hidden
            // panel's span.
            String key = "label.pdf_build_is_completed";
            
            out.print(com.zensario.base.tool.i18n.I18n.getText(key));
            out.write("</span>\n");
            if (_jspx_meth_fmt_link_0(_jspx_page_context))
                return;
            out.write('\n');
            out.write("</div>\n");

	// The recent-file link depends on reference equality with Boolean.TRUE. Setting the attribute
	// with autoboxed true matches, while a missing attribute or any other object skips the block.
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
 // Only the presence of the editor header is tested, not its value: any value, even an empty one,
 // adds the button panel.
 if (request.getHeader("editor") != null) { 
            out.write("\n");
            out.write("<div class=\"button_panel\">\n");
            if (_jspx_meth_fmt_button_0(_jspx_page_context))
                return;
            out.write('\n');
            out.write("</div>\n");
 } 
            out.write('\n');
            out.write('\n');
        } catch (java.lang.Throwable t) {
            // Leaves SkipPageException alone. For other errors, it flushes what is buffered if the
            // response is already committed, or discards it if not, then hands the error to
            // handlePageException. Without a page context, it throws a ServletException wrapping
            // the original error.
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
            // Executes on normal completion, early return and exception alike, so the page context
            // is always released.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Sets up the label for the pdf_theme drop-down with a key and a separator, runs it as a
     * simple tag, and destroys it in finally. It cannot trigger a skip, so it returns false.
     */
    private boolean _jspx_meth_el_label_0(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LabelTag _jspx_th_el_label_0 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_el_label_0);
        try {
            _jspx_th_el_label_0.setJspContext(_jspx_page_context);
            _jspx_th_el_label_0.setFor("pdf_theme");
            _jspx_th_el_label_0.setKey("label.select_theme");
            _jspx_th_el_label_0.setSeparator(true);
            _jspx_th_el_label_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_el_label_0);
        }
        return false;
    }

    /**
     * Preselects pdf_theme from ${book.attributes['R_PDF_THEME_ID']} coerced to String. The
     * options come from the theme group handler with the PDF argument after the semicolon.
     */
    private boolean _jspx_meth_el_dropdown_0(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_el_dropdown_0 = new com.zensario.base.web.tag.DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_el_dropdown_0);
        try {
            _jspx_th_el_dropdown_0.setJspContext(_jspx_page_context);
            _jspx_th_el_dropdown_0.setId("pdf_theme");
            _jspx_th_el_dropdown_0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.attributes['R_PDF_THEME_ID']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
            _jspx_th_el_dropdown_0.setGroupModelHandler("com.zensario.theme.ThemeGroupModelHandler;PDF");
            _jspx_th_el_dropdown_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_el_dropdown_0);
        }
        return false;
    }

    /**
     * Second label, bound to pdf_page_layout and given its own key; it follows the same create,
     * run and destroy sequence as the theme label.
     */
    private boolean _jspx_meth_el_label_1(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.LabelTag _jspx_th_el_label_1 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_el_label_1);
        try {
            _jspx_th_el_label_1.setJspContext(_jspx_page_context);
            _jspx_th_el_label_1.setFor("pdf_page_layout");
            _jspx_th_el_label_1.setKey("label.select_pdf_page_layout");
            _jspx_th_el_label_1.setSeparator(true);
            _jspx_th_el_label_1.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_el_label_1);
        }
        return false;
    }

    /**
     * Fills pdf_page_layout from the page-layout group model handler, which takes no argument, and
     * preselects the value of the book's R_PDF_PAGE_LAYOUT_ID attribute.
     */
    private boolean _jspx_meth_el_dropdown_1(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.DropDownBoxTag _jspx_th_el_dropdown_1 = new com.zensario.base.web.tag.DropDownBoxTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_el_dropdown_1);
        try {
            _jspx_th_el_dropdown_1.setJspContext(_jspx_page_context);
            _jspx_th_el_dropdown_1.setId("pdf_page_layout");
            _jspx_th_el_dropdown_1.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.attributes['R_PDF_PAGE_LAYOUT_ID']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
            _jspx_th_el_dropdown_1.setGroupModelHandler("com.zensario.book.domain.layout.PdfPageLayoutGroupModelHandler");
            _jspx_th_el_dropdown_1.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_el_dropdown_1);
        }
        return false;
    }

    /**
     * Runs the download link inside the completion panel as a classic top-level tag. doStartTag's
     * result is unused because there is no body, SKIP_PAGE from doEndTag yields true, and
     * releaseTag always disposes of the instance.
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
     * Labelled link to the most recent PDF, run only inside the already_build branch and using the
     * same skip-and-release handling as the download link.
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
            _jspx_th_fmt_link_1.setKey("label.download_recent_pdf_file");
            _jspx_th_fmt_link_1.doStartTag();
            if (_jspx_th_fmt_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_link_1, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Renders the start button as a classic tag with a null parent, only called when the editor
     * header is present. It returns true on SKIP_PAGE and is released in finally whatever happens.
     */
    private boolean _jspx_meth_fmt_button_0(final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        final com.zensario.base.web.tag.ButtonTag _jspx_th_fmt_button_0 = new com.zensario.base.web.tag.ButtonTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_fmt_button_0);
        try {
            _jspx_th_fmt_button_0.setPageContext(_jspx_page_context);
            _jspx_th_fmt_button_0.setParent(null);
            _jspx_th_fmt_button_0.setId("start");
            _jspx_th_fmt_button_0.doStartTag();
            if (_jspx_th_fmt_button_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_fmt_button_0, _jsp_getInstanceManager(), false);
        }
        return false;
    }
}
