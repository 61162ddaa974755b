/*
 * Renders the user list page as HTML. The page has a header with a translated title and three link
 * tags, and a search form prefilled from the current user's saved filter and keyword preferences.
 * Below that come the table markup from the expression user_list.text and a browser script that
 * wires search, clear, row view and paging to Ajax calls on /r/user paths. _jspService checks the
 * request method, then obtains a page context and writes the markup in order. Each link tag is
 * handed to its own helper, and a helper that returns true stops the rendering. The page context
 * is released on every exit path.
 */
package org.apache.jsp.base;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.html.RoleOptions;
import com.zensario.html.component.UISingleSearchForm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

public final class users_jsp extends BasePage implements JspSourceDependent,
        JspSourceImports {

    /**
     * Shared by all requests; it supplies the page context at the start of _jspService and takes
     * it back in the finally block.
     */
    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    private static Map<String, Long> _jspx_dependants;

    static {
        // Holds one entry, the included layout file, with the numeric value recorded for it.
        // getDependants reports this map to the container.
        _jspx_dependants = new HashMap<String, Long>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    }

    private static final Set<String> _jspx_imports_packages;

    private static final Set<String> _jspx_imports_classes;

    static {
        // These sets are reported through getPackageImports and getClassImports and are filled
        // once when the class loads.
        _jspx_imports_packages = new HashSet<String>();
        _jspx_imports_packages.add("javax.servlet");
        _jspx_imports_packages.add("javax.servlet.http");
        _jspx_imports_packages.add("javax.servlet.jsp");
        _jspx_imports_classes = new HashSet<String>();
        _jspx_imports_classes.add("com.zensario.base.web.Webs");
        _jspx_imports_classes.add("com.zensario.html.RoleTypeDropDownMenuList");
        _jspx_imports_classes.add("com.zensario.html.Web");
        _jspx_imports_classes.add("com.zensario.html.component.UISingleSearchForm");
        _jspx_imports_classes.add("com.zensario.base.domain.Preference");
        _jspx_imports_classes.add("com.zensario.util.R");
    }

    /**
     * Volatile so that a reference set by one thread in _jsp_getInstanceManager is fully visible
     * to other threads that read it without the lock.
     */
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    public final java.util.Map<java.lang.String, java.lang.Long> getDependants() {
        return _jspx_dependants;
    }

    public final java.util.Set<java.lang.String> getPackageImports() {
        return _jspx_imports_packages;
    }

    public final java.util.Set<java.lang.String> getClassImports() {
        return _jspx_imports_classes;
    }

    /**
     * Creates the manager lazily from the servlet config. The first null check avoids locking once
     * the manager exists. The second check, inside the lock, stops two threads that both saw null
     * from each creating one.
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

    @Override
    public final void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws java.io.IOException, ServletException {

        // The check is skipped for error dispatches, so an error forwarded here is rendered
        // whatever its method. For example, a direct PUT gets a 405 response, but a PUT that
        // failed elsewhere and was dispatched here as an error still renders the page.
        if (!javax.servlet.DispatcherType.ERROR
                .equals(request.getDispatcherType())) {
            final java.lang.String _jspx_method = request.getMethod();
            if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method)
                    && !"HEAD".equals(_jspx_method)) {
                response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED,
                        "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
                return;
            }
        }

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
            // No error page URL, a session is required, the buffer is 8192 bytes and autoflush is
            // on, so output is not sent until the buffer fills or the page ends.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
            out.write("\n\n\n\n\n\n");
            // Discards the blank lines buffered so far, so the response starts with the markup
            // that follows.
            out.clear();
            out.write('\n');
            out.write("\n\n\n<div id=\"app_header\">\n<i data-icon=\"person\"></i>\n<h1>");
            out.print(I18n.translateCurrent("label.user_list"));
            out.write("</h1>\n<div>\n");
            // A helper returns true when its tag's end asks to skip the rest of the page.
            // Returning here writes nothing more, and the finally block still releases the
            // context.
            if (_jspx_meth_t_005flink_005f0(pageContext))
                return;
            out.write('\n');
            if (_jspx_meth_t_005flink_005f1(pageContext))
                return;
            out.write('\n');
            if (_jspx_meth_t_005flink_005f2(pageContext))
                return;
            out.write("\n</div>\n</div>\n");
            // The form's selected filter and search text come from the current user's preferences
            // user_q_filter and user_q_keyword. The form is rendered to an HTML string before
            // being written.
            out.print(new UISingleSearchForm("user_search", new RoleOptions(), getCurrentUser(session).getPreference("user_q_filter"),
                    getCurrentUser(session).getPreference("user_q_keyword")).toHtml());
            out.write("\n<div id=\"user_table\" style=\"margin-top: 1em;\">\n");
            // Evaluates the expression in the page context and inserts the resulting string into
            // the table container as markup.
            out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user_list.text}", java.lang.String.class, (javax.servlet.jsp.PageContext) _jspx_page_context, null));
            // The script looks up the ids user_search_form and user_table, so these must match the
            // form and container above. A search serializes the form, adds the filter from the
            // span's data-value, replaces the table from /r/user/search and refocuses the input. A
            // click on a .view element opens /r/user/view/ with the row's id, and page n loads
            // /r/user/page/n.
            out.write("\n</div>\n<script>\nvar UserUI = Class.create({\ninitialize: function() {\nvar searchForm = $(\"user_search_form\");\nsearchForm.on(\"submit\", this.search.bind(this));\nsearchForm.on(\"click\", \"a.search\", this.search.bind(this));\nsearchForm.on(\"click\", \"a.clear\", this.clear.bind(this));\nnew DropDownMenu(searchForm.down('.drop_down_menu_target'), function(param) {\nthis.search();\n}.bind(this));\nnew TableUI(\"user_table\",\n{\nclick: function(event) {\nevent.stop();\nvar element = event.findElement();\nif (element && element.hasClassName(\"view\")) {\nvar row = element.up(1);\nexecuter.execute(\"/r/user/view/\" + row.getAttribute(\"id\"));\n}\n},\nurl: \"/r/user/sort\",\ngetPath: function(page, sort) {\nreturn \"/r/user/page/\" + page;\n}\n});\n},\nsearch: function(event) {\nif (event) {\nevent.stop();\n}\nvar form = $('user_search_form');\nvar parameters = form.serialize(true);\nparameters['filter'] = form.down('span').readAttribute('data-value');\nnew Ajax.Updater(\"user_table\", \"/r/user/search\", {parameters: parameters});\nform.down(\"input\").focus();\n},\nclear: function(event) {\n");
            // Clear empties the search input and then reruns the search, so the full list reloads.
            out.write("$(\"user_search_form\").down(\"input\").value = \"\";\nthis.search(event);\n}\n});\nnew UserUI();\n</script>\n");
            out.write('\n');
        } catch (java.lang.Throwable t) {
            // A SkipPageException ends the page quietly, with no error handling.
            if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
                out = _jspx_out;
                // If part of the response has already been sent, the rest of the buffer is flushed
                // because it can't be taken back. Otherwise the buffer is cleared so the error
                // output starts clean. An IOException here is ignored so the original throwable is
                // still handled.
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {
                    }
                // Without a page context, for example when obtaining it failed, the throwable is
                // wrapped and rethrown.
                if (_jspx_page_context != null)
                    _jspx_page_context.handlePageException(t);
                else
                    throw new ServletException(t);
            }
        } finally {
            // Runs on normal completion, on the early returns after a helper and after errors.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Creates a LinkTag with id create_user and href #/r/user/create, registers it with the
     * instance manager, and runs its start and end. The start result is not used, so no tag body
     * is processed. Returns true only when the end result is SKIP_PAGE, and the tag is released in
     * the finally block either way.
     */
    private boolean _jspx_meth_t_005flink_005f0(javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();

        com.zensario.base.web.tag.LinkTag _jspx_th_t_005flink_005f0 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flink_005f0);
        try {
            _jspx_th_t_005flink_005f0.setPageContext(_jspx_page_context);
            _jspx_th_t_005flink_005f0.setParent(null);
            _jspx_th_t_005flink_005f0.setId("create_user");
            _jspx_th_t_005flink_005f0.setHref("#/r/user/create");
            int _jspx_eval_t_005flink_005f0 = _jspx_th_t_005flink_005f0.doStartTag();
            if (_jspx_th_t_005flink_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_005flink_005f0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Works the same as the create_user helper, but with id configure_role and href
     * #/r/role/configure.
     */
    private boolean _jspx_meth_t_005flink_005f1(javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();

        com.zensario.base.web.tag.LinkTag _jspx_th_t_005flink_005f1 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flink_005f1);
        try {
            _jspx_th_t_005flink_005f1.setPageContext(_jspx_page_context);
            _jspx_th_t_005flink_005f1.setParent(null);
            _jspx_th_t_005flink_005f1.setId("configure_role");
            _jspx_th_t_005flink_005f1.setHref("#/r/role/configure");
            int _jspx_eval_t_005flink_005f1 = _jspx_th_t_005flink_005f1.doStartTag();
            if (_jspx_th_t_005flink_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_005flink_005f1, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Works the same as the create_user helper, but with id login_history and href
     * #/r/login_history.
     */
    private boolean _jspx_meth_t_005flink_005f2(javax.servlet.jsp.PageContext _jspx_page_context)
            throws java.lang.Throwable {
        PageContext pageContext = _jspx_page_context;
        JspWriter out = _jspx_page_context.getOut();

        com.zensario.base.web.tag.LinkTag _jspx_th_t_005flink_005f2 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_t_005flink_005f2);
        try {
            _jspx_th_t_005flink_005f2.setPageContext(_jspx_page_context);
            _jspx_th_t_005flink_005f2.setParent(null);
            _jspx_th_t_005flink_005f2.setId("login_history");
            _jspx_th_t_005flink_005f2.setHref("#/r/login_history");
            int _jspx_eval_t_005flink_005f2 = _jspx_th_t_005flink_005f2.doStartTag();
            if (_jspx_th_t_005flink_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return true;
            }
        } finally {
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_t_005flink_005f2, _jsp_getInstanceManager(), false);
        }
        return false;
    }
}
