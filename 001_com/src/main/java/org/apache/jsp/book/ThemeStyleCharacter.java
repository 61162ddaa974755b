/*
 * Builds an HTML editor fragment for one style's character properties, choosing its fields by the
 * style type and the theme type. _jspService reads the Theme and Style request attributes. A
 * CALLOUT style gets only a basics fieldset with text and background colour. Every other style
 * gets a font fieldset and a text fieldset, and a LINK style also gets an option checkbox. Each
 * field follows a label written by one of the private render methods, whose for value matches the
 * field id. All tags are created and destroyed through the lazily created InstanceManager, and
 * failures go to the page's error handling.
 */
package org.apache.jsp.book;

import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.ThemeType;
import com.zensario.theme.Style;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the page as a servlet on top of BasePage. The Jasper interfaces expose the included files
 * and the imports to the container.
 */
public final class ThemeStyleCharacter extends com.zensario.base.web.BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  private static final javax.servlet.jsp.JspFactory _jspx_factory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps the included layout file to a recorded modification time; the container reads it through
   * getDependants.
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
    // Holds the class imports returned by getClassImports. It includes ThemeType, which the PDF
    // branch below needs.
    _jspx_imports_classes = new java.util.HashSet<java.lang.String>();
    _jspx_imports_classes.add("com.zensario.theme.ThemeType");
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
   * Volatile, so the double-checked initialisation in _jsp_getInstanceManager is seen complete by
   * every request thread.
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
   * The first check avoids locking once the manager exists, and the second check under the lock
   * makes sure only one manager is created per page instance.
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
   * Filters request methods, builds the page context, writes the branch-dependent fieldsets, and
   * releases the context when done. For example, a LINK style in a non-PDF theme gets the font
   * fieldset with a picker, the text fieldset and the option fieldset.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // Outside error dispatches only GET, POST and HEAD are served
    if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final java.lang.String _jspx_method = request.getMethod();
      // Outside error dispatches, any method other than GET, POST or HEAD gets 405 before the page
      // context exists. In that case the try and finally below never run.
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
      // Requests a session and an 8192-character autoflush buffer, with no error page URL.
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
      // Discards the newlines buffered above, so only the newlines written after this call reach
      // the response.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

  // The caller must set both attributes. A null style fails at the type check just below; a null
  // theme fails only in the non-CALLOUT branch, because the CALLOUT branch never reads theme.
  Theme theme = (Theme)request.getAttribute("theme");
  Style style = (Style)request.getAttribute("style");

      out.write('\n');
 // The two branches are exclusive, so the ids style_color and style_background_color, used in both
 // branches, appear once per response.
 if (style.getType()==StyleType.CALLOUT) { 
      out.write("\n<fieldset>\n<legend><span>");
      out.print( com.zensario.base.tool.i18n.I18n.translateCurrent("label.basics") );
      out.write("</span></legend>\n<dl>\n<dt>");
      // Writes the label for the colour field; it uses the same key and target as
      // renderFontColorLabel in the other branch.
      renderColorLabel(_jspx_page_context);
      out.write("\n<dd>");
      com.zensario.base.web.tag.ColorTag colorField = new com.zensario.base.web.tag.ColorTag();
      _jsp_getInstanceManager().newInstance(colorField);
      try {
        colorField.setJspContext(_jspx_page_context);
        colorField.setId(
            "style_color");
        // The colour and background fields show the raw stored values from getRawValue.
        colorField.setValue( style.getRawValue(PropertyType.COLOR) );
        colorField.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(colorField);
      }
      out.write("\n<dt>");
      renderBackgroundColorLabel(_jspx_page_context);
      out.write("\n<dd>");
      com.zensario.base.web.tag.ColorTag backgroundColorField = new com.zensario.base.web.tag.ColorTag();
      _jsp_getInstanceManager().newInstance(backgroundColorField);
      try {
        backgroundColorField.setJspContext(_jspx_page_context);
        backgroundColorField.setId(
            "style_background_color");
        backgroundColorField.setValue( style.getRawValue(PropertyType.BACKGROUND_COLOR) );
        backgroundColorField.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(backgroundColorField);
      }
      // Closes the basics fieldset; a CALLOUT style gets no other fieldset.
      out.write("\n</dl>\n</fieldset>\n");
 } else { 
      out.write("\n<fieldset>\n<legend><span>");
      out.print( com.zensario.base.tool.i18n.I18n.translateCurrent("label.font") );
      out.write("</span></legend>\n<dl>\n<dt>");
      renderFontFamilyLabel(_jspx_page_context);
      out.write("\n<dd>\n");
 // A PDF theme offers the font family through a drop-down filled by FontGroupModelHandler, and any
 // other theme type uses a font_family picker. Both fields use the id style_font_family, so the
 // label from renderFontFamilyLabel matches either one.
 if (theme.getType()==ThemeType.PDF) { 
      out.write('\n');
      com.zensario.base.web.tag.DropDownBoxTag fontFamilyBox = new com.zensario.base.web.tag.DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(fontFamilyBox);
      try {
        fontFamilyBox.setJspContext(_jspx_page_context);
        fontFamilyBox.setId(
            "style_font_family");
        fontFamilyBox.setValue(
            style.getRawValue(PropertyType.FONT_FAMILY));
        fontFamilyBox.setModelHandler(
            "com.zensario.theme.ui.FontGroupModelHandler");
        fontFamilyBox.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(fontFamilyBox);
      }
      out.write('\n');
 } else { 
      out.write('\n');
      // The picker type font_family selects the picker variant, where the PDF branch uses a model
      // handler instead.
      com.zensario.base.web.tag.PickerTag fontFamilyPicker = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(fontFamilyPicker);
      try {
        fontFamilyPicker.setJspContext(_jspx_page_context);
        fontFamilyPicker.setId(
            "style_font_family");
        fontFamilyPicker.setValue(
            style.getRawValue(PropertyType.FONT_FAMILY));
        fontFamilyPicker.setType(
            "font_family");
        fontFamilyPicker.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(fontFamilyPicker);
      }
      out.write('\n');
 } 
      // Back in the shared path; the rows from here to the end of the text fieldset are written
      // for every non-CALLOUT style, whatever the theme type.
      out.write("\n<dt>");
      renderFontSizeLabel(_jspx_page_context);
      out.write("\n<dd>");
      com.zensario.base.web.tag.PickerTag fontSizePicker = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(fontSizePicker);
      try {
        fontSizePicker.setJspContext(_jspx_page_context);
        fontSizePicker.setId(
            "style_font_size");
        // No picker type is set here, unlike the margin-style box and font-family pickers.
        fontSizePicker.setValue( style.getRawValue(PropertyType.FONT_SIZE) );
        fontSizePicker.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(fontSizePicker);
      }
      out.write("\n<dt>");
      renderFontColorLabel(_jspx_page_context);
      out.write("\n<dd>");
      // Uses the same id and property as the colour field in the CALLOUT branch, so both branches
      // post the colour under style_color.
      com.zensario.base.web.tag.ColorTag fontColorField = new com.zensario.base.web.tag.ColorTag();
      _jsp_getInstanceManager().newInstance(fontColorField);
      try {
        fontColorField.setJspContext(_jspx_page_context);
        fontColorField.setId(
            "style_color");
        fontColorField.setValue( style.getRawValue(PropertyType.COLOR) );
        fontColorField.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(fontColorField);
      }
      out.write("\n<dt>");
      renderFontStyleLabel(_jspx_page_context);
      out.write("\n<dd>");
      // The style choices come from FontStyleGroupModelHandler, and the current raw FONT_STYLE
      // value is passed as the selection.
      com.zensario.base.web.tag.DropDownBoxTag fontStyleBox = new com.zensario.base.web.tag.DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(fontStyleBox);
      try {
        fontStyleBox.setJspContext(_jspx_page_context);
        fontStyleBox.setId(
            "style_font_style");
        fontStyleBox.setValue(
            style.getRawValue(PropertyType.FONT_STYLE));
        fontStyleBox.setModelHandler(
            "com.zensario.book.domain.FontStyleGroupModelHandler");
        fontStyleBox.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(fontStyleBox);
      }
      // Closes the font fieldset and opens the text fieldset, which holds the background colour
      // and the text decoration.
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      out.print( com.zensario.base.tool.i18n.I18n.translateCurrent("label.text") );
      out.write("</span></legend>\n<dl>\n<dt>");
      renderTextBackgroundColorLabel(_jspx_page_context);
      out.write("\n<dd>");
      com.zensario.base.web.tag.ColorTag textBackgroundColorField = new com.zensario.base.web.tag.ColorTag();
      _jsp_getInstanceManager().newInstance(textBackgroundColorField);
      try {
        textBackgroundColorField.setJspContext(_jspx_page_context);
        // Shares the id style_background_color with the CALLOUT branch's background field, so
        // either branch posts the background under the same name.
        textBackgroundColorField.setId(
            "style_background_color");
        textBackgroundColorField.setValue( style.getRawValue(PropertyType.BACKGROUND_COLOR) );
        textBackgroundColorField.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(textBackgroundColorField);
      }
      out.write("\n<dt>");
      renderTextDecorationLabel(_jspx_page_context);
      out.write("\n<dd>");
      // A checkbox group fed by TextDecorationGroupModelHandler, given the raw TEXT_DECORATION
      // value as its current value.
      com.zensario.base.web.tag.CheckboxGroupTag textDecorationGroup = new com.zensario.base.web.tag.CheckboxGroupTag();
      _jsp_getInstanceManager().newInstance(textDecorationGroup);
      try {
        textDecorationGroup.setJspContext(_jspx_page_context);
        textDecorationGroup.setId(
            "style_text_decoration");
        textDecorationGroup.setValue(
            style.getRawValue(PropertyType.TEXT_DECORATION));
        textDecorationGroup.setModelHandler(
            "com.zensario.book.domain.TextDecorationGroupModelHandler");
        textDecorationGroup.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(textDecorationGroup);
      }
      out.write("\n</dl>\n</fieldset>\n");
 // Only LINK styles get the option fieldset, which holds the cross-reference numbering checkbox.
 if (style.getType()==StyleType.LINK) { 
      out.write("\n<fieldset>\n<legend><span>");
      out.print( com.zensario.base.tool.i18n.I18n.translateCurrent("label.option") );
      out.write("</span></legend>\n<div>\n<p><label>");
      com.zensario.base.web.tag.CheckboxTag ignoreNumberingCheckbox = new com.zensario.base.web.tag.CheckboxTag();
      _jsp_getInstanceManager().newInstance(ignoreNumberingCheckbox);
      try {
        ignoreNumberingCheckbox.setJspContext(_jspx_page_context);
        ignoreNumberingCheckbox.setId(
            "option_ignore_numbering_in_cross_reference");
        // The checkbox carries the literal value "true" as its value.
        ignoreNumberingCheckbox.setValue( "true");
        ignoreNumberingCheckbox.setChecked(
            theme.incrementVersion());
        ignoreNumberingCheckbox.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(ignoreNumberingCheckbox);
      }
      // The translated text follows the checkbox inside the same <label> element, so clicking the
      // text toggles the box.
      out.write(' ');
      out.print( com.zensario.base.tool.i18n.I18n.translateCurrent("label.ignore_numbering_in_cross_reference") );
      out.write("</label></p>\n</div>\n</fieldset>\n");
 } 
      out.write('\n');
 } 
      out.write('\n');
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException ends the page without error output. For other throwables, committed
      // output is flushed and uncommitted output is cleared, and an IOException in this step is
      // swallowed so the original throwable is reported.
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
        // If no page context was created, the throwable is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Returns the page context to the factory on every path that entered the try block.
      _jspx_factory.releasePageContext(_jspx_page_context);
    }
  }

    /**
     * Labels the CALLOUT branch's colour field with the key label.font_color, the same key and
     * target that renderFontColorLabel uses.
     */
    private boolean renderColorLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                    throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(label);
      try {
        label.setJspContext(_jspx_page_context);
        label.setFor(
            "style_color");
        label.setKey(
            "label.font_color");
        label.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(label);
      }
      return false;
    }

    /**
     * Labels the CALLOUT branch's background field. Its key and target are the same as
     * renderTextBackgroundColorLabel's.
     */
    private boolean renderBackgroundColorLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                    throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(label);
      try {
        label.setJspContext(_jspx_page_context);
        label.setFor(
            "style_background_color");
        label.setKey(
            "label.background_color");
        label.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(label);
      }
      return false;
    }

    /**
     * Labels the font-family field with the key label.font, whichever of the two family fields the
     * theme type selected.
     */
    private boolean renderFontFamilyLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                    throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(label);
      try {
        label.setJspContext(_jspx_page_context);
        label.setFor(
            "style_font_family");
        label.setKey(
            "label.font");
        label.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(label);
      }
      return false;
    }

    /**
     * Labels the font-size picker with the key label.font_size, pointing at style_font_size.
     */
    private boolean renderFontSizeLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                    throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(label);
      try {
        label.setJspContext(_jspx_page_context);
        label.setFor(
            "style_font_size");
        label.setKey(
            "label.font_size");
        label.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(label);
      }
      return false;
    }

    /**
     * Labels the non-CALLOUT colour field; it targets style_color like renderColorLabel.
     */
    private boolean renderFontColorLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                    throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(label);
      try {
        label.setJspContext(_jspx_page_context);
        label.setFor(
            "style_color");
        label.setKey(
            "label.font_color");
        label.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(label);
      }
      return false;
    }

    /**
     * Labels the font-style drop-down with the key label.font_style.
     */
    private boolean renderFontStyleLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                    throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(label);
      try {
        label.setJspContext(_jspx_page_context);
        label.setFor(
            "style_font_style");
        label.setKey(
            "label.font_style");
        label.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(label);
      }
      return false;
    }

    /**
     * Labels the text fieldset's background field, which carries the same id as the CALLOUT
     * branch's field.
     */
    private boolean renderTextBackgroundColorLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                    throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(label);
      try {
        label.setJspContext(_jspx_page_context);
        label.setFor(
            "style_background_color");
        label.setKey(
            "label.background_color");
        label.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(label);
      }
      return false;
    }

    /**
     * Labels the text-decoration checkbox group with the key label.text_decoration, pointing at
     * style_text_decoration.
     */
    private boolean renderTextDecorationLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                    throws java.lang.Throwable {
      _jspx_page_context.getOut();
      com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
      _jsp_getInstanceManager().newInstance(label);
      try {
        label.setJspContext(_jspx_page_context);
        label.setFor(
            "style_text_decoration");
        label.setKey(
            "label.text_decoration");
        label.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(label);
      }
      return false;
    }
}
