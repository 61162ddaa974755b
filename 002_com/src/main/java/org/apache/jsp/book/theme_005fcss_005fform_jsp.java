/*
 * Renders the HTML form for editing one theme's CSS. It reads the Theme stored in the request
 * attribute "theme" and writes a back link and a localized heading. Inside a FormTag bound to the
 * model "theme" it writes the theme name, a CSS text area, a hidden saved notice, a save button
 * and a cancel link, followed by a script that starts ThemeCssFormUI with the theme id.
 * _jspService produces the markup and calls one small helper per custom tag. Each helper takes the
 * form tag as parent and reads the current writer from the page context, so its output lands in
 * whatever body buffer the form has opened. A helper returning true means a tag asked to skip the
 * rest of the page, and the caller returns at once.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;

public final class theme_005fcss_005fform_jsp extends com.zensario.base.web.BasePage
        implements org.apache.jasper.runtime.JspSourceDependent {

    /**
     * Static factory, shared by all requests, that hands out the PageContext for each request and
     * takes it back afterwards.
     */
    private static final javax.servlet.jsp.JspFactory _jspxFactory =
            javax.servlet.jsp.JspFactory.getDefaultFactory();

    /**
     * Maps each included page path to a recorded value. It is filled once in the static
     * initializer and afterwards only read, through getDependants.
     */
    private static java.util.Map _jspx_dependants;

    /**
     * Both fields are volatile so that the double-checked lazy set-up below hands a fully built
     * object to other request threads.
     */
    private volatile javax.el.ExpressionFactory _el_expressionfactory;
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    /**
     * Part of the JspSourceDependent contract: the container reads this map to learn which
     * included files this page depends on.
     */
    public final java.util.Map getDependants() {
        return _jspx_dependants;
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps the usual path free of locks,
     * and the second check inside the lock stops two first-time callers from both creating the
     * factory.
     */
    private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
        if (_el_expressionfactory == null) {
            synchronized (this) {
                if (_el_expressionfactory == null) {
                    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return _el_expressionfactory;
    }

    /**
     * Same double-checked pattern. The instance manager is used around every tag below, first to
     * set up each new tag object and later to dispose of it.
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
     * Nothing is prepared at init time; both lazy fields are filled on first use instead.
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
        javax.servlet.jsp.JspWriter out = null;
        final java.lang.Object page = this;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        javax.servlet.jsp.PageContext _jspx_page_context = null;


        try {
            // Set before the page context and its writer exist, so the UTF-8 charset applies to
            // all the text written below.
            response.setContentType("text/html; charset=UTF-8");
            // The arguments mean no error page URL, a session is required, an 8192-character
            // buffer, and auto-flush when the buffer fills.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            // Keeps the top-level writer, because out is switched to a body buffer while the form
            // is open and the error handler needs the original.
            _jspx_out = out;

            out.write('\n');
            out.write("\n\n\n\n\n");
            // Discards the blank lines written so far. This works because nothing has been flushed
            // yet, so only the whitespace after this point reaches the client.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // Precondition: the request attribute "theme" must hold a Theme. If it is missing,
            // theme.getId() throws, and the catch block below passes the exception to the page's
            // error handling.
            final com.zensario.theme.Theme theme = (com.zensario.theme.Theme) request.getAttribute("theme");
            // The back link and the cancel link both use this URL; for a theme whose id is 42 it
            // is "/!#/r/theme/view/42".
            final String backUrl = "/!#/r/theme/view/" + theme.getId();
            out.write("\n" +
                    "<div>\n");
            {
                com.zensario.base.web.tag.LinkTag _jspx_th_link_005f0 = new com.zensario.base.web.tag.LinkTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_link_005f0);
                try {
                    _jspx_th_link_005f0.setPageContext(_jspx_page_context);
                    // The parent is null because this link sits outside the form.
                    _jspx_th_link_005f0.setParent(null);
                    _jspx_th_link_005f0.setId("back");
                    _jspx_th_link_005f0.setUrl(backUrl);
                    // The start result is not used; only doEndTag decides whether the page
                    // continues.
                    int _jspx_eval_link_005f0 = _jspx_th_link_005f0.doStartTag();
                    // SKIP_PAGE from a tag ends the page here, and the finally blocks still
                    // release this tag and the page context.
                    if (_jspx_th_link_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                        return;
                } finally {
                    // Runs on both normal and early exit, so the tag object is always released and
                    // handed back to the instance manager.
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_link_005f0, _jsp_getInstanceManager(), false);
                }
            }
            out.write("\n" +
                    "</div>\n" +
                    "<h1>");
            final String titleKey = "label.configure_css";
            // The heading text is looked up through I18n from the message key.
            out.print(I18n.getText(titleKey));
            out.write("</h1>\n");
            com.zensario.base.web.tag.FormTag _jspx_th_form_005f0 = new com.zensario.base.web.tag.FormTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_form_005f0);
            try {
                _jspx_th_form_005f0.setPageContext(_jspx_page_context);
                _jspx_th_form_005f0.setParent(null);
                _jspx_th_form_005f0.setModel("theme");
                // The form's start result decides how its body is handled. SKIP_BODY writes no
                // body, EVAL_BODY_INCLUDE writes straight to the page writer, and any other value
                // sends the body into a buffer the form can read.
                int _jspx_eval_form_005f0 = _jspx_th_form_005f0.doStartTag();
                if (_jspx_eval_form_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                    if (_jspx_eval_form_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                        out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_form_005f0);
                    // The body is written once, and again each time doAfterBody returns
                    // EVAL_BODY_AGAIN.
                    do {
                        out.write("\n" +
                                "<fieldset>\n" +
                                "<legend><span>");
                        final String basicsKey = "label.basics";
                        out.print(I18n.getText(basicsKey));
                        out.write("</span></legend>\n" +
                                "<dl>\n" +
                                "<dt>");
                        // Each helper returns false for a normal render; only a skip-page request
                        // ends the page early.
                        if (writeNameLabel(_jspx_th_form_005f0, _jspx_page_context))
                            return;
                        out.write("\n" +
                                "<dd>");
                        // Writes the value of ${theme.name} through EscapeTag; the field this form
                        // binds for editing is the CSS text area that follows.
                        if (writeNameValue(_jspx_th_form_005f0, _jspx_page_context))
                            return;
                        out.write("\n" +
                                "<dt>");
                        if (writeCssLabel(_jspx_th_form_005f0, _jspx_page_context))
                            return;
                        out.write("\n" +
                                "<dd>");
                        if (writeCssArea(_jspx_th_form_005f0, _jspx_page_context))
                            return;
                        // The saved notice is written with display: none, so it is present in the
                        // markup but hidden when the page loads.
                        out.write("\n" +
                                "</dl>\n" +
                                "</fieldset>\n" +
                                "<div class=\"buttons\">\n" +
                                "<span class=\"rabbitz_confirm\" style=\"display: none;\">");
                        final String savedKey = "label.saved";
                        out.print(I18n.getText(savedKey));
                        out.write("</span>\n");
                        if (writeSaveButton(_jspx_th_form_005f0, _jspx_page_context))
                            return;
                        out.write('\n');
                        {
                            com.zensario.base.web.tag.LinkTag _jspx_th_link_005f1 = new com.zensario.base.web.tag.LinkTag();
                            _jsp_getInstanceManager().newInstance(_jspx_th_link_005f1);
                            try {
                                _jspx_th_link_005f1.setPageContext(_jspx_page_context);
                                // This link's parent is the form, unlike the back link above.
                                _jspx_th_link_005f1.setParent(_jspx_th_form_005f0);
                                _jspx_th_link_005f1.setId("cancel");
                                _jspx_th_link_005f1.setUrl(backUrl);
                                int _jspx_eval_link_005f1 = _jspx_th_link_005f1.doStartTag();
                                if (_jspx_th_link_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                                    return;
                            } finally {
                                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_link_005f1, _jsp_getInstanceManager(), false);
                            }
                        }
                        out.write("\n" +
                                "</div>\n");
                        // doAfterBody is called only after the whole body pass has been written,
                        // since its result decides whether another pass follows.
                        int evalDoAfterBody = _jspx_th_form_005f0.doAfterBody();
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                            break;
                    } while (true);
                    // Restores the page writer only when a body buffer was pushed, matching the
                    // startBufferedBody call above.
                    if (_jspx_eval_form_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                        out = _jspx_page_context.popBody();
                }
                // The form's end tag runs even when its body was skipped.
                if (_jspx_th_form_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                    return;
            } finally {
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_form_005f0, _jsp_getInstanceManager(), false);
            }
            out.write("\n" +
                    "<script>\n" +
                    "new ThemeCssFormUI(\"");
            // The id is printed between the quotes of a JavaScript string, giving for example new
            // ThemeCssFormUI("42").
            out.print(theme.getId());
            out.write("\");\n" +
                    "</script>\n");
            out.write('\n');
        } catch (final java.lang.Throwable t) {
            // SkipPageException only ends the page quietly; any other throwable goes on to error
            // handling.
            if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
                out = _jspx_out;
                // A buffer size of zero means nothing is buffered that could be flushed or
                // cleared.
                if (out != null && out.getBufferSize() != 0)
                    try {
                        // Once the response is committed, the partial page cannot be withdrawn, so
                        // the rest is flushed. Otherwise the buffer is cleared so the error output
                        // does not follow half a form.
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (final java.io.IOException ignored) {}
                // Without a page context, for example when getPageContext itself failed, the
                // throwable is wrapped in a ServletException instead.
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new javax.servlet.ServletException(t);
            }
        } finally {
            // Runs on success, skip and failure alike, and returns the page context to the
            // factory.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Writes the label for the field "name", marked as required. This and the other simple-tag
     * helpers always return false, because doTag has no skip-page result to pass on.
     */
    private boolean writeNameLabel(final javax.servlet.jsp.tagext.JspTag tagParent, final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_label_005f0 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_label_005f0);
        try {
            _jspx_th_label_005f0.setJspContext(_jspx_page_context);
            _jspx_th_label_005f0.setParent(tagParent);
            _jspx_th_label_005f0.setName("name");
            _jspx_th_label_005f0.setRequired(true);
            _jspx_th_label_005f0.doTag();
        } finally {
            // destroyInstance sits in finally so the tag is disposed of even if doTag throws.
            _jsp_getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }

    /**
     * Evaluates ${theme.name} against the page context, coerced to String, and gives the result to
     * EscapeTag to write.
     */
    private boolean writeNameValue(final javax.servlet.jsp.tagext.JspTag tagParent, final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.EscapeTag _jspx_th_escape_005f0 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_escape_005f0);
        try {
            _jspx_th_escape_005f0.setJspContext(_jspx_page_context);
            _jspx_th_escape_005f0.setParent(tagParent);
            _jspx_th_escape_005f0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${theme.name}", java.lang.String.class, _jspx_page_context, null));
            _jspx_th_escape_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_escape_005f0);
        }
        return false;
    }

    /**
     * Label for the "css" field, without the required flag.
     */
    private boolean writeCssLabel(final javax.servlet.jsp.tagext.JspTag tagParent, final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_label_005f1 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_label_005f1);
        try {
            _jspx_th_label_005f1.setJspContext(_jspx_page_context);
            _jspx_th_label_005f1.setParent(tagParent);
            _jspx_th_label_005f1.setName("css");
            _jspx_th_label_005f1.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_label_005f1);
        }
        return false;
    }

    /**
     * Text area bound to the form model's "css" field.
     */
    private boolean writeCssArea(final javax.servlet.jsp.tagext.JspTag tagParent, final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.TextAreaTag _jspx_th_textArea_005f0 = new com.zensario.base.web.tag.TextAreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_textArea_005f0);
        try {
            _jspx_th_textArea_005f0.setJspContext(_jspx_page_context);
            _jspx_th_textArea_005f0.setParent(tagParent);
            _jspx_th_textArea_005f0.setField("css");
            _jspx_th_textArea_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_textArea_005f0);
        }
        return false;
    }

    /**
     * A classic tag, unlike the simple tags above. It needs a Tag parent, hence the cast of the
     * form, and it is the only helper that can return true, when its doEndTag asks to skip the
     * page.
     */
    private boolean writeSaveButton(final javax.servlet.jsp.tagext.JspTag tagParent, final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.ButtonTag _jspx_th_button_005f0 = new com.zensario.base.web.tag.ButtonTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_button_005f0);
        try {
            _jspx_th_button_005f0.setPageContext(_jspx_page_context);
            _jspx_th_button_005f0.setParent((javax.servlet.jsp.tagext.Tag) tagParent);
            _jspx_th_button_005f0.setId("save");
            int _jspx_eval_button_005f0 = _jspx_th_button_005f0.doStartTag();
            if (_jspx_th_button_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_button_005f0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    static {
        // Filled once when the class loads; the single entry is the included layout page.
        _jspx_dependants = new java.util.HashMap<>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }
}
