/*
 * Renders an HTML fragment for editing where an element styled by one CSS selector is placed in a
 * WebViewerStyle. Each axis gets a label, a pair of radio buttons choosing the edge the offset is
 * measured from, and a pixel number field. _jspService reads the style from request attribute
 * "style" and the selector from parameter "selector", works out which radio of each pair is
 * checked from the stored -r-location-x-mode and -r-location-y-mode values, then runs label, radio
 * and number tags in markup order. Every control id and name is the selector followed by a
 * bracketed property name. An error handler wraps the whole body.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.book.webviewer.style.WebViewerStyle;

import javax.servlet.ServletException;

import org.apache.jasper.runtime.JspSourceDependent;

public final class web_005fviewer_005fstyle_005flocation_005felement_jsp extends BasePage implements JspSourceDependent {

  /**
   * Default JSP factory, shared by every instance for page contexts and the application context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Holds one entry, set in the static block and returned as-is by getDependants.
   */
  private static java.util.Map _jspx_dependants;

  /**
   * Volatile so a reference set lazily under the lock is seen complete by other request threads.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

  /**
   * Double-checked lazy lookup of the EL expression factory, done at most once per instance.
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
   * Lazily created InstanceManager under the same locking pattern; every tag below is registered
   * with it and destroyed through it.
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

  static {
    _jspx_dependants = new java.util.HashMap(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  @Override
  public final void _jspInit() {
  }

  private static void _jspDestroy() {
  }

  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.ServletContext application;
    javax.servlet.jsp.PageContext pageContext = null;
    javax.servlet.jsp.JspWriter out = null;
    Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // An 8192-character buffer with auto-flush; buffering is what makes the clear and
      // clearBuffer calls able to drop output.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      application = pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Discards the leading newlines still held in the buffer.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');

	WebViewerStyle style = (WebViewerStyle) request.getAttribute("style");
	String cssSelector = request.getParameter("selector");
	// Any stored value other than "right", including a missing null one, counts as left: "right"
	// gives false and checks the right radio, while "" gives true and checks the left one. Calling
	// equals on the literal cannot throw on null.
	boolean leftMode = !"right".equals(style.getCssValue(cssSelector, "-r-location-x-mode"));
	// Same rule for the vertical axis: only "bottom" unchecks the top radio.
	boolean topMode = !"bottom".equals(style.getCssValue(cssSelector, "-r-location-y-mode"));

      out.write("\n<dl>\n<dt>");
      // Lifecycle for each simple tag: construct, register, set attributes, doTag, then
      // destroyInstance in finally so it runs even if doTag throws.
      com.zensario.base.web.tag.LabelTag _jspx_th_w_label_0 = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_label_0);
      try {
        _jspx_th_w_label_0.setJspContext(pageContext);
        // Matches the id of the x number field below, so the label points at the offset input, not
        // at the radios.
        _jspx_th_w_label_0.setFor(cssSelector + "[-r-location-x]");
        _jspx_th_w_label_0.setKey("label.x_location");
        _jspx_th_w_label_0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_0);
      }
      out.write("\n<dd>\n<label>\n");
      com.zensario.base.web.tag.RadioTag _jspx_th_w_radio_0 = new com.zensario.base.web.tag.RadioTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_radio_0);
      try {
        _jspx_th_w_radio_0.setJspContext(pageContext);
        _jspx_th_w_radio_0.setId(cssSelector + "[-r-location-x-mode-left]");
        // Both x radios share this name and exactly one is checked, because the second uses
        // !leftMode, so the form sends either "left" or "right" under the selector plus
        // "[-r-location-x-mode]".
        _jspx_th_w_radio_0.setName(cssSelector + "[-r-location-x-mode]");
        _jspx_th_w_radio_0.setValue("left");
        _jspx_th_w_radio_0.setChecked(leftMode);
        _jspx_th_w_radio_0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_radio_0);
      }
      // The caption is printed inside the label element that wraps the radio, so clicking the text
      // selects that radio.
      out.print(I18n.getText("label.from_left"));
      out.write("\n</label>\n<label>\n");
      com.zensario.base.web.tag.RadioTag _jspx_th_w_radio_1 = new com.zensario.base.web.tag.RadioTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_radio_1);
      try {
        _jspx_th_w_radio_1.setJspContext(pageContext);
        _jspx_th_w_radio_1.setId(cssSelector + "[-r-location-x-mode-right]");
        _jspx_th_w_radio_1.setName(cssSelector + "[-r-location-x-mode]");
        _jspx_th_w_radio_1.setValue("right");
        _jspx_th_w_radio_1.setChecked(!leftMode);
        _jspx_th_w_radio_1.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_radio_1);
      }
      out.print(I18n.getText("label.from_right"));
      out.write("\n</label>\n");
      com.zensario.base.web.tag.NumberTag _jspx_th_w_number_0 = new com.zensario.base.web.tag.NumberTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_number_0);
      try {
        _jspx_th_w_number_0.setJspContext(pageContext);
        _jspx_th_w_number_0.setId(cssSelector + "[-r-location-x]");
        // The offset is shown as stored; the mode radios decide which edge it counts from, and "
        // px" is plain text after it.
        _jspx_th_w_number_0.setValue(style.getCssValue(cssSelector, "-r-location-x"));
        _jspx_th_w_number_0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_number_0);
      }
      out.write(" px\n<dt>");
      com.zensario.base.web.tag.LabelTag _jspx_th_w_label_1 = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_label_1);
      try {
        _jspx_th_w_label_1.setJspContext(pageContext);
        // Matches the id of the y number field below.
        _jspx_th_w_label_1.setFor(cssSelector + "[-r-location-y]");
        _jspx_th_w_label_1.setKey("label.y_location");
        _jspx_th_w_label_1.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_1);
      }
      out.write("\n<dd>\n<label>\n");
      com.zensario.base.web.tag.RadioTag _jspx_th_w_radio_2 = new com.zensario.base.web.tag.RadioTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_radio_2);
      try {
        _jspx_th_w_radio_2.setJspContext(pageContext);
        _jspx_th_w_radio_2.setId(cssSelector + "[-r-location-y-mode-top]");
        // Shared name for the top and bottom radios; with topMode and !topMode exactly one of them
        // is checked.
        _jspx_th_w_radio_2.setName(cssSelector + "[-r-location-y-mode]");
        _jspx_th_w_radio_2.setValue("top");
        _jspx_th_w_radio_2.setChecked(topMode);
        _jspx_th_w_radio_2.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_radio_2);
      }
      out.print(I18n.getText("label.from_top"));
      out.write("\n</label>\n<label>\n");
      com.zensario.base.web.tag.RadioTag _jspx_th_w_radio_3 = new com.zensario.base.web.tag.RadioTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_radio_3);
      try {
        _jspx_th_w_radio_3.setJspContext(pageContext);
        _jspx_th_w_radio_3.setId(cssSelector + "[-r-location-y-mode-bottom]");
        _jspx_th_w_radio_3.setName(cssSelector + "[-r-location-y-mode]");
        _jspx_th_w_radio_3.setValue("bottom");
        _jspx_th_w_radio_3.setChecked(!topMode);
        _jspx_th_w_radio_3.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_radio_3);
      }
      out.print(I18n.getText("label.from_bottom"));
      out.write("\n</label>\n");
      com.zensario.base.web.tag.NumberTag _jspx_th_w_number_1 = new com.zensario.base.web.tag.NumberTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_number_1);
      try {
        _jspx_th_w_number_1.setJspContext(pageContext);
        _jspx_th_w_number_1.setId(cssSelector + "[-r-location-y]");
        _jspx_th_w_number_1.setValue(style.getCssValue(cssSelector, "-r-location-y"));
        _jspx_th_w_number_1.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_number_1);
      }
      out.write(" px\n</dl>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page without error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
        out = _jspx_out;
        // With a buffer, output is flushed if the response is already committed, or cleared
        // otherwise so a partial fragment is not sent; an IOException here is ignored so the
        // original throwable still goes on.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {
          }
        // Without a page context, because getPageContext failed, the throwable is wrapped in a
        // ServletException.
        if (pageContext != null) pageContext.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Always returns the page context to the factory, after success or failure.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
