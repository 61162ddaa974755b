/*
 * Renders the book document list page: a header with the localized document-list title and the EL
 * value summary, a panel filled with the text of the book_list value, and a script that binds that
 * panel to a client-side table. Each request gets a session-backed page context with an
 * 8192-character auto-flushing buffer and writes the markup in order. The finally block returns
 * the page context to the factory on every path. Any throwable except SkipPageException has its
 * buffer flushed or cleared before it is passed on.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;

import javax.servlet.ServletException;

public final class documents_jsp extends com.zensario.base.web.BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

    private static final javax.servlet.jsp.JspFactory _jspxFactory =
            javax.servlet.jsp.JspFactory.getDefaultFactory();

    /**
     * Handed to the JSP runtime through getDependants. It holds the single layout include, and
     * getDependants returns the field itself, not a copy.
     */
    private static java.util.Map _jspx_dependants;

    static {
        _jspx_dependants = new java.util.HashMap(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final java.util.Map getDependants() {
        return _jspx_dependants;
    }

    private volatile javax.el.ExpressionFactory _jsp_expressionfactory;

    private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
        if (_jsp_expressionfactory == null) {
            synchronized (this) {
                if (_jsp_expressionfactory == null) {
                    _jsp_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return _jsp_expressionfactory;
    }

    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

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
    public final void _jspInit() {
    }

    private static void _jspDestroy() {
    }

    @Override
    public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
          throws java.io.IOException, javax.servlet.ServletException {

        final javax.servlet.jsp.PageContext pageContext;
        javax.servlet.jsp.JspWriter out = null;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        javax.servlet.jsp.PageContext _jspx_page_context = null;


        try {
            response.setContentType("text/html; charset=UTF-8");
            // The arguments ask for no error page URL, a session, an 8192-character buffer and
            // auto-flush on, so output larger than the buffer is sent in pieces instead of
            // overflowing.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // Drops the blank lines buffered so far, so the response begins with the header div.
            // This works only because nothing has been flushed yet.
            out.clear();
            out.write('\n');
            out.write('\n');
            out.write("<div id=\"app_header\" class=\"book\">\n");
            out.write("<h1>");
            final java.lang.String documentListKey = "label.document_list";
            out.print(I18n.getText(documentListKey /* label.document_list */));
            out.write("</h1>\n");
            out.write("<div>");
            out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${summary}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null,false));
            out.write("</div>\n");
            out.write("</div>\n");
            out.write("<div id=\"document_list_panel\">\n");
            // The script below finds the panel by this same document_list_panel id, so the two ids
            // must stay in step.
            out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book_list.text}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null,false));
            out.write('\n');
            out.write("</div>\n");
            out.write("<script>\n");
            // The table uses /r/document_list/sort as its sort URL and routes clicks by the
            // clicked element's class, reading the id of the ancestor found by up(1). For an id of
            // 42, view runs /r/book/view/42, web_viewer opens /r/viewer/book/42 when its href is
            // "#" and otherwise opens its own href, and set_ownership loads
            // /r/document_list/set_ownership/42 into layout_inner_main. A click with no element
            // stops the event at once, and every other click stops it after dispatch.
            out.write("new TableUI($(\"document_list_panel\"), {\n");
            out.write("url: \"/r/document_list/sort\",\n");
            out.write("click: function(event) {\n");
            out.write("var element = event.findElement();\n");
            out.write("if (!element) {\n");
            out.write("event.stop();\n");
            out.write("return;\n");
            out.write("}\n");
            out.write("var row = element.up(1);\n");
            out.write("var id = row.getAttribute(\"id\");\n");
            out.write("if (element.hasClassName(\"view\")) {\n");
            out.write("executer.execute(\"/r/book/view/\" + id);\n");
            out.write("} else if (element.hasClassName(\"web_viewer\")) {\n");
            out.write("var href = element.readAttribute(\"href\");\n");
            out.write("if (href === \"#\") {\n");
            out.write("window.open(\"/r/viewer/book/\" + id);\n");
            out.write("} else {\n");
            out.write("window.open(href);\n");
            out.write("}\n");
            out.write("} else if (element.hasClassName(\"set_ownership\")) {\n");
            out.write("new Ajax.Updater('layout_inner_main', '/r/document_list/set_ownership/' + id);\n");
            out.write("}\n");
            out.write("event.stop();\n");
            out.write("}\n");
            out.write("});\n");
            out.write("</script>\n");
            out.write('\n');
        } catch (final java.lang.Throwable t) {
            if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
                out = _jspx_out;
                // With a buffer in place, a committed response has its buffered part flushed after
                // what was already sent, while an uncommitted one is cleared so error handling
                // starts from nothing. An IOException here is dropped so that the original
                // throwable is the one reported.
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (final java.io.IOException e) {
                    }
                // When getPageContext itself failed there is no page context to handle the
                // throwable, so it is wrapped in a ServletException instead.
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }
}
