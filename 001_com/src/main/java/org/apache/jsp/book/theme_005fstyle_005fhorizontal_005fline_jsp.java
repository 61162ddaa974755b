/*
 * Renders the style form for a horizontal line as HTML, in two fieldsets. The first holds top and
 * bottom margin pickers. The second holds the line's color, thickness and width, plus a text-align
 * radio group. Every field's value is taken from the "style" request attribute through
 * getRawValue. Each field comes after a label helper whose LabelTag points its for value at that
 * field's name; only the alignment label has no for value. Tags are created, configured, run and
 * destroyed through the same lazily fetched instance manager, and the page context is returned in
 * a finally block.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Page servlet for the horizontal-line form. Apart from its static import data and the instance
 * manager, it keeps no state between requests.
 */
public final class theme_005fstyle_005fhorizontal_005fline_jsp extends com.zensario.base.web.BasePage implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

/**
 * Shared by all requests. It supplies the PageContext and takes it back once each request ends.
 */
private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

/**
 * Filled once at class load with the one included resource, /layout/common.jsp, and returned by
 * getDependants.
 */
private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

private static final java.util.Set<java.lang.String> _jspx_imports_packages;

private static final java.util.Set<java.lang.String> _jspx_imports_classes;

static {
  _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
  // The Long is stored and returned as it stands; this page does not read it.
  _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  _jspx_imports_packages = new java.util.HashSet<>();
  _jspx_imports_packages.add("javax.servlet");
  _jspx_imports_packages.add("javax.servlet.http");
  _jspx_imports_packages.add("javax.servlet.jsp");
  // The class list includes Style and PropertyType, which this file uses. Webs, Web, Preference
  // and R do not appear in this file's Java code.
  _jspx_imports_classes = new java.util.HashSet<>();
  _jspx_imports_classes.add("com.zensario.theme.Style");
  _jspx_imports_classes.add("com.zensario.base.web.Webs");
  _jspx_imports_classes.add("com.zensario.html.Web");
  _jspx_imports_classes.add("com.zensario.theme.PropertyType");
  _jspx_imports_classes.add("com.zensario.base.domain.Preference");
  _jspx_imports_classes.add("com.zensario.util.R");
}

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
 * Volatile so the double-checked locking below publishes a fully built manager to other threads.
 */
private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

/**
 * Fetches the manager once, using the servlet config. The inner null check stops threads that race
 * past the outer check from replacing it.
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

  // Any method other than GET, POST or HEAD gets a 405, except during an ERROR dispatch.
  final java.lang.String _jspx_method = request.getMethod();
  if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
    response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
    return;
  }

  final javax.servlet.jsp.PageContext pageContext;
  javax.servlet.http.HttpSession session = null;
  final javax.servlet.ServletContext application;
  final javax.servlet.ServletConfig config;
  javax.servlet.jsp.JspWriter out = null;
  javax.servlet.jsp.JspWriter _jspx_out = null;
  javax.servlet.jsp.PageContext _jspx_page_context = null;


  try {
    // Set before the writer is obtained, so the output is encoded as UTF-8.
    response.setContentType("text/html; charset=UTF-8");
    // No error page, a session is required, the buffer is 8192 characters, and it flushes
    // automatically when full.
    pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
    _jspx_page_context = pageContext;
    application = pageContext.getServletContext();
    config = pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();
    _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Drops the newlines written just above, which is possible because nothing has been flushed
      // yet. The four newlines after it are kept.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

      // Only "style" is read here, with no theme. If it is missing, the first getRawValue call
      // throws NullPointerException, which is caught and passed to handlePageException.
      Style style = (Style)request.getAttribute("style");

      out.write("\n<fieldset>\n<legend><span>");
      final java.lang.String paragraphKey = "label.paragraph";
      out.print( I18n.translateCurrent("label.paragraph") );
      out.write("</span></legend>\n<dl>\n<dt>");
      // Writes the "label.before" label for style_margin_top, the first picker. Its false result
      // is not used.
      marginTopLabel(pageContext);
      out.write("\n<dd>");
      // The tag is registered before its setters and destroyed in finally, even when doTag throws.
      com.zensario.base.web.tag.PickerTag marginTopPicker = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(marginTopPicker);
      try {
        marginTopPicker.setJspContext(pageContext);
        marginTopPicker.setName("style_margin_top");
        // getRawValue passes the style's own stored value to the picker, with no inheritance
        // resolved, unlike the CSS used on the heading page.
        marginTopPicker.setValue(style.getRawValue(PropertyType.MARGIN_TOP));
        // The type string chooses the picker kind: "box" for both margins, "line" for thickness
        // and "percent" for width.
        marginTopPicker.setType("box");
        marginTopPicker.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(marginTopPicker);
      }
      out.write("\n<dt>");
      marginBottomLabel(pageContext);
      out.write("\n<dd>");
      com.zensario.base.web.tag.PickerTag marginBottomPicker = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(marginBottomPicker);
      try {
        marginBottomPicker.setJspContext(pageContext);
        marginBottomPicker.setName("style_margin_bottom");
        marginBottomPicker.setValue(style.getRawValue(PropertyType.MARGIN_BOTTOM));
        marginBottomPicker.setType("box");
        marginBottomPicker.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(marginBottomPicker);
      }
      // Closes the margin fieldset and opens the fieldset for the line's own properties.
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      final java.lang.String lineKey = "label.line";
      out.print( I18n.translateCurrent("label.line") );
      out.write("</span></legend>\n<dl>\n<dt>");
      colorLabel(pageContext);
      out.write("\n<dd>");
      // A color input named style_color, which colorLabel points at.
      com.zensario.base.web.tag.ColorTag colorField = new com.zensario.base.web.tag.ColorTag();
      _jsp_getInstanceManager().newInstance(colorField);
      try {
        colorField.setJspContext(pageContext);
        colorField.setName("style_color");
        colorField.setValue(style.getRawValue(PropertyType.COLOR));
        colorField.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(colorField);
      }
      out.write("\n<dt>");
      thicknessLabel(pageContext);
      out.write("\n<dd>");
      com.zensario.base.web.tag.PickerTag thicknessPicker = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(thicknessPicker);
      try {
        thicknessPicker.setJspContext(pageContext);
        thicknessPicker.setName("style_thickness");
        // THICKNESS is given to a picker of type "line".
        thicknessPicker.setValue(style.getRawValue(PropertyType.THICKNESS));
        thicknessPicker.setType("line");
        thicknessPicker.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(thicknessPicker);
      }
      out.write("\n<dt>");
      widthLabel(pageContext);
      out.write("\n<dd>");
      com.zensario.base.web.tag.PickerTag widthPicker = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(widthPicker);
      try {
        widthPicker.setJspContext(pageContext);
        widthPicker.setName("style_width");
        // The width picker uses type "percent". Its value comes from WIDTH as stored.
        widthPicker.setValue(style.getRawValue(PropertyType.WIDTH));
        widthPicker.setType("percent");
        widthPicker.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(widthPicker);
      }
      out.write("\n<dt>");
      alignmentLabel(pageContext);
      out.write("\n<dd>");
      // The value of TEXT_ALIGN picks the radio button that is checked.
      com.zensario.base.web.tag.RadioGroupTag textAlignGroup = new com.zensario.base.web.tag.RadioGroupTag();
      _jsp_getInstanceManager().newInstance(textAlignGroup);
      try {
        textAlignGroup.setJspContext(pageContext);
        textAlignGroup.setName("style_text_align");
        textAlignGroup.setValue(style.getRawValue(PropertyType.TEXT_ALIGN));
        // The model handler string also carries ";image" after the class name. RadioGroupTag gets
        // the whole string as it stands.
        textAlignGroup.setModelHandler("com.zensario.book.domain.TextAlignGroupModelHandler;image");
        textAlignGroup.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(textAlignGroup);
      }
      out.write("\n</dl>\n</fieldset>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page quietly. Any other throwable first has the buffer
      // flushed (if committed) or cleared (if not). An IOException from that is ignored so that
      // the original error is the one handled.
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
        // Without a page context, the throwable is wrapped in a ServletException and thrown to the
        // container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path after the method check, including after an error has been handled.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

/**
 * Labels style_margin_top with the key "label.before". It always returns false.
 */
private boolean marginTopLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
  final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

  com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
  _jsp_getInstanceManager().newInstance(label);
  try {
    label.setJspContext(pageContext);
    label.setKey("label.before");
    label.setFor("style_margin_top");
    label.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(label);
  }
  return false;
}

/**
 * Labels style_margin_bottom with "label.after". It always returns false.
 */
private boolean marginBottomLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
  final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

  com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
  _jsp_getInstanceManager().newInstance(label);
  try {
    label.setJspContext(pageContext);
    label.setKey("label.after");
    label.setFor("style_margin_bottom");
    label.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(label);
  }
  return false;
}

/**
 * Labels style_color with "label.color". It always returns false.
 */
private boolean colorLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
  final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

  com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
  _jsp_getInstanceManager().newInstance(label);
  try {
    label.setJspContext(pageContext);
    label.setKey("label.color");
    label.setFor("style_color");
    label.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(label);
  }
  return false;
}

/**
 * Labels style_thickness with "label.thickness". It always returns false.
 */
private boolean thicknessLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
  final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

  com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
  _jsp_getInstanceManager().newInstance(label);
  try {
    label.setJspContext(pageContext);
    label.setKey("label.thickness");
    label.setFor("style_thickness");
    label.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(label);
  }
  return false;
}

/**
 * Labels style_width with "label.width". It always returns false.
 */
private boolean widthLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
  final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

  com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
  _jsp_getInstanceManager().newInstance(label);
  try {
    label.setJspContext(pageContext);
    label.setKey("label.width");
    label.setFor("style_width");
    label.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(label);
  }
  return false;
}

/**
 * Renders "label.alignment". Unlike the other helpers, it sets no for value, so the label is tied
 * to no field name, even though it sits next to the style_text_align group.
 */
private boolean alignmentLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
  final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

  com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
  _jsp_getInstanceManager().newInstance(label);
  try {
    label.setJspContext(pageContext);
    label.setKey("label.alignment");
    label.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(label);
  }
  return false;
}

}
