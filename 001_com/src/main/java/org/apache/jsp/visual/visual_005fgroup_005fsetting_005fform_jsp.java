/*
 * Renders an HTML form bound to the request model named "group". _jspService rejects unsupported
 * HTTP methods, obtains a buffered page context, discards the leading blank lines, then hands off
 * to renderForm. renderForm runs the FormTag through its start tag, body loop and end tag, and
 * inside the body writes a fieldset whose label and text input, from renderLabel and renderText,
 * both point at the "title" path and have the form tag as their parent. A true result from a
 * render method means the page must stop, so _jspService returns without writing more. Every tag
 * is created and released through one lazily built instance manager.
 */
package org.apache.jsp.visual;

import com.zensario.base.web.BasePage;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

public final class visual_005fgroup_005fsetting_005fform_jsp extends BasePage implements JspSourceDependent,
        JspSourceImports {

    private static final JspFactory _jspxFactory = JspFactory
            .getDefaultFactory();

    /**
     * Maps each included page path to a number and is returned by getDependants; it holds one
     * entry, for the common layout page.
     */
    private static Map<String, Long> _jspx_dependants;

    /**
     * Package names handed out by getPackageImports; filled once in the static block.
     */
    private static final Set<String> _jspx_imports_packages;

    /**
     * Class names handed out by getClassImports; filled once in the static block.
     */
    private static final Set<String> _jspx_imports_classes;

    static {
        _jspx_dependants = new HashMap<String, Long>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
        _jspx_imports_packages = new HashSet<String>();
        _jspx_imports_packages.add("javax.servlet");
        _jspx_imports_packages.add("javax.servlet.http");
        _jspx_imports_packages.add("javax.servlet.jsp");
        _jspx_imports_classes = new HashSet<String>();
        _jspx_imports_classes.add("com.zensario.base.web.Webs");
        _jspx_imports_classes.add("com.zensario.html.Web");
        _jspx_imports_classes.add("com.zensario.base.domain.Preference");
        _jspx_imports_classes.add("com.zensario.util.R");
        _jspx_imports_classes.add("com.zensario.visual.domain.VisualPage");
    }

    public final java.util.Map<String, Long> getDependants() {
        return _jspx_dependants;
    }

    public final java.util.Set<String> getPackageImports() {
        return _jspx_imports_packages;
    }

    public final java.util.Set<String> getClassImports() {
        return _jspx_imports_classes;
    }

    /**
     * Volatile so the double-checked locking in _jsp_getInstanceManager hands a fully built
     * manager to other threads.
     */
    private volatile InstanceManager _jsp_instancemanager;

    private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
        if (_jsp_instancemanager == null) {
            synchronized (this) {
                // Checked a second time under the lock so two threads that both saw null do not
                // each build a manager.
                if (_jsp_instancemanager == null) {
                    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory
                            .getInstanceManager(getServletConfig());
                }
            }
        }
        return _jsp_instancemanager;
    }

    @Override
    public final void _jspService(HttpServletRequest request,
                                  HttpServletResponse response) throws IOException, ServletException {

        String _jspx_method = request.getMethod();
        // Any method other than GET, POST or HEAD gets a 405, unless the request is an error
        // dispatch, which passes whatever its method.
        if ("GET".equals(_jspx_method) || "POST".equals(_jspx_method)
                || "HEAD".equals(_jspx_method)
                || DispatcherType.ERROR.equals(request.getDispatcherType())) {
            // OK
        } else {
            response
                    .sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED,
                            "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
            return;
        }

        PageContext pageContext = null;
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;
        try {
            response.setContentType("text/html; charset=UTF-8");
            // The arguments ask for a session, an 8192-character buffer and autoflush, with no
            // error page URL.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    null, true, 8192, true);
            _jspx_page_context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            _jspx_out = pageContext.getOut();

            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");

            // Drops the newlines written above so the page output starts after them; only a few
            // characters sit in the 8192 buffer, so nothing has been flushed and the clear can
            // succeed.
            _jspx_out.clear();

            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            Object group = request.getAttribute("group");
            _jspx_out.write("\n");
            // True means the form tag asked to skip the rest of the page, so the trailing newlines
            // are not written.
            if (renderForm(_jspx_page_context))
                return;
            _jspx_out.write("\n");
            _jspx_out.write("\n");
        } catch (Throwable t) {
            // A SkipPageException ends the page quietly; any other throwable is passed on to the
            // page context's error handling.
            if (!(t instanceof SkipPageException)) {
                if (_jspx_out != null && _jspx_out.getBufferSize() != 0)
                    try {
                        // Once the response is committed, the buffered part is flushed; before
                        // that, the partial output is thrown away so the error handling starts
                        // from an empty buffer. An IOException here is ignored, so the original
                        // throwable is the one reported.
                        if (response.isCommitted()) {
                            _jspx_out.flush();
                        } else {
                            _jspx_out.clearBuffer();
                        }
                    } catch (java.io.IOException e) {
                    }
                if (pageContext != null) {
                    pageContext.handlePageException(t);
                } else {
                    // With no page context, getPageContext itself failed, so the throwable is
                    // wrapped and rethrown.
                    throw new ServletException(t);
                }
            }
        } finally {
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

    /**
     * Returns true only when the form's end tag returns SKIP_PAGE; both child renderers return
     * false.
     */
    private boolean renderForm(PageContext _jspx_page_context) throws Throwable {
        JspWriter _jspx_out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.FormTag _jspx_th_form_form_0 = new com.zensario.base.web.tag.FormTag();
        // Registers the tag with the instance manager; releaseTag in the finally block undoes this
        // even on an early return or an exception.
        _jsp_getInstanceManager().newInstance(_jspx_th_form_form_0);
        try {
            _jspx_th_form_form_0.setPageContext(_jspx_page_context);
            _jspx_th_form_form_0.setParent(null);
            _jspx_th_form_form_0.setModel("group");
            int _jspx_eval_form_form_0 = _jspx_th_form_form_0.doStartTag();
            // SKIP_BODY leaves out the fieldset. EVAL_BODY_INCLUDE writes it straight to the
            // current writer. Any other value sends it into a pushed body buffer, which the
            // popBody call further down removes.
            if (_jspx_eval_form_form_0 != Tag.SKIP_BODY) {
                if (_jspx_eval_form_form_0 != Tag.EVAL_BODY_INCLUDE) {
                    _jspx_out = org.apache.jasper.runtime.JspRuntimeLibrary
                            .startBufferedBody(_jspx_page_context,
                                    _jspx_th_form_form_0);
                }
                do {
                    _jspx_out.write("\n");
                    _jspx_out.write("<fieldset>\n");
                    _jspx_out.write("<dl>\n");
                    _jspx_out.write("<dt>");
                    if (renderLabel(_jspx_th_form_form_0, _jspx_page_context))
                        return true;
                    _jspx_out.write("\n");
                    _jspx_out.write("<dd>");
                    if (renderText(_jspx_th_form_form_0, _jspx_page_context))
                        return true;
                    _jspx_out.write("\n");
                    _jspx_out.write("</dl>\n");
                    _jspx_out.write("</fieldset>\n");
                    // The fieldset is written again each time doAfterBody returns EVAL_BODY_AGAIN.
                    int evalDoAfterBody = _jspx_th_form_form_0.doAfterBody();
                    if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                        break;
                } while (true);
                if (_jspx_eval_form_form_0 != Tag.EVAL_BODY_INCLUDE) {
                    // Restores the enclosing writer so output after the form does not land in the
                    // tag's body buffer.
                    _jspx_out = _jspx_page_context.popBody();
                }
            }
            if (_jspx_th_form_form_0.doEndTag() == Tag.SKIP_PAGE)
                return true;
        } finally {
            // False marks the tag as not pooled, so it is destroyed through the instance manager
            // rather than kept for reuse.
            org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(
                    _jspx_th_form_form_0, _jsp_getInstanceManager(), false);
        }
        return false;
    }

    /**
     * Runs the label as a single doTag call. The form tag is set as its parent, which gives the
     * label a link to its enclosing form, and the label is for the required "title" path. Always
     * returns false.
     */
    private boolean renderLabel(JspTag _jspx_th_form_form_0,
                                PageContext _jspx_page_context) throws Throwable {
        JspWriter _jspx_out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.LabelTag _jspx_th_form_label_0 = new com.zensario.base.web.tag.LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_form_label_0);
        try {
            _jspx_th_form_label_0.setJspContext(_jspx_page_context);
            _jspx_th_form_label_0.setParent((JspTag) _jspx_th_form_form_0);
            _jspx_th_form_label_0.setPath("title");
            _jspx_th_form_label_0.setRequired(true);
            _jspx_th_form_label_0.doTag();
        } finally {
            // In finally so the tag is destroyed even when doTag throws.
            _jsp_getInstanceManager().destroyInstance(_jspx_th_form_label_0);
        }
        return false;
    }

    /**
     * Same pattern as renderLabel, for the "title" text input with size "x-large". Always returns
     * false.
     */
    private boolean renderText(JspTag _jspx_th_form_form_0,
                               PageContext _jspx_page_context) throws Throwable {
        JspWriter _jspx_out = _jspx_page_context.getOut();
        com.zensario.base.web.tag.TextTag _jspx_th_form_text_0 = new com.zensario.base.web.tag.TextTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_form_text_0);
        try {
            _jspx_th_form_text_0.setJspContext(_jspx_page_context);
            _jspx_th_form_text_0.setParent((JspTag) _jspx_th_form_form_0);
            _jspx_th_form_text_0.setPath("title");
            _jspx_th_form_text_0.setSize("x-large");
            _jspx_th_form_text_0.doTag();
        } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_form_text_0);
        }
        return false;
    }
}
