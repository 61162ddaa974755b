/*
 * Serves the revision panel of the book editor as an HTML fragment. After the method check and
 * page-context setup, _jspService writes an action panel holding a compare button that starts
 * disabled. It then writes a FormTag whose body is the text of the renderer attribute, found by
 * expression lookup. Each part is drawn by a private helper that returns true only when its tag
 * asks to skip the rest of the page, and _jspService then returns at once.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;

/**
 * /book/editor_task_revision.jsp
 */
public final class editor_005ftask_005frevision_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Records the included layout page with a timestamp, so the container can detect a change to it
   * and rebuild this page.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so the double-checked locking below hands a fully built manager to every request
   * thread.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Creates the manager at most once per servlet instance; the inner null check covers threads
   * that race past the outer one.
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
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws  java.io.IOException, javax.servlet.ServletException {

    // Error dispatches bypass the check; other requests must be GET, POST or HEAD, or they get a
    // 405 reply.
    if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final java.lang.String _jspx_method = request.getMethod();
      if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
        return;
      }
    }

    final javax.servlet.jsp.PageContext pageContext;
    JspWriter out;
    JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Drops the seven newlines already in the unflushed buffer, so the fragment begins with the
      // two newlines that follow.
      out.clear();
      out.write('\n');
      out.write("\n<div class=\"action_panel\">\n");
      // An early return on SKIP_PAGE still releases the page context in the finally block.
      if (renderCompareButton(_jspx_page_context)) return;
      out.write("\n</div>\n");
      if (renderRevisionForm(_jspx_page_context)) return;
      out.write('\n');
      out.write('\n');
    } catch (final java.lang.Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Buffered output is flushed if the response is already committed and cleared otherwise,
        // before the throwable goes to the page context.
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        if (_jspx_page_context != null) {
          _jspx_page_context.handlePageException(t);
        } else {
          throw new ServletException(t);
        }
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Button helper with no parent tag, because it sits outside the form; doStartTag's result is
   * ignored, and only SKIP_PAGE from doEndTag returns true.
   */
  private boolean renderCompareButton(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.ButtonTag _jspx_th_web_button_0 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_button_0);
    try {
      _jspx_th_web_button_0.setPageContext(_jspx_page_context);
      _jspx_th_web_button_0.setParent(null);
      _jspx_th_web_button_0.setId("compare");
      // Starts disabled, and nothing in this page enables it.
      _jspx_th_web_button_0.setDisabled(true);
      _jspx_th_web_button_0.doStartTag();
      int _jspx_eval_web_button_1 = _jspx_th_web_button_0.doEndTag();
      if (_jspx_eval_web_button_1 == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_button_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean renderRevisionForm(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    // out is local here: a buffered form body replaces it, and popBody restores the enclosing
    // writer before the method returns.
    JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.FormTag _jspx_th_web_form_0 = new com.zensario.base.web.tag.FormTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_form_0);
    try {
      _jspx_th_web_form_0.setPageContext(_jspx_page_context);
      _jspx_th_web_form_0.setParent(null);
      _jspx_th_web_form_0.setId("revision_form");
      // SKIP_BODY leaves out the renderer text, EVAL_BODY_INCLUDE writes it directly, and any
      // other value buffers it for the form tag.
      int _jspx_eval_web_form_0 = _jspx_th_web_form_0.doStartTag();
      if (_jspx_eval_web_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_web_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_web_form_0);
        }
        do {
          out.write('\n');
          // Looks up renderer in the page, request, session and application scopes and reads its
          // text property; under EL coercion a missing renderer or a null text becomes an empty
          // string, so nothing is written.
          out.write((java.lang.String)
          PageContextImpl.proprietaryEvaluate("${renderer.text}", java.lang.String.class, _jspx_page_context, null)
          );
          out.write('\n');
          // The text is written once, unless doAfterBody asks for EVAL_BODY_AGAIN.
          int evalDoAfterBody = _jspx_th_web_form_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_web_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      int _jspx_eval_web_form_1 = _jspx_th_web_form_0.doEndTag();
      if (_jspx_eval_web_form_1 == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      // Released without pooling, whether the method returns normally, returns early or throws.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_form_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
