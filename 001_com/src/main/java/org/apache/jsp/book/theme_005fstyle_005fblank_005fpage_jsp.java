/*
 * Renders the text-style fieldset for one style of a theme: a label text field, a font-family
 * dropdown, a font-size picker and a color picker. It reads "theme" and "style" from request
 * attributes and takes the theme's GENERAL style as a base. That base is handed to
 * getValueOrInherit for family, size and color, while the label field shows the style's raw value.
 * Each field label comes from a small helper that runs a LabelTag with a message key, and none of
 * the tags get a parent.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ColorTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.PickerTag;
import com.zensario.base.web.tag.TextTag;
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
 * One instance serves every request; the static factory hands out and takes back each request's
 * PageContext.
 */
public final class theme_005fstyle_005fblank_005fpage_jsp extends BasePage implements JspSourceDependent, JspSourceImports { private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static Map<String,Long> _jspx_dependants;

  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    // Records /layout/common.jsp as the single included file, returned by getDependants.
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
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
   * Built lazily and volatile, so the double-checked lock in _jsp_getInstanceManager makes a fully
   * built manager visible to all threads.
   */
  private volatile InstanceManager _jsp_instancemanager;

  @Override
  public final Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  @Override
  public final Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  @Override
  public final Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * The inner null check keeps two threads that both saw null from each creating a manager.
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
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
    final String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD pass, plus error dispatches with any method; other methods get 405
    // at once.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    Theme theme;
    Style style;
    Style baseStyle;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error page, a session, an 8192-character buffer and autoflush; released in the outer
      // finally.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Drops the blank lines written so far, which is possible because the buffer has not yet
      // been flushed.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n");

      // Preconditions: both attributes are set, and theme.getStyleByType returns a non-null
      // GENERAL style for the calls below.
      theme = (Theme) request.getAttribute("theme");
      style = (Style) request.getAttribute("style");
      baseStyle = theme.getStyleByType(StyleType.GENERAL);

      out.write("\n<fieldset style=\"width: 800px;\">\n<legend><span>");
      String label = "label.text";
      out.print(I18n.translateCurrent("label.text"));
      out.write("</span></legend>\n<dl>\n<dt>");
      // Every label helper in this class returns false, so none of these early returns is taken.
      if (writeStyleLabelLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      //  com.zensario.base.web.tag.TextTag
      final TextTag labelText = new TextTag();
      _jsp_getInstanceManager().newInstance(labelText);
      try {
        labelText.setJspContext(_jspx_page_context);
        labelText.setName("style_label");
        // Shows only the style's own LABEL value, with no base style passed, unlike the three
        // fields below.
        labelText.setValue(style.getRawValue(PropertyType.LABEL));
        labelText.setSize("x-large");
        labelText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(labelText);
      }
      out.write("\n<dt>");
      if (writeFontFamilyLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      //  com.zensario.base.web.tag.DropDownBoxTag
      final DropDownBoxTag fontFamilyBox = new DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(fontFamilyBox);
      try {
        fontFamilyBox.setJspContext(_jspx_page_context);
        fontFamilyBox.setName("style_font_family");
        // Passes the GENERAL style along with the property, so the selected font can come from it
        // when this style has no FONT_FAMILY.
        fontFamilyBox.setValue(style.getValueOrInherit(PropertyType.FONT_FAMILY, baseStyle));
        // The source string adds ";empty" after the handler class name, and DropDownBoxTag reads
        // it as given.
        fontFamilyBox.setSource("com.zensario.theme.ui.FontGroupModelHandler;empty");
        fontFamilyBox.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(fontFamilyBox);
      }
      out.write("\n<dt>");
      if (writeFontSizeLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      //  com.zensario.base.web.tag.PickerTag
      final PickerTag fontSizePicker = new PickerTag();
      _jsp_getInstanceManager().newInstance(fontSizePicker);
      try {
        fontSizePicker.setJspContext(_jspx_page_context);
        fontSizePicker.setName("style_font_size");
        // Same lookup as the font family, for FONT_SIZE.
        fontSizePicker.setValue(style.getValueOrInherit(PropertyType.FONT_SIZE, baseStyle));
        fontSizePicker.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(fontSizePicker);
      }
      out.write("\n<dt>");
      if (writeColorLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      //  com.zensario.base.web.tag.ColorTag
      final ColorTag colorPicker = new ColorTag();
      _jsp_getInstanceManager().newInstance(colorPicker);
      try {
        colorPicker.setJspContext(_jspx_page_context);
        colorPicker.setName("style_color");
        // Same lookup again for COLOR, shown in a ColorTag.
        colorPicker.setValue(style.getValueOrInherit(PropertyType.COLOR, baseStyle));
        colorPicker.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(colorPicker);
      }
      out.write("\n</dl>\n</fieldset>\n");
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException is swallowed as a deliberate end of page; any other throwable is
      // reported.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // Committed output is flushed as is; otherwise the buffer is cleared before error
            // handling, and an IOException from either is ignored.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        if (_jspx_page_context != null)
          _jspx_page_context.handlePageException(t);
        else
          throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * The message key sets the label text and "for" ties it to the style_label input; like the other
   * helpers it always returns false.
   */
  private boolean writeStyleLabelLabel(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setMessageKey("label.label");
      label.setFor("style_label");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Label "label.font" for the font-family dropdown.
   */
  private boolean writeFontFamilyLabel(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setFor("style_font_family");
      label.setMessageKey("label.font");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Label "label.font_size" for the size picker.
   */
  private boolean writeFontSizeLabel(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setFor("style_font_size");
      label.setMessageKey("label.font_size");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Label "label.font_color" for the color picker named style_color.
   */
  private boolean writeColorLabel(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    final LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setFor("style_color");
      label.setMessageKey("label.font_color");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }
}
