/*
 * Renders the export screen. A header holds radio buttons named export_type that choose between
 * exporting the document and exporting its style. One form posts the book selection to
 * /r/export_book/export, and, when a book license exists, a hidden second form posts theme and
 * layout choices to /r/export_style/export. _jspService writes the fixed markup and hands each
 * control to a private helper that runs one custom tag; a true result from a helper makes
 * _jspService return at once. A closing script creates BookExporter after both forms are in the
 * markup.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.tomcat.InstanceManager;

/**
 * Extends BasePage for getUser(session); the two Jasper runtime interfaces expose the static
 * dependency map and import sets below.
 */
public final class book_005fexport_jsp extends com.zensario.base.web.BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Holds the included layout path with a Long read by the runtime through getDependants; set once
   * in the static block.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Import names handed to the runtime by getPackageImports and getClassImports for EL import
   * handling.
   */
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

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public final Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Filled on first use by _jsp_getInstanceManager and then shared by every request this servlet
   * instance serves.
   */
  private volatile InstanceManager _jspx_iit;

  /**
   * The unlocked first check keeps later calls lock-free; the second check under the lock stops
   * two threads from both fetching a manager on first use.
   */
  private InstanceManager _jsp_getInstanceManager() {
    if (_jspx_iit == null) {
      synchronized (this) {
        if (_jspx_iit == null) {
          _jspx_iit = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jspx_iit;
  }

  /**
   * All returns, including those after a helper reports SKIP_PAGE, still reach the finally block
   * that releases the page context.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {
    final java.lang.String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD are served, except on an error dispatch, which is let through
    // whatever its method; anything else gets 405.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(javax.servlet.http.HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error page, a session joined or created, an 8192-character buffer and auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      final javax.servlet.ServletContext application = pageContext.getServletContext();
      final javax.servlet.ServletConfig config = pageContext.getServletConfig();
      HttpSession session = pageContext.getSession();
      final javax.servlet.jsp.JspWriter out = pageContext.getOut();
      _jspx_out = out;
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Drops the newlines buffered so far so the output begins at the header; nothing has been
      // flushed yet at this point.
      out.clear();
      out.write('\n');
      out.write("\n");
      out.write("<div id=\"app_header\">\n");
      out.write("<i data-icon=\"cloud_download\"></i>\n");
      out.write("<h1>");
      out.print(I18n.translateCurrent("label.export"));
      out.write("</h1>\n");
      out.write("<div id=\"export_type_panel\">\n");
      out.write("<label>");
      // The document radio is written first and starts checked, so document export is the default
      // choice.
      if (writeExportTypeRadio((PageContext)_jspx_page_context)) { return; }
      out.print(I18n.translateCurrent("label.document"));
      out.write("</label>\n");
 // The style radio needs both a book license and an editor user. The style form below depends only
 // on the license, so a licensed non-editor gets that form but no radio for it.
 if (AppUtils.hasBookLicense() && getUser(session).isEditor()) {
      out.write("\n");
      out.write("<label>");
      if (writeStyleRadio((PageContext)_jspx_page_context)) { return; }
      out.print(I18n.translateCurrent("label.style"));
      out.write("</label>\n");
}
      out.write("\n");
      out.write("</div>\n");
      out.write("</div>\n");
      out.write("<form id=\"export_book_form\" action=\"/r/export_book/export\" method=\"post\">\n");
      out.write("<fieldset>\n");
      out.write("<legend class=\"action\">");
      // Button and select-all checkbox sit in the legend; the checkbox label is the translated
      // "all".
      if (writeBookExportButton((PageContext)_jspx_page_context)) { return; }
      out.write("&nbsp;&nbsp;<label>");
      if (writeSelectAllCheckbox((PageContext)_jspx_page_context)) { return; }
      out.print(I18n.translateCurrent("label.all"));
      out.write("</label></legend>\n");
      // The panel markup comes from the EL variable book_selection_panel, coerced to String; under
      // EL coercion a missing value becomes an empty string, so the fieldset is then empty.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book_selection_panel}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      out.write('\n');
      out.write("</fieldset>\n");
      out.write("</form>\n");
 // Written with display: none; it only appears in the markup when a book license exists.
 if (AppUtils.hasBookLicense()) {
      out.write("\n");
      out.write("<form id=\"export_style_form\" action=\"/r/export_style/export\" method=\"post\" style=\"display: none;\">\n");
      out.write("<fieldset>\n");
      out.write("<legend class=\"action\">");
      if (writeStyleExportButton((PageContext)_jspx_page_context)) { return; }
      out.write("</legend>\n");
      // Each dt holds a label whose for value equals the id of the drop-down in the following dd:
      // web_theme, pdf_theme, web_viewer_layout, pdf_page_layout.
      out.write("<dl>\n");
      out.write("<dt>");
      if (writeWebThemeLabel((PageContext)_jspx_page_context)) { return; }
      out.write("\n");
      out.write("<dd>");
      if (writeWebThemeDropDown((PageContext)_jspx_page_context)) { return; }
      out.write("\n");
      out.write("<dt>");
      if (writePdfThemeLabel((PageContext)_jspx_page_context)) { return; }
      out.write("\n");
      out.write("<dd>");
      if (writePdfThemeDropDown((PageContext)_jspx_page_context)) { return; }
      out.write("\n");
      out.write("<dt>");
      if (writeWebViewerLayoutLabel((PageContext)_jspx_page_context)) { return; }
      out.write("\n");
      out.write("<dd>");
      if (writeWebViewerLayoutDropDown((PageContext)_jspx_page_context)) { return; }
      out.write("\n");
      out.write("<dt>");
      if (writePdfPageLayoutLabel((PageContext)_jspx_page_context)) { return; }
      out.write("\n");
      out.write("<dd>");
      if (writePdfPageLayoutDropDown((PageContext)_jspx_page_context)) { return; }
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("</form>\n");
}
      out.write('\n');
      out.write("<script>new BookExporter();</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends rendering quietly. Any other error flushes buffered output if the
      // response is committed, otherwise clears it, and then goes to the page context's error
      // handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        javax.servlet.jsp.JspWriter out = _jspx_out;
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
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Simple tag, so it has no skip signal and the method always returns false. It writes the
   * document radio in group export_type, checked.
   */
  private boolean writeExportTypeRadio(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.RadioTag radioTag = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(radioTag);
    try {
      radioTag.setJspContext(_jspx_page_context);
      radioTag.setId("export_book");
      radioTag.setName("export_type");
      radioTag.setChecked(true);
      radioTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(radioTag);
    }
    return false;
  }

  private boolean writeStyleRadio(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    // Shares the name export_type with the document radio, so the browser allows only one of the
    // two to be selected; it starts unchecked.
    com.zensario.base.web.tag.RadioTag radioTag = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(radioTag);
    try {
      radioTag.setJspContext(_jspx_page_context);
      radioTag.setId("export_style");
      radioTag.setName("export_type");
      radioTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(radioTag);
    }
    return false;
  }

  /**
   * Classic tag: page context, no parent, then doStartTag and doEndTag. Returns true only when
   * doEndTag answers SKIP_PAGE, and releases the tag either way.
   */
  private boolean writeBookExportButton(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.ButtonTag buttonTag = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(buttonTag);
    try {
      buttonTag.setPageContext(_jspx_page_context);
      buttonTag.setParent(null);
      buttonTag.setId("book_export");
      buttonTag.setAction("export");
      buttonTag.doStartTag();
      if (buttonTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(buttonTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Writes the select_all checkbox as a simple tag; it always returns false.
   */
  private boolean writeSelectAllCheckbox(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.CheckboxTag checkboxTag = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(checkboxTag);
    try {
      checkboxTag.setJspContext(_jspx_page_context);
      checkboxTag.setId("select_all");
      checkboxTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(checkboxTag);
    }
    return false;
  }

  /**
   * Same pattern as writeBookExportButton, with id style_export and the export action; true only
   * on SKIP_PAGE.
   */
  private boolean writeStyleExportButton(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.ButtonTag buttonTag = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(buttonTag);
    try {
      buttonTag.setPageContext(_jspx_page_context);
      buttonTag.setParent(null);
      buttonTag.setId("style_export");
      buttonTag.setAction("export");
      buttonTag.doStartTag();
      if (buttonTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(buttonTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Label pointing at the web_theme drop-down; simple tag, always returns false.
   */
  private boolean writeWebThemeLabel(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setFor("web_theme");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * The drop-down takes its options from the model handler string: a class name followed by a
   * selector after the semicolon. The web and PDF theme boxes differ only in that suffix, WEB or
   * PDF.
   */
  private boolean writeWebThemeDropDown(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.DropDownBoxTag dropDownBox = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(dropDownBox);
    try {
      dropDownBox.setJspContext(_jspx_page_context);
      dropDownBox.setId("web_theme");
      dropDownBox.setModelHandler("com.zensario.theme.ThemeGroupModelHandler;WEB");
      dropDownBox.setSize("large");
      dropDownBox.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(dropDownBox);
    }
    return false;
  }

  /**
   * Label pointing at the pdf_theme drop-down; always returns false.
   */
  private boolean writePdfThemeLabel(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setFor("pdf_theme");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Same as writeWebThemeDropDown but with id pdf_theme and the PDF selector.
   */
  private boolean writePdfThemeDropDown(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.DropDownBoxTag dropDownBox = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(dropDownBox);
    try {
      dropDownBox.setJspContext(_jspx_page_context);
      dropDownBox.setId("pdf_theme");
      dropDownBox.setModelHandler("com.zensario.theme.ThemeGroupModelHandler;PDF");
      dropDownBox.setSize("large");
      dropDownBox.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(dropDownBox);
    }
    return false;
  }

  /**
   * Label pointing at the web_viewer_layout drop-down; always returns false.
   */
  private boolean writeWebViewerLayoutLabel(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setFor("web_viewer_layout");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Options come from the handler class named in the string, with no selector suffix; size large
   * like the other boxes.
   */
  private boolean writeWebViewerLayoutDropDown(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.DropDownBoxTag dropDownBox = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(dropDownBox);
    try {
      dropDownBox.setJspContext(_jspx_page_context);
      dropDownBox.setId("web_viewer_layout");
      dropDownBox.setModelHandler("com.zensario.book.domain.layout.WebViewerLayoutGroupModelHandler");
      dropDownBox.setSize("large");
      dropDownBox.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(dropDownBox);
    }
    return false;
  }

  /**
   * Label pointing at the pdf_page_layout drop-down; always returns false.
   */
  private boolean writePdfPageLayoutLabel(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LabelTag labelTag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setFor("pdf_page_layout");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Last control in the style form; options come from the named handler class, and the method
   * always returns false.
   */
  private boolean writePdfPageLayoutDropDown(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.DropDownBoxTag dropDownBox = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(dropDownBox);
    try {
      dropDownBox.setJspContext(_jspx_page_context);
      dropDownBox.setId("pdf_page_layout");
      dropDownBox.setModelHandler("com.zensario.book.domain.layout.PdfPageLayoutGroupModelHandler");
      dropDownBox.setSize("large");
      dropDownBox.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(dropDownBox);
    }
    return false;
  }
}
