/*
 * Renders the HTML form fragment for editing one element style of a theme. The fragment is a
 * fieldset holding a text field for the style's label, a font-family drop-down, a font-size picker
 * and a colour field. The Theme and ElementStyle arrive as request attributes. The theme's GENERAL
 * style is joined once and passed to each of the three font fields as the parent value source.
 * Each input is preceded by a helper that renders a LabelTag whose for attribute matches that
 * input's id. Every tag instance is registered with the container's InstanceManager and destroyed
 * in a finally block, whether or not rendering fails.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ColorTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.PickerTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.theme.Theme;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.StyleType;

import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspSourceDependent;

public final class theme_005fstyle_005fblank_005fpage_jsp extends BasePage
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each path included into this page to its last-modified time in milliseconds.
   * getDependants hands this map to the JSP runtime.
   */
  private static java.util.Map<String,Long> _jspx_dependants;

  // files included at translation time, with their last-modified times
  static {
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  /**
   * Volatile so the double-checked locking in the getter below publishes a fully built factory.
   * Without it, another thread could see a non-null reference to an object that is not fully
   * initialised.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;

  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Fetches the factory from the application context on the first call only. The second null
   * check, made under the lock, stops two racing threads from both assigning it.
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
   * Lazily obtains the InstanceManager with the same double-checked pattern. Every tag block in
   * this class calls it twice: once to register a tag and once to destroy it.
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
      // The arguments mean: no error page URL, a session is required, an 8192-character buffer,
      // and automatic flushing when that buffer fills.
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

      // Discards the whitespace buffered so far. This cannot fail here because nothing has been
      // flushed yet; a few newlines are far below the 8192-character buffer.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n");

 // Both attributes must be set before this page is reached. A missing theme makes addJoined throw
 // a NullPointerException, which the catch below passes on as a page exception instead of
 // rendering HTML.
 Theme theme = (Theme)request.getAttribute("theme");
        ElementStyle style = (ElementStyle)request.getAttribute("style");
        ElementStyle generalStyle = theme.addJoined(StyleType.GENERAL);
      out.write("\n<fieldset style=\"width: 800px;\">\n<legend><span>");
 String labelKey = "label.text"; 
      out.print(I18n.getText(labelKey));
      out.write("</span></legend>\n<dl>\n<dt>");
 renderLabel(pageContext); 
      out.write("\n<dd>");
 TextTag textTag = new TextTag();
_jsp_getInstanceManager().newInstance(textTag);
try {
textTag.setJspContext(pageContext);

  textTag.setId("style_label"); 

  // The label field shows only the style's own raw value, with no fallback to generalStyle, unlike
  // the three font fields below.
  textTag.setValue(style.getRawValue(StyleProperty.LABEL)); 

  textTag.setSize("x-large"); 
 
  textTag.doTag();
} finally {
  // Runs even if doTag throws, so the container always gets back the instance it registered.
  _jsp_getInstanceManager().destroyInstance(textTag);
; } 
      out.write("\n<dt>");
 renderFontFamilyLabel(pageContext); 
      out.write("\n<dd>");
 DropDownBoxTag fontFamilyTag = new DropDownBoxTag();
_jsp_getInstanceManager().newInstance(fontFamilyTag);
try {
fontFamilyTag.setJspContext(pageContext);

  fontFamilyTag.setId("style_font_family"); 

  // Hands generalStyle to getValueOrParent as the parent to consult. The size and colour fields
  // use the same object.
  fontFamilyTag.setValue(style.getValueOrParent(StyleProperty.FONT_FAMILY, generalStyle)); 

  fontFamilyTag.setModelHandler("com.zensario.theme.ui.FontGroupModelHandler;empty"); 
 
  fontFamilyTag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(fontFamilyTag);
; } 
      out.write("\n<dt>");
 renderFontSizeLabel(pageContext); 
      out.write("\n<dd>");
 PickerTag fontSizeTag = new PickerTag();
_jsp_getInstanceManager().newInstance(fontSizeTag);
try {
fontSizeTag.setJspContext(pageContext);

  fontSizeTag.setId("style_font_size"); 

  fontSizeTag.setValue(style.getValueOrParent(StyleProperty.FONT_SIZE, generalStyle)); 
 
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

  colorTag.setValue(style.getValueOrParent(StyleProperty.COLOR, generalStyle)); 
 
  colorTag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(colorTag);
; } 
      out.write("\n</dl>\n</fieldset>\n");
      out.write('\n');

   } catch (java.lang.Throwable t) {
     // A SkipPageException ends the page quietly; any other throwable is reported below.
     if (!(t instanceof javax.servlet.jsp.SkipPageException)){
         out = _jspx_out;
         // If the response is already committed, the buffered part is flushed because it can no
         // longer be withdrawn. Otherwise the half-written form is cleared so error output starts
         // clean. An IOException here is swallowed so the original throwable is the one reported.
         if (out != null && out.getBufferSize() != 0) {
           try {
               if (response.isCommitted()) {
                 out.flush();
               } else {
                 out.clearBuffer();
               }
           } catch (final java.io.IOException e) {}
         }
         // Without a page context, which happens only if getPageContext itself failed, the error
         // is wrapped in a ServletException.
         if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
         else throw new ServletException(t);
     }
  } finally {
     _jspxFactory.releasePageContext(_jspx_page_context);
  }
  }

    /**
     * Renders the label for the text field; its for value must stay equal to the id set on the
     * TextTag. The result is always false, and the caller ignores it.
     */
    private boolean renderLabel(final javax.servlet.jsp.PageContext pageContext)
        throws java.lang.Throwable {
    
      final javax.servlet.jsp.JspWriter out = pageContext.getOut();
       
 LabelTag tag = new LabelTag();
_jsp_getInstanceManager().newInstance(tag);
try {
tag.setJspContext(pageContext);

  tag.setKey("label.label"); 
 
  tag.setFor("style_label"); 
 
  tag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(tag);
; } 
      return false;
    }
  

    /**
     * Label for the font-family drop-down. Renaming that control's id in _jspService means
     * changing the for value here too.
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
     * Label for the font-size picker, linked to it by the id style_font_size.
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
     * Label for the colour field. Its text key is label.font_color, so it reads as a font colour.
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
  
}
