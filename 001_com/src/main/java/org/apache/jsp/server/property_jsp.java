/*
 * Renders a server property page as an HTML fragment with five radio buttons, all named
 * properties_type, and five matching table panels: heap figures in megabytes, sorted system
 * properties, servlet context attributes, context init parameters and this servlet's config init
 * parameters. Only the heap panel starts visible and only its radio starts checked; the other
 * panels carry display: none, and a final script line constructs ServerProperties. _jspService
 * reads Runtime, the ServletContext and the ServletConfig directly while writing, mixing fixed
 * markup with a loop per source. The five radio helpers share the lazily created instance manager
 * and always return false, so the page runs to its end unless something is thrown.
 */
package org.apache.jsp.server;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

/**
 * The getters below expose the static dependency and import collections to Jasper through the two
 * implemented interfaces.
 */
public final class property_jsp extends BasePage implements JspSourceDependent, JspSourceImports
{

  /**
   * Hands out the static map directly, so all callers share one instance.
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
   * Created once per class; every request uses it to get and then release its page context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<String,Long> _jspx_dependants;

  static {
    // One dependency, the included layout, keyed to a timestamp the container compares with that
    // file.
    _jspx_dependants = new java.util.HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  private static final java.util.Set<String> _jspx_imports_packages;

  static {
    // Packages open to EL expressions on this page by simple name.
    _jspx_imports_packages = new java.util.HashSet<String>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
  }

  private static final java.util.Set<String> _jspx_imports_classes;

  static {
    // Class imports listed for EL; the scriptlet code below uses AppHelper, Enumeration and Map
    // from the Java imports instead.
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
   * Volatile, so the lock-free read in _jsp_getInstanceManager never observes a partly constructed
   * manager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Lazy, double-checked creation from this servlet's config; the inner null test stops two
   * threads that both passed the outer test from each creating one.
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
    // GET, POST and HEAD pass, as does any method during an error dispatch; anything else receives
    // 405 before a page context is opened.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    // Unlike the other server pages, the context and config are kept here because the attribute
    // and parameter loops read from them.
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, session required, 8192-character buffer with autoflush; long property
      // tables are flushed in chunks rather than overflowing.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Throws away the six buffered newlines so the fragment starts with its own markup; the
      // buffer cannot have been flushed yet.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Character writes producing the app_header div and an empty i element with
      // data-icon="keyboard".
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
      out.write('k');
      out.write('e');
      out.write('y');
      out.write('b');
      out.write('o');
      out.write('a');
      out.write('r');
      out.write('d');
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
      // Heading text is the result of I18n.translateCurrent for label.server.property.
      out.print( I18n.translateCurrent("label.server.property") );
      out.write("</h1>\n<div>\n<label>");
      // Each radio helper prints its input inside an open label, and the following write supplies
      // that label's text and closing tag; none of these helpers ever returns true.
      if ( _jspx_meth_com_zensario_base_web_tag_RadioTag_0(_jspx_page_context) )
        return;
      out.write("Java Heap Memory</label>\n<label>");
      if ( _jspx_meth_com_zensario_base_web_tag_RadioTag_1(_jspx_page_context) )
        return;
      out.write("Java System Properties</label>\n<label>");
      if ( _jspx_meth_com_zensario_base_web_tag_RadioTag_2(_jspx_page_context) )
        return;
      out.write("Servlet Context Attributes</label>\n<label>");
      if ( _jspx_meth_com_zensario_base_web_tag_RadioTag_3(_jspx_page_context) )
        return;
      out.write("Servlet Context Init Parameters</label>\n<label>");
      if ( _jspx_meth_com_zensario_base_web_tag_RadioTag_4(_jspx_page_context) )
        return;
      // Only the heap panel has no display: none, matching the one radio set checked; each radio
      // id plus _panel names its panel, for example java_heap_memory pairs with
      // java_heap_memory_panel.
      out.write("ServletContext Config Parameters</label>\n</div>\n</div>\n<div id=\"properties_container\">\n<div id=\"java_heap_memory_panel\" class=\"panel\">\n<table class=\"simple\" style=\"max-width: 400px;\">\n<thead>\n<tr>\n<th style=\"width: 300px;\"><div>");
      out.print( I18n.translateCurrent("label.name") );
      out.write("</div>\n<th><div>");
      out.print( I18n.translateCurrent("label.value") );
      out.write("</div>\n</tr>\n</thead>\n");
 
  // One Runtime reference, but every figure below is a fresh call, so each row reflects the heap
  // at the moment it is printed.
  final Runtime runtime = Runtime.getRuntime(); 
      out.write("\n<tbody>\n<tr>\n<td><code>Max Heap Memory</code>\n<td class=\"number\"><code>");
      // Integer division by 1048576 drops any remainder: 536870912 bytes prints 512, and 1572863
      // bytes prints 1. When the JVM has no limit, maxMemory returns Long.MAX_VALUE and this
      // prints 8796093022207.
      out.print( runtime.maxMemory() / (1024 * 1024) );
      out.write("MB</code>\n</tr>\n<tr>\n<td><code>Total Heap Memory</code>\n<td class=\"number\"><code>");
      out.print( runtime.totalMemory() / (1024 * 1024) );
      out.write("MB</code>\n</tr>\n<tr>\n<td><code>Free Heap Memory</code>\n<td class=\"number\"><code>");
      out.print( runtime.freeMemory() / (1024 * 1024) );
      out.write("MB</code>\n</tr>\n<tr>\n<td><code>Used Heap Memory</code>\n<td class=\"number\"><code>");
      // Re-reads both totals rather than reusing the rows above, so the value can differ slightly
      // from their difference; for example total 268435456 minus free 100000000 gives 168435456
      // bytes, printed as 160.
      out.print( (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024) );
      out.write("MB</code>\n</tr>\n</tbody>\n</table>\n</div>\n<div id=\"java_system_properties_panel\" style=\"display: none;\">\n<table class=\"simple\">\n<thead>\n<tr>\n<th style=\"width: 300px;\"><div>");
      out.print( I18n.translateCurrent("label.name") );
      out.write("</div>\n<th><div>");
      out.print( I18n.translateCurrent("label.value") );
      out.write("</div>\n</tr>\n</thead>\n<tbody>\n");

    // Rows come in whatever order AppHelper.getSortedSystemProperties returns; keys and values are
    // printed through String.valueOf, so a null value shows as null.
    for (final Map.Entry<?, ?> entry : AppHelper.getSortedSystemProperties()) {

      out.write("\n<tr>\n<td><code>");
      out.print( entry.getKey() );
      out.write("</code>\n<td><code>");
      out.print( entry.getValue() );
      out.write("</code>\n</tr>\n");

    }

  
      out.write("\n</tbody>\n</table>\n</div>\n<div id=\"servlet_context_attributes_panel\" style=\"display: none;\">\n<table class=\"simple\">\n<thead>\n<tr>\n<th style=\"width: 300px;\"><div>");
      out.print( I18n.translateCurrent("label.name") );
      out.write("</div>\n<th><div>");
      out.print( I18n.translateCurrent("label.value") );
      out.write("</div>\n</tr>\n</thead>\n<tbody>\n");

    // Each name is looked up again with getAttribute, and print turns the value into text with
    // String.valueOf, so the cell shows the object's toString output or null.
    final Enumeration<String> attributes = application.getAttributeNames();
    while (attributes.hasMoreElements()) {
      final String key = attributes.nextElement();

      out.write("\n<tr>\n<td><code>");
      out.print( key );
      out.write("</code>\n<td><code>");
      out.print( application.getAttribute(key) );
      out.write("</code>\n</tr>\n");

    }

  
      out.write("\n</tbody>\n</table>\n</div>\n<div id=\"servlet_init_parameters_panel\" style=\"display: none;\">\n<table class=\"simple\">\n<thead>\n<tr>\n<th style=\"width: 300px;\"><div>");
      out.print( I18n.translateCurrent("label.name") );
      out.write("</div>\n<th><div>");
      out.print( I18n.translateCurrent("label.value") );
      out.write("</div>\n</tr>\n</thead>\n<tbody>\n");

    // Context-wide init parameters; the flag starts true and is cleared at the first row, so it
    // stays true only when the enumeration is empty.
    final Enumeration<String> parameters = application.getInitParameterNames();
    boolean parametersNone = true;
    while (parameters.hasMoreElements()) {
      final String key = parameters.nextElement();
      parametersNone = false;

      out.write("\n<tr>\n<td><code>");
      out.print( key );
      out.write("</code>\n<td><code>");
      out.print( application.getInitParameter(key) );
      out.write("</code>\n</tr>\n");

    }

    // row helper from BasePage, told whether rows were written and the column count
    writeEmptyRow(out, !parametersNone, 2);
  
      out.write("\n</tbody>\n</table>\n</div>\n<div id=\"servlet_config_parameters_panel\" style=\"display: none; max-width: 400px;\">\n<table class=\"simple\">\n<thead>\n<tr>\n<th style=\"width: 300px;\"><div>");
      out.print( I18n.translateCurrent("label.name") );
      out.write("</div>\n<th><div>");
      out.print( I18n.translateCurrent("label.value") );
      out.write("</div>\n</tr>\n</thead>\n<tbody>\n");

    // These come from this servlet's own ServletConfig, so they can differ from the context-wide
    // parameters listed above.
    final Enumeration<String> initParameters = config.getInitParameterNames();
    boolean initParametersNone = true;
    while (initParameters.hasMoreElements()) {
      final String key = initParameters.nextElement();
      initParametersNone = false;

      out.write("\n<tr>\n<td><code>");
      out.print( key );
      out.write("</code>\n<td><code>");
      out.print( config.getInitParameter(key) );
      out.write("</code>\n</tr>\n");

    }

    // Same row helper as for the context parameters, now told whether any config parameter row was
    // written; the 2 matches the name and value columns.
    writeEmptyRow(out, !initParametersNone, 2);
  
      // Closes the config panel and the properties container, then constructs ServerProperties,
      // which the browser must already have loaded.
      out.write("\n</tbody>\n</table>\n</div>\n</div>\n<script>new ServerProperties();</script>\n");
      out.write('\n');
    } catch (final java.lang.Throwable t) {
      // SkipPageException ends the page quietly; any other throwable goes on to the buffer
      // handling and error routing below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // Committed output is flushed because it cannot be withdrawn; otherwise the buffer is
            // cleared so partial tables do not reach the client. IOExceptions here are ignored so
            // the original error is reported.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final java.io.IOException e) {}
        // Without a page context there is nothing to route through, so the throwable is wrapped in
        // a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Returns the page context to the factory on every path out of the try, including skips and
      // errors.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Simple-tag protocol for the heap radio: context, attributes, one doTag, then destruction in
   * finally.
   */
  private boolean _jspx_meth_com_zensario_base_web_tag_RadioTag_0(final PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.RadioTag _jspx_th_com_zensario_base_web_tag_RadioTag_0 = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_RadioTag_0);
    try {
      _jspx_th_com_zensario_base_web_tag_RadioTag_0.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_RadioTag_0.setId("java_heap_memory");
      _jspx_th_com_zensario_base_web_tag_RadioTag_0.setName("properties_type");
      // The only radio set checked, matching the only panel rendered visible.
      _jspx_th_com_zensario_base_web_tag_RadioTag_0.setChecked(true);
      _jspx_th_com_zensario_base_web_tag_RadioTag_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_RadioTag_0);
    }
    return false;
  }

  /**
   * Same sequence for the system properties radio; left unchecked, as its panel starts hidden.
   */
  private boolean _jspx_meth_com_zensario_base_web_tag_RadioTag_1(final PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.RadioTag _jspx_th_com_zensario_base_web_tag_RadioTag_1 = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_RadioTag_1);
    try {
      _jspx_th_com_zensario_base_web_tag_RadioTag_1.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_RadioTag_1.setId("java_system_properties");
      _jspx_th_com_zensario_base_web_tag_RadioTag_1.setName("properties_type");
      _jspx_th_com_zensario_base_web_tag_RadioTag_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_RadioTag_1);
    }
    return false;
  }

  /**
   * Radio for the context attributes panel, unchecked, in the shared properties_type group.
   */
  private boolean _jspx_meth_com_zensario_base_web_tag_RadioTag_2(final PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.RadioTag _jspx_th_com_zensario_base_web_tag_RadioTag_2 = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_RadioTag_2);
    try {
      _jspx_th_com_zensario_base_web_tag_RadioTag_2.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_RadioTag_2.setId("servlet_context_attributes");
      _jspx_th_com_zensario_base_web_tag_RadioTag_2.setName("properties_type");
      _jspx_th_com_zensario_base_web_tag_RadioTag_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_RadioTag_2);
    }
    return false;
  }

  /**
   * Radio for the context init parameters panel; its id matches servlet_init_parameters_panel.
   */
  private boolean _jspx_meth_com_zensario_base_web_tag_RadioTag_3(final PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.RadioTag _jspx_th_com_zensario_base_web_tag_RadioTag_3 = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_RadioTag_3);
    try {
      _jspx_th_com_zensario_base_web_tag_RadioTag_3.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_RadioTag_3.setId("servlet_init_parameters");
      _jspx_th_com_zensario_base_web_tag_RadioTag_3.setName("properties_type");
      _jspx_th_com_zensario_base_web_tag_RadioTag_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_RadioTag_3);
    }
    return false;
  }

  /**
   * Radio for the servlet config parameters panel, the last option in the group.
   */
  private boolean _jspx_meth_com_zensario_base_web_tag_RadioTag_4(final PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.RadioTag _jspx_th_com_zensario_base_web_tag_RadioTag_4 = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_com_zensario_base_web_tag_RadioTag_4);
    try {
      _jspx_th_com_zensario_base_web_tag_RadioTag_4.setJspContext(_jspx_page_context);
      _jspx_th_com_zensario_base_web_tag_RadioTag_4.setId("servlet_config_parameters");
      _jspx_th_com_zensario_base_web_tag_RadioTag_4.setName("properties_type");
      _jspx_th_com_zensario_base_web_tag_RadioTag_4.doTag();
    } finally {
      // Destroyed even if doTag throws, so each request's tag instances never outlive it.
      _jsp_getInstanceManager().destroyInstance(_jspx_th_com_zensario_base_web_tag_RadioTag_4);
    }
    return false;
  }
}
