/*
 * Renders the page for overriding translated text. It contains a header with an add link, a hidden
 * form with key, value and locale fields plus add, update and cancel controls, the list from
 * ${i18n_list.text}, and a script that starts an I18nOverrider. _jspService writes the markup in
 * order and delegates each label, field and control to a private render method that creates a tag,
 * runs it and releases it through the InstanceManager. Only the link and button helpers can end
 * the page early: when their tag's doEndTag returns SKIP_PAGE they return true and _jspService
 * returns at once. Method filtering, buffering and error handling follow the same scheme as the
 * profile page.
 */
package org.apache.jsp.base;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Same base class and runtime interfaces as the profile page, so the container can query
 * dependencies and imports.
 */
public final class override_005fi18n_jsp extends com.zensario.base.web.BasePage
                implements org.apache.jasper.runtime.JspSourceDependent,
                                 org.apache.jasper.runtime.JspSourceImports {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    // Records the included layout path with the value the container compares to detect changes;
    // getDependants returns this live map.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Import sets built once here and returned uncopied by the two getters.
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so the lazily assigned manager is seen fully built by every request thread.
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
   * Double-checked lookup: only the first caller that finds null under the lock asks
   * InstanceManagerFactory, and later calls reuse the result.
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
    // GET, POST and HEAD are served; other methods get a 405 unless the request arrives as an
    // error dispatch.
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
      // Session-enabled context with an 8192-character buffer and auto-flush. The session is
      // fetched below, but this page keeps no reference to it.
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
      // Drops the buffered newlines before the page's markup; nothing has been flushed yet, since
      // they fit in the buffer.
      out.clear();
      out.write('\n');
      out.write("\n<div id=\"app_header\">\n<i data-icon=\"autorenew\"></i>\n<h1>");
 out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.override_i18n")); 
      out.write("</h1>\n<div>\n");
 // A true result means the add link asked to skip the page, so nothing after the header is
 // written.
 if (renderAddLink(pageContext)) return; 
      // The form starts hidden with display: none; no server code here changes that.
      out.write("\n</div>\n</div>\n<form id=\"i18n_form\" method=\"post\" style=\"display: none;\">\n<fieldset>\n<legend><span>");
 out.print(com.zensario.base.tool.i18n.I18n.translateCurrent("label.i18n")); 
      out.write("</span></legend>\n<dl>\n<dt>");
 renderKeyLabel(pageContext); 
      out.write("\n<dd>");
 renderKeyTextBox(pageContext); 
      out.write("\n<dt>");
 renderValueLabel(pageContext); 
      out.write("\n<dd>");
 renderValueTextBox(pageContext); 
      out.write("\n<dt>");
 renderLocaleLabel(pageContext); 
      out.write("\n<dd>");
 renderLocaleDropDown(pageContext); 
      out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
 // The add button, update button and cancel link are each checked in turn, and any of them can
 // stop the page before the form is closed.
 if (renderAddButton(pageContext)) return; 
      out.write('\n');
 if (renderUpdateButton(pageContext)) return; 
      out.write('\n');
 if (renderCancelLink(pageContext)) return; 
      out.write("\n</div>\n</form>\n<div>");
      // Evaluates ${i18n_list.text} through the scopes and writes it unescaped into the div; a
      // missing attribute coerces to an empty string, leaving the div empty.
      out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${i18n_list.text}", java.lang.String.class, pageContext, null));
      out.write("</div>\n<script>\nnew I18nOverrider();\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException is swallowed; other throwables go to the page context's error handling
      // after the buffer is flushed or cleared.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Flushes when the response is already committed and otherwise clears, ignoring
        // IOExceptions so the original throwable is still reported.
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        // Falls back to wrapping in ServletException when no page context was obtained.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Always gives the page context back, also after the early returns above.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Classic LinkTag with only the id add and no href. It returns true only when doEndTag yields
   * SKIP_PAGE, and releaseTag in finally runs whether or not a tag call throws.
   */
  private boolean renderAddLink(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LinkTag
    com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("add" );
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Label found by field name rather than by message key, and flagged as required.
   */
  private boolean renderKeyLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("key" );
      tag.setRequired( true );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Text box named key, matching the name given to its label, with size large.
   */
  private boolean renderKeyTextBox(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.TextTag
    com.zensario.base.web.tag.TextTag tag = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("key" );
      tag.setSize("large" );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Required label for the value field.
   */
  private boolean renderValueLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("value" );
      tag.setRequired( true );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Text box named value, paired with the label above.
   */
  private boolean renderValueTextBox(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.TextTag
    com.zensario.base.web.tag.TextTag tag = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("value" );
      tag.setSize("large" );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Required label for the locale field; unlike the profile page's helper of the same name, it
   * sets a name, not a key.
   */
  private boolean renderLocaleLabel(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag tag = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("locale" );
      tag.setRequired( true );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Drop-down named locale whose options come from the model handler. The handler is given as one
   * string with a class name and, after the semicolon, "override".
   */
  private boolean renderLocaleDropDown(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.DropDownBoxTag
    com.zensario.base.web.tag.DropDownBoxTag tag = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(pageContext);
      tag.setName("locale" );
      tag.setValue("" );
      tag.setModelHandler("com.zensario.base.domain.LanguageGroupModelHandler;override" );
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Classic ButtonTag with id add. It is released through releaseTag, and a SKIP_PAGE end result
   * makes it return true.
   */
  private boolean renderAddButton(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.ButtonTag
    com.zensario.base.web.tag.ButtonTag tag = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("add" );
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same button pattern with id update.
   */
  private boolean renderUpdateButton(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.ButtonTag
    com.zensario.base.web.tag.ButtonTag tag = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("update" );
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Link pattern with id cancel and no href, closing the form's button row.
   */
  private boolean renderCancelLink(javax.servlet.jsp.PageContext _jspx_page_context)
                 throws java.lang.Throwable {
    _jspx_page_context.getOut();
    // com.zensario.base.web.tag.LinkTag
    com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("cancel" );
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
