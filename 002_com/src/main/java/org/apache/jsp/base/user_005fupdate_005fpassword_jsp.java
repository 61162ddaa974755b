/*
 * Renders the page for changing a user's password. The page has a back link, a localized heading,
 * and a form with id change_password_form that holds two required password fields, an update
 * button and a cancel link. A script block after the form wires up client-side validation.
 * _jspService writes all markup through one JspWriter taken from a PageContext and calls one
 * helper per custom tag, in page order. Each helper returns true only when its tag asks to skip
 * the rest of the page, and _jspService then returns at once. Every helper creates and releases
 * its tag through one lazily obtained InstanceManager, and reads the user id through EL lookups of
 * user.id.
 */
package org.apache.jsp.base;

import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;

import org.apache.jasper.runtime.JspSourceDependent;

/**
 * Implements JspSourceDependent so the JSP container can ask, through getDependants, which
 * included layout file this page relies on.
 */
@SuppressWarnings({"unchecked","rawtypes"})
public final class user_005fupdate_005fpassword_jsp extends BasePage implements JspSourceDependent {

    // Shared by every instance; it hands out the per-request PageContext and the application
    // context from which the EL factory is read.
    private static final javax.servlet.jsp.JspFactory _jspxFactory =
            javax.servlet.jsp.JspFactory.getDefaultFactory();

    // Holds one entry: the included layout path mapped to a long recorded for it. The map is
    // created with capacity 1 because the static block puts exactly that one entry.
    private static java.util.Map dependants;

    static {
        dependants = new java.util.HashMap<>(1);
        dependants.put("/layout/common.jsp", 1629787166000L);
    }

    // Returns the static map itself rather than a copy, so every caller sees the same instance.
    @Override
    public final java.util.Map getDependants() {
        return dependants;
    }

    // Both references are volatile so that a value published inside the synchronized blocks below
    // is seen fully built by threads that read it without taking the lock.
    private volatile javax.el.ExpressionFactory _el_expressionfactory;
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    // Double-checked lazy creation. The outer null test skips locking once the factory exists. The
    // inner test, made under the lock, stops two threads that both saw null from each creating a
    // factory.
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

    // Same double-checked pattern as the EL factory. Every tag helper calls this method, so the
    // manager is built on the first tag use and reused for every later request.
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

    // Nothing is prepared per instance; all lazy state is filled on first use in the getters
    // above.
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
            // The content type must be set before the writer is obtained from the page context.
            // Otherwise the UTF-8 charset would not apply to the writer that produces the page.
            response.setContentType("text/html; charset=UTF-8");
            // The arguments are: no error page URL, a session is required, an 8192-character
            // buffer, and autoFlush on. The large buffer is what lets out.clear() below succeed.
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
            // Drops the six newlines written just above. They are still in the 8192-character
            // buffer, so nothing has been flushed yet and clear() does not fail. The page output
            // therefore starts with the two newlines that follow.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write("<div>\n");
            // Top-level back link. A true result means the tag ended with SKIP_PAGE, so nothing
            // more is written. The finally blocks still release the page context.
            if (_jspx_meth_t_005flink_005f0(_jspx_page_context)) {
                return;
            }
            out.write("\n");
            out.write("</div>\n");
            out.write("<h1>");
            java.lang.String _jspx_temp0 = ("label.update_password");
            // The heading text comes from I18n.getText for the key, so the visible wording depends
            // on the message bundle rather than on this page.
            out.print(com.zensario.base.tool.i18n.I18n.getText("label.update_password"));
            out.write("</h1>\n");
            // FormTag is a classic tag. It follows this sequence: construct, register with the
            // instance manager, inject the context and attributes, doStartTag, an optional body
            // loop, doEndTag, and finally release.
            com.zensario.base.web.tag.FormTag _jspx_th_t_005fform_005f0 = new com.zensario.base.web.tag.FormTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_t_005fform_005f0);
            try {
                _jspx_th_t_005fform_005f0.setPageContext(_jspx_page_context);
                _jspx_th_t_005fform_005f0.setParent(null);
                _jspx_th_t_005fform_005f0.setId("change_password_form");
                _jspx_th_t_005fform_005f0.setName("password");
                // doStartTag picks how the body is handled. SKIP_BODY omits the fields entirely.
                // EVAL_BODY_INCLUDE writes them straight to the page. Any other value makes
                // startBufferedBody swap out for a BodyContent that the tag can process before
                // emitting.
                int _jspx_eval_t_005fform_005f0 = _jspx_th_t_005fform_005f0.doStartTag();
                if (_jspx_eval_t_005fform_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                    if (_jspx_eval_t_005fform_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_t_005fform_005f0);
                    }
                    // The body, meaning the fieldset, button and cancel link, is written once, and
                    // written again each time doAfterBody returns EVAL_BODY_AGAIN.
                    do {
                        out.write("\n");
                        out.write("<fieldset>\n");
                        out.write("<legend><span>");
                        java.lang.String _jspx_temp1 = ("label.password");
                        out.print(com.zensario.base.tool.i18n.I18n.getText("label.password"));
                        out.write("</span></legend>\n");
                        out.write("<dl class=\"form\">\n");
                        out.write("<dt>");
                        // Each nested helper receives the form tag as its parent, so the label,
                        // password, button and link tags can reach their enclosing form.
                        if (_jspx_meth_t_005flabel_005f0(_jspx_th_t_005fform_005f0, _jspx_page_context)) {
                            return;
                        }
                        out.write('\n');
                        out.write('<');
                        out.write('d');
                        out.write('d');
                        out.write('>');
                        if (_jspx_meth_t_005fpassword_005f0(_jspx_th_t_005fform_005f0, _jspx_page_context)) {
                            return;
                        }
                        out.write('\n');
                        out.write('<');
                        out.write('d');
                        out.write('t');
                        out.write('>');
                        if (_jspx_meth_t_005flabel_005f1(_jspx_th_t_005fform_005f0, _jspx_page_context)) {
                            return;
                        }
                        out.write('\n');
                        out.write('<');
                        out.write('d');
                        out.write('d');
                        out.write('>');
                        if (_jspx_meth_t_005fpassword_005f1(_jspx_th_t_005fform_005f0, _jspx_page_context)) {
                            return;
                        }
                        out.write('\n');
                        out.write('<');
                        out.write('/');
                        out.write('d');
                        out.write('l');
                        out.write('>');
                        out.write('\n');
                        out.write("</fieldset>\n");
                        out.write("<div class=\"buttons\">\n");
                        if (_jspx_meth_t_005fbutton_005f0(_jspx_th_t_005fform_005f0, _jspx_page_context)) {
                            return;
                        }
                        out.write('\n');
                        if (_jspx_meth_t_005flink_005f1(_jspx_th_t_005fform_005f0, _jspx_page_context)) {
                            return;
                        }
                        out.write('\n');
                        out.write("</div>\n");
                        int evalDoAfterBody = _jspx_th_t_005fform_005f0.doAfterBody();
                        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN) {
                            break;
                        }
                    } while (true);
                    // Pairs with startBufferedBody above. Without popBody, the script block and
                    // everything after it would land inside the form's buffered body instead of
                    // the page.
                    if (_jspx_eval_t_005fform_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                        out = _jspx_page_context.popBody();
                    }
                }
                // SKIP_PAGE from the form stops the page before the validation script is written.
                if (_jspx_th_t_005fform_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                    return;
                }
            } finally {
                // Runs even when a helper returned early or threw, so the form tag is always
                // handed back to the instance manager.
                org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_005fform_005f0, _jsp_getInstanceManager(), false);
            }
            out.write("\n");
            // The validators target password_password and password_retype_password inside the form
            // with id change_password_form set above. The first field is required, and the two
            // fields are compared as a password pair. These strings must change together with the
            // field or form names.
            out.write("<script>\n");
            out.write("passwordForm = new FormUI(\"change_password_form\")\n");
            out.write(".addTextValidator({element: \"password_password\", required: true})\n");
            out.write(".addPasswordValidator({input1: \"password_password\", input2: \"password_retype_password\"});\n");
            out.write("</script>\n");
            out.write('\n');
        } catch (Throwable t) {
            if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0) {
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {
                    }
                }
                // When no page context exists, because the failure happened before getPageContext
                // returned, the error is rethrown wrapped in a ServletException instead.
                if (_jspx_page_context != null) {
                    _jspx_page_context.handlePageException(t);
                } else {
                    throw new ServletException(t);
                }
            }
        } finally {
            // Runs on every exit, including the early returns after SKIP_PAGE, so each request's
            // page context is handed back to the factory.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    // Top-level back link, so its parent is null. The href is evaluated from EL; for example,
    // user.id 42 gives /!#/r/user/view/42. The doStartTag result is not used because no body is
    // written. The method returns true only when doEndTag returns SKIP_PAGE.
    private boolean _jspx_meth_t_005flink_005f0(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LinkTag _jspx_th_t_005flink_005f0 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flink_005f0);
        try {
            _jspx_th_t_005flink_005f0.setPageContext(_jspx_page_context);
            _jspx_th_t_005flink_005f0.setParent(null);
            _jspx_th_t_005flink_005f0.setId("back");
            _jspx_th_t_005flink_005f0.setHref((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("/!#/r/user/view/${user.id}", java.lang.String.class, _jspx_page_context, null));
            int _jspx_eval_t_005flink_005f0 = _jspx_th_t_005flink_005f0.doStartTag();
            if (_jspx_th_t_005flink_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_005flink_005f0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    // LabelTag is driven as a simple tag: setJspContext, then doTag, then destroyInstance. It
    // cannot signal SKIP_PAGE through a return value, so the method always returns false. A
    // SkipPageException thrown from doTag propagates up to _jspService, whose catch ignores it.
    private boolean _jspx_meth_t_005flabel_005f0(final javax.servlet.jsp.tagext.JspTag _jspx_th_t_005fform_005f0, final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_t_005flabel_005f0 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flabel_005f0);
        try {
            _jspx_th_t_005flabel_005f0.setJspContext(_jspx_page_context);
            _jspx_th_t_005flabel_005f0.setParent(_jspx_th_t_005fform_005f0);
            _jspx_th_t_005flabel_005f0.setFor("password");
            _jspx_th_t_005flabel_005f0.setRequired(true);
            _jspx_th_t_005flabel_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005flabel_005f0);
        }
        return false;
    }

    // First password input, named password, with size medium. Its label is the tag just before it,
    // whose for attribute matches this name.
    private boolean _jspx_meth_t_005fpassword_005f0(final javax.servlet.jsp.tagext.JspTag _jspx_th_t_005fform_005f0, final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.PasswordTag _jspx_th_t_005fpassword_005f0 = new com.zensario.base.web.tag.PasswordTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005fpassword_005f0);
        try {
            _jspx_th_t_005fpassword_005f0.setJspContext(_jspx_page_context);
            _jspx_th_t_005fpassword_005f0.setParent(_jspx_th_t_005fform_005f0);
            _jspx_th_t_005fpassword_005f0.setName("password");
            _jspx_th_t_005fpassword_005f0.setSize("medium");
            _jspx_th_t_005fpassword_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005fpassword_005f0);
        }
        return false;
    }

    // Label for the confirmation field. Its for value must match the name given to the second
    // password tag.
    private boolean _jspx_meth_t_005flabel_005f1(final javax.servlet.jsp.tagext.JspTag _jspx_th_t_005fform_005f0, final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_t_005flabel_005f1 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flabel_005f1);
        try {
            _jspx_th_t_005flabel_005f1.setJspContext(_jspx_page_context);
            _jspx_th_t_005flabel_005f1.setParent(_jspx_th_t_005fform_005f0);
            _jspx_th_t_005flabel_005f1.setFor("retype_password");
            _jspx_th_t_005flabel_005f1.setRequired(true);
            _jspx_th_t_005flabel_005f1.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005flabel_005f1);
        }
        return false;
    }

    // Confirmation input named retype_password. The script block compares it with the first field.
    private boolean _jspx_meth_t_005fpassword_005f1(final javax.servlet.jsp.tagext.JspTag _jspx_th_t_005fform_005f0, final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.PasswordTag _jspx_th_t_005fpassword_005f1 = new com.zensario.base.web.tag.PasswordTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005fpassword_005f1);
        try {
            _jspx_th_t_005fpassword_005f1.setJspContext(_jspx_page_context);
            _jspx_th_t_005fpassword_005f1.setParent(_jspx_th_t_005fform_005f0);
            _jspx_th_t_005fpassword_005f1.setName("retype_password");
            _jspx_th_t_005fpassword_005f1.setSize("medium");
            _jspx_th_t_005fpassword_005f1.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005fpassword_005f1);
        }
        return false;
    }

    // out is not final here because startBufferedBody may replace it with a BodyContent. The body
    // text becomes passwordForm.submit("/r/user/update_password/42"); when user.id is 42. It
    // relies on the passwordForm variable that the script block in _jspService creates.
    private boolean _jspx_meth_t_005fbutton_005f0(final javax.servlet.jsp.tagext.JspTag _jspx_th_t_005fform_005f0, final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.ButtonTag _jspx_th_t_005fbutton_005f0 = new com.zensario.base.web.tag.ButtonTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005fbutton_005f0);
        try {
            _jspx_th_t_005fbutton_005f0.setPageContext(_jspx_page_context);
            _jspx_th_t_005fbutton_005f0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_t_005fform_005f0);
            _jspx_th_t_005fbutton_005f0.setId("update_password");
            int _jspx_eval_t_005fbutton_005f0 = _jspx_th_t_005fbutton_005f0.doStartTag();
            if (_jspx_eval_t_005fbutton_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                if (_jspx_eval_t_005fbutton_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                    out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_t_005fbutton_005f0);
                }
                do {
                    out.write("passwordForm.submit(\"/r/user/update_password/");
                    out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.id}", java.lang.String.class, _jspx_page_context, null));
                    out.write("\");");
                    int evalDoAfterBody = _jspx_th_t_005fbutton_005f0.doAfterBody();
                    // Same loop contract as the form tag. The body is written again only while
                    // doAfterBody returns EVAL_BODY_AGAIN.
                    if (evalDoAfterBody != javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN) {
                        break;
                    }
                } while (true);
                // The buffered body must be popped before doEndTag, so that the page writer is
                // restored for the cancel link that follows.
                if (_jspx_eval_t_005fbutton_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                    out = _jspx_page_context.popBody();
                }
            }
            if (_jspx_th_t_005fbutton_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_005fbutton_005f0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    // Cancel link nested in the form. It points to the same user view URL as the back link, built
    // from user.id in the same way.
    private boolean _jspx_meth_t_005flink_005f1(final javax.servlet.jsp.tagext.JspTag _jspx_th_t_005fform_005f0, final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LinkTag _jspx_th_t_005flink_005f1 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flink_005f1);
        try {
            _jspx_th_t_005flink_005f1.setPageContext(_jspx_page_context);
            _jspx_th_t_005flink_005f1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_t_005fform_005f0);
            _jspx_th_t_005flink_005f1.setId("cancel");
            _jspx_th_t_005flink_005f1.setHref((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("/!#/r/user/view/${user.id}", java.lang.String.class, _jspx_page_context, null));
            int _jspx_eval_t_005flink_005f1 = _jspx_th_t_005flink_005f1.doStartTag();
            if (_jspx_th_t_005flink_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_005flink_005f1, _jsp_getInstanceManager(), false);
        }
        return false;
    }
}
