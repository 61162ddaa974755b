/*
 * Renders the form fragment for a callout-list style. It shows a paragraph fieldset with pickers
 * for the top and bottom margins, then a submenu entry and a hidden field carrying CSS for the
 * style's CALLOUT_LIST1 child. The Theme and Style come from request attributes, and the CSS is
 * resolved against the theme's GENERAL style, joined at the point of use. Each margin picker uses
 * one string as its DOM id, which its label's for attribute points at, and a different string as
 * its field name. Tags are registered with the InstanceManager before use and destroyed in a
 * finally block.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.PickerTag;
import com.zensario.theme.Theme;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspSourceDependent;

public final class theme_005fstyle_005fcallout_005flist_jsp extends BasePage
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each included path to its last-modified time in milliseconds, returned unchanged by
   * getDependants.
   */
  private static java.util.Map<String,Long> _jspx_dependants;

  // files included at translation time, with their last-modified times
  static {
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  private volatile javax.el.ExpressionFactory _el_expressionfactory;

  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Double-checked lazy lookup. The volatile field plus the second check under the lock ensure the
   * factory is assigned once and seen fully built by every thread.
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
   * Same lazy pattern for the InstanceManager, which every tag block here uses to register and
   * destroy its tag.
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
      // No error page URL, session required, an 8192-character buffer with auto-flush.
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

      // Drops the leading whitespace still in the buffer. This is possible only because nothing
      // has been flushed to the client yet.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n");

 // Both attributes must be present; a null style would throw at the first getValueOrZero call.
 Theme theme = (Theme)request.getAttribute("theme");
        Style style = (Style)request.getAttribute("style");
      out.write("\n<fieldset>\n<legend><span>");
 String paragraphLabel = "label.paragraph"; 
      out.print(I18n.getText(paragraphLabel));
      out.write("</span></legend>\n<dl>\n<dt>");
 renderMarginTopLabel(pageContext); 
      out.write("\n<dd>");
 PickerTag marginTopTag = new PickerTag();
_jsp_getInstanceManager().newInstance(marginTopTag);
try {
marginTopTag.setJspContext(pageContext);

  // The id must match the for value in renderMarginTopLabel. The name is a separate string,
  // style_margin_top, used as the field name.
  marginTopTag.setId("image_margin_top"); 
 
  marginTopTag.setName("style_margin_top"); 

  marginTopTag.setValue(style.getValueOrZero(PropertyType.MARGIN_TOP, 0)); 

  // Both margin pickers use the box type, so they differ only in id, name and the property they
  // read.
  marginTopTag.setType("box"); 
 
  marginTopTag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(marginTopTag);
; } 
      out.write("\n<dt>");
 renderMarginBottomLabel(pageContext); 
      out.write("\n<dd>");
 PickerTag marginBottomTag = new PickerTag();
_jsp_getInstanceManager().newInstance(marginBottomTag);
try {
marginBottomTag.setJspContext(pageContext);

  marginBottomTag.setId("image_margin_bottom"); 
 
  marginBottomTag.setName("style_margin_bottom"); 

  marginBottomTag.setValue(style.getValueOrZero(PropertyType.MARGIN_BOTTOM, 0)); 

  marginBottomTag.setType("box"); 
 
  marginBottomTag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(marginBottomTag);
; } 
      out.write("\n</dl>\n</fieldset>\n");
      out.write("<menu id=\"substyle_menu\">\n<li class=\"callout_list1\">");
 String calloutLabel = "label.callout_list"; 
      out.print(I18n.getText(calloutLabel));
      out.write("\n</menu>\n");
  // Builds per-type ids from the style's type name. For a type name x these become substyle_x_term
  // and substyle_x_description.
  String domIdTerm = (new StringBuilder("substyle_")).append(style.getTypeName()).append("_term").toString(); 
  String domIdDescr = (new StringBuilder("substyle_")).append(style.getTypeName()).append("_description").toString(); 
      out.write('\n');
 HiddenTag hiddenTag = new HiddenTag();
_jsp_getInstanceManager().newInstance(hiddenTag);
try {
hiddenTag.setJspContext(pageContext);

  hiddenTag.setId("substyle_callout_list1"); 

  // Takes the CALLOUT_LIST1 child and renders its CSS against the theme's GENERAL style. The
  // resulting string becomes the hidden field's value, so it is sent with the page without being
  // shown. addJoined is called here, once per request.
  hiddenTag.setValue(style.getChildByType(StyleType.CALLOUT_LIST1).getChildCss(theme.addJoined(StyleType.GENERAL))); 
 
  hiddenTag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(hiddenTag);
; } 
      out.write('\n');
      out.write('\n');

   } catch (java.lang.Throwable t) {
     if (!(t instanceof javax.servlet.jsp.SkipPageException)){
         out = _jspx_out;
         if (out != null && out.getBufferSize() != 0) {
           try {
               // A committed response can only be flushed. Otherwise the partial fragment is
               // cleared before the error is handled, and an IOException from either call is
               // ignored.
               if (response.isCommitted()) {
                 out.flush();
               } else {
                 out.clearBuffer();
               }
           } catch (final java.io.IOException e) {}
         }
         if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
         else throw new ServletException(t);
     }
  } finally {
     // Runs on every path, including SkipPageException, so the page context is always returned to
     // the factory.
     _jspxFactory.releasePageContext(_jspx_page_context);
  }
  }

    /**
     * Label for the top-margin picker. It points at image_margin_top, the picker's id rather than
     * its field name.
     */
    private boolean renderMarginTopLabel(final javax.servlet.jsp.PageContext pageContext)
        throws java.lang.Throwable {
    
      final javax.servlet.jsp.JspWriter out = pageContext.getOut();
       
 LabelTag tag = new LabelTag();
_jsp_getInstanceManager().newInstance(tag);
try {
tag.setJspContext(pageContext);

  tag.setKey("label.before"); 
 
  tag.setFor("image_margin_top"); 

  tag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(tag);
; } 
      return false;
    }
  

    /**
     * Label for the bottom-margin picker. Its for value must track the id image_margin_bottom, not
     * the field name style_margin_bottom.
     */
    private boolean renderMarginBottomLabel(final javax.servlet.jsp.PageContext pageContext)
        throws java.lang.Throwable {
    
      final javax.servlet.jsp.JspWriter out = pageContext.getOut();
       
 LabelTag tag = new LabelTag();
_jsp_getInstanceManager().newInstance(tag);
try {
tag.setJspContext(pageContext);

  tag.setKey("label.after"); 
 
  tag.setFor("image_margin_bottom"); 
 
  tag.doTag();
} finally {
  _jsp_getInstanceManager().destroyInstance(tag);
; } 
      return false;
    }
  
}
