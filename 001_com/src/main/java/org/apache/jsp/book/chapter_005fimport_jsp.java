/*
 * Renders the page for importing a chapter from another book. _jspService first writes a back link
 * to the current book and a translated heading. It then writes a FormTag whose body holds a book
 * selection panel taken from scoped attributes, a hidden chapters panel, two import_mode radios, a
 * check-all checkbox, and save and cancel buttons. Last, it starts ChapterImporter with the book
 * id. Classic tags (LinkTag, FormTag, ButtonTag) run doStartTag/doEndTag and then releaseTag, and
 * any of them returning SKIP_PAGE ends the request there. Simple tags (RadioTag, CheckboxTag) run
 * doTag and then destroyInstance. All tags share one lazily created InstanceManager.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public final class chapter_005fimport_jsp extends BasePage
                 implements org.apache.jasper.runtime.JspSourceDependent,
                                org.apache.jasper.runtime.JspSourceImports {

  /**
   * Shared by every request; supplies and reclaims the PageContext used in _jspService.
   */
  private static final javax.servlet.jsp.JspFactory factory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Layout path mapped to a long value, exposed unchanged by getDependants.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> I18N_KEYS;

  /**
   * Both sets are filled once in the static block and returned as the same instances on every
   * call.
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
   * Volatile so the double-checked read below never sees a half-built manager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Checks once without the lock and once inside it, so concurrent first requests create a single
   * manager.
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

    // Anything other than GET, POST or HEAD is refused with 405 unless this is an error dispatch.
    final java.lang.String _jspx_method = request.getMethod();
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
      // Drops the leading newlines; safe only while nothing has been flushed.
      out.clear();
      out.write('\n');
      out.write("\n<div>\n");

    // Back link to this book's view; a true result means SKIP_PAGE, and the request stops before
    // any heading is written.
    if (includeBookViewLink(_jspx_page_context)) return;

      out.write("\n</div>\n<h1>");
      out.print(I18n.translateCurrent("label.import_chapter_from_other_book"));
      out.write("</h1>\n");

  // A fresh FormTag per request; newInstance lets the container apply injection before any setter
  // runs.
  com.zensario.base.web.tag.FormTag _jspx_th_form_0 = new com.zensario.base.web.tag.FormTag();
  _jsp_getInstanceManager().newInstance(_jspx_th_form_0);
  try {
  _jspx_th_form_0.setPageContext(_jspx_page_context);
  _jspx_th_form_0.setParent(null);
  _jspx_th_form_0.setId("import_chapter_form");
  // SKIP_BODY omits the body. EVAL_BODY_INCLUDE writes the body straight to the current writer.
  // Any other result pushes a BodyContent and rebinds out, so the body text is captured for the
  // tag instead of going to the response.
  int _jspx_eval_form_0 = _jspx_th_form_0.doStartTag();
  if (_jspx_eval_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
    if (_jspx_eval_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_form_0);
    }
    // Repeats the whole body for as long as doAfterBody returns EVAL_BODY_AGAIN; one pass when it
    // returns SKIP_BODY.
    do {
      out.write('\n');
      // Resolved through all scopes and written as raw markup, with no escaping.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book_selection_panel}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      out.write("\n<div id=\"chapters_panel\" class=\"list_panel\" style=\"display: none; height: 300px; padding: 0;\"></div>\n<div style=\"display: none;\">\n<label>");
      // The radio and checkbox helpers always return false, so their results are not checked; the
      // form tag is passed as parent so nested tags can reach it.
      _jspx_meth_r_by_1copy_0(_jspx_th_form_0, _jspx_page_context);
      out.print(I18n.translateCurrent("label.by_copy"));
      out.write("</label>\n<label>");
      _jspx_meth_r_by_1reference_0(_jspx_th_form_0, _jspx_page_context);
      out.print(I18n.translateCurrent("label.by_reference"));
      out.write("</label>\n<label>");
      _jspx_meth_r_check_1all_0(_jspx_th_form_0, _jspx_page_context);
      out.print(I18n.translateCurrent("label.all"));
      out.write("</label>\n</div>\n<div class=\"buttons\">\n");

  // SKIP_PAGE from the save button returns from _jspService; the finally blocks still release the
  // form tag and the page context.
  if (_jspx_meth_r_ok_0(_jspx_th_form_0, _jspx_page_context)) return;

      out.write('\n');

  if (_jspx_meth_form_0_1cancel_0(_jspx_th_form_0, _jspx_page_context)) return;

      out.write("\n</div>\n");
      int evalDoAfterBody = _jspx_th_form_0.doAfterBody();
      if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
        break;
    } while (true);
    // Restores the writer that startBufferedBody replaced; without this, the script below would be
    // written into the form's body content.
    if (_jspx_eval_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
      out = _jspx_page_context.popBody();
    }
  }
  // Runs after the body is popped, so the form tag sees its completed body.
  if (_jspx_th_form_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
    return;
  } finally {
    org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_form_0, _jsp_getInstanceManager(), false);
  }

      out.write("\n<script>\nchapterImporter = new ChapterImporter(\"");
      // The book id is passed inside a JavaScript string literal to ChapterImporter.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      out.write("\");\n</script>\n");
      out.write('\n');
    } catch (final java.lang.Throwable t) {
      // Ignores SkipPageException. Otherwise it flushes the buffer if the response is committed,
      // or clears it if not, before delegating to handlePageException or wrapping in
      // ServletException.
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
   * Back link to this book's view: for book id 42 the go target is /!#/r/book/view/42. It returns
   * true only when doEndTag yields SKIP_PAGE.
   */
  private boolean includeBookViewLink(PageContext _jspx_page_context)
          throws Throwable { JspWriter out = _jspx_page_context.getOut();
com.zensario.base.web.tag.LinkTag _jspx_th_r_link_0 = new com.zensario.base.web.tag.LinkTag();
_jsp_getInstanceManager().newInstance(_jspx_th_r_link_0);
try {
  _jspx_th_r_link_0.setPageContext(_jspx_page_context);
  _jspx_th_r_link_0.setParent(null);
  _jspx_th_r_link_0.setId("back");
  _jspx_th_r_link_0.setGo((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("/!#/r/book/view/${book.id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
  int _jspx_eval_r_link_0 = _jspx_th_r_link_0.doStartTag();
  if (_jspx_th_r_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
    return true;
} finally {
  org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_r_link_0, _jsp_getInstanceManager(), false);
}
    return false; }

  /**
   * Radio with value by_copy, checked by default, in the import_mode group. Helpers read out from
   * the page context, which inside a pushed body is the form's BodyContent. Simple tags use
   * setJspContext and one doTag call; they can stop the page only by throwing SkipPageException,
   * so this method always returns false.
   */
  private boolean _jspx_meth_r_by_1copy_0(javax.servlet.jsp.tagext.JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable { JspWriter out = _jspx_page_context.getOut();
com.zensario.base.web.tag.RadioTag _jspx_th_r_by_1copy_0 = new com.zensario.base.web.tag.RadioTag();
_jsp_getInstanceManager().newInstance(_jspx_th_r_by_1copy_0);
try {
  _jspx_th_r_by_1copy_0.setJspContext(_jspx_page_context);
  _jspx_th_r_by_1copy_0.setParent(_jspx_parent);
  _jspx_th_r_by_1copy_0.setKey("by_copy");
  _jspx_th_r_by_1copy_0.setName("import_mode");
  _jspx_th_r_by_1copy_0.setValue("by_copy");
  _jspx_th_r_by_1copy_0.setChecked(true);
  _jspx_th_r_by_1copy_0.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(_jspx_th_r_by_1copy_0);
}
    return false; }

  /**
   * Shares the name import_mode with by_copy, so the browser submits just one of the two values;
   * it starts unchecked.
   */
  private boolean _jspx_meth_r_by_1reference_0(javax.servlet.jsp.tagext.JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable { JspWriter out = _jspx_page_context.getOut();
com.zensario.base.web.tag.RadioTag _jspx_th_r_by_1reference_0 = new com.zensario.base.web.tag.RadioTag();
_jsp_getInstanceManager().newInstance(_jspx_th_r_by_1reference_0);
try {
  _jspx_th_r_by_1reference_0.setJspContext(_jspx_page_context);
  _jspx_th_r_by_1reference_0.setParent(_jspx_parent);
  _jspx_th_r_by_1reference_0.setKey("by_reference");
  _jspx_th_r_by_1reference_0.setName("import_mode");
  _jspx_th_r_by_1reference_0.setValue("by_reference");
  _jspx_th_r_by_1reference_0.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(_jspx_th_r_by_1reference_0);
}
    return false; }

  /**
   * Checkbox with only its key set; it is torn down with destroyInstance because simple tags are
   * never pooled.
   */
  private boolean _jspx_meth_r_check_1all_0(javax.servlet.jsp.tagext.JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable { JspWriter out = _jspx_page_context.getOut();
com.zensario.base.web.tag.CheckboxTag _jspx_th_r_check_1all_0 = new com.zensario.base.web.tag.CheckboxTag();
_jsp_getInstanceManager().newInstance(_jspx_th_r_check_1all_0);
try {
  _jspx_th_r_check_1all_0.setJspContext(_jspx_page_context);
  _jspx_th_r_check_1all_0.setParent(_jspx_parent);
  _jspx_th_r_check_1all_0.setKey("check_all");
  _jspx_th_r_check_1all_0.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(_jspx_th_r_check_1all_0);
}
    return false; }

  /**
   * Save button; the parent is cast to Tag because the classic setParent takes a Tag, and the cast
   * holds because the form tag is passed in.
   */
  private boolean _jspx_meth_r_ok_0(javax.servlet.jsp.tagext.JspTag _jspx_parent, PageContext _jspx_page_context)
          throws Throwable { JspWriter out = _jspx_page_context.getOut();
com.zensario.base.web.tag.ButtonTag _jspx_th_r_ok_0 = new com.zensario.base.web.tag.ButtonTag();
_jsp_getInstanceManager().newInstance(_jspx_th_r_ok_0);
try {
  _jspx_th_r_ok_0.setPageContext(_jspx_page_context);
  _jspx_th_r_ok_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_parent);
  _jspx_th_r_ok_0.setId("save");
  int _jspx_eval_r_ok_0 = _jspx_th_r_ok_0.doStartTag();
  if (_jspx_th_r_ok_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
    return true;
} finally {
  org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_r_ok_0, _jsp_getInstanceManager(), false);
}
    return false; }

  /**
   * Cancel link with the same target as the back link; for book 42 it points to
   * /!#/r/book/view/42.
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
