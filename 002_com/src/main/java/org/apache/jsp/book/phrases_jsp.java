/*
 * Renders the frequently used phrases screen as HTML. The screen has a header with a translated
 * title and a create link, then the phrase list markup read from an attribute named phrase_list,
 * then a script that starts PhraseUI on the client. _jspService does all the writing through the
 * JspWriter of a page context taken from the factory, and hands the link to renderCreateLink,
 * which builds, runs and releases one LinkTag. The instance manager is created lazily once per
 * servlet instance and then shared by every request. If the link tag ends with SKIP_PAGE, output
 * stops at that point.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class phrases_jsp extends BasePage implements JspSourceDependent {

    /**
     * Maps each included page path to a long stamp. The container reads this map through
     * getDependants to tell whether this page is out of date after an included file changes.
     */
    private static final Map dependants;
    /**
     * Volatile so that a value assigned inside the synchronized block of its getter is seen fully
     * built by threads that read it without taking the lock.
     */
    private volatile ExpressionFactory _el_expressionfactory = null;
    private volatile InstanceManager _jsp_instancemanager = null;

    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    static {
        // Sized for the single entry put on the next line.
        dependants = new HashMap(1);
        dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final Map getDependants() {
        return dependants;
    }

    private ExpressionFactory _jsp_getExpressionFactory() {
        // Double-checked locking. The unlocked test skips the monitor on every call after the
        // first. The second test inside the lock stops two threads that both saw null from each
        // creating their own instance.
        if (_el_expressionfactory == null) {
            synchronized (this) {
                if (_el_expressionfactory == null) {
                    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
                }
            }
        }
        return _el_expressionfactory;
    }

    private InstanceManager _jsp_getInstanceManager() {
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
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
    public final void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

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
            // Arguments: no error page URL, a session is required, an 8192-character buffer, and
            // auto-flush on. The buffer is what lets the clear() call below succeed.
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
            // Drops the six newlines just written. They are still in the unflushed 8192-character
            // buffer, so clear() succeeds. Had enough been written to force a flush, clear() would
            // throw IOException instead.
            out.clear();
            out.write('\n');
            out.write("\n<div id=\"app_header\" class=\"book\">\n");
 String labelKey = "label.frequently_used_phrase"; 
            out.write("<h1>");
            out.print(I18n.getText("label.frequently_used_phrase"));
            out.write("</h1>\n");
            out.write("<div>\n");
 // True means the link tag asked to skip the rest of the page, so the method returns at once. The
 // finally block still releases the page context.
 if (renderCreateLink(_jspx_page_context)) {return;} 
            out.write("\n");
            out.write("</div>\n");
            out.write("</div>\n");
            // EL looks up phrase_list in page, request, session and application scope and reads
            // its text property as a String. The result is written as markup. A missing attribute
            // gives null, which EL coerces to an empty string.
            out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${phrase_list.text}", java.lang.String.class, _jspx_page_context, null));
            out.write("\n<script>\nnew PhraseUI();\n</script>\n");
            out.write('\n');
        } catch (java.lang.Throwable t) {
            // SkipPageException is a normal request to stop rendering and is swallowed. Any other
            // throwable goes through the cleanup and error path below.
            if (!(t instanceof javax.servlet.jsp.SkipPageException)){
                out = _jspx_out;
                // A zero buffer size means nothing is held back, so there is nothing to flush or
                // discard.
                if (out != null && out.getBufferSize() != 0)
                    try {
                        // Once the response is committed, the partial page cannot be withdrawn, so
                        // the buffered rest is sent. Before commit, the buffer is emptied so error
                        // output starts fresh. An IOException here is ignored so the original
                        // throwable is the one handled.
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {}
                // Null means getPageContext itself failed, leaving nothing to pass the error to,
                // so it is wrapped in a ServletException. Otherwise the page context handles it,
                // with no error page named for this page.
                if (_jspx_page_context == null)
                    throw new javax.servlet.ServletException(t);
                else {
                    _jspx_page_context.handlePageException(t);
                }
            }
        } finally {
            // Runs on every exit, including the early return after SKIP_PAGE, and returns the page
            // context to the factory.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Renders the link with id create_phrase at top level (no parent tag). Returns true only when
     * its doEndTag returns SKIP_PAGE.
     */
    private boolean renderCreateLink(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
        final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
        final javax.servlet.jsp.JspWriter _jspx_out = _jspx_page_context.getOut();
        //  com.zensario.base.web.tag.LinkTag
        com.zensario.base.web.tag.LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_0 = new com.zensario.base.web.tag.LinkTag();
        // Has the container's instance manager process the new tag before any setter is called.
        _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_0);
        try {
            //  com.zensario.base.web.tag.LinkTag
            _jspx_th_com_zensario_base_web_tag_LinkTag_0.setPageContext(_jspx_page_context);
            _jspx_th_com_zensario_base_web_tag_LinkTag_0.setParent(null);
            _jspx_th_com_zensario_base_web_tag_LinkTag_0.setId("create_phrase");
            _jspx_th_com_zensario_base_web_tag_LinkTag_0.setHref(
                "/!#/r/phrase/create");
            // The start result is not checked because this link has no body here.
            _jspx_th_com_zensario_base_web_tag_LinkTag_0.doStartTag();
            if (_jspx_th_com_zensario_base_web_tag_LinkTag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
                return true;

        } finally {
            // Placed in finally so the tag is released through the instance manager even when a
            // tag method throws. The false flag means the tag is not kept for reuse.
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_0, _jsp_getInstanceManager(), false);
        }
        return false;
    }
}
