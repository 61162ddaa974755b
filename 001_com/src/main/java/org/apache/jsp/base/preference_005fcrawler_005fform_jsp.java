/*
 * Renders the form for editing user-defined web crawler patterns: a back link, a translated
 * heading, a textarea filled with the non-system patterns one per line, then save and cancel
 * controls, followed by a script that sets up BasePreferenceCrawlerForm on the form id.
 * _jspService writes the markup through one buffered JspWriter and hands each link or button to a
 * render helper that returns true when its tag asks to skip the page, which ends the request
 * early. Tag objects come from, and go back to, the shared InstanceManager that is created on
 * first use. Errors other than SkipPageException reset or flush the buffer and go to the page
 * context's error handling.
 */
package org.apache.jsp.base;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

public final class preference_005fcrawler_005fform_jsp extends com.zensario.base.web.BasePage implements org.apache.jasper.runtime.JspSourceDependent,
        org.apache.jasper.runtime.JspSourceImports {

    private final static javax.servlet.jsp.JspFactory jspFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

    private static java.util.Map<java.lang.String,java.lang.Long> dependants;
    static {
        dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
        dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    }

    private static final java.util.Set<java.lang.String> packageImports;
    static {
        packageImports = new java.util.HashSet<java.lang.String>();
        packageImports.add("javax.servlet");
        packageImports.add("javax.servlet.http");
        packageImports.add("javax.servlet.jsp");
    }

    private static final java.util.Set<java.lang.String> classImports;
    static {
        classImports = new java.util.HashSet<java.lang.String>();
        classImports.add("com.zensario.base.web.Webs");
        classImports.add("com.zensario.html.Web");
        classImports.add("com.zensario.base.web.Crawler.Entry");
        classImports.add("com.zensario.base.domain.Preference");
        classImports.add("com.zensario.base.web.Crawler");
        classImports.add("com.zensario.util.R");
    }

    /**
     * Volatile so that the locked lazy setup in _jsp_getInstanceManager publishes a fully built
     * manager to every request thread.
     */
    private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

    @Override
    public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
        return dependants;
    }

    @Override
    public final java.util.Set<java.lang.String> getPackageImports() {
        return packageImports;
    }

    @Override
    public final java.util.Set<java.lang.String> getClassImports() {
        return classImports;
    }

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
    public final void _jspService(final javax.servlet.http.HttpServletRequest request,
            final javax.servlet.http.HttpServletResponse response) throws IOException, ServletException {

        if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
            final java.lang.String _jspx_method = request.getMethod();
            if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
                // For example, a PUT or DELETE outside an error dispatch gets a 405 here and no
                // form is written.
                response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED,
                        "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
                return;
            }
        }

        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession page = null;
        javax.servlet.jsp.JspWriter out = null;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        javax.servlet.jsp.PageContext _jspx_page_context = null;

        try {
            response.setContentType("text/html; charset=UTF-8");
            _jspx_page_context = jspFactory.getPageContext(this, request, response, null, true, 8192, true);
            pageContext = _jspx_page_context;
            javax.servlet.ServletContext application = pageContext.getServletContext();
            javax.servlet.ServletConfig config = pageContext.getServletConfig();
            page = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // Throws away the blank lines written above; nothing has been flushed yet, so the body
            // starts at the markup below.
            out.clear();
            out.write('\n');
            out.write("\n\n\n");
            out.write("<div>\n");
// Returning here leaves the form unfinished, but the finally block below still releases the page
// context.
if (renderBackLink(pageContext)) return;
            out.write("\n");
            out.write("</div>\n");
            out.write("<h1>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.update_web_crawler_pattern"));
            out.write("</h1>\n");
            // The id crawler_form must match the string passed to BasePreferenceCrawlerForm in the
            // script at the end of the page.
            out.write("<form id=\"crawler_form\" action=\"#\">\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.web_crawler_pattern_user"));
            out.write("</span></legend>\n");
 {
// only the patterns that are not built in are editable here
StringBuilder buffer = new StringBuilder();
// A newline goes only between entries: user patterns a and b give "a\nb" with no trailing newline,
// and with no user patterns the textarea is empty.
for(com.zensario.base.web.CrawlerPattern check: com.zensario.base.web.RequestChecks.getPatterns()) {
	if(!check.isSystem()) {
		if(buffer.length() > 0) buffer.append("\n");
		buffer.append(check.getPattern());
	}
}
            out.write('\n');
            // The textarea is named patterns and set to auto-resize; the tag is destroyed in
            // finally even if doTag throws.
            com.zensario.base.web.tag.TextAreaTag _jspx_th_gvTextArea_0 = new com.zensario.base.web.tag.TextAreaTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_gvTextArea_0);
            try {
            _jspx_th_gvTextArea_0.setJspContext(_jspx_page_context);
            _jspx_th_gvTextArea_0.setName("patterns");
            _jspx_th_gvTextArea_0.setValue(buffer.toString());
            _jspx_th_gvTextArea_0.setAutoResize(true);
            _jspx_th_gvTextArea_0.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_gvTextArea_0);
            }
           }
            out.write("\n");
            out.write("</fieldset>\n");
            out.write("<div class=\"buttons\">\n");
// Save, then cancel, are written in that order inside the buttons div, and either one can end the
// page early.
if (renderSaveButton(pageContext)) return;
            out.write('\n');
if (renderCancelLink(pageContext)) return;
            out.write("\n");
            out.write("</div>\n");
            out.write("</form>\n");
            out.write("<script>\n");
            // The script comes after the form markup, so the element with this id already exists
            // when the script runs.
            out.write("new BasePreferenceCrawlerForm(\"crawler_form\");\n");
            out.write("</script>\n");
            out.write('\n');
        } catch (java.lang.Throwable t) {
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
            jspFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Back and cancel both point to /!#/r/crawler, so leaving the form either way lands on the
     * same route. Returns true only when the tag's doEndTag asks to skip the page.
     */
    private boolean renderBackLink(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LinkTag _jspx_th_gvLink_0 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_gvLink_0);
        try {
        _jspx_th_gvLink_0.setPageContext(_jspx_page_context);
        _jspx_th_gvLink_0.setParent(null);
        _jspx_th_gvLink_0.setId("back");
        _jspx_th_gvLink_0.setHref("/!#/r/crawler");
        int __jspx_eval_gvLink_0 = _jspx_th_gvLink_0.doStartTag();
        if (_jspx_th_gvLink_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        } finally {
           org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_gvLink_0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Only the id is set on the save button; no href or onclick is given here, unlike the two
     * links.
     */
    private boolean renderSaveButton(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.ButtonTag _jspx_th_gvButton_0 = new com.zensario.base.web.tag.ButtonTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_gvButton_0);
        try {
        _jspx_th_gvButton_0.setPageContext(_jspx_page_context);
        _jspx_th_gvButton_0.setParent(null);
        _jspx_th_gvButton_0.setId("save");
        int __jspx_eval_gvButton_0 = _jspx_th_gvButton_0.doStartTag();
        if (_jspx_th_gvButton_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        } finally {
           org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_gvButton_0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Released in finally through JspRuntimeLibrary, just like the back link, so the tag goes back
     * to the instance manager even when a tag call throws.
     */
    private boolean renderCancelLink(javax.servlet.jsp.PageContext _jspx_page_context) throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LinkTag _jspx_th_gvLink_1 = new com.zensario.base.web.tag.LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_gvLink_1);
        try {
        _jspx_th_gvLink_1.setPageContext(_jspx_page_context);
        _jspx_th_gvLink_1.setParent(null);
        _jspx_th_gvLink_1.setId("cancel");
        _jspx_th_gvLink_1.setHref("/!#/r/crawler");
        int __jspx_eval_gvLink_1 = _jspx_th_gvLink_1.doStartTag();
        if (_jspx_th_gvLink_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            return true;
        }
        } finally {
           org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_gvLink_1, _jsp_getInstanceManager(), false);
        }
        return false;
    }
}
