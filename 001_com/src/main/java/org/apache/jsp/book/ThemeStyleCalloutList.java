/*
 * Builds an HTML editor fragment for one style's margins and its CALLOUT_LIST1 substyle.
 * _jspService reads the Theme and Style that the caller stored as request attributes. It then
 * writes a fieldset with two box pickers for the top and bottom margin, a menu item, and a hidden
 * field whose value comes from the substyle and the theme's GENERAL style. The <dt> labels come
 * from renderBeforeLabel and renderAfterLabel, whose for values match the picker ids. Every tag
 * object is created and destroyed through the single InstanceManager that _jsp_getInstanceManager
 * creates lazily, and failures go to the page's error handling.
 */
package org.apache.jsp.book;

import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.Style;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the page as a servlet on top of BasePage. The two Jasper interfaces let the container ask
 * which included files and which imports the page depends on.
 */
public final class ThemeStyleCalloutList extends com.zensario.base.web.BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  private static final javax.servlet.jsp.JspFactory _jspx_factory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps the included layout file to a recorded modification time, which the container can read
   * through getDependants to judge whether the page is stale.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new java.util.HashSet<java.lang.String>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<java.lang.String>();
    _jspx_imports_classes.add("com.zensario.theme.Style");
    _jspx_imports_classes.add("com.zensario.theme.Theme");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.theme.PropertyType");
    _jspx_imports_classes.add("com.zensario.theme.StyleType");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile, so the double-checked lazy initialisation below hands a fully built manager to other
   * request threads.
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
   * Creates the manager at most once per page instance. The unlocked first check skips the lock on
   * later calls, and the second check inside the lock stops two concurrent first requests from
   * both creating one.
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

  /**
   * Rejects disallowed methods before anything is written; for example, a PUT that is not an error
   * dispatch gets 405 and no body. An error dispatch skips the check, so an error page reached
   * from any method still renders.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // Outside error dispatches only GET, POST and HEAD are served
    if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final java.lang.String _jspx_method = request.getMethod();
      if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
        return;
      }
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, a session is required, and output goes into an 8192-character buffer
      // with autoflush.
      pageContext = _jspx_factory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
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
      out.write('\n');
      // Drops the newlines buffered so far, so the response starts with the newlines written after
      // this call.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

  // The caller must set both attributes before dispatch. A missing style fails with a
  // NullPointerException at the first picker, and a missing theme fails at the hidden field; the
  // catch block below handles both.
  Theme theme = (Theme)request.getAttribute("theme");
  Style style = (Style)request.getAttribute("style");

      out.write("\n<fieldset>\n<legend><span>");
      out.print( com.zensario.base.tool.i18n.I18n.translateCurrent("label.paragraph") );
      out.write("</span></legend>\n<dl>\n<dt>");
      renderBeforeLabel(_jspx_page_context);
      out.write("\n<dd>");
      com.zensario.base.web.tag.PickerTag marginTopPicker = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(marginTopPicker);
      try {
        marginTopPicker.setJspContext(_jspx_page_context);
        marginTopPicker.setId(
            "image_margin_top");
        marginTopPicker.setName(
            "style_margin_top");
        // The picker id matches the for value set in renderBeforeLabel, so the label belongs to
        // this field.
        marginTopPicker.setValue( style.getValueOrZero(PropertyType.MARGIN_TOP, 0) );
        marginTopPicker.setType(
            "box");
        marginTopPicker.doTag();
      } finally {
        // Destroying the tag in finally releases it through the manager even when doTag throws.
        _jsp_getInstanceManager().destroyInstance(marginTopPicker);
      }
      out.write("\n<dt>");
      renderAfterLabel(_jspx_page_context);
      out.write("\n<dd>");
      com.zensario.base.web.tag.PickerTag marginBottomPicker = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(marginBottomPicker);
      try {
        marginBottomPicker.setJspContext(_jspx_page_context);
        marginBottomPicker.setId(
            "image_margin_bottom");
        marginBottomPicker.setName(
            "style_margin_bottom");
        marginBottomPicker.setValue( style.getValueOrZero(PropertyType.MARGIN_BOTTOM, 0) );
        marginBottomPicker.setType(
            "box");
        marginBottomPicker.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(marginBottomPicker);
      }
      out.write("\n</dl>\n</fieldset>\n<menu id=\"substyle_menu\">\n<li class=\"callout_list1\">");
      out.print( com.zensario.base.tool.i18n.I18n.translateCurrent("label.callout_list") );
      out.write("\n</menu>\n");

// Substyle element ids; not used further on this page
String termId = "substyle_" + style.getTypeName() + "_term";
String descId = "substyle_" + style.getTypeName() + "_description";

      out.write('\n');
      com.zensario.base.web.tag.HiddenTag substyleField = new com.zensario.base.web.tag.HiddenTag();
      _jsp_getInstanceManager().newInstance(substyleField);
      try {
        substyleField.setJspContext(_jspx_page_context);
        substyleField.setId(
            "substyle_callout_list1");
        // The hidden value is the CSS that the CALLOUT_LIST1 substyle returns when given the
        // theme's GENERAL style. A null substyle ends the page in the catch block.
        substyleField.setValue(
            style.getSubstyle(StyleType.CALLOUT_LIST1).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
        substyleField.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(substyleField);
      }
      out.write("\n\n");
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page quietly. For any other throwable, output already sent is
      // flushed, and uncommitted output is cleared so the error page starts clean. An IOException
      // during this step is ignored, so the original throwable is the one reported.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        // If the failure happened before a page context existed, the throwable is wrapped in a
        // ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs whenever the try block was entered, and returns the context to the factory even after
      // an error.
      _jspx_factory.releasePageContext(_jspx_page_context);
    }
  }

    /**
     * Writes the label for the top-margin picker from the key label.before and always returns
     * false.
     */
    private boolean renderBeforeLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                    throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(label);
      try {
        label.setJspContext(_jspx_page_context);
        label.setKey(
            "label.before");
        label.setFor(
            "image_margin_top");
        label.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(label);
      }
      return false;
    }

    /**
     * Writes the label for the bottom-margin picker from the key label.after and always returns
     * false.
     */
    private boolean renderAfterLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                    throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(label);
      try {
        label.setJspContext(_jspx_page_context);
        label.setKey(
            "label.after");
        label.setFor(
            "image_margin_bottom");
        label.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(label);
      }
      return false;
    }
}
