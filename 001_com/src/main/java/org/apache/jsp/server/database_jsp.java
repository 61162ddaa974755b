/*
 * Renders facts about the database behind DbHelper's transaction connection. First comes a basics
 * list of product, driver, URL and user taken from DatabaseMetaData. Then comes a table of every
 * public no-argument, non-void method of that metadata object with the value it returns. The
 * connection is closed in its own finally, so it is given back even when a metadata call or a
 * write fails. The outer catch then treats the failure like any other page error.
 */
package org.apache.jsp.server;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.web.BasePage;

import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

/**
 * Page servlet on BasePage with the same request and error handling skeleton as the cache page,
 * but with no custom tags.
 */
@SuppressWarnings("unused")
public final class database_jsp
    extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private static final java.util.Set<java.lang.String> _jspx_packageImports;

  private static final java.util.Set<java.lang.String> _jspx_classImports;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_packageImports = new java.util.HashSet<java.lang.String>();
    _jspx_packageImports.add("javax.servlet");
    _jspx_packageImports.add("javax.servlet.http");
    _jspx_packageImports.add("javax.servlet.jsp");
    _jspx_classImports = new java.util.HashSet<java.lang.String>();
    _jspx_classImports.add("java.sql.Connection");
    _jspx_classImports.add("com.zensario.base.web.Webs");
    _jspx_classImports.add("com.zensario.html.Web");
    _jspx_classImports.add("java.sql.DatabaseMetaData");
    _jspx_classImports.add("com.zensario.base.tool.sql.Sqls");
    _jspx_classImports.add("com.zensario.base.domain.Preference");
    _jspx_classImports.add("java.lang.reflect.Method");
    _jspx_classImports.add("com.zensario.util.R");
  }

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_packageImports;
  }

  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_classImports;
  }

  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    final String _jspx_method = request.getMethod();
    // Rejects methods other than GET, POST and HEAD with 405, except for error dispatches.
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
 
      // Discards the leading newlines; this is possible only because the buffer has not been
      // flushed yet.
      out.clear(); 
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
  // Declared outside the try so the finally below can reach it, including when
  // getTransactionConnection throws before assignment.
  Connection conn = null ;
    try {
      conn = DbHelper.getTransactionConnection() ;
      DatabaseMetaData meta = conn.getMetaData() ;
    
      out.write("\n<fieldset>\n<legend><span>");
      out.print(I18n.getText("label.basics"));
      out.write("</span></legend>\n<dl>\n<dt>Database Product Name\n<dd>");
      // Product name and version share one cell, separated by a space; the driver line below
      // follows the same layout.
      out.print(meta.getDatabaseProductName());
      out.write(' ');
      out.print(meta.getDatabaseProductVersion());
      out.write("\n<dt>JDBC Driver Name\n<dd>");
      out.print(meta.getDriverName());
      out.write(' ');
      out.print(meta.getDriverVersion());
      out.write("\n<dt>JDBC URL\n<dd>");
      out.print(meta.getURL());
      out.write("\n<dt>User Name\n<dd>");
      out.print(meta.getUserName());
      out.write("\n</dl>\n</fieldset>\n<table class=\"simple\">\n<thead>\n<tr>\n<th><div>");
      out.print(I18n.getText("label.method"));
      out.write("</div>\n<th><div>");
      out.print(I18n.getText("label.value"));
      out.write("</div>\n</tr>\n</thead>\n<tbody>\n");
 
      Object value = null ;
      // getMethods on the driver's runtime class also returns public methods inherited from
      // Object, such as getClass and hashCode. Reflection fixes no order, so row order can vary
      // between runs.
      for(Method method : meta.getClass().getMethods()) {
        // Methods that need arguments cannot be called without them, so they get no row.
        if(method.getParameterTypes().length > 0) continue ;
        if(method.getReturnType() == void.class) continue ;
        if(method.getName().equals("wait") || method.getName().startsWith("notify")) continue ;
        try {
          // A null argument array means no arguments. Non-String results such as booleans or ints
          // are printed through their string form.
          value = method.invoke(meta, (Object [])null) ;
          if(value instanceof String) {
            // Adds a space after each comma so long lists can wrap, e.g. "ABS,ACOS" becomes "ABS,
            // ACOS"; the regex "," matches only a literal comma.
            value = value.toString().replaceAll(",", ", ");
          }
        } 
        catch (Exception e) {
          // Any failure, including an InvocationTargetException wrapping a driver SQLException,
          // shows as N/A. value is reassigned on every pass, so no earlier result leaks into this
          // row.
          value = "N/A";
        }
      
      
      out.write("\n<tr>\n<td><code>");
      out.print(method.getName());
      out.write("</code>\n<td><code>");
      // A null return prints as the text "null".
      out.print(value);
      out.write("</code>\n</tr>\n");
} 
      out.write("\n</tbody>\n</table>\n");
 
     } 
    finally {
     // Runs whether the loop completes or throws, so the connection is closed before the outer
     // catch handles the error.
     DbHelper.close(conn) ;
    }
   
      out.write('\n');
      out.write('\n');
    }
    catch( java.lang.Throwable t ) {
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {
          }
        }
        // Error handling as in the other pages: hand off to the page context if one exists,
        // otherwise wrap in ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

}
