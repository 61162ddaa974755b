/*
 * Renders a read-only details page for the User stored under request attribute "user". A header
 * carries four links: back, update, update password and remove. Below it are a basics fieldset
 * (user id, full name, email, locale, time zone), a role fieldset, and a group fieldset that
 * appears only when the user has groups. _jspService writes the markup through the PageContext
 * writer and delegates each custom tag to a helper, which returns true only when the page must
 * stop. Values reach the output in two ways: EL expressions over ${user...}, and direct Java calls
 * on the request attribute for the time zone and groups. The update-password and remove links are
 * hidden when the session's user has the same id as the displayed user.
 */
package org.apache.jsp.base;

import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;

import org.apache.jasper.runtime.JspSourceDependent;

/**
 * Extends BasePage and reports, through getDependants, the one layout file this page includes, so
 * the container can check whether that file has changed.
 */
@SuppressWarnings({"unchecked","rawtypes"})
public final class user_jsp extends BasePage implements JspSourceDependent {

    // One factory is shared by all instances of this page. It provides the per-request PageContext
    // and, through the application context, the EL expression factory.
    private static final javax.servlet.jsp.JspFactory _jspxFactory =
            javax.servlet.jsp.JspFactory.getDefaultFactory();

    // Static map with one entry: the included layout path mapped to a long kept for it. Its
    // capacity of 1 matches the single put below.
    private static java.util.Map dependants;

    static {
        dependants = new java.util.HashMap<>(1);
        dependants.put("/layout/common.jsp", 1629787166000L);
    }

    // Hands out the static map itself; no copy is made.
    @Override
    public final java.util.Map getDependants() {
        return dependants;
    }

    // Volatile, so that a reference assigned under the lock in the getters below is visible, fully
    // constructed, to threads that skip the lock.
    private volatile javax.el.ExpressionFactory _el_expressionfactory;
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    // Lazy, thread-safe creation. The unlocked null check keeps the common path lock-free. The
    // second check, under the lock, ensures only one thread assigns the factory.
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

    // Same double-checked creation as above. The manager is built on the first tag use and then
    // shared by every tag helper and every request.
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

    // No setup is needed here; the getters above create their state on first use.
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
            // Set before the writer is obtained, so the writer from the page context produces
            // UTF-8.
            response.setContentType("text/html; charset=UTF-8");
            // The arguments are: no error page, a session required, an 8192-character buffer, and
            // autoFlush on.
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
            // Discards the six newlines just written. They still sit in the 8192-character buffer,
            // so clear() succeeds without any prior flush.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write('\n');

            // The attribute must hold a User. The time zone and group sections call methods on it
            // directly, so the handler that forwards here has to set it. The unqualified
            // ${user...} expressions search page scope first, then request scope, so they resolve
            // to this same request attribute rather than to a session user of the same name.
            com.zensario.base.domain.User user = (com.zensario.base.domain.User) request.getAttribute("user");

            out.write('\n');
            out.write("<div id=\"app_header\">\n");
            out.write("<h1>");
            java.lang.String _jspx_temp0 = ("label.user_details");
            // The heading, like each legend below, is looked up by key through I18n.getText.
            out.print(com.zensario.base.tool.i18n.I18n.getText("label.user_details"));
            out.write("</h1>\n");
            out.write("<div>\n");
            // The four header links are written in order. If any of them ends with SKIP_PAGE, the
            // method returns before the basics fieldset, and the finally block still releases the
            // page context.
            if (_jspx_meth_t_005flink_005f0(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            if (_jspx_meth_t_005flink_005f1(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            if (_jspx_meth_t_005flink_005f2(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            if (_jspx_meth_t_005flink_005f3(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            out.write("</div>\n");
            out.write("</div>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            java.lang.String _jspx_temp1 = ("label.basics");
            out.print(com.zensario.base.tool.i18n.I18n.getText("label.basics"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (_jspx_meth_t_005flabel_005f0(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write('>');
            if (_jspx_meth_t_005fuserIdValue_005f0(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('t');
            out.write('>');
            if (_jspx_meth_t_005flabel_005f1(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write('>');
            if (_jspx_meth_t_005fname_005f0(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('t');
            out.write('>');
            if (_jspx_meth_t_005flabel_005f2(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write('>');
            if (_jspx_meth_t_005femail_005f0(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('t');
            out.write('>');
            if (_jspx_meth_t_005flabel_005f3(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write('>');
            if (_jspx_meth_t_005flanguage_005f0(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('t');
            out.write('>');
            if (_jspx_meth_t_005flabel_005f4(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write('>');
            // The time zone is read from the request's user object directly
            com.zensario.base.web.tag.EscapeTag _jspx_th_t_005ftimeZone_005f1 = new com.zensario.base.web.tag.EscapeTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_t_005ftimeZone_005f1);
            try {
                _jspx_th_t_005ftimeZone_005f1.setJspContext(_jspx_page_context);
                // Unlike the other basics fields, this value comes from a Java call, not from EL.
                // For a time zone with id Europe/Paris, the tag receives "Europe/Paris" together
                // with the format name time_zone.
                _jspx_th_t_005ftimeZone_005f1.setValue(user.getTimeZone().getID());
                _jspx_th_t_005ftimeZone_005f1.setFormat("time_zone");
                _jspx_th_t_005ftimeZone_005f1.doTag();
            } finally {
                // The simple tag is destroyed right after doTag, even when doTag throws.
                _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005ftimeZone_005f1);
            }
            out.write('\n');
            out.write('<');
            out.write('/');
            out.write('d');
            out.write('l');
            out.write('>');
            out.write('\n');
            out.write("</fieldset>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            java.lang.String _jspx_temp2 = ("label.role");
            out.print(com.zensario.base.tool.i18n.I18n.getText("label.role"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (_jspx_meth_t_005flabel_005f5(_jspx_page_context)) {
                return;
            }
            out.write('\n');
            out.write('<');
            out.write('d');
            out.write('d');
            out.write('>');
            // The role text is the EL value of user.roleDisplay, written directly to the page
            // writer.
            out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.roleDisplay}", java.lang.String.class, _jspx_page_context, null));
            out.write('\n');
            out.write('<');
            out.write('/');
            out.write('d');
            out.write('l');
            out.write('>');
            out.write('\n');
            out.write("</fieldset>\n");

            // The group fieldset is written only when the user's groups collection is non-empty.
            // With zero groups, the page ends after the role fieldset.
            if (!user.getGroups().isEmpty()) {

                out.write('\n');
                out.write("<fieldset>\n");
                out.write("<legend><span>");
                java.lang.String _jspx_temp3 = ("label.group");
                out.print(com.zensario.base.tool.i18n.I18n.getText("label.group"));
                out.write("</span></legend>\n");
                out.write("<dl>\n");
                out.write("<dt>");
                if (_jspx_meth_t_005flabel_005f6(_jspx_page_context)) {
                    return;
                }
                out.write('\n');
                out.write('<');
                out.write('d');
                out.write('d');
                out.write('>');
                // Same direct EL output as for the role, using user.groupDisplay.
                out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.groupDisplay}", java.lang.String.class, _jspx_page_context, null));
                out.write('\n');
                out.write('<');
                out.write('/');
                out.write('d');
                out.write('l');
                out.write('>');
                out.write('\n');
                out.write("</fieldset>\n");
            }

            out.write('\n');
            out.write('\n');
        } catch (Throwable t) {
            // A SkipPageException ends the page without error handling. Any other Throwable causes
            // the buffer to be flushed if the response is already committed, or cleared otherwise,
            // before the error is handed on. IOExceptions raised during that step are ignored.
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
                // If getPageContext failed, there is no context to handle the error, so the
                // Throwable is wrapped in a ServletException and rethrown.
                if (_jspx_page_context != null) {
                    _jspx_page_context.handlePageException(t);
                } else {
                    throw new ServletException(t);
                }
            }
        } finally {
            // Runs on every exit, including each early return after a helper reports SKIP_PAGE.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    // Back link to the user list, with a fixed href. It is top-level, so its parent is null. The
    // method returns true only if doEndTag returns SKIP_PAGE.
    private boolean _jspx_meth_t_005flink_005f0(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LinkTag _jspx_th_t_005flink_005f0 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flink_005f0);
        try {
            _jspx_th_t_005flink_005f0.setPageContext(_jspx_page_context);
            _jspx_th_t_005flink_005f0.setParent(null);
            _jspx_th_t_005flink_005f0.setId("back");
            _jspx_th_t_005flink_005f0.setHref("/!#/r/user/list");
            int _jspx_eval_t_005flink_005f0 = _jspx_th_t_005flink_005f0.doStartTag();
            if (_jspx_th_t_005flink_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_005flink_005f0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    // Update link. The onclick is built from EL; for example, user.id 42 gives
    // executer.execute('/r/user/update/42');. No visibility is set, so the tag's own default
    // applies.
    private boolean _jspx_meth_t_005flink_005f1(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LinkTag _jspx_th_t_005flink_005f1 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flink_005f1);
        try {
            _jspx_th_t_005flink_005f1.setPageContext(_jspx_page_context);
            _jspx_th_t_005flink_005f1.setParent(null);
            _jspx_th_t_005flink_005f1.setId("update_user");
            _jspx_th_t_005flink_005f1.setOnclick((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("executer.execute('/r/user/update/${user.id}');", java.lang.String.class, _jspx_page_context, null));
            int _jspx_eval_t_005flink_005f1 = _jspx_th_t_005flink_005f1.doStartTag();
            if (_jspx_th_t_005flink_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_005flink_005f1, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    // The visible flag compares the session user's id with the request user's id. If both are 7,
    // the expression is false and the link is hidden, so users cannot reach this action on their
    // own record from here. The Boolean result is unboxed with booleanValue before it is passed to
    // the tag.
    private boolean _jspx_meth_t_005flink_005f2(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LinkTag _jspx_th_t_005flink_005f2 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flink_005f2);
        try {
            _jspx_th_t_005flink_005f2.setPageContext(_jspx_page_context);
            _jspx_th_t_005flink_005f2.setParent(null);
            _jspx_th_t_005flink_005f2.setId("update_password");
            _jspx_th_t_005flink_005f2.setOnclick((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("executer.execute('/r/user/update_password/${user.id}');", java.lang.String.class, _jspx_page_context, null));
            _jspx_th_t_005flink_005f2.setVisible(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${sessionScope.user.id != requestScope.user.id}", java.lang.Boolean.class, _jspx_page_context, null)).booleanValue());
            int _jspx_eval_t_005flink_005f2 = _jspx_th_t_005flink_005f2.doStartTag();
            if (_jspx_th_t_005flink_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_005flink_005f2, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    // Remove link. It uses the same visibility rule as the update-password link, so it is hidden
    // when the displayed user is the session user. Its onclick uses the path /r/user/remove/
    // followed by user.id.
    private boolean _jspx_meth_t_005flink_005f3(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LinkTag _jspx_th_t_005flink_005f3 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flink_005f3);
        try {
            _jspx_th_t_005flink_005f3.setPageContext(_jspx_page_context);
            _jspx_th_t_005flink_005f3.setParent(null);
            _jspx_th_t_005flink_005f3.setId("remove_user");
            _jspx_th_t_005flink_005f3.setOnclick((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("executer.execute('/r/user/remove/${user.id}');", java.lang.String.class, _jspx_page_context, null));
            _jspx_th_t_005flink_005f3.setVisible(((java.lang.Boolean) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${sessionScope.user.id != requestScope.user.id}", java.lang.Boolean.class, _jspx_page_context, null)).booleanValue());
            int _jspx_eval_t_005flink_005f3 = _jspx_th_t_005flink_005f3.doStartTag();
            if (_jspx_th_t_005flink_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_005flink_005f3, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    // Simple tag that renders the label for the key label.userid. The method always returns false
    // because simple tags cannot return SKIP_PAGE; a SkipPageException from doTag propagates to
    // _jspService's catch instead.
    private boolean _jspx_meth_t_005flabel_005f0(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_t_005flabel_005f0 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flabel_005f0);
        try {
            _jspx_th_t_005flabel_005f0.setJspContext(_jspx_page_context);
            _jspx_th_t_005flabel_005f0.setKey("label.userid");
            _jspx_th_t_005flabel_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005flabel_005f0);
        }
        return false;
    }

    // Shows user.userid, a property separate from user.id, which the links use in their URLs. The
    // value goes into EscapeTag with no format.
    private boolean _jspx_meth_t_005fuserIdValue_005f0(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.EscapeTag _jspx_th_t_005fuserIdValue_005f0 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005fuserIdValue_005f0);
        try {
            _jspx_th_t_005fuserIdValue_005f0.setJspContext(_jspx_page_context);
            _jspx_th_t_005fuserIdValue_005f0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.userid}", java.lang.String.class, _jspx_page_context, null));
            _jspx_th_t_005fuserIdValue_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005fuserIdValue_005f0);
        }
        return false;
    }

    private boolean _jspx_meth_t_005flabel_005f1(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_t_005flabel_005f1 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flabel_005f1);
        try {
            _jspx_th_t_005flabel_005f1.setJspContext(_jspx_page_context);
            _jspx_th_t_005flabel_005f1.setKey("label.full_name");
            _jspx_th_t_005flabel_005f1.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005flabel_005f1);
        }
        return false;
    }

    // Full name, taken from user.name through EscapeTag with no format.
    private boolean _jspx_meth_t_005fname_005f0(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.EscapeTag _jspx_th_t_005fname_005f0 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005fname_005f0);
        try {
            _jspx_th_t_005fname_005f0.setJspContext(_jspx_page_context);
            _jspx_th_t_005fname_005f0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.name}", java.lang.String.class, _jspx_page_context, null));
            _jspx_th_t_005fname_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005fname_005f0);
        }
        return false;
    }

    private boolean _jspx_meth_t_005flabel_005f2(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_t_005flabel_005f2 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flabel_005f2);
        try {
            _jspx_th_t_005flabel_005f2.setJspContext(_jspx_page_context);
            _jspx_th_t_005flabel_005f2.setKey("label.email");
            _jspx_th_t_005flabel_005f2.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005flabel_005f2);
        }
        return false;
    }

    // Email, taken from user.email through EscapeTag with no format.
    private boolean _jspx_meth_t_005femail_005f0(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.EscapeTag _jspx_th_t_005femail_005f0 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005femail_005f0);
        try {
            _jspx_th_t_005femail_005f0.setJspContext(_jspx_page_context);
            _jspx_th_t_005femail_005f0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.email}", java.lang.String.class, _jspx_page_context, null));
            _jspx_th_t_005femail_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005femail_005f0);
        }
        return false;
    }

    private boolean _jspx_meth_t_005flabel_005f3(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_t_005flabel_005f3 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flabel_005f3);
        try {
            _jspx_th_t_005flabel_005f3.setJspContext(_jspx_page_context);
            _jspx_th_t_005flabel_005f3.setKey("label.locale");
            _jspx_th_t_005flabel_005f3.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005flabel_005f3);
        }
        return false;
    }

    // Unlike the name and email fields, the locale value carries the format name language, which
    // tells EscapeTag how to present it.
    private boolean _jspx_meth_t_005flanguage_005f0(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.EscapeTag _jspx_th_t_005flanguage_005f0 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flanguage_005f0);
        try {
            _jspx_th_t_005flanguage_005f0.setJspContext(_jspx_page_context);
            _jspx_th_t_005flanguage_005f0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.locale}", java.lang.String.class, _jspx_page_context, null));
            _jspx_th_t_005flanguage_005f0.setFormat("language");
            _jspx_th_t_005flanguage_005f0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005flanguage_005f0);
        }
        return false;
    }

    private boolean _jspx_meth_t_005flabel_005f4(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_t_005flabel_005f4 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flabel_005f4);
        try {
            _jspx_th_t_005flabel_005f4.setJspContext(_jspx_page_context);
            _jspx_th_t_005flabel_005f4.setKey("label.time_zone");
            _jspx_th_t_005flabel_005f4.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005flabel_005f4);
        }
        return false;
    }

    // Label for the role row. Its key, label.role, is the same one used for the role fieldset's
    // legend.
    private boolean _jspx_meth_t_005flabel_005f5(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_t_005flabel_005f5 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flabel_005f5);
        try {
            _jspx_th_t_005flabel_005f5.setJspContext(_jspx_page_context);
            _jspx_th_t_005flabel_005f5.setKey("label.role");
            _jspx_th_t_005flabel_005f5.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005flabel_005f5);
        }
        return false;
    }

    // Label for the group row. It is called only from inside the non-empty-groups branch of
    // _jspService.
    private boolean _jspx_meth_t_005flabel_005f6(final javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_t_005flabel_005f6 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flabel_005f6);
        try {
            _jspx_th_t_005flabel_005f6.setJspContext(_jspx_page_context);
            _jspx_th_t_005flabel_005f6.setKey("label.group");
            _jspx_th_t_005flabel_005f6.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_t_005flabel_005f6);
        }
        return false;
    }
}
