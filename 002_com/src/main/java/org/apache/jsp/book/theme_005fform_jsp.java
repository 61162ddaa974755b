/*
 * Renders the create-or-update form for a theme read from the request attribute "theme". Whether
 * that theme is persistent selects both the heading key and the URL used by the back and cancel
 * links. Inside a FormTag bound to the model "theme" it writes a required name text field, a
 * required type radio group, a required locale drop-down that defaults to the theme's current
 * locale, and a description text area without the required flag. A save button, a cancel link and
 * a script that starts ThemeFormUI with the theme id follow. _jspService writes the markup and
 * hands most tags to helpers that take the form as parent and fetch the writer from the page
 * context. Their output therefore lands in the form's body buffer when one is open, and a helper's
 * true result makes _jspService return at once.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;

public final class theme_005fform_jsp extends com.zensario.base.web.BasePage
        implements org.apache.jasper.runtime.JspSourceDependent {

    /**
     * Static factory, shared by all requests, that supplies and later takes back each request's
     * PageContext.
     */
    private static final javax.servlet.jsp.JspFactory _jspxFactory =
            javax.servlet.jsp.JspFactory.getDefaultFactory();

    /**
     * Included page path mapped to its recorded value. It is set once in the static initializer
     * and only read afterwards.
     */
    private static java.util.Map _jspx_dependants;

    /**
     * volatile so the double-checked lazy set-up below publishes a fully constructed object to
     * every request thread.
     */
    private volatile javax.el.ExpressionFactory _el_expressionfactory;
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    /**
     * JspSourceDependent contract: the container reads this map to find the files this page
     * includes.
     */
    public final java.util.Map getDependants() {
        return _jspx_dependants;
    }

    /**
     * Double-checked locking: the outer null test avoids taking the lock once the factory exists,
     * and the inner test stops two first-time callers from both creating it.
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
     * Same pattern for the instance manager, which every tag below uses for its set-up and
     * disposal.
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
     * No init work is done; both lazy fields are filled on first use.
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
            // Set before any writer exists, so every character below is encoded as UTF-8.
            response.setContentType("text/html; charset=UTF-8");
            // The arguments mean no error page URL, a session is needed, an 8192-character buffer,
            // and auto-flush when full.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            // The original writer is kept for the error handler, because out is replaced by a body
            // buffer while the form is open.
            _jspx_out = out;

            out.write('\n');
            out.write("\n\n\n\n\n");
            // Drops the blank lines written so far, which is possible because the buffer has not
            // been flushed yet.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // Precondition: the request attribute "theme" holds a Theme. Without it the next line
            // throws, and the catch block hands the exception to the page's error handling.
            final com.zensario.theme.Theme theme = (com.zensario.theme.Theme) request.getAttribute("theme");
            // A persistent theme returns to its own view; id 42 gives "/!#/r/theme/view/42". A
            // theme that is not persistent sends both links to "/!#/r/theme/list".
            final String backUrl = theme.isPersistent() ? "/!#/r/theme/view/" + theme.getId() : "/!#/r/theme/list";
            out.write("\n" +
                    "<div>\n");
            {
                com.zensario.base.web.tag.LinkTag _jspx_th_link_005f0 = new com.zensario.base.web.tag.LinkTag();
                _jsp_getInstanceManager().newInstance(_jspx_th_link_005f0);
                try {
                    _jspx_th_link_005f0.setPageContext(_jspx_page_context);
                    // This link is outside the form, so it has no parent.
                    _jspx_th_link_005f0.setParent(null);
                    _jspx_th_link_005f0.setId("back");
                    _jspx_th_link_005f0.setUrl(backUrl);
                    // Only doEndTag's result matters here; the start result is ignored.
                    int _jspx_eval_link_005f0 = _jspx_th_link_005f0.doStartTag();
                    // A SKIP_PAGE answer ends the page at once, and the finally blocks still
                    // release the tag and the page context.
                    if (_jspx_th_link_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                        return;
                } finally {
                    // In finally, so the tag is released and handed back to the instance manager
                    // on both normal and early exit.
                    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_link_005f0, _jsp_getInstanceManager(), false);
                }
            }
            out.write("\n" +
                    "</div>\n" +
                    "<h1>");
            // Uses the same persistence test as the back URL: the update heading for a saved
            // theme, the create heading for a new one.
            final String titleKey = theme.isPersistent() ? "label.update_theme" : "label.create_theme";
            out.print(I18n.getText(titleKey));
            out.write("</h1>\n");
            com.zensario.base.web.tag.FormTag _jspx_th_form_005f0 = new com.zensario.base.web.tag.FormTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_form_005f0);
            try {
                _jspx_th_form_005f0.setPageContext(_jspx_page_context);
                _jspx_th_form_005f0.setParent(null);
                _jspx_th_form_005f0.setModel("theme");
                // SKIP_BODY omits the body, EVAL_BODY_INCLUDE writes it straight to the page, and
                // any other result routes it into a buffer the form can read.
                int _jspx_eval_form_005f0 = _jspx_th_form_005f0.doStartTag();
                if (_jspx_eval_form_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                    if (_jspx_eval_form_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                        out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_form_005f0);
                    // One pass over the body, repeated while doAfterBody returns EVAL_BODY_AGAIN.
                    do {
                        out.write("\n" +
                                "<fieldset>\n" +
                                "<legend><span>");
                        final String basicsKey = "label.basics";
                        out.print(I18n.getText(basicsKey));
                        out.write("</span></legend>\n" +
                                "<dl>\n" +
                                "<dt>");
                        // A true result from a helper means skip the page; every label, field and
                        // text-area helper always returns false.
                        if (writeNameLabel(_jspx_th_form_005f0, _jspx_page_context))
                            return;
                        out.write("\n" +
                                "<dd>");
                        if (writeNameField(_jspx_th_form_005f0, _jspx_page_context))
                            return;
                        out.write("\n" +
                                "<dt>");
                        if (writeTypeLabel(_jspx_th_form_005f0, _jspx_page_context))
                            return;
                        out.write("\n" +
                                "<dd id=\"theme_type_group\">");
                        if (writeTypeGroup(_jspx_th_form_005f0, _jspx_page_context))
                            return;
                        out.write("\n" +
                                "<dt>");
                        if (writeLocaleLabel(_jspx_th_form_005f0, _jspx_page_context))
                            return;
                        out.write("\n" +
                                "<dd>");
                        // Built here rather than in a helper, because its default comes from the
                        // local theme variable, which the helpers' parameters don't carry.
                        com.zensario.base.web.tag.DropDownBoxTag _jspx_th_dropDownBox_005f0 = new com.zensario.base.web.tag.DropDownBoxTag();
                        _jsp_getInstanceManager().newInstance(_jspx_th_dropDownBox_005f0);
                        try {
                            _jspx_th_dropDownBox_005f0.setJspContext(_jspx_page_context);
                            _jspx_th_dropDownBox_005f0.setParent(_jspx_th_form_005f0);
                            _jspx_th_dropDownBox_005f0.setField("locale");
                            // Requires theme.getLocale() to be non-null. Locale.toString yields
                            // codes such as "fr" or "fr_CA", and that string is passed as the
                            // default value.
                            _jspx_th_dropDownBox_005f0.setDefaultValue(theme.getLocale().toString());
                            // The drop-down's options come from the model handler named by this
                            // class-name string, not from this page.
                            _jspx_th_dropDownBox_005f0.setModelHandlerClass("com.zensario.base.domain.LanguageGroupModelHandler");
                            _jspx_th_dropDownBox_005f0.doTag();
                        } finally {
                            // In finally, so the drop-down tag is disposed of even if doTag
                            // throws.
                            _jsp_getInstanceManager().destroyInstance(_jspx_th_dropDownBox_005f0);
                        }
                        out.write("\n" +
                                "<dt>");
                        if (writeDescriptionLabel(_jspx_th_form_005f0, _jspx_page_context))
                            return;
                        out.write("\n" +
                                "<dd>");
                        if (writeDescriptionArea(_jspx_th_form_005f0, _jspx_page_context))
                            return;
                        out.write("\n" +
                                "</dl>\n" +
                                "</fieldset>\n" +
                                "<div class=\"buttons\">\n");
                        if (writeSaveButton(_jspx_th_form_005f0, _jspx_page_context))
                            return;
                        out.write('\n');
                        {
                            com.zensario.base.web.tag.LinkTag _jspx_th_link_005f1 = new com.zensario.base.web.tag.LinkTag();
                            _jsp_getInstanceManager().newInstance(_jspx_th_link_005f1);
                            try {
                                _jspx_th_link_005f1.setPageContext(_jspx_page_context);
                                // The cancel link's parent is the form, while the back link above
                                // has none.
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
                        // Called after the full body pass, since its result decides whether the
                        // body is written again.
                        int evalDoAfterBody = _jspx_th_form_005f0.doAfterBody();
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                            break;
                    } while (true);
                    // Pops the body buffer only when startBufferedBody pushed one, which restores
                    // out to the page writer.
                    if (_jspx_eval_form_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
                        out = _jspx_page_context.popBody();
                }
                // Runs whether or not the body was evaluated; a SKIP_PAGE result ends the page.
                if (_jspx_th_form_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                    return;
            } finally {
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_form_005f0, _jsp_getInstanceManager(), false);
            }
            out.write("\n" +
                    "<script>\n" +
                    "new ThemeFormUI(\"");
            // The id is placed inside a JavaScript string, giving for example new
            // ThemeFormUI("42").
            out.print(theme.getId());
            out.write("\");\n" +
                    "</script>\n");
            out.write('\n');
        } catch (final java.lang.Throwable t) {
            // SkipPageException just stops the page; anything else reaches the error handling
            // below.
            if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
                out = _jspx_out;
                // With a zero buffer size there is no buffered output to flush or clear.
                if (out != null && out.getBufferSize() != 0)
                    try {
                        // A committed response cannot be withdrawn, so the buffer is flushed.
                        // Otherwise it is cleared so the error output does not follow a
                        // half-written form.
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (final java.io.IOException ignored) {}
                // If getPageContext failed, there is no page context, and the throwable is wrapped
                // in a ServletException.
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new javax.servlet.ServletException(t);
            }
        } finally {
            // Always returns the page context to the factory, whether the page finished, skipped
            // or failed.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Label for "name", marked as required; like the other simple-tag helpers it returns false,
     * since doTag reports no skip-page.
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
            _jsp_getInstanceManager().destroyInstance(_jspx_th_label_005f0);
        }
        return false;
    }

    /**
     * Text input bound to the form model's "name" field, with the size value "x-large".
     */
    private boolean writeNameField(final javax.servlet.jsp.tagext.JspTag tagParent, final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.TextTag _jspx_th_text_005f0 = new com.zensario.base.web.tag.TextTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_text_005f0);
        try {
            _jspx_th_text_005f0.setJspContext(_jspx_page_context);
            _jspx_th_text_005f0.setParent(tagParent);
            _jspx_th_text_005f0.setField("name");
            _jspx_th_text_005f0.setSize("x-large");
            _jspx_th_text_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_text_005f0);
        }
        return false;
    }

    /**
     * Label for "type", marked as required.
     */
    private boolean writeTypeLabel(final javax.servlet.jsp.tagext.JspTag tagParent, final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_label_005f1 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_label_005f1);
        try {
            _jspx_th_label_005f1.setJspContext(_jspx_page_context);
            _jspx_th_label_005f1.setParent(tagParent);
            _jspx_th_label_005f1.setName("type");
            _jspx_th_label_005f1.setRequired(true);
            _jspx_th_label_005f1.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_label_005f1);
        }
        return false;
    }

    /**
     * Radio group bound to "type", whose choices come from the model handler class named here.
     */
    private boolean writeTypeGroup(final javax.servlet.jsp.tagext.JspTag tagParent, final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.RadioGroupTag _jspx_th_radioGroup_005f0 = new com.zensario.base.web.tag.RadioGroupTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_radioGroup_005f0);
        try {
            _jspx_th_radioGroup_005f0.setJspContext(_jspx_page_context);
            _jspx_th_radioGroup_005f0.setParent(tagParent);
            _jspx_th_radioGroup_005f0.setField("type");
            _jspx_th_radioGroup_005f0.setModelHandlerClass("com.zensario.theme.ThemeTypeGroupModelHandler");
            _jspx_th_radioGroup_005f0.doTag();
        } finally {
            // destroyInstance in finally disposes of the tag even when doTag throws.
            _jsp_getInstanceManager().destroyInstance(_jspx_th_radioGroup_005f0);
        }
        return false;
    }

    /**
     * Label for "locale", marked as required, placed above the inline drop-down.
     */
    private boolean writeLocaleLabel(final javax.servlet.jsp.tagext.JspTag tagParent, final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_label_005f2 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_label_005f2);
        try {
            _jspx_th_label_005f2.setJspContext(_jspx_page_context);
            _jspx_th_label_005f2.setParent(tagParent);
            _jspx_th_label_005f2.setName("locale");
            _jspx_th_label_005f2.setRequired(true);
            _jspx_th_label_005f2.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_label_005f2);
        }
        return false;
    }

    /**
     * Label for "description" without the required flag.
     */
    private boolean writeDescriptionLabel(final javax.servlet.jsp.tagext.JspTag tagParent, final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_label_005f3 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_label_005f3);
        try {
            _jspx_th_label_005f3.setJspContext(_jspx_page_context);
            _jspx_th_label_005f3.setParent(tagParent);
            _jspx_th_label_005f3.setName("description");
            _jspx_th_label_005f3.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_label_005f3);
        }
        return false;
    }

    /**
     * Text area bound to the form model's "description" field.
     */
    private boolean writeDescriptionArea(final javax.servlet.jsp.tagext.JspTag tagParent, final javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.TextAreaTag _jspx_th_textArea_005f0 = new com.zensario.base.web.tag.TextAreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_textArea_005f0);
        try {
            _jspx_th_textArea_005f0.setJspContext(_jspx_page_context);
            _jspx_th_textArea_005f0.setParent(tagParent);
            _jspx_th_textArea_005f0.setField("description");
            _jspx_th_textArea_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_textArea_005f0);
        }
        return false;
    }

    /**
     * A classic tag needing a Tag parent, hence the cast of the form. It is the only helper here
     * that can return true, when its doEndTag asks to skip the page.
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
        // Filled once at class load with the single included layout page.
        _jspx_dependants = new java.util.HashMap<>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }
}
