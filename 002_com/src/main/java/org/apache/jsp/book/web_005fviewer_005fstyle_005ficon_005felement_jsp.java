/*
 * Renders an HTML definition-list fragment of controls for the icon-related CSS properties of one
 * selector in a WebViewerStyle: left padding, a background image with two links and a hidden
 * field, x and y background-position pickers, and a repeat dropdown. _jspService reads the style
 * from request attribute "style" and the selector from request parameter "selector". Each
 * control's id is the selector followed by a bracketed property name, and its value comes from
 * style.getCssValue(selector, property). Custom tags are created, registered with a lazily
 * obtained InstanceManager, run and destroyed one after another, so the markup comes out in call
 * order. Two link tags and one label run in helper methods whose true result makes _jspService
 * return early.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;
import com.zensario.book.webviewer.style.WebViewerStyle;

import javax.servlet.ServletException;

import org.apache.jasper.runtime.JspSourceDependent;

public final class web_005fviewer_005fstyle_005ficon_005felement_jsp extends BasePage implements JspSourceDependent {

  /**
   * Shared by every instance; it supplies the page context for each request and the application
   * context used by the lazy expression-factory getter.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Filled once by the static initializer and handed out unchanged by getDependants; it maps one
   * included page path to a Long.
   */
  private static java.util.Map _jspx_dependants;

  /**
   * Both fields are volatile so that a reference set inside a getter's synchronized block is fully
   * visible to request threads that read it without taking the lock.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

  /**
   * Fetches the EL expression factory from the application's JSP context on first use; the double
   * check creates it at most once per instance, and the outer null test lets later calls skip the
   * lock.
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
   * Same double-checked lazy lookup for the InstanceManager, which every tag below uses to be
   * registered and destroyed, so the first tag of the first request triggers the lookup.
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
    // Capacity 1 matches the single entry put on the next line.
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
      // Arguments mean no error page URL, a session is needed, an 8192-character buffer and
      // auto-flush; the buffer is what lets the clear below and clearBuffer in the catch discard
      // output that has not been sent yet.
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
      // Discards the newlines written just above while they are still in the buffer, so the
      // fragment starts with the newlines that follow instead of nine blank lines.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');

	// Precondition: the request attribute "style" must hold a WebViewerStyle; a different type
	// fails this cast, and a null style throws at the first getCssValue call, both ending in the
	// Throwable handler below.
	WebViewerStyle style = (WebViewerStyle) request.getAttribute("style");
	String cssSelector = request.getParameter("selector");

      out.write("\n<dl>\n<dt>");
      // Lifecycle used for every simple tag here: construct, register with the InstanceManager,
      // set context and attributes, call doTag, then destroyInstance in finally so the tag is
      // released even when doTag throws.
      com.zensario.base.web.tag.LabelTag _jspx_th_w_label_0 = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_label_0);
      try {
        _jspx_th_w_label_0.setJspContext(pageContext);
        // The for target equals the number field's id set below; for selector "div.icon" both
        // become "div.icon[padding-left]", which ties the label to that input.
        _jspx_th_w_label_0.setFor(cssSelector + "[padding-left]");
        _jspx_th_w_label_0.setKey("label.padding_left");
        _jspx_th_w_label_0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_0);
      }
      out.write("\n<dd>");
      com.zensario.base.web.tag.NumberTag _jspx_th_w_number_0 = new com.zensario.base.web.tag.NumberTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_number_0);
      try {
        _jspx_th_w_number_0.setJspContext(pageContext);
        _jspx_th_w_number_0.setId(cssSelector + "[padding-left]");
        // The value is read from the stored style for this selector and property; the " px" unit
        // after the field is plain text, not part of the value.
        _jspx_th_w_number_0.setValue(style.getCssValue(cssSelector, "padding-left"));
        _jspx_th_w_number_0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_number_0);
      }
      out.write(" px\n<dt>");
      // Each helper returns true only when its tag ended with SKIP_PAGE; returning here drops the
      // rest of the fragment, while the outer finally still releases the page context.
      if (_jspx_meth_w_label_1(pageContext))
        return;
      out.write("\n<dd>\n");
      if (_jspx_meth_w_link_0(pageContext))
        return;
      out.write('\n');
      if (_jspx_meth_w_link_1(pageContext))
        return;
      out.write('\n');
      // Carries the current background-image value under id selector plus "[background-image]",
      // right after the select_image and remove_image links.
      com.zensario.base.web.tag.HiddenTag _jspx_th_w_hidden_0 = new com.zensario.base.web.tag.HiddenTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_hidden_0);
      try {
        _jspx_th_w_hidden_0.setJspContext(pageContext);
        _jspx_th_w_hidden_0.setId(cssSelector + "[background-image]");
        _jspx_th_w_hidden_0.setValue(style.getCssValue(cssSelector, "background-image"));
        _jspx_th_w_hidden_0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_hidden_0);
      }
      out.write("\n<dt>");
      com.zensario.base.web.tag.LabelTag _jspx_th_w_label_2 = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_label_2);
      try {
        _jspx_th_w_label_2.setJspContext(pageContext);
        _jspx_th_w_label_2.setKey("label.position_option");
        // Only the x picker gets a label; the y picker that follows has none of its own.
        _jspx_th_w_label_2.setFor(cssSelector + "[-r-background-position-x]");
        _jspx_th_w_label_2.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_2);
      }
      out.write("\n<dd>\n");
      com.zensario.base.web.tag.PickerTag _jspx_th_w_picker_0 = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_picker_0);
      try {
        _jspx_th_w_picker_0.setJspContext(pageContext);
        _jspx_th_w_picker_0.setId(cssSelector + "[-r-background-position-x]");
        // The type string chooses the picker variant; x and y use "position_x" and "position_y"
        // together with the matching -r-background-position-x and -y properties.
        _jspx_th_w_picker_0.setType("position_x");
        _jspx_th_w_picker_0.setValue(style.getCssValue(cssSelector, "-r-background-position-x"));
        _jspx_th_w_picker_0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_picker_0);
      }
      out.write('\n');
      com.zensario.base.web.tag.PickerTag _jspx_th_w_picker_1 = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_picker_1);
      try {
        _jspx_th_w_picker_1.setJspContext(pageContext);
        _jspx_th_w_picker_1.setId(cssSelector + "[-r-background-position-y]");
        _jspx_th_w_picker_1.setType("position_y");
        _jspx_th_w_picker_1.setValue(style.getCssValue(cssSelector, "-r-background-position-y"));
        _jspx_th_w_picker_1.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_picker_1);
      }
      out.write('\n');
      com.zensario.base.web.tag.DropDownBoxTag _jspx_th_w_dropdownbox_0 = new com.zensario.base.web.tag.DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_dropdownbox_0);
      try {
        _jspx_th_w_dropdownbox_0.setJspContext(pageContext);
        _jspx_th_w_dropdownbox_0.setId(cssSelector + "[background-repeat]");
        _jspx_th_w_dropdownbox_0.setValue(style.getCssValue(cssSelector, "background-repeat"));
        // The model handler is named by a class-name string, so the compiler does not check that
        // the class exists.
        _jspx_th_w_dropdownbox_0.setModelHandler("com.zensario.theme.BackgroundImageRepeatGroupModelHandler");
        _jspx_th_w_dropdownbox_0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_dropdownbox_0);
      }
      out.write("\n</dl>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page quietly with no error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
        out = _jspx_out;
        // With a zero-size buffer there is nothing to flush or clear. A committed response cannot
        // take output back, so the buffer is flushed; otherwise it is cleared so the partial
        // fragment is not sent. An IOException here is ignored so the original throwable still
        // reaches the handler.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {
          }
        // A null page context means getPageContext itself failed, so the throwable is wrapped in a
        // ServletException instead.
        if (pageContext != null) pageContext.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on normal completion, early return and error alike, handing the page context back to
      // the factory.
      _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Renders the "label.image" label without a for target; it always returns false, so the check in
   * _jspService never stops the page at this call.
   */
  private boolean _jspx_meth_w_label_1(javax.servlet.jsp.PageContext _jspx_page_context)
                  throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_w_label_1 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_label_1);
    try {
      _jspx_th_w_label_1.setJspContext(pageContext);
      _jspx_th_w_label_1.setKey("label.image");
      _jspx_th_w_label_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_1);
    }
    return false;
  }

  // Returns true when the tag asks to skip the rest of the page.
  private boolean _jspx_meth_w_link_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_w_link_0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_0);
    try {
      // Classic tag protocol: page context, a null parent because the tag is top level, then
      // doStartTag and doEndTag; setPrimary(true) is used on this link only.
      _jspx_th_w_link_0.setPageContext(_jspx_page_context);
      _jspx_th_w_link_0.setParent(null);
      _jspx_th_w_link_0.setId("select_image");
      _jspx_th_w_link_0.setPrimary(true);
      int _jspx_eval_w_link_0 = _jspx_th_w_link_0.doStartTag();
      // doEndTag returning SKIP_PAGE is the only way this method yields true.
      if (_jspx_th_w_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      // With reused set to false the tag is released and handed back to the InstanceManager for
      // destruction; in finally, this happens even on the early return above.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same protocol as the select_image link, but for id remove_image and without the primary flag.
   */
  private boolean _jspx_meth_w_link_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_w_link_1 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_1);
    try {
      _jspx_th_w_link_1.setPageContext(_jspx_page_context);
      _jspx_th_w_link_1.setParent(null);
      _jspx_th_w_link_1.setId("remove_image");
      int _jspx_eval_w_link_1 = _jspx_th_w_link_1.doStartTag();
      if (_jspx_th_w_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_1, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
