/*
 * Renders the visit-statistics page as HTML into the page writer. _jspService writes a header with
 * translated titles and then calls one helper per custom tag: two date fields, two drop-down
 * filters, a view button and a download link. Next come a left panel holding the document menu and
 * a hidden right panel of empty fieldsets, charts and grids, and the output ends with a script
 * that instantiates VisitStatisticsTool. Every tag helper returns a boolean. True means a tag
 * asked to skip the page, and _jspService then returns at once. The helpers share only the page
 * context and the lazily created InstanceManager that builds and destroys each tag object.
 */
package org.apache.jsp.book;

import com.zensario.analytics.domain.StatisticsType;
import com.zensario.analytics.html.DocumentMenuForAnalytics;
import com.zensario.base.tool.i18n.I18n;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.runtime.PageContextImpl;

/**
 * Runs as a servlet through BasePage. The two Jasper interfaces let the Jasper runtime ask this
 * page for the files it depends on and the imports it declares.
 */
public final class visit_005fstatistics_jsp extends com.zensario.base.web.BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Keyed by the included layout file's path, with the long value recorded for it. getDependants
   * hands this map to the runtime, and the initial capacity of 1 matches the single entry.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", 1753319888520L);
  }

  /**
   * This set and the class-import set below are filled once in the static block and returned as-is
   * by getPackageImports and getClassImports. The class list names some classes that no Java code
   * in this page refers to.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.analytics.domain.StatisticsType");
    _jspx_imports_classes.add("com.zensario.html.DropDownMenu");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.analytics.html.DocumentMenuForAnalytics");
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
   * volatile lets the double-checked lock in _jsp_getInstanceManager publish the fully built
   * manager to other request threads that read the field without locking.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Creates the manager on the first tag use, not at construction, from this servlet's config. The
   * second null check inside the lock stops two concurrent first requests from each creating one.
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
   * Entry point for every request. Writes the whole page into a buffered JspWriter, stops early
   * when a tag helper returns true, and in every case releases the page context in the finally
   * block.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // Error dispatches skip the method check, so this page can still render as an error page
    // whatever the original method. Otherwise, for example, a PUT gets a 405 and no body.
    if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final java.lang.String _jspx_method = request.getMethod();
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
      // The arguments are no error-page URL, a session required, an 8192-character buffer and
      // autoflush on. The page context supplies the writer and scoped attributes that every helper
      // reads.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                  null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write("");
      out.write("\n");
      out.write("");
      out.write("\n");
      out.write("");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // Drops the newlines already buffered above, so the page output starts with the blank lines
      // that follow. This works only because nothing has been flushed yet; 8192 characters is far
      // more than was written.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
 
      // The header title is translated in Java for the current locale, whereas labels such as the
      // basics heading's child labels go through LabelTag with the key as text.
      final String visitStatisticsKey = "label.visit_statistics";

      out.write("\n");
      out.write("<div id=\"app_header\">\n<i data-icon=\"poll\"></i>\n<h1>");
      out.print( I18n.translateCurrent(visitStatisticsKey) );
      out.write("<strong></strong></h1>\n<div>\n");
 // Each helper writes its tag into the same writer. A true return means the tag asked to skip the
 // page, so the rest of the HTML is not written.
 if (renderVisitStartDate(pageContext)) return; 
      // Puts " ~" between the start and end date fields so they read as a range.
      out.write(' ');
      out.write('~');
      out.write('\n');
 if (renderVisitEndDate(pageContext)) return; 
      out.write('\n');
 if (renderBotFilter(pageContext)) return; 
      out.write('\n');
 if (renderUserFilter(pageContext)) return; 
      out.write('\n');
 if (renderViewButton(pageContext)) return; 
      out.write('\n');
 if (renderDownloadLink(pageContext)) return; 
      out.write("\n");
      out.write("</div>\n");
      out.write("</div>\n");
      // The left panel holds the menu that DocumentMenuForAnalytics builds for
      // StatisticsType.VISIT, inserted as raw HTML from toHtml.
      out.write("<div id=\"layout_inner_left_panel\" class=\"statistics_document_menu\">\n");
      out.print(new DocumentMenuForAnalytics(StatisticsType.VISIT).toHtml() );
      out.write("\n");
      out.write("</div>\n");
      // The right panel starts hidden with display:none. None of its numbers, charts or rows are
      // computed here: the spans, svg elements and tbody below are written empty.
      out.write("<div id=\"layout_inner_right_panel\" style=\"display: none;\">\n<fieldset class=\"xx-large\">\n<legend><span>");
 final String basicsKey = "label.basics"; 
      out.print( I18n.translateCurrent(basicsKey) );
      out.write("</span></legend>\n<dl>\n<dt>");
 if (renderTotalVisitCountLabel(pageContext)) return; 
      // total_visit_count and total_query_count are empty spans identified only by id, with class
      // "number".
      out.write("\n<dd><span id=\"total_visit_count\" class=\"number\"></span>\n<dt>");
 if (renderTotalQueryCountLabel(pageContext)) return; 
      out.write("\n<dd><span id=\"total_query_count\" class=\"number\"></span>\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
 
      final String visitByDayKey = "label.visit_by_day";

      out.write("<fieldset class=\"xx-large\">\n<legend><span>");
      out.print( I18n.translateCurrent(visitByDayKey) );
      // Each chart is a fixed-height (100) svg at full width inside a div whose id names the
      // chart.
      out.write("</span></legend>\n<div id=\"visit_statistics_bar_chart\">\n<svg height=\"100\" width=\"100%\"></svg>\n</div>\n");
      out.write("</fieldset>\n");
 
      final String visitByHourKey = "label.visit_by_hour";

      out.write("<fieldset class=\"xx-large\">\n<legend><span>");
      out.print( I18n.translateCurrent(visitByHourKey) );
      out.write("</span></legend>\n<div id=\"visit_by_hour_bar_chart\">\n<svg height=\"100\" width=\"100%\"></svg>\n</div>\n");
      out.write("</fieldset>\n");
 
      final String visitByDocumentKey = "label.visit_by_document";

      out.write("<fieldset>\n<legend><span>");
      out.print( I18n.translateCurrent(visitByDocumentKey) );
      // The grid header is a separate table from the body table that follows, whose tbody is
      // empty. The data-headers attributes name the columns, and the trailing th has class "glue".
      out.write("</span></legend>\n<div id=\"visit_user_grid\" class=\"ui_view_grid smaller\">\n<table class=\"simple\">\n<thead>\n<tr>\n<th data-headers=\"id\"><div>ID</div></th>\n");
 final String documentKey = "label.document"; 
      out.write("<th data-headers=\"name\"><div>");
      out.print( I18n.translateCurrent(documentKey) );
      out.write("</div></th>\n");
 final String countKey = "label.count"; 
      out.write("<th data-headers=\"count\"><div>");
      out.print( I18n.translateCurrent(countKey) );
      out.write("</div></th>\n<th class=\"glue\"></th>\n</tr>\n</thead>\n</table>\n<div><table class=\"simple\"><tbody></tbody></table></div>\n");
      out.write("</div>\n");
      out.write("</fieldset>\n");
 
      final String searchKeywordKey = "label.search_keyword";

      out.write("<fieldset>\n<legend><span>");
      out.print( I18n.translateCurrent(searchKeywordKey) );
      out.write("</span></legend>\n<div id=\"search_keyword_grid\" class=\"ui_view_grid smaller\">\n<table class=\"simple\">\n<thead>\n<tr>\n<th data-headers=\"keyword\"><div>");
 // The same two keys are translated again for the keyword grid through new locals;
 // searchKeywordKey2 and countKey2 hold the same strings as searchKeywordKey and countKey.
 final String searchKeywordKey2 = "label.search_keyword"; 
      out.print( I18n.translateCurrent(searchKeywordKey2) );
      out.write("</div></th>\n");
 final String countKey2 = "label.count"; 
      out.write("<th data-headers=\"count\"><div>");
      out.print( I18n.translateCurrent(countKey2) );
      out.write("</div></th>\n<th class=\"glue\"></th>\n</tr>\n</thead>\n</table>\n<div><table class=\"simple\"><tbody></tbody></table></div>\n");
      out.write("</div>\n");
      out.write("</fieldset>\n");
      out.write("</div>\n");
      // The script runs after all the containers above are in the document.
      out.write("<script>\nnew VisitStatisticsTool();\n");
      out.write("</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException is how a tag ends the page on purpose, so it is swallowed and the
      // partial output stands.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // Once headers are committed the buffered output cannot be withdrawn, so it is
            // flushed. Otherwise the buffer is cleared so an error page can start clean, and an
            // IOException here is ignored so the original Throwable is the one reported.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // With a page context, the runtime's page-exception handling takes over. Without one
        // (getPageContext itself failed) the Throwable is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns from tag helpers.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders the start-date field named start_date. This is a simple tag (setJspContext/doTag), so
   * it cannot skip the page and the method always returns false.
   */
  private boolean renderVisitStartDate(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.DateTag
    com.zensario.base.web.tag.DateTag _jspx_th_r_005fdate_005f0 = new com.zensario.base.web.tag.DateTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdate_005f0);
    try {
      _jspx_th_r_005fdate_005f0.setJspContext(_jspx_page_context);
      _jspx_th_r_005fdate_005f0.setName("start_date");
      // The value comes from the visit_start_date entry of the preferences map on the user
      // attribute, evaluated in this page context and coerced to String.
      _jspx_th_r_005fdate_005f0.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${user.preferences['visit_start_date']}", java.lang.String.class, _jspx_page_context, null));
      _jspx_th_r_005fdate_005f0.doTag();
    } finally {
      // Destroys the tag through the InstanceManager in finally, so the tag's lifecycle ends even
      // when doTag throws.
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdate_005f0);
    }
    return false;
  }

  /**
   * Same as renderVisitStartDate for the end_date field, which reads the visit_end_date
   * preference.
   */
  private boolean renderVisitEndDate(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.DateTag
    com.zensario.base.web.tag.DateTag _jspx_th_r_005fdate_005f1 = new com.zensario.base.web.tag.DateTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdate_005f1);
    try {
      _jspx_th_r_005fdate_005f1.setJspContext(_jspx_page_context);
      _jspx_th_r_005fdate_005f1.setName("end_date");
      _jspx_th_r_005fdate_005f1.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${user.preferences['visit_end_date']}", java.lang.String.class, _jspx_page_context, null));
      _jspx_th_r_005fdate_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdate_005f1);
    }
    return false;
  }

  /**
   * Renders the bot_filter drop-down with its selected value from the visit_bot_filter preference.
   * The options come from the handler class named as a string.
   */
  private boolean renderBotFilter(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.DropDownBoxTag
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_r_005fdropdownbox_005f0 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdropdownbox_005f0);
    try {
      _jspx_th_r_005fdropdownbox_005f0.setJspContext(_jspx_page_context);
      _jspx_th_r_005fdropdownbox_005f0.setName("bot_filter");
      _jspx_th_r_005fdropdownbox_005f0.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${user.preferences['visit_bot_filter']}", java.lang.String.class, _jspx_page_context, null));
      _jspx_th_r_005fdropdownbox_005f0.setModelHandler("com.zensario.analytics.domain.BotGroupModelHandler");
      _jspx_th_r_005fdropdownbox_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdropdownbox_005f0);
    }
    return false;
  }

  /**
   * Same as renderBotFilter for user_filter, reading visit_user_filter and naming
   * UserFilterGroupModelHandler as the options source.
   */
  private boolean renderUserFilter(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.DropDownBoxTag
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_r_005fdropdownbox_005f1 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdropdownbox_005f1);
    try {
      _jspx_th_r_005fdropdownbox_005f1.setJspContext(_jspx_page_context);
      _jspx_th_r_005fdropdownbox_005f1.setName("user_filter");
      _jspx_th_r_005fdropdownbox_005f1.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${user.preferences['visit_user_filter']}", java.lang.String.class, _jspx_page_context, null));
      _jspx_th_r_005fdropdownbox_005f1.setModelHandler("com.zensario.analytics.domain.UserFilterGroupModelHandler");
      _jspx_th_r_005fdropdownbox_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdropdownbox_005f1);
    }
    return false;
  }

  /**
   * ButtonTag is a classic tag (setPageContext, doStartTag, doEndTag), so unlike the simple tags
   * it can return SKIP_PAGE from doEndTag. That case returns true.
   */
  private boolean renderViewButton(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.ButtonTag
    com.zensario.base.web.tag.ButtonTag _jspx_th_r_005fbutton_005f0 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fbutton_005f0);
    try {
      _jspx_th_r_005fbutton_005f0.setPageContext(_jspx_page_context);
      // A null parent makes this a top-level tag, not nested in another tag.
      _jspx_th_r_005fbutton_005f0.setParent(null);
      _jspx_th_r_005fbutton_005f0.setId("view");
      _jspx_th_r_005fbutton_005f0.doStartTag();
      if (_jspx_th_r_005fbutton_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true; //skip the rest
      }
    } finally {
      // releaseTag runs in finally whether or not the page is skipped. The false argument is
      // passed through to the runtime together with the InstanceManager.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_r_005fbutton_005f0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the download_as_excel link the same way as the view button, including the SKIP_PAGE
   * check.
   */
  private boolean renderDownloadLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LinkTag
    com.zensario.base.web.tag.LinkTag _jspx_th_r_005flink_005f0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flink_005f0);
    try {
      _jspx_th_r_005flink_005f0.setPageContext(_jspx_page_context);
      _jspx_th_r_005flink_005f0.setParent(null);
      _jspx_th_r_005flink_005f0.setId("download_as_excel");
      _jspx_th_r_005flink_005f0.doStartTag();
      if (_jspx_th_r_005flink_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true; //skip the rest
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_r_005flink_005f0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the label for total visits. The text is the key string itself, handed to LabelTag as
   * is, not translated here as the header titles are.
   */
  private boolean renderTotalVisitCountLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag _jspx_th_r_005flabel_005f2 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f2);
    try {
      _jspx_th_r_005flabel_005f2.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f2.setText("label.total_visit_count");
      _jspx_th_r_005flabel_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f2);
    }
    return false;
  }

  /**
   * Same as renderTotalVisitCountLabel with the label.total_query_count key. It returns false
   * because a simple tag cannot skip the page.
   */
  private boolean renderTotalQueryCountLabel(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LabelTag
    com.zensario.base.web.tag.LabelTag _jspx_th_r_005flabel_005f3 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f3);
    try {
      _jspx_th_r_005flabel_005f3.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f3.setText("label.total_query_count");
      _jspx_th_r_005flabel_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f3);
    }
    return false;
  }
}
