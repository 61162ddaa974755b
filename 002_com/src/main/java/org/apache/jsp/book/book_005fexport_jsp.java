/*
 * Renders the export screen as HTML: a header with two radio buttons that choose between book
 * export and style export, a book export form built around the EL value book_selection_panel, and,
 * when a book license is present, a hidden style export form with four labelled drop-downs.
 * _jspService writes the markup in page order through the JspWriter and calls one private helper
 * for each custom tag at the point where that tag's output belongs. Each helper creates a new tag
 * object, registers it with the lazily fetched InstanceManager, sets its attributes, runs it and
 * releases it in a finally block. A helper that returns true means a tag asked to skip the rest of
 * the page, so _jspService returns at once. The page ends with a script that constructs
 * BookExporter in the browser.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;

import org.apache.jasper.runtime.JspSourceDependent;

public final class book_005fexport_jsp extends BasePage
    implements JspSourceDependent {

  /**
   * One static JspFactory is shared by every request to this page and hands out the PageContext
   * that _jspService obtains and later releases.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map _jspx_dependants;

  static {
    // The map holds one entry, the included common layout, so its initial capacity is 1.
    // getDependants returns this same map so the container can check that file for changes.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  /**
   * Both fields are volatile because the getters read them outside the lock. Without volatile,
   * another thread could see a non-null reference to an object that is not fully built.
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
   * Double-checked lazy lookup. The first call fetches the manager from the servlet config while
   * locked on this, and later calls return it without locking. Every tag helper calls it twice:
   * once for newInstance and once to destroy or release the tag.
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

  /**
   * Each request runs in a fixed order: set the content type, get a page context, write the
   * markup, then always release the context in finally. A tag that returns SKIP_PAGE ends the
   * method early, and the finally block still releases the context.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // The locals start as null before the try so the catch and finally blocks can tell how far
    // set-up got before a failure.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      // The content type is set before any writer is obtained so that UTF-8 applies to everything
      // written.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments mean: no error page URL, a session is required, an 8192-character buffer,
      // and autoflush on. With autoflush on, a full buffer is sent to the client, so the response
      // can already be committed when an error occurs.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      // The session is kept because the editor check below reads the current user from it.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      // drop the whitespace written before the page content
      out.clear();
      out.write('\n');
      out.write("\n<div id=\"app_header\" class=\"export\">\n<h1>");
      out.print(com.zensario.base.tool.i18n.I18n.getText("label.export"));
      out.write("</h1>\n<div id=\"export_type_panel\">\n<label>");
      // The radio helpers always return false, so this early return is never taken. It keeps the
      // same skip contract as the button helpers.
      if (_jspx_meth_v_005fbookRadio_005f0(_jspx_page_context))
        return;
      out.print(com.zensario.base.tool.i18n.I18n.getText("label.document"));
      out.write("</label>\n");
      // The style radio appears only when there is a book license and the user is an editor.
      // Because && short-circuits, getUser is not called when there is no license.
      if (com.zensario.util.AppUtils.hasBookLicense() && getUser(session).isEditor()) {
        out.write("\n<label>");
        if (_jspx_meth_v_005fstyleRadio_005f0(_jspx_page_context))
          return;
        out.print(com.zensario.base.tool.i18n.I18n.getText("label.style"));
        out.write("</label>\n");
      }
      // The book form posts to /r/export_book/export. Its legend holds the export button and the
      // select-all checkbox with its label.
      out.write("\n</div>\n</div>\n<form id=\"export_book_form\" action=\"/r/export_book/export\" method=\"post\">\n<fieldset>\n<legend class=\"action\">");
      if (_jspx_meth_v_005fbookExportBtn_005f0(_jspx_page_context))
        return;
      out.write("&nbsp;&nbsp;<label>");
      if (_jspx_meth_v_005fselectAll_005f0(_jspx_page_context))
        return;
      out.print(com.zensario.base.tool.i18n.I18n.getText("label.all"));
      out.write("</label></legend>\n");
      // The EL value is looked up through the page context scopes and coerced to String. Under EL
      // rules an unset value becomes an empty string, so nothing is written in that case.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book_selection_panel}", java.lang.String.class, _jspx_page_context, null));
      out.write("\n</fieldset>\n</form>\n");
      // The style form depends only on the license, not on the editor check, and is written with
      // display: none. Each dt label and its dd drop-down share a field id, for example web_theme.
      if (com.zensario.util.AppUtils.hasBookLicense()) {
        out.write("\n<form id=\"export_style_form\" action=\"/r/export_style/export\" method=\"post\" style=\"display: none;\">\n<fieldset>\n<legend class=\"action\">");
        if (_jspx_meth_v_005fstyleExportBtn_005f0(_jspx_page_context))
          return;
        out.write("</legend>\n<dl>\n<dt>");
        if (_jspx_meth_v_005fwebThemeLabel_005f0(_jspx_page_context))
          return;
        out.write("\n<dd>");
        if (_jspx_meth_v_005fwebThemeDrpdn_005f0(_jspx_page_context))
          return;
        out.write("\n<dt>");
        if (_jspx_meth_v_005fpdfThemeLabel_005f0(_jspx_page_context))
          return;
        out.write("\n<dd>");
        if (_jspx_meth_v_005fpdfThemeDrpdn_005f0(_jspx_page_context))
          return;
        out.write("\n<dt>");
        if (_jspx_meth_v_005fviewerLayoutLabel_005f0(_jspx_page_context))
          return;
        out.write("\n<dd>");
        if (_jspx_meth_v_005fviewerLayoutDrpdn_005f0(_jspx_page_context))
          return;
        out.write("\n<dt>");
        if (_jspx_meth_v_005fpageLayoutLabel_005f0(_jspx_page_context))
          return;
        out.write("\n<dd>");
        if (_jspx_meth_v_005fpageLayoutDrpdn_005f0(_jspx_page_context))
          return;
        out.write("\n</dl>\n</fieldset>\n</form>\n");
      }
      out.write("\n");
      out.write("<script>new BookExporter();</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException ends the page without error handling. For other errors, if the response
      // is already committed the buffered output is flushed, because it can no longer be reset.
      // Otherwise the buffer is cleared so error output starts clean. An IOException during this
      // step is dropped so that handling goes on with t. Without a page context, t is wrapped in a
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
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // This runs on every path, including the early returns after a tag skip, so the context is
      // always given back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * RadioTag is a simple tag, so it takes setJspContext and one doTag call, with no start or end
   * result. It is marked selected, so book export is the default choice. destroyInstance runs in
   * finally even when doTag throws. The method always returns false.
   */
  private boolean _jspx_meth_v_005fbookRadio_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.RadioTag _jspx_th_v_005fbookRadio_005f0 = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fbookRadio_005f0);
    try {
      _jspx_th_v_005fbookRadio_005f0.setJspContext(_jspx_page_context);
      _jspx_th_v_005fbookRadio_005f0.setInputId("export_book");
      _jspx_th_v_005fbookRadio_005f0.setGroup("export_type");
      _jspx_th_v_005fbookRadio_005f0.setSelected(true);
      _jspx_th_v_005fbookRadio_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_v_005fbookRadio_005f0);
    }
    return false;
  }

  /**
   * It shares the group export_type with the book radio, so the browser lets only one of the two
   * be checked. It is not preselected.
   */
  private boolean _jspx_meth_v_005fstyleRadio_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.RadioTag _jspx_th_v_005fstyleRadio_005f0 = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fstyleRadio_005f0);
    try {
      _jspx_th_v_005fstyleRadio_005f0.setJspContext(_jspx_page_context);
      _jspx_th_v_005fstyleRadio_005f0.setInputId("export_style");
      _jspx_th_v_005fstyleRadio_005f0.setGroup("export_type");
      _jspx_th_v_005fstyleRadio_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_v_005fstyleRadio_005f0);
    }
    return false;
  }

  /**
   * ButtonTag is a classic tag: a page context, a null parent for a top-level tag, then doStartTag
   * and doEndTag. The doStartTag result is ignored because this use has no body. It returns true
   * only when doEndTag returns SKIP_PAGE, and releaseTag runs in finally on both paths.
   */
  private boolean _jspx_meth_v_005fbookExportBtn_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.ButtonTag _jspx_th_v_005fbookExportBtn_005f0 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fbookExportBtn_005f0);
    try {
      _jspx_th_v_005fbookExportBtn_005f0.setPageContext(_jspx_page_context);
      _jspx_th_v_005fbookExportBtn_005f0.setParent(null);
      _jspx_th_v_005fbookExportBtn_005f0.setId("book_export");
      _jspx_th_v_005fbookExportBtn_005f0.setIcon("export");
      _jspx_th_v_005fbookExportBtn_005f0.doStartTag();
      if (_jspx_th_v_005fbookExportBtn_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fbookExportBtn_005f0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the select_all checkbox inside the book form's legend. It always returns false.
   */
  private boolean _jspx_meth_v_005fselectAll_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_v_005fselectAll_005f0 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fselectAll_005f0);
    try {
      _jspx_th_v_005fselectAll_005f0.setJspContext(_jspx_page_context);
      _jspx_th_v_005fselectAll_005f0.setInputId("select_all");
      _jspx_th_v_005fselectAll_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_v_005fselectAll_005f0);
    }
    return false;
  }

  /**
   * Works the same way as the book export button, with the id style_export. It returns true only
   * on SKIP_PAGE.
   */
  private boolean _jspx_meth_v_005fstyleExportBtn_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.ButtonTag _jspx_th_v_005fstyleExportBtn_005f0 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fstyleExportBtn_005f0);
    try {
      _jspx_th_v_005fstyleExportBtn_005f0.setPageContext(_jspx_page_context);
      _jspx_th_v_005fstyleExportBtn_005f0.setParent(null);
      _jspx_th_v_005fstyleExportBtn_005f0.setId("style_export");
      _jspx_th_v_005fstyleExportBtn_005f0.setIcon("export");
      _jspx_th_v_005fstyleExportBtn_005f0.doStartTag();
      if (_jspx_th_v_005fstyleExportBtn_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_v_005fstyleExportBtn_005f0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * The field id web_theme matches the input id of the drop-down that follows, which links the
   * label to its control.
   */
  private boolean _jspx_meth_v_005fwebThemeLabel_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_v_005fwebThemeLabel_005f0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fwebThemeLabel_005f0);
    try {
      _jspx_th_v_005fwebThemeLabel_005f0.setJspContext(_jspx_page_context);
      _jspx_th_v_005fwebThemeLabel_005f0.setFieldId("web_theme");
      _jspx_th_v_005fwebThemeLabel_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_v_005fwebThemeLabel_005f0);
    }
    return false;
  }

  /**
   * The model string is passed to the tag unchanged. The PDF drop-down names the same handler with
   * PDF after the semicolon instead of WEB.
   */
  private boolean _jspx_meth_v_005fwebThemeDrpdn_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_v_005fwebThemeDrpdn_005f0 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fwebThemeDrpdn_005f0);
    try {
      _jspx_th_v_005fwebThemeDrpdn_005f0.setJspContext(_jspx_page_context);
      _jspx_th_v_005fwebThemeDrpdn_005f0.setInputId("web_theme");
      _jspx_th_v_005fwebThemeDrpdn_005f0.setModel("com.zensario.theme.ThemeGroupModelHandler;WEB");
      _jspx_th_v_005fwebThemeDrpdn_005f0.setSize("large");
      _jspx_th_v_005fwebThemeDrpdn_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_v_005fwebThemeDrpdn_005f0);
    }
    return false;
  }

  /**
   * Label for the pdf_theme drop-down, linked to it by the shared id.
   */
  private boolean _jspx_meth_v_005fpdfThemeLabel_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_v_005fpdfThemeLabel_005f0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fpdfThemeLabel_005f0);
    try {
      _jspx_th_v_005fpdfThemeLabel_005f0.setJspContext(_jspx_page_context);
      _jspx_th_v_005fpdfThemeLabel_005f0.setFieldId("pdf_theme");
      _jspx_th_v_005fpdfThemeLabel_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_v_005fpdfThemeLabel_005f0);
    }
    return false;
  }

  /**
   * Same handler as the web theme drop-down, with PDF after the semicolon.
   */
  private boolean _jspx_meth_v_005fpdfThemeDrpdn_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_v_005fpdfThemeDrpdn_005f0 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fpdfThemeDrpdn_005f0);
    try {
      _jspx_th_v_005fpdfThemeDrpdn_005f0.setJspContext(_jspx_page_context);
      _jspx_th_v_005fpdfThemeDrpdn_005f0.setInputId("pdf_theme");
      _jspx_th_v_005fpdfThemeDrpdn_005f0.setModel("com.zensario.theme.ThemeGroupModelHandler;PDF");
      _jspx_th_v_005fpdfThemeDrpdn_005f0.setSize("large");
      _jspx_th_v_005fpdfThemeDrpdn_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_v_005fpdfThemeDrpdn_005f0);
    }
    return false;
  }

  /**
   * Label for the web_viewer_layout drop-down, linked to it by the shared id.
   */
  private boolean _jspx_meth_v_005fviewerLayoutLabel_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_v_005fviewerLayoutLabel_005f0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fviewerLayoutLabel_005f0);
    try {
      _jspx_th_v_005fviewerLayoutLabel_005f0.setJspContext(_jspx_page_context);
      _jspx_th_v_005fviewerLayoutLabel_005f0.setFieldId("web_viewer_layout");
      _jspx_th_v_005fviewerLayoutLabel_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_v_005fviewerLayoutLabel_005f0);
    }
    return false;
  }

  /**
   * Offers web viewer layouts from their own model handler, shown at the large size like the other
   * drop-downs.
   */
  private boolean _jspx_meth_v_005fviewerLayoutDrpdn_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_v_005fviewerLayoutDrpdn_005f0 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fviewerLayoutDrpdn_005f0);
    try {
      _jspx_th_v_005fviewerLayoutDrpdn_005f0.setJspContext(_jspx_page_context);
      _jspx_th_v_005fviewerLayoutDrpdn_005f0.setInputId("web_viewer_layout");
      _jspx_th_v_005fviewerLayoutDrpdn_005f0.setModel("com.zensario.book.domain.layout.WebViewerLayoutGroupModelHandler");
      _jspx_th_v_005fviewerLayoutDrpdn_005f0.setSize("large");
      _jspx_th_v_005fviewerLayoutDrpdn_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_v_005fviewerLayoutDrpdn_005f0);
    }
    return false;
  }

  /**
   * Label for the pdf_page_layout drop-down, linked to it by the shared id.
   */
  private boolean _jspx_meth_v_005fpageLayoutLabel_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_v_005fpageLayoutLabel_005f0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fpageLayoutLabel_005f0);
    try {
      _jspx_th_v_005fpageLayoutLabel_005f0.setJspContext(_jspx_page_context);
      _jspx_th_v_005fpageLayoutLabel_005f0.setFieldId("pdf_page_layout");
      _jspx_th_v_005fpageLayoutLabel_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_v_005fpageLayoutLabel_005f0);
    }
    return false;
  }

  /**
   * Last field of the style form. Like every simple-tag helper here, it always returns false.
   */
  private boolean _jspx_meth_v_005fpageLayoutDrpdn_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_v_005fpageLayoutDrpdn_005f0 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_v_005fpageLayoutDrpdn_005f0);
    try {
      _jspx_th_v_005fpageLayoutDrpdn_005f0.setJspContext(_jspx_page_context);
      _jspx_th_v_005fpageLayoutDrpdn_005f0.setInputId("pdf_page_layout");
      _jspx_th_v_005fpageLayoutDrpdn_005f0.setModel("com.zensario.book.domain.layout.PdfPageLayoutGroupModelHandler");
      _jspx_th_v_005fpageLayoutDrpdn_005f0.setSize("large");
      _jspx_th_v_005fpageLayoutDrpdn_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_v_005fpageLayoutDrpdn_005f0);
    }
    return false;
  }
}
