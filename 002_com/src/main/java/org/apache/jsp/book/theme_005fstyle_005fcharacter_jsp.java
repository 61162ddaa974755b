/*
 * Renders the form fragment for editing a character style in two fieldsets. The first, headed by
 * label.font, covers font family, size, colour and style. The second, headed by label.text, covers
 * background colour and text decoration. The font-family control depends on the theme: a PDF theme
 * gets a drop-down fed by FontGroupModelHandler, and any other theme gets a picker of type
 * font_family. Every field shows the style's raw value for its property, with no parent fallback.
 * Each input is preceded by a private helper whose LabelTag for attribute equals that input's id.
 * Each tag is registered with the InstanceManager before use and destroyed in a finally block.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.CheckboxGroupTag;
import com.zensario.base.web.tag.ColorTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.PickerTag;
import com.zensario.theme.Theme;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.ThemeType;

import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspSourceDependent;

public final class theme_005fstyle_005fcharacter_jsp extends BasePage
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.Map<String,Long> _jspx_dependants;

  // files included at translation time, with their last-modified times
  static {
    // Records each included path with its last-modified time in milliseconds for getDependants.
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  private volatile javax.el.ExpressionFactory _el_expressionfactory;

  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Lazy, thread-safe lookup: the volatile field and the repeated null check inside synchronized
   * ensure the factory is set once.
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
   * Obtains the InstanceManager on first use with the same double-checked pattern. Every tag in
   * this class is created and destroyed through it.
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

  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // Requests a session and an 8192-character buffer that flushes itself when full, with no
      // error page URL.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");

      // Clearing is possible only while the buffer is unflushed; at this point it holds just a few
      // newlines.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n");

 // The theme must be present because its type is read before any field is written. A missing theme
 // throws a NullPointerException, which the catch below passes on.
 Theme theme = (Theme)request.getAttribute("theme");
       Style style = (Style)request.getAttribute("style");
      out.write("\n<fieldset>\n<legend><span>");
 String fontLabel = "label.font"; 
      out.print(I18n.getText(fontLabel));
      out.write("</span></legend>\n<dl>\n<dt>");
 renderFontFamilyLabel(pageContext); 
      out.write("\n<dd>\n");
 // Only a PDF theme takes the drop-down branch. Any other ThemeType, including future ones, falls
 // to the picker.
 if (theme.getType() == ThemeType.PDF) {
      out.write('\n');
 DropDownBoxTag fontFamilyDropDown = new DropDownBoxTag();
_jsp_getInstanceManager().newInstance(fontFamilyDropDown);
try {
fontFamilyDropDown.setJspContext(pageContext);

  // Both branches use the id style_font_family, so renderFontFamilyLabel points at whichever
  // control was rendered.
  fontFamilyDropDown.setId("style_font_family"); 

  fontFamilyDropDown.setValue(style.getRawValue(PropertyType.FONT_FAMILY)); 

  fontFamilyDropDown.setModelHandler("com.zensario.theme.ui.FontGroupModelHandler"); 
 
  fontFamilyDropDown.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(fontFamilyDropDown);
; } 
      out.write('\n');
 } else {
      out.write('\n');
 PickerTag fontFamilyPicker = new PickerTag();
_jsp_getInstanceManager().newInstance(fontFamilyPicker);
try {
fontFamilyPicker.setJspContext(pageContext);

  // Same id and same raw FONT_FAMILY value as the drop-down branch; only the control kind differs.
  fontFamilyPicker.setId("style_font_family"); 

  fontFamilyPicker.setValue(style.getRawValue(PropertyType.FONT_FAMILY)); 

  fontFamilyPicker.setType("font_family"); 
 
  fontFamilyPicker.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(fontFamilyPicker);
; } 
      out.write('\n');
 }
      out.write("\n<dt>");
 renderFontSizeLabel(pageContext); 
      out.write("\n<dd>");
 PickerTag fontSizeTag = new PickerTag();
_jsp_getInstanceManager().newInstance(fontSizeTag);
try {
fontSizeTag.setJspContext(pageContext);

  fontSizeTag.setId("style_font_size"); 

  // Raw value with no fallback: an unset size is shown as whatever getRawValue returns for a
  // missing property.
  fontSizeTag.setValue(style.getRawValue(PropertyType.FONT_SIZE)); 
 
  fontSizeTag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(fontSizeTag);
; } 
      out.write("\n<dt>");
 renderColorLabel(pageContext); 
      out.write("\n<dd>");
 ColorTag colorTag = new ColorTag();
_jsp_getInstanceManager().newInstance(colorTag);
try {
colorTag.setJspContext(pageContext);

  colorTag.setId("style_color"); 

  colorTag.setValue(style.getRawValue(PropertyType.COLOR)); 
 
  colorTag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(colorTag);
; } 
      out.write("\n<dt>");
 renderFontStyleLabel(pageContext); 
      out.write("\n<dd>");
 DropDownBoxTag fontStyleTag = new DropDownBoxTag();
_jsp_getInstanceManager().newInstance(fontStyleTag);
try {
fontStyleTag.setJspContext(pageContext);

  fontStyleTag.setId("style_font_style"); 

  fontStyleTag.setValue(style.getRawValue(PropertyType.FONT_STYLE)); 

  // The options for the font-style drop-down come from this handler class, named by its fully
  // qualified name.
  fontStyleTag.setModelHandler("com.zensario.book.domain.FontStyleGroupModelHandler"); 
 
  fontStyleTag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(fontStyleTag);
; } 
      // Closes the font fieldset and opens a second one headed by the label.text key.
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
 String textLabel = "label.text"; 
      out.print(I18n.getText(textLabel));
      out.write("</span></legend>\n<dl>\n<dt>");
 renderBackgroundColorLabel(pageContext); 
      out.write("\n<dd>");
 ColorTag backgroundColorTag = new ColorTag();
_jsp_getInstanceManager().newInstance(backgroundColorTag);
try {
backgroundColorTag.setJspContext(pageContext);

  backgroundColorTag.setId("style_background_color"); 

  backgroundColorTag.setValue(style.getRawValue(PropertyType.BACKGROUND_COLOR)); 
 
  backgroundColorTag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(backgroundColorTag);
; } 
      out.write("\n<dt>");
 renderTextDecorationLabel(pageContext); 
      out.write("\n<dd>");
 CheckboxGroupTag textDecorationTag = new CheckboxGroupTag();
_jsp_getInstanceManager().newInstance(textDecorationTag);
try {
textDecorationTag.setJspContext(pageContext);

  textDecorationTag.setId("style_text_decoration"); 

  // The checkbox group gets the raw TEXT_DECORATION value, and its choices come from the handler
  // named below.
  textDecorationTag.setValue(style.getRawValue(PropertyType.TEXT_DECORATION)); 

  textDecorationTag.setModelHandler("com.zensario.book.domain.TextDecorationGroupModelHandler"); 
 
  textDecorationTag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(textDecorationTag);
; } 
      out.write("\n</dl>\n</fieldset>\n");
      out.write('\n');

   } catch (java.lang.Throwable t) {
     // SkipPageException ends the page silently. Any other throwable flushes a committed response
     // or clears the unsent buffer, and IOExceptions from that step are discarded.
     if (!(t instanceof javax.servlet.jsp.SkipPageException)){
         out = _jspx_out;
         if (out != null && out.getBufferSize() != 0) {
           try {
               if (response.isCommitted()) {
                 out.flush();
               } else {
                 out.clearBuffer();
               }
           } catch (final java.io.IOException e) {}
         }
         // If getPageContext itself failed there is no page context, so the throwable is wrapped
         // in a ServletException.
         if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
         else throw new ServletException(t);
     }
  } finally {
     // Always returns the page context to the factory, whether the page succeeded, skipped or
     // failed.
     _jspxFactory.releasePageContext(_jspx_page_context);
  }
  }

    /**
     * Label for the font-family control in either branch. Its for value must match the shared id
     * style_font_family.
     */
    private boolean renderFontFamilyLabel(final javax.servlet.jsp.PageContext pageContext)
        throws java.lang.Throwable {
    
      final javax.servlet.jsp.JspWriter out = pageContext.getOut();
       
 LabelTag tag = new LabelTag();
_jsp_getInstanceManager().newInstance(tag);
try {
tag.setJspContext(pageContext);

  tag.setFor("style_font_family"); 
 
  tag.setKey("label.font"); 

  tag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(tag);
; } 
      return false;
    }
  

    /**
     * Label for the font-size picker, tied to it by style_font_size.
     */
    private boolean renderFontSizeLabel(final javax.servlet.jsp.PageContext pageContext)
        throws java.lang.Throwable {
    
      final javax.servlet.jsp.JspWriter out = pageContext.getOut();
       
 LabelTag tag = new LabelTag();
_jsp_getInstanceManager().newInstance(tag);
try {
tag.setJspContext(pageContext);

  tag.setFor("style_font_size"); 
 
  tag.setKey("label.font_size"); 

  tag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(tag);
; } 
      return false;
    }
  

    /**
     * Label for the font colour field. Changing style_color in _jspService requires the same
     * change here.
     */
    private boolean renderColorLabel(final javax.servlet.jsp.PageContext pageContext)
        throws java.lang.Throwable {
    
      final javax.servlet.jsp.JspWriter out = pageContext.getOut();
       
 LabelTag tag = new LabelTag();
_jsp_getInstanceManager().newInstance(tag);
try {
tag.setJspContext(pageContext);

  tag.setFor("style_color"); 
 
  tag.setKey("label.font_color"); 

  tag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(tag);
; } 
      return false;
    }
  

    /**
     * Label for the font-style drop-down, linked by the id style_font_style.
     */
    private boolean renderFontStyleLabel(final javax.servlet.jsp.PageContext pageContext)
        throws java.lang.Throwable {
    
      final javax.servlet.jsp.JspWriter out = pageContext.getOut();
       
 LabelTag tag = new LabelTag();
_jsp_getInstanceManager().newInstance(tag);
try {
tag.setJspContext(pageContext);

  tag.setFor("style_font_style"); 
 
  tag.setKey("label.font_style"); 

  tag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(tag);
; } 
      return false;
    }
  

    /**
     * Label for the background colour field in the second fieldset.
     */
    private boolean renderBackgroundColorLabel(final javax.servlet.jsp.PageContext pageContext)
        throws java.lang.Throwable {
    
      final javax.servlet.jsp.JspWriter out = pageContext.getOut();
       
 LabelTag tag = new LabelTag();
_jsp_getInstanceManager().newInstance(tag);
try {
tag.setJspContext(pageContext);

  tag.setFor("style_background_color"); 
 
  tag.setKey("label.background_color"); 

  tag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(tag);
; } 
      return false;
    }
  

    /**
     * Label for the text-decoration checkbox group. The for value matches that group's id,
     * style_text_decoration.
     */
    private boolean renderTextDecorationLabel(final javax.servlet.jsp.PageContext pageContext)
        throws java.lang.Throwable {
    
      final javax.servlet.jsp.JspWriter out = pageContext.getOut();
       
 LabelTag tag = new LabelTag();
_jsp_getInstanceManager().newInstance(tag);
try {
tag.setJspContext(pageContext);

  tag.setFor("style_text_decoration"); 
 
  tag.setKey("label.text_decoration"); 

  tag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(tag);
; } 
      return false;
    }
  
}
