/*
 * Renders a confirmation for removing a book that has referenced chapters: a warning, a panel
 * filled from chapter_panel.text, and a form tag that wraps a remove button and a cancel link. The
 * form and the button are classic body tags handled inline through doStartTag, a doAfterBody loop
 * and doEndTag. While a body is buffered, out points at that tag's buffer, and it is switched back
 * with popBody afterwards. The button's body is script text that asks for confirmation and then
 * submits remove_form to a URL ending in the value of book.id. Any doEndTag returning SKIP_PAGE
 * ends rendering at once, and nested finally blocks still release every tag and the page context.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;

import org.apache.jasper.runtime.JspSourceDependent;

public final class book_005fremove_005freferenced_jsp extends BasePage
    implements JspSourceDependent {

  /**
   * The shared default factory for this page's PageContext.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map _jspx_dependants;

  static {
    // The single included layout, reported through getDependants.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  /**
   * Volatile so the unlocked null checks in the getters never see a partly built object.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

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

  /**
   * Fetched once under a lock on this, then reused for creating and releasing the form, button and
   * link tags.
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
  public final void _jspInit() {
  }

  private static void _jspDestroy() {
  }

  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    // _jspx_out keeps the page-level writer. out is replaced by body buffers inside the form and
    // the button, and the catch block restores this writer before flushing or clearing.
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, session required, an 8192-character buffer, and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      // drop the whitespace written before the page content
      out.clear();
      out.write('\n');
      out.write("\n<div class=\"warning\" style=\"padding-top: 15px;\">");
      out.print(com.zensario.base.tool.i18n.I18n.getText("label.confirm_remove_chapter_referenced"));
      out.write("</div>\n<div id=\"chapters_panel\">");
      // Writes the text property of chapter_panel. If the value is unset, EL coercion writes an
      // empty string.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${chapter_panel.text}", java.lang.String.class, _jspx_page_context, null));
      out.write("</div>\n");
      com.zensario.base.web.tag.FormTag _jspx_th_v_005fform_005f0 = new com.zensario.base.web.tag.FormTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_v_005fform_005f0);
      try {
        _jspx_th_v_005fform_005f0.setPageContext(_jspx_page_context);
        _jspx_th_v_005fform_005f0.setParent(null);
        _jspx_th_v_005fform_005f0.setId("remove_form");
        // SKIP_BODY skips the body. EVAL_BODY_INCLUDE writes the body straight to the current out.
        // Any other result pushes a buffer through startBufferedBody, so the body goes to the tag
        // instead of the page.
        int _jspx_eval_v_005fform_005f0 = _jspx_th_v_005fform_005f0.doStartTag();
        if (_jspx_eval_v_005fform_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_v_005fform_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fform_005f0);
          }
          // The body runs once, and runs again only while doAfterBody returns EVAL_BODY_AGAIN.
          do {
            out.write("\n<div class=\"buttons\">\n");
            com.zensario.base.web.tag.ButtonTag _jspx_th_v_005fbutton_005f0 = new com.zensario.base.web.tag.ButtonTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_v_005fbutton_005f0);
            try {
              _jspx_th_v_005fbutton_005f0.setPageContext(_jspx_page_context);
              // The button's parent is the form, so the button can reach its enclosing form tag.
              _jspx_th_v_005fbutton_005f0.setParent(_jspx_th_v_005fform_005f0);
              _jspx_th_v_005fbutton_005f0.setId("remove");
              int _jspx_eval_v_005fbutton_005f0 = _jspx_th_v_005fbutton_005f0.doStartTag();
              if (_jspx_eval_v_005fbutton_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                if (_jspx_eval_v_005fbutton_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_v_005fbutton_005f0);
                }
                // The body is script text: a confirm dialog with the localized message, then a
                // submit of remove_form to /r/book/remove_with_referenced/ followed by the book
                // id.
                do {
                  out.write("\nif (confirm(\"");
                  out.print(com.zensario.base.tool.i18n.I18n.getText("label.confirm_remove"));
                  out.write("\")) {\nnew FormUI(\"remove_form\").submit(\"/r/book/remove_with_referenced/");
                  out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book.id}", java.lang.String.class, _jspx_page_context, null));
                  out.write("\");\n}\n");
                  int evalDoAfterBody = _jspx_th_v_005fbutton_005f0.doAfterBody();
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                // popBody must mirror startBufferedBody. Otherwise the writes that follow would go
                // into the button's buffer instead of the form body.
                if (_jspx_eval_v_005fbutton_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = _jspx_page_context.popBody();
                }
              }
              // Returning inside the try still runs this finally block, the form's release and the
              // page context release.
              if (_jspx_th_v_005fbutton_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return;
              }
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fbutton_005f0, _jsp_getInstanceManager(), false);
            }
            out.write('\n');
            // The cancel link gets the form as its parent, the same as the button.
            if (_jspx_meth_v_005fcancelLnk_005f0(_jspx_th_v_005fform_005f0, _jspx_page_context))
              return;
            out.write("\n</div>\n");
            int evalDoAfterBody = _jspx_th_v_005fform_005f0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Restores the page-level writer after a buffered form body, so the closing newlines
          // reach the page.
          if (_jspx_eval_v_005fform_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        if (_jspx_th_v_005fform_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fform_005f0, _jsp_getInstanceManager(), false);
      }
      out.write('\n');
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException passes silently. Otherwise buffered output is flushed if already
      // committed, or discarded if not, before the exception is handled or wrapped.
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
      // Runs after normal completion, after each SKIP_PAGE return, and after errors.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * LinkTag is a classic tag whose parent is the form tag, cast to Tag. It links back to the book
   * list. It returns true only when doEndTag returns SKIP_PAGE, and it is released in finally on
   * both paths.
   */
  private boolean _jspx_meth_v_005fcancelLnk_005f0(final javax.servlet.jsp.tagext.JspTag _jspx_th_v_005fform_005f0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_v_005fcancelLnk_005f0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fcancelLnk_005f0);
    try {
      _jspx_th_v_005fcancelLnk_005f0.setPageContext(_jspx_page_context);
      _jspx_th_v_005fcancelLnk_005f0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_v_005fform_005f0);
      _jspx_th_v_005fcancelLnk_005f0.setId("cancel");
      _jspx_th_v_005fcancelLnk_005f0.setHref("/!#/r/book/list/");
      _jspx_th_v_005fcancelLnk_005f0.doStartTag();
      if (_jspx_th_v_005fcancelLnk_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fcancelLnk_005f0, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
