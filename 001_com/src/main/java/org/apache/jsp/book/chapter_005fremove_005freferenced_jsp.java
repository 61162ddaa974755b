/*
 * Renders the confirmation page for removing a chapter that is referenced elsewhere. It writes a
 * translated caution and the chapter panel text from ${chapter_panel.text}. It then writes a
 * FormTag holding a remove ButtonTag whose body is JavaScript: after a confirm dialog, the script
 * submits remove_form to a URL built from the book and chapter ids. A cancel LinkTag leads back to
 * the book view. The button is nested inline with two levels of body buffering, so out is rebound
 * twice and must be restored in reverse order.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public final class chapter_005fremove_005freferenced_jsp extends BasePage
                 implements org.apache.jasper.runtime.JspSourceDependent,
                                org.apache.jasper.runtime.JspSourceImports {

  /**
   * Gives each request its PageContext and takes it back in the finally of _jspService.
   */
  private static final javax.servlet.jsp.JspFactory factory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Filled with the layout path once; getDependants returns this map itself.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> I18N_KEYS;

  /**
   * Package and class names handed to EL resolution through JspSourceImports.
   */
  private static final java.util.Set<java.lang.String> packageImports;
  private static final java.util.Set<java.lang.String> classImports;

  
  static {
    I18N_KEYS = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    I18N_KEYS.put("/layout/common.jsp", 1753319888520L);
    packageImports = new java.util.HashSet<java.lang.String>();
    packageImports.add("javax.servlet");
    packageImports.add("javax.servlet.http");
    packageImports.add("javax.servlet.jsp");
    classImports = new java.util.HashSet<java.lang.String>();
    classImports.add("com.zensario.base.web.Webs");
    classImports.add("com.zensario.html.Web");
    classImports.add("com.zensario.base.domain.Preference");
    classImports.add("com.zensario.util.R");
  }

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return I18N_KEYS;
  }

  public final java.util.Set<java.lang.String> getPackageImports() {
    return packageImports;
  }

  public final java.util.Set<java.lang.String> getClassImports() {
    return classImports;
  }

  /**
   * Volatile so readers outside the lock see the manager only once fully built.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Lazy, double-checked creation keyed to this servlet's config; one manager serves all tags and
   * requests.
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
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Rejects methods other than GET, POST and HEAD with 405, letting error dispatches through.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    final javax.servlet.http.HttpSession session;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Null error page, session required, 8192-character buffer, auto-flush on.
      pageContext = factory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      
      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Clears buffered newlines before any markup; valid only before the first flush.
      out.clear();
      out.write('\n');
      out.write("\n<div class=\"rabbitz_caution\">");
      out.print(I18n.translateCurrent("label.confirm_remove_chapter_referenced"));
      out.write("</div>\n<div id=\"chapters_panel\">");
      // Resolved through the scopes and inserted as raw markup inside chapters_panel.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${chapter_panel.text}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      out.write("</div>\n");

  com.zensario.base.web.tag.FormTag _jspx_th_form_0 = new com.zensario.base.web.tag.FormTag();
  _jsp_getInstanceManager().newInstance(_jspx_th_form_0);
  try {
  _jspx_th_form_0.setPageContext(_jspx_page_context);
  _jspx_th_form_0.setParent(null);
  _jspx_th_form_0.setId("remove_form");
  // A result other than SKIP_BODY or EVAL_BODY_INCLUDE pushes a BodyContent, so out below points
  // at the form's buffer rather than the response.
  int _jspx_eval_form_0 = _jspx_th_form_0.doStartTag();
  if (_jspx_eval_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
    if (_jspx_eval_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_form_0);
    }
    do {
      out.write("\n<div class=\"buttons\">\n");

  // Built inline rather than in a helper; its parent is the form tag, so the button is nested
  // inside it.
  com.zensario.base.web.tag.ButtonTag _jspx_th_form_0_1button_0 = new com.zensario.base.web.tag.ButtonTag();
  _jsp_getInstanceManager().newInstance(_jspx_th_form_0_1button_0);
  try {
  _jspx_th_form_0_1button_0.setPageContext(_jspx_page_context);
  _jspx_th_form_0_1button_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_form_0);
  _jspx_th_form_0_1button_0.setId("remove");
  // Same body rules as the form; if buffered, out now targets the button's BodyContent, which sits
  // inside the form's.
  int _jspx_eval_form_0_1button_0 = _jspx_th_form_0_1button_0.doStartTag();
  if (_jspx_eval_form_0_1button_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
    if (_jspx_eval_form_0_1button_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_form_0_1button_0);
    }
    do {
      // The button body is script text: only if the user confirms does FormUI submit remove_form.
      out.write("\nif (confirm(\"");
      out.print(I18n.translateCurrent("label.confirm_remove"));
      out.write("\")) {\nnew FormUI(\"remove_form\").submit(\"/r/chapter/remove_with_referenced/");
      // For book 42 and chapter 7 the submit URL becomes /r/chapter/remove_with_referenced/42/7.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      out.write('/');
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${chapter.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      out.write("\");\n}\n");
      int evalDoAfterBody = _jspx_th_form_0_1button_0.doAfterBody();
      if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
        break;
    } while (true);
    if (_jspx_eval_form_0_1button_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      // Pops back to the form's writer, so the cancel link and closing div go into the form body
      // and not the button's.
      out = _jspx_page_context.popBody();
    }
  }
  // SKIP_PAGE from the button ends the request; the finally still releases the button tag.
  if (_jspx_th_form_0_1button_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
    return;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_form_0_1button_0, _jsp_getInstanceManager(), false);
  }
      out.write('\n');

  // True means SKIP_PAGE from the cancel link, which ends the request.
  if (_jspx_meth_form_0_1cancel_0(_jspx_th_form_0, _jspx_page_context)) return;

      out.write("\n</div>\n");
      int evalDoAfterBody = _jspx_th_form_0.doAfterBody();
      if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
        break;
    } while (true);
    if (_jspx_eval_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      // Second pop, undoing the form's push and restoring the page writer for the trailing output.
      out = _jspx_page_context.popBody();
    }
  }
  if (_jspx_th_form_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
    return;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_form_0, _jsp_getInstanceManager(), false);
  }

      out.write('\n');
      out.write('\n');
    } catch (final java.lang.Throwable t) {
      // SkipPageException is swallowed. Other errors flush a committed buffer or clear an
      // uncommitted one, then go to handlePageException, or are wrapped in ServletException when
      // no page context exists.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      factory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Cancel link back to the book view, child of the form; for book 42 the target is
   * /!#/r/book/view/42. It returns true only when doEndTag gives SKIP_PAGE, and releaseTag always
   * runs.
   */
  private boolean _jspx_meth_form_0_1cancel_0(javax.servlet.jsp.tagext.JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable { JspWriter out = _jspx_page_context.getOut();
com.zensario.base.web.tag.LinkTag _jspx_th_form_0_1cancel_0 = new com.zensario.base.web.tag.LinkTag();
_jsp_getInstanceManager().newInstance(_jspx_th_form_0_1cancel_0);
try {
  _jspx_th_form_0_1cancel_0.setPageContext(_jspx_page_context);
  _jspx_th_form_0_1cancel_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_parent);
  _jspx_th_form_0_1cancel_0.setId("cancel");
  _jspx_th_form_0_1cancel_0.setGo((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("/!#/r/book/view/${book.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
  int _jspx_eval_form_0_1cancel_0 = _jspx_th_form_0_1cancel_0.doStartTag();
  if (_jspx_th_form_0_1cancel_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
    return true;
} finally {
  org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_form_0_1cancel_0, _jsp_getInstanceManager(), false);
}
    return false; }
}
