/*
 * Renders an HTML form fragment for editing a horizontal line style. One fieldset holds top and
 * bottom margin pickers; a second holds a color field, thickness and width pickers, and an
 * alignment radio group. Every current value is read with getRawValue from the "style" request
 * attribute, which is the only input this page reads. Each control is a tag object that is created
 * through the instance manager, bound to the page context, run and then destroyed in a finally
 * block. The private helpers write labels whose setFor targets match the field names set in
 * _jspService.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ColorTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.PickerTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.StyleProperty;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

/**
 * Runs as a JSP page servlet on top of BasePage, and exposes its included layout fragment through
 * getDependants.
 */
public final class theme_005fstyle_005fhorizontal_005fline_jsp extends BasePage implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Included file path mapped to a timestamp; built once in the static block and returned by
   * getDependants without copying.
   */
  private static Map _jspx_dependants;

  /**
   * Both lazy fields are volatile so the unlocked first read in each getter sees a fully built
   * object.
   */
  private volatile ExpressionFactory _el_expressionfactory;

  private volatile InstanceManager _jsp_instancemanager;

  static {
    // included fragment and its last-modified time
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  public final Map getDependants() {
    return _jspx_dependants;
  }

  /**
   * Double-checked locking: only a caller that finds the field null takes the lock, and the
   * recheck inside ensures one creation even under concurrent first requests.
   */
  private ExpressionFactory _jsp_getExpressionFactory() {
    ExpressionFactory jspExpressionFactory = _el_expressionfactory;
    if (jspExpressionFactory == null) {
      synchronized (this) {
        jspExpressionFactory = _el_expressionfactory;
        if (jspExpressionFactory == null) {
          jspExpressionFactory = _el_expressionfactory = _jspxFactory
              .getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return jspExpressionFactory;
  }

  /**
   * Same lazy pattern for the InstanceManager that every tag below is created and destroyed
   * through.
   */
  private InstanceManager _jsp_getInstanceManager() {
    InstanceManager instanceManager = _jsp_instancemanager;
    if (instanceManager == null) {
      synchronized (this) {
        instanceManager = _jsp_instancemanager;
        if (instanceManager == null) {
          instanceManager = _jsp_instancemanager = InstanceManagerFactory
              .getInstanceManager(getServletConfig());
        }
      }
    }
    return instanceManager;
  }

  @Override
  public final void _jspInit() {
  }

  private static void destroyPage() {
  }

  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;
    try {
      response.setContentType("text/html; charset=UTF-8");
      // An 8192-character buffer with auto-flush means output is held until it fills; after a
      // flush the response is committed, and the error path can then only flush, not discard.
      final PageContext pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      _jspx_out = pageContext.getOut();
      _jspx_out.write('\n');
      _jspx_out.write("\n\n\n\n\n");
      // Discards the newlines written before this point; with nothing flushed yet, clear() cannot
      // throw here.
      _jspx_out.clear();
      _jspx_out.write("\n\n\n\n");
      // The cast is unchecked, and a missing attribute surfaces as NullPointerException at the
      // first getRawValue call, which the catch block passes to handlePageException.
      ElementStyle style = (ElementStyle) request.getAttribute("style");
      _jspx_out.write("\n");
      _jspx_out.write("<fieldset>\n");
      _jspx_out.write("<legend><span>");
      // The legend text is the localized message for the key, printed as returned.
      String paragraphLabel = "label.paragraph";
      _jspx_out.print(I18n.getText(paragraphLabel));
      _jspx_out.write("</span></legend>\n");
      _jspx_out.write("<dl>\n");
      _jspx_out.write("<dt>");
      renderMarginTopLabel(_jspx_page_context);
      _jspx_out.write("\n");
      _jspx_out.write("<dd>");
      // Created through the instance manager and destroyed in finally, so the tag is released even
      // when doTag throws.
      PickerTag marginTopTag = new PickerTag();
      _jsp_getInstanceManager().newInstance(marginTopTag);
      try {
        marginTopTag.setJspContext(_jspx_page_context);
        // Must match the setFor target in renderMarginTopLabel.
        marginTopTag.setName("style_margin_top");
        marginTopTag.setValue(style.getRawValue(StyleProperty.MARGIN_TOP));
        // The picker type string is passed straight to PickerTag; this page uses "box" for
        // margins, "line" for thickness and "percent" for width.
        marginTopTag.setType("box");
        marginTopTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(marginTopTag);
      }
      _jspx_out.write("\n");
      _jspx_out.write("<dt>");
      renderMarginBottomLabel(_jspx_page_context);
      _jspx_out.write("\n");
      _jspx_out.write("<dd>");
      PickerTag marginBottomTag = new PickerTag();
      _jsp_getInstanceManager().newInstance(marginBottomTag);
      try {
        marginBottomTag.setJspContext(_jspx_page_context);
        marginBottomTag.setName("style_margin_bottom");
        marginBottomTag.setValue(style.getRawValue(StyleProperty.MARGIN_BOTTOM));
        marginBottomTag.setType("box");
        marginBottomTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(marginBottomTag);
      }
      _jspx_out.write("\n");
      _jspx_out.write("</dl>\n");
      _jspx_out.write("</fieldset>\n");
      _jspx_out.write("<fieldset>\n");
      _jspx_out.write("<legend><span>");
      String lineLabel = "label.line";
      _jspx_out.print(I18n.getText(lineLabel));
      _jspx_out.write("</span></legend>\n");
      _jspx_out.write("<dl>\n");
      _jspx_out.write("<dt>");
      renderColorLabel(_jspx_page_context);
      _jspx_out.write("\n");
      _jspx_out.write("<dd>");
      // The color field takes the raw COLOR value with no picker type.
      ColorTag colorTag = new ColorTag();
      _jsp_getInstanceManager().newInstance(colorTag);
      try {
        colorTag.setJspContext(_jspx_page_context);
        colorTag.setName("style_color");
        colorTag.setValue(style.getRawValue(StyleProperty.COLOR));
        colorTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(colorTag);
      }
      _jspx_out.write("\n");
      _jspx_out.write("<dt>");
      renderThicknessLabel(_jspx_page_context);
      _jspx_out.write("\n");
      _jspx_out.write("<dd>");
      PickerTag thicknessTag = new PickerTag();
      _jsp_getInstanceManager().newInstance(thicknessTag);
      try {
        thicknessTag.setJspContext(_jspx_page_context);
        thicknessTag.setName("style_thickness");
        thicknessTag.setValue(style.getRawValue(StyleProperty.THICKNESS));
        // Same PickerTag as the margins, but with type "line".
        thicknessTag.setType("line");
        thicknessTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(thicknessTag);
      }
      _jspx_out.write("\n");
      _jspx_out.write("<dt>");
      renderWidthLabel(_jspx_page_context);
      _jspx_out.write("\n");
      _jspx_out.write("<dd>");
      PickerTag widthTag = new PickerTag();
      _jsp_getInstanceManager().newInstance(widthTag);
      try {
        widthTag.setJspContext(_jspx_page_context);
        widthTag.setName("style_width");
        widthTag.setValue(style.getRawValue(StyleProperty.WIDTH));
        // Width uses picker type "percent".
        widthTag.setType("percent");
        widthTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(widthTag);
      }
      _jspx_out.write("\n");
      _jspx_out.write("<dt>");
      renderAlignmentLabel(_jspx_page_context);
      _jspx_out.write("\n");
      _jspx_out.write("<dd>");
      RadioGroupTag textAlignTag = new RadioGroupTag();
      _jsp_getInstanceManager().newInstance(textAlignTag);
      try {
        textAlignTag.setJspContext(_jspx_page_context);
        textAlignTag.setName("style_text_align");
        textAlignTag.setValue(style.getRawValue(StyleProperty.TEXT_ALIGN));
        // The string holds a class name followed by ";image", and RadioGroupTag receives the whole
        // string unchanged.
        textAlignTag.setHandler("com.zensario.book.domain.TextAlignGroupModelHandler;image");
        textAlignTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(textAlignTag);
      }
      _jspx_out.write("\n");
      _jspx_out.write("</dl>\n");
      _jspx_out.write("</fieldset>\n");
      _jspx_out.write('\n');
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        JspWriter out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // The page context is released on every exit path, including when it was never obtained.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the "label.before" label for the top-margin picker; each helper returns false, and
   * callers ignore the value.
   */
  private boolean renderMarginTopLabel(PageContext _jspx_page_context)
    throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.before");
      labelTag.setFor("style_margin_top");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Labels the bottom-margin picker with key "label.after"; its target must match
   * "style_margin_bottom".
   */
  private boolean renderMarginBottomLabel(PageContext _jspx_page_context)
    throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.after");
      labelTag.setFor("style_margin_bottom");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Labels the color field; its target must stay equal to "style_color".
   */
  private boolean renderColorLabel(PageContext _jspx_page_context)
    throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.color");
      labelTag.setFor("style_color");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Labels the thickness picker named "style_thickness".
   */
  private boolean renderThicknessLabel(PageContext _jspx_page_context)
    throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.thickness");
      labelTag.setFor("style_thickness");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Labels the width picker named "style_width".
   */
  private boolean renderWidthLabel(PageContext _jspx_page_context)
    throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.width");
      labelTag.setFor("style_width");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }

  /**
   * Unlike the other helpers, this sets no setFor target, so the label is not tied to any field
   * name.
   */
  private boolean renderAlignmentLabel(PageContext _jspx_page_context)
    throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag labelTag = new LabelTag();
    _jsp_getInstanceManager().newInstance(labelTag);
    try {
      labelTag.setJspContext(_jspx_page_context);
      labelTag.setKey("label.alignment");
      labelTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(labelTag);
    }
    return false;
  }
}
