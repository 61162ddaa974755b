/*
 * Renders the image-style part of the theme style editor as an HTML fragment. It draws a
 * caption-side radio group, a paragraph fieldset with text alignment and four margin pickers, a
 * substyle menu and a hidden field that carries the image caption substyle. The request must
 * already hold a "theme" attribute and a "style" attribute of type PageElement, and _jspService
 * reads both. Each form control goes through the same cycle: create the tag, register it with the
 * instance manager, configure it, run doTag, then destroy it in a finally block. The label helpers
 * at the bottom follow that cycle too and write into the same page context, so markup comes out in
 * call order.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;
import com.zensario.theme.PageElement;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Style editor fragment for image styles: caption side, alignment, margins
 * and the image caption substyle.
 */
public final class theme_005fstyle_005fimage_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * One factory is shared by every request; it hands out the page context at the start of
   * _jspService and takes it back in the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Holds the one included page with its recorded number; getDependants returns this same map
   * rather than a copy.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * The class names this page declares as imports, returned unchanged by getClassImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.theme.Style");
    _jspx_imports_classes.add("com.zensario.theme.Theme");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.theme.PropertyType");
    _jspx_imports_classes.add("com.zensario.theme.StyleType");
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
   * Declared volatile so that a manager set by one thread is seen fully built by other threads in
   * the double-checked lock below.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Builds the manager lazily from the servlet config on first use. The second null check inside
   * the lock stops two threads that both saw null from each creating a manager.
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

    final java.lang.String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD are served, but an error dispatch passes with any method. Any other
    // request, for example PUT, gets a 405 and nothing is rendered.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Requests a session-enabled context with an 8192-character buffer that flushes
      // automatically when full. That buffer is what lets out.clear() and clearBuffer() below
      // discard output that has not been sent yet.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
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
      // Discards the seven newlines written so far, so the fragment starts with only the newlines
      // that follow. This works only because nothing has been flushed yet; seven characters are
      // far below the 8192 buffer.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

	// The caller must set both attributes before this page runs. A missing style fails with a
	// NullPointerException at the first getProperty call, and a style that is not a PageElement
	// fails with a ClassCastException here; both go to the catch block.
	Theme theme = (Theme) request.getAttribute("theme");
	PageElement style = (PageElement) request.getAttribute("style");
	
      out.write("\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      // The legend text is looked up by key and printed exactly as the lookup returns it.
      final java.lang.String captionSideLabel = com.zensario.base.tool.i18n.I18n.get("label.caption_side");
      out.print(captionSideLabel);
      out.write("</span></legend>\n");
      out.write("<div>");
      com.zensario.base.web.tag.RadioGroupTag captionSideGroup = new com.zensario.base.web.tag.RadioGroupTag();
      // Registering the tag with the instance manager before configuring it, and destroying it in
      // the finally, means the tag is released even when doTag throws.
      _jsp_getInstanceManager().newInstance(captionSideGroup);
      try {
      captionSideGroup.setJspContext(_jspx_page_context);
      captionSideGroup.setName("style_caption_side");
      // Pre-selects the radio button that matches the style's current caption side; the model is
      // named by a fully qualified class-name string.
      captionSideGroup.setValue(style.getProperty(PropertyType.CAPTION_SIDE));
      captionSideGroup.setModel("com.zensario.book.domain.CaptionSideGroupModelHandler");
      captionSideGroup.doTag();
      } finally {
      _jsp_getInstanceManager().destroyInstance(captionSideGroup);
      }
      out.write("</div>\n");
      out.write("</fieldset>\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      final java.lang.String paragraphLabel = com.zensario.base.tool.i18n.I18n.get("label.paragraph");
      out.print(paragraphLabel);
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      // The helper writes through the same page context, so its label lands between the <dt>
      // written above and the <dd> written next.
      writeAlignmentLabel(_jspx_page_context);
      out.write("\n<dd>");
      com.zensario.base.web.tag.RadioGroupTag textAlignGroup = new com.zensario.base.web.tag.RadioGroupTag();
      _jsp_getInstanceManager().newInstance(textAlignGroup);
      try {
      textAlignGroup.setJspContext(_jspx_page_context);
      textAlignGroup.setName("style_text_align");
      textAlignGroup.setValue(style.getProperty(PropertyType.TEXT_ALIGN));
      // Unlike the caption-side model, this model string carries a ";image" suffix after the class
      // name; it is passed to the tag unchanged.
      textAlignGroup.setModel("com.zensario.book.domain.TextAlignGroupModelHandler;image");
      textAlignGroup.doTag();
      } finally {
      _jsp_getInstanceManager().destroyInstance(textAlignGroup);
      }
      out.write("\n");
      out.write("<dt>");
      writeBeforeLabel(_jspx_page_context);
      out.write("\n<dd>");
      com.zensario.base.web.tag.PickerTag marginTopPicker = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(marginTopPicker);
      try {
      marginTopPicker.setJspContext(_jspx_page_context);
      // Each margin picker has two names: a visible one starting with image_margin_ and a hidden
      // one starting with style_margin_. The label helpers point setFor at the image_ name, so
      // renaming a picker means renaming the matching setFor target too.
      marginTopPicker.setName("image_margin_top");
      marginTopPicker.setHiddenName("style_margin_top");
      // Margins are read with the two-argument getProperty, passing 0, whereas the radio groups
      // above use the one-argument form.
      marginTopPicker.setValue(style.getProperty(PropertyType.MARGIN_TOP, 0));
      // All four margin pickers share the "box" model and differ only in their names and
      // properties.
      marginTopPicker.setModel("box");
      marginTopPicker.doTag();
      } finally {
      _jsp_getInstanceManager().destroyInstance(marginTopPicker);
      }
      out.write("\n");
      out.write("<dt>");
      writeAfterLabel(_jspx_page_context);
      out.write("\n<dd>");
      com.zensario.base.web.tag.PickerTag marginBottomPicker = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(marginBottomPicker);
      try {
      marginBottomPicker.setJspContext(_jspx_page_context);
      marginBottomPicker.setName("image_margin_bottom");
      marginBottomPicker.setHiddenName("style_margin_bottom");
      marginBottomPicker.setValue(style.getProperty(PropertyType.MARGIN_BOTTOM, 0));
      marginBottomPicker.setModel("box");
      marginBottomPicker.doTag();
      } finally {
      _jsp_getInstanceManager().destroyInstance(marginBottomPicker);
      }
      out.write("\n");
      out.write("<dt>");
      writeLeftLabel(_jspx_page_context);
      out.write("\n<dd>");
      com.zensario.base.web.tag.PickerTag marginLeftPicker = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(marginLeftPicker);
      try {
      marginLeftPicker.setJspContext(_jspx_page_context);
      marginLeftPicker.setName("image_margin_left");
      marginLeftPicker.setHiddenName("style_margin_left");
      marginLeftPicker.setValue(style.getProperty(PropertyType.MARGIN_LEFT, 0));
      marginLeftPicker.setModel("box");
      marginLeftPicker.doTag();
      } finally {
      _jsp_getInstanceManager().destroyInstance(marginLeftPicker);
      }
      out.write("\n");
      out.write("<dt>");
      writeRightLabel(_jspx_page_context);
      out.write("\n<dd>");
      com.zensario.base.web.tag.PickerTag marginRightPicker = new com.zensario.base.web.tag.PickerTag();
      _jsp_getInstanceManager().newInstance(marginRightPicker);
      try {
      marginRightPicker.setJspContext(_jspx_page_context);
      marginRightPicker.setName("image_margin_right");
      marginRightPicker.setHiddenName("style_margin_right");
      marginRightPicker.setValue(style.getProperty(PropertyType.MARGIN_RIGHT, 0));
      marginRightPicker.setModel("box");
      marginRightPicker.doTag();
      } finally {
      _jsp_getInstanceManager().destroyInstance(marginRightPicker);
      }
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("<menu id=\"substyle_menu\">\n");
      // The item's class, image_caption, equals the hidden field name written below with its
      // substyle_ prefix removed.
      out.write("<li class=\"image_caption\">");
      final java.lang.String imageCaptionLabel = com.zensario.base.tool.i18n.I18n.get("label.image_caption");
      out.print(imageCaptionLabel);
      out.write("\n");
      out.write("</menu>\n");
      com.zensario.base.web.tag.HiddenTag imageCaptionHidden = new com.zensario.base.web.tag.HiddenTag();
      _jsp_getInstanceManager().newInstance(imageCaptionHidden);
      try {
      imageCaptionHidden.setJspContext(_jspx_page_context);
      imageCaptionHidden.setName("substyle_image_caption");
      // Before it is written, the caption substyle is given the theme's GENERAL style as its
      // parent, so theme must be non-null as well as style.
      imageCaptionHidden.setValue(style.getSubstyle(StyleType.IMAGE_CAPTION).withParent(theme.getStyle(StyleType.GENERAL)));
      imageCaptionHidden.doTag();
      } finally {
      _jsp_getInstanceManager().destroyInstance(imageCaptionHidden);
      }
      out.write('\n');
      out.write('\n');
    } catch (final java.lang.Throwable t) {
      // A SkipPageException just ends the page quietly; any other throwable is passed on for error
      // handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // If part of the response has already been sent, the rest of the buffer is flushed
            // because sent output cannot be taken back. Otherwise the buffer is cleared so the
            // error output starts empty. An IOException here is ignored so the original throwable
            // still reaches the handler below.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final java.io.IOException ignored) {}
        // When the failure happened before a page context existed, the throwable is wrapped in a
        // ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit path, including error paths, so the page context goes back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the alignment label by key only; unlike the four margin labels, it sets no setFor
   * target.
   */
  private boolean writeAlignmentLabel(javax.servlet.jsp.PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
    label.setJspContext(_jspx_page_context);
    label.setKey("label.alignment");
    label.doTag();
    } finally {
    _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Writes the "before" label and ties it through setFor to the top-margin picker,
   * image_margin_top. The after, left and right helpers below do the same for the bottom, left and
   * right pickers.
   */
  private boolean writeBeforeLabel(javax.servlet.jsp.PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
    label.setJspContext(_jspx_page_context);
    label.setKey("label.before");
    label.setFor("image_margin_top");
    label.doTag();
    } finally {
    _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Pairs the "after" label with the bottom-margin picker; the key and setFor target must match
   * the picker written in _jspService.
   */
  private boolean writeAfterLabel(javax.servlet.jsp.PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
    label.setJspContext(_jspx_page_context);
    label.setKey("label.after");
    label.setFor("image_margin_bottom");
    label.doTag();
    } finally {
    _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  private boolean writeLeftLabel(javax.servlet.jsp.PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
    label.setJspContext(_jspx_page_context);
    label.setKey("label.left");
    label.setFor("image_margin_left");
    label.doTag();
    } finally {
    _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  private boolean writeRightLabel(javax.servlet.jsp.PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
    label.setJspContext(_jspx_page_context);
    label.setKey("label.right");
    label.setFor("image_margin_right");
    label.doTag();
    } finally {
    _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }
}
