/*
 * Renders the heading-style part of a theme editing form as HTML. It draws three fieldsets, for
 * part, chapter and appendix titles; each has a numbering-format text field and a list-style
 * drop-down, and both values are read from the theme's style of that type. A menu of five heading
 * levels follows, then five hidden fields. Each hidden field holds one heading substyle of the
 * request's style as CSS, resolved against the theme's GENERAL style. _jspService needs the
 * "theme" and "style" request attributes set before it runs. Every tag goes through the same
 * steps: create it, register it with the instance manager, set its properties, call doTag, then
 * destroy it in a finally block.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Page servlet for the heading-style form. Besides the request and response, the page context is
 * its only input, and it keeps no per-request state in fields.
 */
public final class theme_005fstyle_005fheading_jsp extends com.zensario.base.web.BasePage implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

/**
 * Shared by all requests. It hands out the PageContext at the start of _jspService and takes it
 * back in the finally block at the end.
 */
private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

/**
 * Filled once in the static block and only read after that. Through getDependants it tells the
 * container that this page depends on /layout/common.jsp.
 */
private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

/**
 * Package imports reported through getPackageImports. They are filled once at class load and never
 * changed.
 */
private static final java.util.Set<java.lang.String> _jspx_imports_packages;

/**
 * Class imports reported through getClassImports. Some listed classes, such as Webs, Web,
 * Preference and R, are not used in this file's Java code.
 */
private static final java.util.Set<java.lang.String> _jspx_imports_classes;

static {
  // Capacity 1 because exactly one dependency is put in the map.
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

/**
 * Returns the static map itself, so every caller sees the same instance.
 */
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
 * Volatile so that the double-checked locking in _jsp_getInstanceManager publishes a fully built
 * manager to other threads.
 */
private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

/**
 * Lazily fetches the InstanceManager on first use. The second null check inside the lock stops two
 * threads that both saw null from each creating one. Every tag in this page is created and
 * destroyed through this manager.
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

  // Only GET, POST and HEAD are served. An ERROR dispatch passes with any method, so an error page
  // can still render this fragment after a failed PUT, for example.
  final java.lang.String _jspx_method = request.getMethod();
  if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
    // Replies 405 and returns before any page context exists, so the finally block below never
    // runs for this case.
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
    // Set before the page context opens its writer, so all output that follows is encoded as
    // UTF-8.
    response.setContentType("text/html; charset=UTF-8");
    // The arguments are: no error page URL, a session is required, an 8192-character buffer, and
    // auto-flush on.
    pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
    _jspx_page_context = pageContext;
    application = pageContext.getServletContext();
    config = pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();
    _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Throws away the newlines written so far, so the fragment begins with the fieldset markup.
      // This works only because nothing has been flushed yet: the buffer is 8192 characters and
      // just a few newlines have been written.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n");

      // Both casts fail with ClassCastException on a wrong type. If either attribute is null, the
      // first method call on it throws NullPointerException. Both errors end in the catch block
      // and go to handlePageException.
      Theme theme = (Theme)request.getAttribute("theme");
      Style style = (Style)request.getAttribute("style");

      out.write("\n<fieldset style=\"width: 400px;\">\n<legend><span>");
      final java.lang.String part_titleKey = "label.part_title";
      // Prints the text that I18n.translateCurrent returns for the key, directly into the legend.
      out.print( I18n.translateCurrent("label.part_title") );
      out.write("</span></legend>\n<dl>\n<dt>");
      // Writes the label for the text field below. The label's for value, part_numbering_format,
      // matches the field's name. The boolean result is always false and is ignored.
      partNumberingLabel(pageContext);
      out.write("\n<dd>");
      // The tag must be registered with the instance manager before its setters run. The finally
      // block destroys it even if doTag throws, and the exception then still reaches the outer
      // catch.
      com.zensario.base.web.tag.TextTag partNumberingText = new com.zensario.base.web.tag.TextTag();
      _jsp_getInstanceManager().newInstance(partNumberingText);
      try {
        partNumberingText.setJspContext(pageContext);
        partNumberingText.setName("part_numbering_format");
        // Takes the value from the theme's PART_TITLE style, not from the "style" attribute. If
        // getStyleByType returns null, getValue fails here.
        partNumberingText.setValue(theme.getStyleByType(StyleType.PART_TITLE).getValue(PropertyType.NUMBERING_FORMAT));
        partNumberingText.setSize("medium");
        partNumberingText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(partNumberingText);
      }
      out.write("\n<dt>");
      partListStyleLabel(pageContext);
      out.write("\n<dd>");
      com.zensario.base.web.tag.DropDownBoxTag partListStyleBox = new com.zensario.base.web.tag.DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(partListStyleBox);
      try {
        partListStyleBox.setJspContext(pageContext);
        partListStyleBox.setName("part_list_style_type");
        partListStyleBox.setValue(theme.getStyleByType(StyleType.PART_TITLE).getValue(PropertyType.LIST_STYLE_TYPE));
        // The drop-down's options come from the handler named by this class-name string. The same
        // handler is used for the chapter and appendix drop-downs.
        partListStyleBox.setModelHandler("com.zensario.theme.ui.NumberingStyleGroupModelHandler");
        partListStyleBox.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(partListStyleBox);
      }
      // Closes the part fieldset. The chapter and appendix blocks below repeat the same structure,
      // changing only the field-name prefix and the StyleType.
      out.write("\n</dl>\n</fieldset>\n<fieldset style=\"width: 400px;\">\n<legend><span>");
      final java.lang.String chapter_titleKey = "label.chapter_title";
      out.print( I18n.translateCurrent("label.chapter_title") );
      out.write("</span></legend>\n<dl>\n<dt>");
      chapterNumberingLabel(pageContext);
      out.write("\n<dd>");
      com.zensario.base.web.tag.TextTag chapterNumberingText = new com.zensario.base.web.tag.TextTag();
      _jsp_getInstanceManager().newInstance(chapterNumberingText);
      try {
        chapterNumberingText.setJspContext(pageContext);
        chapterNumberingText.setName("chapter_numbering_format");
        // Reads the CHAPTER_TITLE style. Its field name, chapter_numbering_format, is what
        // chapterNumberingLabel points its label at.
        chapterNumberingText.setValue(theme.getStyleByType(StyleType.CHAPTER_TITLE).getValue(PropertyType.NUMBERING_FORMAT));
        chapterNumberingText.setSize("medium");
        chapterNumberingText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(chapterNumberingText);
      }
      out.write("\n<dt>");
      chapterListStyleLabel(pageContext);
      out.write("\n<dd>");
      com.zensario.base.web.tag.DropDownBoxTag chapterListStyleBox = new com.zensario.base.web.tag.DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(chapterListStyleBox);
      try {
        chapterListStyleBox.setJspContext(pageContext);
        chapterListStyleBox.setName("chapter_list_style_type");
        // The field name chapter_list_style_type must stay in step with the for value in
        // chapterListStyleLabel.
        chapterListStyleBox.setValue(theme.getStyleByType(StyleType.CHAPTER_TITLE).getValue(PropertyType.LIST_STYLE_TYPE));
        chapterListStyleBox.setModelHandler("com.zensario.theme.ui.NumberingStyleGroupModelHandler");
        chapterListStyleBox.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(chapterListStyleBox);
      }
      out.write("\n</dl>\n</fieldset>\n<fieldset style=\"width: 400px;\">\n<legend><span>");
      final java.lang.String appendix_titleKey = "label.appendix_title";
      out.print( I18n.translateCurrent("label.appendix_title") );
      out.write("</span></legend>\n<dl>\n<dt>");
      appendixNumberingLabel(pageContext);
      out.write("\n<dd>");
      com.zensario.base.web.tag.TextTag appendixNumberingText = new com.zensario.base.web.tag.TextTag();
      _jsp_getInstanceManager().newInstance(appendixNumberingText);
      try {
        appendixNumberingText.setJspContext(pageContext);
        appendixNumberingText.setName("appendix_numbering_format");
        // Reads the APPENDIX_TITLE style of the theme, just as the part and chapter fields read
        // their own types.
        appendixNumberingText.setValue(theme.getStyleByType(StyleType.APPENDIX_TITLE).getValue(PropertyType.NUMBERING_FORMAT));
        appendixNumberingText.setSize("medium");
        appendixNumberingText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(appendixNumberingText);
      }
      out.write("\n<dt>");
      appendixListStyleLabel(pageContext);
      out.write("\n<dd>");
      com.zensario.base.web.tag.DropDownBoxTag appendixListStyleBox = new com.zensario.base.web.tag.DropDownBoxTag();
      _jsp_getInstanceManager().newInstance(appendixListStyleBox);
      try {
        appendixListStyleBox.setJspContext(pageContext);
        appendixListStyleBox.setName("appendix_list_style_type");
        // The field name appendix_list_style_type is paired with appendixListStyleLabel.
        appendixListStyleBox.setValue(theme.getStyleByType(StyleType.APPENDIX_TITLE).getValue(PropertyType.LIST_STYLE_TYPE));
        appendixListStyleBox.setModelHandler("com.zensario.theme.ui.NumberingStyleGroupModelHandler");
        appendixListStyleBox.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(appendixListStyleBox);
      }
      // The list items' classes, heading1 to heading5, match the suffixes of the hidden fields
      // named substyle_heading1 to substyle_heading5 that follow the menu.
      out.write("\n</dl>\n</fieldset>\n<menu id=\"substyle_menu\">\n<li class=\"heading1\">");
      final java.lang.String heading1Key = "label.heading1";
      // Each item's text is the translation of its key. The heading keys are printed without any
      // label tag.
      out.print( I18n.translateCurrent("label.heading1") );
      out.write("\n<li class=\"heading2\">");
      final java.lang.String heading2Key = "label.heading2";
      out.print( I18n.translateCurrent("label.heading2") );
      out.write("\n<li class=\"heading3\">");
      final java.lang.String heading3Key = "label.heading3";
      out.print( I18n.translateCurrent("label.heading3") );
      out.write("\n<li class=\"heading4\">");
      final java.lang.String heading4Key = "label.heading4";
      out.print( I18n.translateCurrent("label.heading4") );
      out.write("\n<li class=\"heading5\">");
      final java.lang.String heading5Key = "label.heading5";
      out.print( I18n.translateCurrent("label.heading5") );
      out.write("\n</menu>\n");
      // One hidden field per heading level. Together the five carry each level's CSS as it stands
      // in the form.
      com.zensario.base.web.tag.HiddenTag heading1Hidden = new com.zensario.base.web.tag.HiddenTag();
      _jsp_getInstanceManager().newInstance(heading1Hidden);
      try {
        heading1Hidden.setJspContext(pageContext);
        heading1Hidden.setName("substyle_heading1");
        // Reads the substyle from the request's "style", unlike the title fields above, which read
        // "theme". getInheritedCss gets the theme's GENERAL style as its argument, so its result
        // depends on both. If no HEADING1 substyle exists, the call on its result fails.
        heading1Hidden.setValue(style.getSubstyle(StyleType.HEADING1).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
        heading1Hidden.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(heading1Hidden);
      }
      out.write('\n');
      com.zensario.base.web.tag.HiddenTag heading2Hidden = new com.zensario.base.web.tag.HiddenTag();
      _jsp_getInstanceManager().newInstance(heading2Hidden);
      try {
        heading2Hidden.setJspContext(pageContext);
        heading2Hidden.setName("substyle_heading2");
        // Same pattern for HEADING2. It resolves against the same GENERAL style as every other
        // level.
        heading2Hidden.setValue(style.getSubstyle(StyleType.HEADING2).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
        heading2Hidden.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(heading2Hidden);
      }
      out.write('\n');
      com.zensario.base.web.tag.HiddenTag heading3Hidden = new com.zensario.base.web.tag.HiddenTag();
      _jsp_getInstanceManager().newInstance(heading3Hidden);
      try {
        heading3Hidden.setJspContext(pageContext);
        heading3Hidden.setName("substyle_heading3");
        // HEADING3, written to substyle_heading3.
        heading3Hidden.setValue(style.getSubstyle(StyleType.HEADING3).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
        heading3Hidden.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(heading3Hidden);
      }
      out.write('\n');
      com.zensario.base.web.tag.HiddenTag heading4Hidden = new com.zensario.base.web.tag.HiddenTag();
      _jsp_getInstanceManager().newInstance(heading4Hidden);
      try {
        heading4Hidden.setJspContext(pageContext);
        heading4Hidden.setName("substyle_heading4");
        // HEADING4, written to substyle_heading4.
        heading4Hidden.setValue(style.getSubstyle(StyleType.HEADING4).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
        heading4Hidden.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(heading4Hidden);
      }
      out.write('\n');
      com.zensario.base.web.tag.HiddenTag heading5Hidden = new com.zensario.base.web.tag.HiddenTag();
      _jsp_getInstanceManager().newInstance(heading5Hidden);
      try {
        heading5Hidden.setJspContext(pageContext);
        heading5Hidden.setName("substyle_heading5");
        // HEADING5, the last level; its name matches the heading5 menu item.
        heading5Hidden.setValue(style.getSubstyle(StyleType.HEADING5).getInheritedCss(theme.getStyleByType(StyleType.GENERAL)));
        heading5Hidden.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(heading5Hidden);
      }
      out.write('\n');
      out.write('\n');
    } catch (java.lang.Throwable t) {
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
        // _jspx_page_context is null only if getPageContext itself failed. In that case t is
        // wrapped in a ServletException, since no page context exists to handle it.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on success and on failure alike. It returns the page context even after
      // handlePageException has run.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

/**
 * Renders the "label.number_format" label pointing at part_numbering_format. The page context must
 * already be open. The result is always false.
 */
private boolean partNumberingLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
  final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

  com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
  _jsp_getInstanceManager().newInstance(label);
  try {
    label.setJspContext(pageContext);
    // The chapter and appendix labels share this key; only their for values differ.
    label.setKey("label.number_format");
    label.setFor("part_numbering_format");
    label.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(label);
  }
  return false;
}

/**
 * Renders the "label.number_style" label for part_list_style_type. It always returns false.
 */
private boolean partListStyleLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
  final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

  com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
  _jsp_getInstanceManager().newInstance(label);
  try {
    label.setJspContext(pageContext);
    label.setKey("label.number_style");
    label.setFor("part_list_style_type");
    label.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(label);
  }
  return false;
}

/**
 * Same key as partNumberingLabel, but for points at chapter_numbering_format. It always returns
 * false.
 */
private boolean chapterNumberingLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
  final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

  com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
  _jsp_getInstanceManager().newInstance(label);
  try {
    label.setJspContext(pageContext);
    label.setKey("label.number_format");
    label.setFor("chapter_numbering_format");
    label.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(label);
  }
  return false;
}

/**
 * Labels chapter_list_style_type with the key "label.number_style". It always returns false.
 */
private boolean chapterListStyleLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
  final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

  com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
  _jsp_getInstanceManager().newInstance(label);
  try {
    label.setJspContext(pageContext);
    label.setKey("label.number_style");
    label.setFor("chapter_list_style_type");
    label.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(label);
  }
  return false;
}

/**
 * Labels appendix_numbering_format with "label.number_format". It always returns false.
 */
private boolean appendixNumberingLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
  final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

  com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
  _jsp_getInstanceManager().newInstance(label);
  try {
    label.setJspContext(pageContext);
    label.setKey("label.number_format");
    label.setFor("appendix_numbering_format");
    label.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(label);
  }
  return false;
}

/**
 * Labels appendix_list_style_type with "label.number_style". It always returns false.
 */
private boolean appendixListStyleLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
  final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
  final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();

  com.zensario.base.web.tag.LabelTag label = new com.zensario.base.web.tag.LabelTag();
  _jsp_getInstanceManager().newInstance(label);
  try {
    label.setJspContext(pageContext);
    label.setKey("label.number_style");
    label.setFor("appendix_list_style_type");
    label.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(label);
  }
  return false;
}

}
