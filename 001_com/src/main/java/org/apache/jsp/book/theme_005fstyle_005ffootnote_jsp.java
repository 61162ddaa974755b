/*
 * Renders the form fragment for editing a footnote style, in two fieldsets. The paragraph fieldset
 * holds top and bottom margin pickers plus a table-footnote checkbox. The line fieldset holds
 * colour, thickness, width and text-alignment controls. A menu with a single footnote-item entry
 * follows, paired with a hidden field holding that substyle's inherited CSS. The theme and style
 * come from request attributes. _jspService writes the markup in order and calls a numbered label
 * helper before each control, and every tag handler is created, configured, run and destroyed
 * through the shared instance manager.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.ColorTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.PickerTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.Style;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

/**
 * Implements the Jasper dependency and import interfaces so the container can query them through
 * the getters below.
 */
public final class theme_005fstyle_005ffootnote_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Maps the one included layout page. getDependants returns this map directly.
   */
  private static Map<String,Long> _jspx_dependants;

  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    // Initial capacity 1 matches the single dependency added on the next line.
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new HashSet<String>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    // Lists the classes the page declares as imports; the set is built once at class load and then
    // only read.
    _jspx_imports_classes = new HashSet<String>();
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
   * Volatile is needed for the double-checked locking in _jsp_getInstanceManager to be correct
   * across request threads.
   */
  private volatile InstanceManager _jsp_instancemanager;

  public final Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  public final Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Builds the manager on first use. The outer check avoids locking once it is set, and the inner
   * check prevents a second creation when two threads race past the outer one.
   */
  private InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    final String _jspx_method = request.getMethod();
    // Requests other than GET, POST or HEAD get a 405 before any output, except error dispatches,
    // which are rendered whatever their method.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Asks for a session, an 8192-character buffer and auto-flush; every tag handler below
      // writes through this context's writer.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Drops the blank lines buffered so far. Because the buffer holds far fewer than 8192
      // characters at this point, nothing has been flushed and clear() does not throw.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n");

// Both values must be set on the request by the forwarding code. style is used right away by the
// first picker, theme only when the hidden field is built.
Theme theme = (Theme) request.getAttribute("theme");
Style style = (Style) request.getAttribute("style");

      out.write("\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print(I18n.translate("label.paragraph"));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      // Label helpers always return false, so rendering always continues past these checks.
      if (_jspx_meth_wlabel_005f0(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      PickerTag _jspx_th_wpicker_005f0 = new PickerTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_wpicker_005f0);
      try {
        _jspx_th_wpicker_005f0.setJspContext(_jspx_page_context);
        // Matches the for value in _jspx_meth_wlabel_005f0. Ids here use the "default_" prefix,
        // while the submitted names use "style_".
        _jspx_th_wpicker_005f0.setId("default_margin_top");
        _jspx_th_wpicker_005f0.setName("style_margin_top");
        // Starting value comes from MARGIN_TOP through getValueOrZero with 0 as the second
        // argument, the same call the bottom-margin picker makes for MARGIN_BOTTOM.
        _jspx_th_wpicker_005f0.setValue( style.getValueOrZero(PropertyType.MARGIN_TOP, 0) );
        _jspx_th_wpicker_005f0.setType("box");
        _jspx_th_wpicker_005f0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_wpicker_005f0);
      }
      out.write("\n");
      out.write("<dt>");
      if (_jspx_meth_wlabel_005f1(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      PickerTag _jspx_th_wpicker_005f1 = new PickerTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_wpicker_005f1);
      try {
        _jspx_th_wpicker_005f1.setJspContext(_jspx_page_context);
        _jspx_th_wpicker_005f1.setId("default_margin_bottom");
        _jspx_th_wpicker_005f1.setName("style_margin_bottom");
        _jspx_th_wpicker_005f1.setValue( style.getValueOrZero(PropertyType.MARGIN_BOTTOM, 0) );
        _jspx_th_wpicker_005f1.setType("box");
        _jspx_th_wpicker_005f1.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_wpicker_005f1);
      }
      out.write("\n");
      out.write("</dl>\n");
      out.write("<div>\n");
      out.write("<label>");
      // The checkbox sits inside the <label> element with the translated text after it, so
      // clicking the text toggles it. When checked, it submits style_table_footnote=true.
      CheckboxTag _jspx_th_wcheckbox_005f0 = new CheckboxTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_wcheckbox_005f0);
      try {
        _jspx_th_wcheckbox_005f0.setJspContext(_jspx_page_context);
        _jspx_th_wcheckbox_005f0.setId("default_table_footnote");
        _jspx_th_wcheckbox_005f0.setName("style_table_footnote");
        _jspx_th_wcheckbox_005f0.setValue("true");
        // Checked state comes from the boolean TABLE_FOOTNOTE property, not from the submitted
        // value.
        _jspx_th_wcheckbox_005f0.setChecked( style.getBooleanValue(PropertyType.TABLE_FOOTNOTE) );
        _jspx_th_wcheckbox_005f0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_wcheckbox_005f0);
      }
      out.print(I18n.translate("label.enable_table_footnote"));
      out.write("</label>\n");
      out.write("</div>\n");
      out.write("</fieldset>\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print(I18n.translate("label.line"));
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (_jspx_meth_wlabel_005f2(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      ColorTag _jspx_th_wcolor_005f0 = new ColorTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_wcolor_005f0);
      try {
        _jspx_th_wcolor_005f0.setJspContext(_jspx_page_context);
        _jspx_th_wcolor_005f0.setId("default_color");
        _jspx_th_wcolor_005f0.setName("style_color");
        // The colour, thickness and width controls start from getRawValue, unlike the margin
        // pickers, which go through getValueOrZero.
        _jspx_th_wcolor_005f0.setValue( style.getRawValue(PropertyType.COLOR) );
        _jspx_th_wcolor_005f0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_wcolor_005f0);
      }
      out.write("\n");
      out.write("<dt>");
      if (_jspx_meth_wlabel_005f3(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      PickerTag _jspx_th_wpicker_005f2 = new PickerTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_wpicker_005f2);
      try {
        _jspx_th_wpicker_005f2.setJspContext(_jspx_page_context);
        _jspx_th_wpicker_005f2.setId("default_thickness");
        _jspx_th_wpicker_005f2.setName("style_thickness");
        _jspx_th_wpicker_005f2.setValue( style.getRawValue(PropertyType.THICKNESS) );
        // The type string selects which picker variant the tag renders: "line" here, "percent" for
        // width, and "box" for the margins.
        _jspx_th_wpicker_005f2.setType("line");
        _jspx_th_wpicker_005f2.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_wpicker_005f2);
      }
      out.write("\n");
      out.write("<dt>");
      if (_jspx_meth_wlabel_005f4(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      PickerTag _jspx_th_wpicker_005f3 = new PickerTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_wpicker_005f3);
      try {
        _jspx_th_wpicker_005f3.setJspContext(_jspx_page_context);
        _jspx_th_wpicker_005f3.setId("default_width");
        _jspx_th_wpicker_005f3.setName("style_width");
        _jspx_th_wpicker_005f3.setValue( style.getRawValue(PropertyType.WIDTH) );
        _jspx_th_wpicker_005f3.setType("percent");
        _jspx_th_wpicker_005f3.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_wpicker_005f3);
      }
      out.write("\n");
      out.write("<dt>");
      if (_jspx_meth_wlabel_005f5(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      RadioGroupTag _jspx_th_wradiogroup_005f0 = new RadioGroupTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_wradiogroup_005f0);
      try {
        _jspx_th_wradiogroup_005f0.setJspContext(_jspx_page_context);
        // The radio group's id doubles as its field name, so it follows the "style_" naming
        // instead of the "default_" id prefix used by the other controls.
        _jspx_th_wradiogroup_005f0.setId("style_text_align");
        _jspx_th_wradiogroup_005f0.setValue( style.getRawValue(PropertyType.TEXT_ALIGN) );
        // The handler string names a class and, after the semicolon, the argument "image".
        // RadioGroupTag receives the whole string as is.
        _jspx_th_wradiogroup_005f0.setHandler("com.zensario.book.domain.TextAlignGroupModelHandler;image");
        _jspx_th_wradiogroup_005f0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_wradiogroup_005f0);
      }
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("<menu id=\"substyle_menu\">\n");
      // The menu has one fixed class, with no type-name prefix. The hidden field below uses the
      // same class with "substyle_" in front, giving "substyle_footnote_item".
      out.write("<li class=\"footnote_item\">");
      out.print(I18n.translate("label.footnote_item"));
      out.write("\n");
      out.write("</menu>\n");
      HiddenTag _jspx_th_whidden_005f0 = new HiddenTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_whidden_005f0);
      try {
        _jspx_th_whidden_005f0.setJspContext(_jspx_page_context);
        _jspx_th_whidden_005f0.setId("substyle_footnote_item");
        // The substyle is found by StyleType.FOOTNOTE_ITEM, not by a string key, and its CSS is
        // resolved against the theme's GENERAL style. A null theme or a missing substyle throws
        // here.
        _jspx_th_whidden_005f0.setValue( style.getSubstyle(StyleType.FOOTNOTE_ITEM).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)) );
        _jspx_th_whidden_005f0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_whidden_005f0);
      }
      out.write('\n');
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException is swallowed silently. Other errors flush the buffer if the response is
      // committed or clear it if not, then go to the page context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // A null page context means setup failed before any output, so the error is rethrown
        // wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Always runs, even after an early return or an exception, so the page context is released
      // exactly once per request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the "before" label for the top-margin picker. The out local is fetched but not used by
   * the tag.
   */
  private boolean _jspx_meth_wlabel_005f0(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    //  wlabel
    LabelTag _jspx_th_wlabel_005f0 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_wlabel_005f0);
    try {
      _jspx_th_wlabel_005f0.setJspContext(_jspx_page_context);
      _jspx_th_wlabel_005f0.setKey("label.before");
      _jspx_th_wlabel_005f0.setFor("default_margin_top");
      _jspx_th_wlabel_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_wlabel_005f0);
    }
    return false;
  }

  /**
   * Writes the "after" label bound to the bottom-margin picker through the id
   * default_margin_bottom.
   */
  private boolean _jspx_meth_wlabel_005f1(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    //  wlabel
    LabelTag _jspx_th_wlabel_005f1 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_wlabel_005f1);
    try {
      _jspx_th_wlabel_005f1.setJspContext(_jspx_page_context);
      _jspx_th_wlabel_005f1.setKey("label.after");
      _jspx_th_wlabel_005f1.setFor("default_margin_bottom");
      _jspx_th_wlabel_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_wlabel_005f1);
    }
    return false;
  }

  /**
   * Writes the colour label for the ColorTag with id default_color.
   */
  private boolean _jspx_meth_wlabel_005f2(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    //  wlabel
    LabelTag _jspx_th_wlabel_005f2 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_wlabel_005f2);
    try {
      _jspx_th_wlabel_005f2.setJspContext(_jspx_page_context);
      _jspx_th_wlabel_005f2.setKey("label.color");
      _jspx_th_wlabel_005f2.setFor("default_color");
      _jspx_th_wlabel_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_wlabel_005f2);
    }
    return false;
  }

  /**
   * Writes the thickness label, bound to the "line" picker by the id default_thickness.
   */
  private boolean _jspx_meth_wlabel_005f3(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    //  wlabel
    LabelTag _jspx_th_wlabel_005f3 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_wlabel_005f3);
    try {
      _jspx_th_wlabel_005f3.setJspContext(_jspx_page_context);
      _jspx_th_wlabel_005f3.setKey("label.thickness");
      _jspx_th_wlabel_005f3.setFor("default_thickness");
      _jspx_th_wlabel_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_wlabel_005f3);
    }
    return false;
  }

  /**
   * Writes the width label, bound to the "percent" picker by the id default_width.
   */
  private boolean _jspx_meth_wlabel_005f4(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    //  wlabel
    LabelTag _jspx_th_wlabel_005f4 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_wlabel_005f4);
    try {
      _jspx_th_wlabel_005f4.setJspContext(_jspx_page_context);
      _jspx_th_wlabel_005f4.setKey("label.width");
      _jspx_th_wlabel_005f4.setFor("default_width");
      _jspx_th_wlabel_005f4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_wlabel_005f4);
    }
    return false;
  }

  /**
   * Writes the alignment label. Unlike the other helpers, it sets no for value, so it is not tied
   * to a control id.
   */
  private boolean _jspx_meth_wlabel_005f5(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    //  wlabel
    LabelTag _jspx_th_wlabel_005f5 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_wlabel_005f5);
    try {
      _jspx_th_wlabel_005f5.setJspContext(_jspx_page_context);
      _jspx_th_wlabel_005f5.setKey("label.alignment");
      _jspx_th_wlabel_005f5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_wlabel_005f5);
    }
    return false;
  }
}
