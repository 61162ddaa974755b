/*
 * Renders the server monitor page as an HTML fragment: a header with an icon and a translated
 * title, a DateTag and two LinkTags (refresh and gc), six fieldsets each holding an empty svg
 * inside a div with its own id, and a script line that constructs ServerMonitor in the browser.
 * _jspService checks the request method, opens a buffered page context, writes the markup in order
 * and calls one helper per tag. A helper returning true ends the page early. The helpers share a
 * lazily created instance manager, and the page context is released on every path once the try
 * block is entered.
 */
package org.apache.jsp.server;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

/**
 * Implements the two Jasper interfaces through the getters below, which hand out the static
 * dependency and import collections.
 */
public final class monitor_jsp extends BasePage implements JspSourceDependent, JspSourceImports
{

  /**
   * Returns the static map itself, shared by all callers and all instances.
   */
  public final java.util.Map<String,Long> getDependants() {
	return _jspx_dependants;
  }

  public final java.util.Set<String> getPackageImports() {
	return _jspx_imports_packages;
  }

  public final java.util.Set<String> getClassImports() {
	return _jspx_imports_classes;
  }

  /**
   * One factory for the class, used to get and to release each request's page context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<String,Long> _jspx_dependants;

  static {
    // One dependency: the included layout path with the timestamp the container checks against
    // that file.
    _jspx_dependants = new java.util.HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  private static final java.util.Set<String> _jspx_imports_packages;

  static {
    // Packages whose simple class names EL expressions on this page may use.
    _jspx_imports_packages = new java.util.HashSet<String>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
  }

  private static final java.util.Set<String> _jspx_imports_classes;

  static {
    // Class imports exposed through getClassImports; only the I18n and BasePage imports are
    // referenced in this code.
    _jspx_imports_classes = new java.util.HashSet<String>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("java.util.Enumeration");
    _jspx_imports_classes.add("com.zensario.base.Bases");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("java.util.Map.Entry");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so the unlocked read in _jsp_getInstanceManager never sees a half-built manager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Creates the manager on first use from this servlet's config; the second null check inside the
   * lock keeps two racing threads from both creating one.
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

    final String _jspx_method = request.getMethod();
    // Allows GET, POST and HEAD, or any method during an error dispatch; every other method gets
    // 405 before any page context exists, so nothing needs releasing.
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
      // No error page, session required, 8192-character buffer with autoflush, so long output is
      // flushed in chunks rather than failing.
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
      // Drops the six buffered newlines so output begins with this page's markup; safe because the
      // buffer cannot have been flushed yet.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Character writes for the app_header div and an empty i element with data-icon="airplay".
      out.write('<');
      out.write('d');
      out.write('i');
      out.write('v');
      out.write(' ');
      out.write('i');
      out.write('d');
      out.write('=');
      out.write('"');
      out.write('a');
      out.write('p');
      out.write('p');
      out.write('_');
      out.write('h');
      out.write('e');
      out.write('a');
      out.write('d');
      out.write('e');
      out.write('r');
      out.write('"');
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('i');
      out.write(' ');
      out.write('d');
      out.write('a');
      out.write('t');
      out.write('a');
      out.write('-');
      out.write('i');
      out.write('c');
      out.write('o');
      out.write('n');
      out.write('=');
      out.write('"');
      out.write('a');
      out.write('i');
      out.write('r');
      out.write('p');
      out.write('l');
      out.write('a');
      out.write('y');
      out.write('"');
      out.write('>');
      out.write('<');
      out.write('/');
      out.write('i');
      out.write('>');
      out.write('\n');
      out.write('<');
      out.write('h');
      out.write('1');
      out.write('>');
      // The heading is whatever I18n.translateCurrent returns for label.monitor.
      out.print( I18n.translateCurrent("label.monitor") );
      out.write("</h1>\n<div>\n");
      // The DateTag helper always returns false, so this branch never fires; a SkipPageException
      // from the tag reaches the catch instead.
      if ( _jspx_meth_com_zensario_base_web_tag_DateTag_0(_jspx_page_context) )
        return;
      out.write('\n');
      // True only if the refresh LinkTag's doEndTag returns SKIP_PAGE; the page then ends here,
      // without the gc link or the charts, and the context is still released in finally.
      if ( _jspx_meth_com_zensario_base_web_tag_LinkTag_0(_jspx_page_context) )
        return;
      out.write('\n');
      if ( _jspx_meth_com_zensario_base_web_tag_LinkTag_1(_jspx_page_context) )
        return;
      // Every chart title and svg size is fixed text; nothing is measured on the server, so any
      // chart content has to come from the browser after the script line.
      out.write("\n</div>\n</div>\n<div id=\"monitor_container\">\n<fieldset>\n<legend><span>Total HTTP Request(5 Min Sum)</span></legend>\n<div id=\"total_http_request_chart\" >\n<svg height=\"150\" width=\"95%\"></svg>\n</div>\n</fieldset>\n<fieldset>\n<legend><span>Active HTTP Request(5 Min Max)</span></legend>\n<div id=\"active_http_request_chart\" >\n<svg height=\"150\" width=\"95%\"></svg>\n</div>\n</fieldset>\n<fieldset>\n<legend><span>Active SQL Connection(5 Min Max)</span></legend>\n<div id=\"active_sql_connection_chart\" >\n<svg height=\"150\" width=\"95%\"></svg>\n</div>\n</fieldset>\n<fieldset>\n<legend><span>Active HTTP Session(5 Min Max)</span></legend>\n<div id=\"active_http_session_chart\" >\n<svg height=\"150\" width=\"95%\"></svg>\n</div>\n</fieldset>\n<fieldset>\n<legend><span>Heap Memory Used(5 Min Interval)</span></legend>\n<div id=\"heap_memory_used_chart\" >\n<svg height=\"150\" width=\"95%\"></svg>\n</div>\n</fieldset>\n<fieldset>\n<legend><span>CPU Usage(5 Min Interval)</span></legend>\n<div id=\"cpu_usage_chart\" >\n<svg height=\"150\" width=\"95%\"></svg>\n</div>\n</fieldset>\n");
      // Closes monitor_container and constructs ServerMonitor, which must already be loaded in the
      // browser.
      out.write("</div>\n<script>new ServerMonitor();</script>\n");
      out.write('\n');
    } catch (final java.lang.Throwable t) {
      // A SkipPageException is an intended stop and is swallowed; any other throwable goes on to
      // error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // Committed output cannot be retracted, so it is flushed; uncommitted output is
            // cleared so an error page starts empty. IOExceptions here are ignored so the original
            // throwable survives.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final java.io.IOException e) {}
        // Falls back to wrapping in ServletException when the page context was never obtained.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Always hands the page context back to the factory, whether the page finished, skipped or
      // failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Simple-tag protocol: set the context and id, then one doTag call; the result is always false.
   */
  private boolean _jspx_meth_com_zensario_base_web_tag_DateTag_0(final PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.DateTag _jspx_th_com_zensario_base_web_tag_DateTag_0 = new com.zensario.base.web.tag.DateTag();
    // The manager processes the new tag before its setters run; destroyInstance in finally is the
    // matching end of its life.
    _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_DateTag_0);
    try {
      _jspx_th_com_zensario_base_web_tag_DateTag_0.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_DateTag_0.setId("monitor_date");
      _jspx_th_com_zensario_base_web_tag_DateTag_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_DateTag_0);
    }
    return false;
  }

  /**
   * Classic-tag protocol for the refresh link: no href or text is set, so what it renders is up to
   * LinkTag's defaults.
   */
  private boolean _jspx_meth_com_zensario_base_web_tag_LinkTag_0(final PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LinkTag
    final com.zensario.base.web.tag.LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_0);
    try {
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.setPageContext(_jspx_page_context);
      // No enclosing custom tag, so the parent is null.
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.setParent(null);
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.setId("refresh");
      _jspx_th_com_zensario_base_web_tag_LinkTag_0.doStartTag();
      // Only doEndTag decides whether the page stops; the doStartTag result is not checked.
      if (_jspx_th_com_zensario_base_web_tag_LinkTag_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
      return false;
    } finally {
      // Reuse flag false: the tag is released and destroyed right after use, never pooled across
      // requests.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_0, _jsp_getInstanceManager(), false);

    }
  }

  /**
   * Same classic-tag sequence as the refresh link, adding the literal link text GC and id gc.
   */
  private boolean _jspx_meth_com_zensario_base_web_tag_LinkTag_1(final PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  com.zensario.base.web.tag.LinkTag
    final com.zensario.base.web.tag.LinkTag _jspx_th_com_zensario_base_web_tag_LinkTag_1 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_LinkTag_1);
    try {
      _jspx_th_com_zensario_base_web_tag_LinkTag_1.setPageContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_LinkTag_1.setParent(null);
      _jspx_th_com_zensario_base_web_tag_LinkTag_1.setId("gc");
      _jspx_th_com_zensario_base_web_tag_LinkTag_1.setText((java.lang.String) "GC");
      _jspx_th_com_zensario_base_web_tag_LinkTag_1.doStartTag();
      // Returning true here stops the page before the monitor container and script are written.
      if (_jspx_th_com_zensario_base_web_tag_LinkTag_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
      return false;
    } finally {
      // Releases and destroys this tag regardless of how doEndTag or the setters ended.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_com_zensario_base_web_tag_LinkTag_1, _jsp_getInstanceManager(), false);

    }
  }
}
