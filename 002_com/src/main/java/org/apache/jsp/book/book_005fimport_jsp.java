/*
 * Renders the import screen. Below a header it shows either an upload form for a books file or a
 * message stating the creation limits, depending on two quota checks. It then writes a progress
 * bar container and a script that constructs BookImporter. The page context is obtained at the
 * start and released in finally on every path, and errors other than SkipPageException go to the
 * page's exception handling.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;

import org.apache.jasper.runtime.JspSourceDependent;

public final class book_005fimport_jsp extends BasePage
    implements JspSourceDependent {

  /**
   * The shared default factory that supplies and takes back this page's PageContext.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map _jspx_dependants;

  static {
    // A single entry for the included common layout, returned by getDependants so the container
    // can check it for changes.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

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
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, session required, an 8192-character buffer, and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      // drop the whitespace written before the page content
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // One no-argument quota object serves both the first canCreate check and the two limits in
      // the fallback message.
      com.zensario.book.domain.BookQuota quota = new com.zensario.book.domain.BookQuota();
      out.write("\n<div id=\"app_header\" class=\"import\">\n<h1>");
      out.print(com.zensario.base.tool.i18n.I18n.getText("label.import"));
      out.write("</h1>\n<div>\n");
      // Upload is offered only when both the default quota and the "visual" quota allow creation.
      // Because && short-circuits, the visual quota is not built when the first check fails.
      if(quota.canCreate() && new com.zensario.book.domain.BookQuota("visual").canCreate()) {
      out.write("\n<form id=\"book_import_form\" class=\"upload_link_form\" method=\"post\" enctype=\"multipart/form-data\">\n<span class=\"upload_link\">\n<a class=\"link\" href=\"#\">");
      out.print(com.zensario.base.tool.i18n.I18n.getText("label.upload"));
      out.write("</a>\n<input id=\"import_file\" name=\"books_file\" type=\"file\">\n</span>\n</form>\n");
      } else {
      out.write('\n');
      // The book limit and the visual limit are passed in that order as the arguments of the
      // formatted label.
      out.print(com.zensario.base.tool.i18n.I18n.getFormattedText("label.book_creation_limit",new java.lang.Object[]{quota.getBookLimit(),quota.getVisualLimit()}));
      out.write('\n');
      }
      out.write("\n</div>\n</div>\n<div id=\"progress_bar\">\n<div></div>\n</div>\n");
      out.write("<script>new BookImporter();</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // A committed response is flushed and an uncommitted one is cleared before the exception is
      // handed to the page context. Without a page context, it is wrapped in a ServletException.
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
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Releases the page context whether rendering finished or threw.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
