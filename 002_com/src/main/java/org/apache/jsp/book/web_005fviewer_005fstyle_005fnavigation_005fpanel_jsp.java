/*
 * Renders an HTML form fragment for editing the navigation-area styles of a web viewer. The page
 * reads a WebViewerStyle from the request attribute "style" and writes four fieldsets: basics
 * panel, search tool, navigation tab and navigation table of contents. In each, a label tag is
 * tied by id to a number, colour or drop-down input, and the input is named "selector[property]"
 * and pre-filled with the style's current value. Shared element pages (background, border, font)
 * are included with the CSS selector passed as a query parameter. All output goes through one
 * buffered writer taken from a page context that the service method obtains at the start and
 * releases in its finally block.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.book.webviewer.style.WebViewerStyle;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

public final class web_005fviewer_005fstyle_005fnavigation_005fpanel_jsp extends BasePage implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps the path of a page this one depends on to a long value; getDependants returns this same
   * map object rather than a copy.
   */
  private static java.util.Map _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

  /**
   * Both fields are filled lazily by the getters below; volatile is needed for the double-checked
   * locking there, so that a thread skipping the lock never sees a partly published reference.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * The first null check avoids taking the lock once the factory is set; the second check, inside
   * the lock, keeps two racing threads from both assigning it.
   */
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
   * The same double-checked pattern as above; the manager it returns registers and destroys every
   * tag instance this class creates.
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
  public final void initPage() {
  }

  public final void _jspInit() {
  }

  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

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
      // Arguments are this servlet, the request and response, no error page URL, a session
      // required, an 8192-byte buffer and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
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

	// Discards the newlines written just above, which are still in the unflushed 8192-byte buffer,
	// so the fragment starts with the fieldset markup; JspWriter.clear throws IOException if the
	// buffer had already been flushed.
	out.clear();

      out.write('\n');
      out.write('\n');
      out.write('\n');
      
	// If the attribute is absent, style is null and the first getCssValue call throws
	// NullPointerException, which is handled by the catch block below.
	final WebViewerStyle style = (WebViewerStyle)request.getAttribute("style");

      out.write("\n");
      out.write("<fieldset id=\"basics_panel\" class=\"column samll\">\n");
      out.write("<legend><span>");
      out.print( I18n.getText("label.basics") );
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      // renderTopPaddingLabel always returns false, so this early return is not taken; a true
      // result would end rendering here, leaving the fragment incomplete.
      if (renderTopPaddingLabel(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dd>");
      // Each simple tag follows the same order: construct, register with the instance manager, set
      // the JSP context and attributes, run doTag. destroyInstance sits in finally so the instance
      // is released even when doTag throws.
      com.zensario.base.web.tag.NumberTag _jspx_th_t_number_0 = new com.zensario.base.web.tag.NumberTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_t_number_0);
      try {
        _jspx_th_t_number_0.setJspContext(_jspx_page_context);
        // This id must equal the forId set in renderTopPaddingLabel, or the label will not point
        // at this input.
        _jspx_th_t_number_0.setId("navigation_panel_padding_top");
        // The name encodes the selector and the CSS property in brackets, matching the two
        // arguments passed to getCssValue on the next line.
        _jspx_th_t_number_0.setName("#navigation_panel[padding-top]");
        _jspx_th_t_number_0.setValue(style.getCssValue("#navigation_panel", "padding-top"));
        _jspx_th_t_number_0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_t_number_0);
      }
      out.write(" px\n");
      out.write("<dt>");
      if (renderWidthLabel(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dd>");
      com.zensario.base.web.tag.NumberTag _jspx_th_t_number_1 = new com.zensario.base.web.tag.NumberTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_t_number_1);
      try {
        _jspx_th_t_number_1.setJspContext(_jspx_page_context);
        _jspx_th_t_number_1.setId("navigation_panel_width");
        _jspx_th_t_number_1.setName("#navigation_panel[width]");
        _jspx_th_t_number_1.setValue(style.getCssValue("#navigation_panel", "width"));
        _jspx_th_t_number_1.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_t_number_1);
      }
      out.write(" px\n");
      out.write("</dl>\n");
      // Includes the background editor for "#navigation_panel". Name and value are URL-encoded
      // with the request's character encoding, so '#' becomes %23, giving
      // "selector=%23navigation_panel". The false flag means the buffer is not flushed before the
      // include.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "web_viewer_style_background_element.jsp" + "?" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("selector", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("#navigation_panel", request.getCharacterEncoding()), out, false);
      out.write("\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (renderResizePanelLabel(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dd>");
      // The drop-down takes its options from the model handler class named as a string, and
      // preselects the style's current resize panel type rather than a CSS value.
      com.zensario.base.web.tag.DropDownBoxTag _jspx_th_t_drop__005fdown__005fbox_0 = new com.zensario.base.web.tag.DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_t_drop__005fdown__005fbox_0);
      try {
        _jspx_th_t_drop__005fdown__005fbox_0.setJspContext(_jspx_page_context);
        _jspx_th_t_drop__005fdown__005fbox_0.setId("resize_panel_type");
        _jspx_th_t_drop__005fdown__005fbox_0.setName("resize_panel_type");
        _jspx_th_t_drop__005fdown__005fbox_0.setModelHandlerClass("com.zensario.book.webviewer.style.ResizePanelTypeGroupModelHandler");
        _jspx_th_t_drop__005fdown__005fbox_0.setValue(style.getResizePanelType());
        _jspx_th_t_drop__005fdown__005fbox_0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_t_drop__005fdown__005fbox_0);
      }
      out.write('\n');
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("<fieldset id=\"search_panel\" class=\"column samll\">\n");
      out.write("<legend><span>");
      out.print( I18n.getText("label.search_tool") );
      out.write("</span></legend>\n");
      // Two query parameters are joined with '&': selector=#search_panel and type=border, each
      // part encoded separately.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "web_viewer_style_border_element.jsp" + "?" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("selector", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("#search_panel", request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("type", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("border", request.getCharacterEncoding()), out, false);
      out.write("\n");
      out.write("</fieldset>\n");
      out.write("<fieldset id=\"navigation_tab\" class=\"column samll\">\n");
      out.write("<legend><span>");
      out.print( I18n.getText("label.navigation_tab") );
      out.write("</span></legend>\n");
      // Font settings for links inside the navigation tab; the selector contains a space and is
      // encoded like any other value.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "web_viewer_style_font_element.jsp" + "?" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("selector", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("#navigation_tab a", request.getCharacterEncoding()), out, false);
      out.write("\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (renderTabBackgroundLabel(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      com.zensario.base.web.tag.ColorTag _jspx_th_t_color_0 = new com.zensario.base.web.tag.ColorTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_t_color_0);
      try {
        _jspx_th_t_color_0.setJspContext(_jspx_page_context);
        _jspx_th_t_color_0.setId("navigation_tab_background_color");
        _jspx_th_t_color_0.setName("#navigation_tab a[background-color]");
        // The background colour and the selection colour below use different selectors
        // ("#navigation_tab a" and "#navigation_tab a.selected"), so each is stored under its own
        // rule.
        _jspx_th_t_color_0.setValue(style.getCssValue("#navigation_tab a", "background-color"));
        _jspx_th_t_color_0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_t_color_0);
      }
      out.write('\n');
      out.write("<dt>");
      if (renderSelectionColorLabel(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dd>");
      com.zensario.base.web.tag.ColorTag _jspx_th_t_color_1 = new com.zensario.base.web.tag.ColorTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_t_color_1);
      try {
        _jspx_th_t_color_1.setJspContext(_jspx_page_context);
        _jspx_th_t_color_1.setId("navigation_tab_selection_color");
        _jspx_th_t_color_1.setName("#navigation_tab a.selected[color]");
        _jspx_th_t_color_1.setValue(style.getCssValue("#navigation_tab a.selected", "color"));
        _jspx_th_t_color_1.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_t_color_1);
      }
      out.write('\n');
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("<fieldset id=\"navigation_toc\" class=\"column samll\">\n");
      out.write("<legend><span>");
      out.print( I18n.getText("label.navigation_toc") );
      out.write("</span></legend>\n");
      // The table-of-contents fieldset has the id navigation_toc, but it edits the
      // "#navigation_content" selector, both here and in the colour input below.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "web_viewer_style_font_element.jsp" + "?" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("selector", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("#navigation_content", request.getCharacterEncoding()), out, false);
      out.write("\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (renderTocBackgroundLabel(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      com.zensario.base.web.tag.ColorTag _jspx_th_t_color_2 = new com.zensario.base.web.tag.ColorTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_t_color_2);
      try {
        _jspx_th_t_color_2.setJspContext(_jspx_page_context);
        _jspx_th_t_color_2.setId("navigation_toc_background_color");
        _jspx_th_t_color_2.setName("#navigation_content[background-color]");
        _jspx_th_t_color_2.setValue(style.getCssValue("#navigation_content", "background-color"));
        _jspx_th_t_color_2.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_t_color_2);
      }
      out.write('\n');
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // A SkipPageException means a tag asked to stop the page; it is dropped without error
      // handling, while the finally block still releases the context.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A buffer size of zero means an unbuffered writer with nothing to discard. Once the
        // response is committed, the remaining output is flushed; otherwise the partial HTML is
        // cleared so error output is not mixed into it. An IOException here is ignored so that the
        // original throwable still reaches the handler.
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
   * Writes the label for the top padding input through the page context's writer and always
   * returns false. The same create, register, run and destroy order as the inline tags keeps
   * cleanup in finally.
   */
  private boolean renderTopPaddingLabel(final PageContext _jspx_page_context)
        throws java.lang.Throwable{ final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_t_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_0);
    try {
      _jspx_th_t_label_0.setJspContext(_jspx_page_context);
      _jspx_th_t_label_0.setForId("navigation_panel_padding_top");
      _jspx_th_t_label_0.setKey("label.top_padding");
      _jspx_th_t_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_0);
    }
    return false;}

  /**
   * Label for the width input; its forId matches the id set on the second NumberTag, and it always
   * returns false.
   */
  private boolean renderWidthLabel(final PageContext _jspx_page_context)
        throws java.lang.Throwable{ final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_t_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_0);
    try {
      _jspx_th_t_label_0.setJspContext(_jspx_page_context);
      _jspx_th_t_label_0.setForId("navigation_panel_width");
      _jspx_th_t_label_0.setKey("label.width");
      _jspx_th_t_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_0);
    }
    return false;}

  /**
   * Label for the resize-panel drop-down, tied to the id "resize_panel_type", which is also the
   * drop-down's form name; it always returns false.
   */
  private boolean renderResizePanelLabel(final PageContext _jspx_page_context)
        throws java.lang.Throwable{ final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_t_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_0);
    try {
      _jspx_th_t_label_0.setJspContext(_jspx_page_context);
      _jspx_th_t_label_0.setForId("resize_panel_type");
      _jspx_th_t_label_0.setKey("label.resize_panel");
      _jspx_th_t_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_0);
    }
    return false;}

  /**
   * Label for the tab background colour input. It shares the text key label.background_color with
   * the TOC label and differs only in its forId; it always returns false.
   */
  private boolean renderTabBackgroundLabel(final PageContext _jspx_page_context)
        throws java.lang.Throwable{ final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_t_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_0);
    try {
      _jspx_th_t_label_0.setJspContext(_jspx_page_context);
      _jspx_th_t_label_0.setForId("navigation_tab_background_color");
      _jspx_th_t_label_0.setKey("label.background_color");
      _jspx_th_t_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_0);
    }
    return false;}

  /**
   * Label for the selected-tab colour input, tied to the id "navigation_tab_selection_color"; it
   * always returns false.
   */
  private boolean renderSelectionColorLabel(final PageContext _jspx_page_context)
        throws java.lang.Throwable{ final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_t_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_0);
    try {
      _jspx_th_t_label_0.setJspContext(_jspx_page_context);
      _jspx_th_t_label_0.setForId("navigation_tab_selection_color");
      _jspx_th_t_label_0.setKey("label.selection_color");
      _jspx_th_t_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_0);
    }
    return false;}

  /**
   * Label for the TOC background colour input. It reuses the key label.background_color, so both
   * colour rows show the same text, and it always returns false.
   */
  private boolean renderTocBackgroundLabel(final PageContext _jspx_page_context)
        throws java.lang.Throwable{ final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_t_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_0);
    try {
      _jspx_th_t_label_0.setJspContext(_jspx_page_context);
      _jspx_th_t_label_0.setForId("navigation_toc_background_color");
      _jspx_th_t_label_0.setKey("label.background_color");
      _jspx_th_t_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_0);
    }
    return false;}
}
