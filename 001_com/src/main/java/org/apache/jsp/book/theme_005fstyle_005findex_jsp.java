/*
 * Renders the index-style part of the theme style editor as an HTML fragment. It draws an options
 * fieldset with a column-count radio group and a separator text field, then a menu of three
 * substyles with one hidden field per substyle. The request must carry a "theme" attribute and a
 * "style" attribute of type Style. _jspService reads both and takes every form tag through the
 * same create, configure, doTag and destroy cycle, all writing to one page context in order. Each
 * substyle is given the theme's GENERAL style as its parent before it is written.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;
import com.zensario.theme.Style;
import com.zensario.theme.PropertyType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Style editor fragment for index styles: column count, separator and the
 * index group, entry and subentry substyles.
 */
public final class theme_005fstyle_005findex_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * One factory is shared by every request; it supplies the page context at the start of
   * _jspService and reclaims it in the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Holds the one included page with its recorded number; getDependants hands out this same map.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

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
   * Declared volatile so that the double-checked lock below publishes a fully built manager to
   * every thread.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Creates the manager once, from the servlet config, the first time any tag needs it. The inner
   * null check covers two threads racing past the outer one.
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
    // Only GET, POST and HEAD are served, except that an error dispatch passes with any method;
    // every other request gets a 405 with no body rendered.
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
      // Requests an 8192-character auto-flushing buffer with a session; clear() and clearBuffer()
      // below depend on output still sitting in that buffer.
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
      // Throws away the seven newlines already buffered, so only the newlines after this point
      // start the fragment.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

	// Here style is cast to Style rather than PageElement. A missing attribute surfaces as a
	// NullPointerException at the first getProperty call, and a wrong type as a
	// ClassCastException; both are handled by the catch block.
	Theme theme = (Theme) request.getAttribute("theme");
	Style style = (Style) request.getAttribute("style");
	
      out.write("\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      final java.lang.String optionLabel = com.zensario.base.tool.i18n.I18n.get("label.option");
      out.print(optionLabel);
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      // In this page the dt labels are printed straight from the i18n lookup instead of through a
      // label tag, so they carry no for link to their inputs.
      final java.lang.String columnCountLabel = com.zensario.base.tool.i18n.I18n.get("label.column_count");
      out.print(columnCountLabel);
      out.write("\n");
      out.write("<dd>");
      com.zensario.base.web.tag.RadioGroupTag columnCountGroup = new com.zensario.base.web.tag.RadioGroupTag();
      // The tag is registered before configuration and destroyed in the finally, so it is released
      // even if doTag throws.
      _jsp_getInstanceManager().newInstance(columnCountGroup);
      try {
      columnCountGroup.setJspContext(_jspx_page_context);
      columnCountGroup.setName("style_column_count");
      columnCountGroup.setValue(style.getProperty(PropertyType.COLUMN_COUNT));
      // The current column count selects the checked radio; the choices come from the model, which
      // is named by a class-name string.
      columnCountGroup.setModel("com.zensario.theme.ColumnCountGroupModelHandler");
      columnCountGroup.doTag();
      } finally {
      _jsp_getInstanceManager().destroyInstance(columnCountGroup);
      }
      out.write("\n");
      out.write("<dt>");
      final java.lang.String indexSeparatorLabel = com.zensario.base.tool.i18n.I18n.get("label.index_separator");
      out.print(indexSeparatorLabel);
      out.write("\n");
      out.write("<dd>");
      com.zensario.base.web.tag.TextTag separatorText = new com.zensario.base.web.tag.TextTag();
      _jsp_getInstanceManager().newInstance(separatorText);
      try {
      separatorText.setJspContext(_jspx_page_context);
      separatorText.setName("style_separator");
      separatorText.setValue(style.getProperty(PropertyType.SEPARATOR));
      // The separator field gets the CSS class "smaller" in addition to its name and current
      // value.
      separatorText.setCssClass("smaller");
      separatorText.doTag();
      } finally {
      _jsp_getInstanceManager().destroyInstance(separatorText);
      }
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("<menu id=\"substyle_menu\">\n");
      // Each item's class equals one hidden field name below with the substyle_ prefix removed:
      // index_group, index_entry and index_subentry.
      out.write("<li class=\"index_group\">");
      final java.lang.String indexGroupLabel = com.zensario.base.tool.i18n.I18n.get("label.index_group");
      out.print(indexGroupLabel);
      out.write("\n");
      out.write("<li class=\"index_entry\">");
      final java.lang.String indexEntryLabel = com.zensario.base.tool.i18n.I18n.get("label.index_entry");
      out.print(indexEntryLabel);
      out.write("\n");
      out.write("<li class=\"index_subentry\">");
      final java.lang.String indexSubentryLabel = com.zensario.base.tool.i18n.I18n.get("label.index_subentry");
      out.print(indexSubentryLabel);
      out.write("\n");
      out.write("</menu>\n");
      com.zensario.base.web.tag.HiddenTag indexGroupHidden = new com.zensario.base.web.tag.HiddenTag();
      _jsp_getInstanceManager().newInstance(indexGroupHidden);
      try {
      indexGroupHidden.setJspContext(_jspx_page_context);
      indexGroupHidden.setName("substyle_index_group");
      // The group substyle is parented to the theme's GENERAL style before being written, so theme
      // must be non-null here.
      indexGroupHidden.setValue(style.getSubstyle(StyleType.INDEX_GROUP).withParent(theme.getStyle(StyleType.GENERAL)));
      indexGroupHidden.doTag();
      } finally {
      _jsp_getInstanceManager().destroyInstance(indexGroupHidden);
      }
      out.write('\n');
      com.zensario.base.web.tag.HiddenTag indexEntryHidden = new com.zensario.base.web.tag.HiddenTag();
      _jsp_getInstanceManager().newInstance(indexEntryHidden);
      try {
      indexEntryHidden.setJspContext(_jspx_page_context);
      indexEntryHidden.setName("substyle_index_entry");
      // Same parenting for the entry substyle; its hidden field name matches the index_entry menu
      // item.
      indexEntryHidden.setValue(style.getSubstyle(StyleType.INDEX_ENTRY).withParent(theme.getStyle(StyleType.GENERAL)));
      indexEntryHidden.doTag();
      } finally {
      _jsp_getInstanceManager().destroyInstance(indexEntryHidden);
      }
      out.write('\n');
      com.zensario.base.web.tag.HiddenTag indexSubentryHidden = new com.zensario.base.web.tag.HiddenTag();
      _jsp_getInstanceManager().newInstance(indexSubentryHidden);
      try {
      indexSubentryHidden.setJspContext(_jspx_page_context);
      indexSubentryHidden.setName("substyle_index_subentry");
      // Same parenting for the subentry substyle, the last of the three hidden fields.
      indexSubentryHidden.setValue(style.getSubstyle(StyleType.INDEX_SUBENTRY).withParent(theme.getStyle(StyleType.GENERAL)));
      indexSubentryHidden.doTag();
      } finally {
      _jsp_getInstanceManager().destroyInstance(indexSubentryHidden);
      }
      out.write('\n');
      out.write('\n');
    } catch (final java.lang.Throwable t) {
      // A SkipPageException ends the page without error handling; anything else is handled below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // Output that was already sent cannot be withdrawn, so the remainder is flushed;
            // otherwise the buffer is emptied so the error output starts clean. IOExceptions are
            // ignored so that the original throwable is the one reported.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final java.io.IOException ignored) {}
        // If getPageContext itself failed, there is no context to handle the error, so the
        // throwable is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including after an error, returning the page context to the shared
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
