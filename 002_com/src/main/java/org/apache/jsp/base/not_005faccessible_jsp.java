/*
 * Renders a not-accessible error page inside a header and footer that both use the "single"
 * layout. It shows a localized message and the URI the request was forwarded from. _jspService
 * writes buffered markup between renderHeader and renderFooter, each of which runs one simple tag
 * and returns false. The forwarded URI goes through escapeHtml before output. Failures other than
 * SkipPageException clear or flush the buffer and go to handlePageException, and the PageContext
 * is released in the finally block.
 */
package org.apache.jsp.base;

import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspSourceDependent;

public final class not_005faccessible_jsp extends BasePage
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Holds the included file path and timestamp returned by getDependants, so the container can
   * check the include for changes.
   */
  private static java.util.Map _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  /**
   * Both fields are volatile for the double-checked lazy getters below.
   */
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

  /**
   * Lazily looks up the InstanceManager under a lock with a second null check; renderHeader and
   * renderFooter use it to create and dispose of their tags.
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
      // No error page, a session is required, an 8192-character buffer and autoflush; the buffer
      // lets the catch block discard uncommitted output.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      // Asking for a session makes one exist for this request, but the result is not kept.
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      // Discards the buffered newlines; this is possible only because nothing has been flushed
      // yet.
      out.clear();
      out.write('\n');
      out.write('\n');
      if (renderHeader(_jspx_page_context))
        return;
      out.write('\n');
      // The container sets this attribute only when the request arrived through a forward. On a
      // direct request it is null, and an empty string is shown instead.
      java.lang.String uri = (java.lang.String) request.getAttribute("javax.servlet.forward.request_uri");
      if (uri == null) uri = "";
      out.write("\n<div class=\"error_not_accessible\">\n<h1>");
      out.print( com.zensario.base.tool.i18n.I18n.getText("message.not_accesible") );
      out.write("</h1>\n<p class=\"url\">");
      // Escaping keeps markup in the URI from becoming page structure: "/a?x=<b>" is written as
      // "/a?x=&lt;b&gt;". An empty uri writes nothing.
      out.print( escapeHtml(uri) );
      out.write("\n</div>\n");
      // Reached only if renderHeader did not ask to skip the page, so the footer never appears
      // without the header.
      if (renderFooter(_jspx_page_context))
        return;
      out.write('\n');
      out.write('\n');
    } catch (java.lang.Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A buffer size of zero means unbuffered, so there is nothing to flush or clear. A
        // committed response is flushed and an uncommitted one is cleared before the error is
        // handled.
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
      // Runs on every exit path, including the early returns after renderHeader and renderFooter.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Replaces the five HTML-significant characters, e.g. a<b&"c' becomes a&lt;b&amp;&quot;c&#39;.
   * Other characters pass through unchanged, and null input returns null.
   */
  private static java.lang.String escapeHtml(java.lang.String s) {
    if (s == null) return null;
    // The builder starts at the input length; each escape adds characters, so it grows as needed.
    java.lang.StringBuilder sb = new java.lang.StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        // Every other character, including non-ASCII, is copied as is.
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Runs the header simple tag with the same "single" layout name that renderFooter uses. A false
   * result lets _jspService continue.
   */
  private boolean renderHeader(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.HeaderTag headerTag = new com.zensario.base.web.tag.HeaderTag();
    _jsp_getInstanceManager().newInstance(headerTag);
    try {
      headerTag.setJspContext(_jspx_page_context);
      headerTag.setLayout("single");
      headerTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(headerTag);
    }
    return false;
  }

  /**
   * Mirrors renderHeader with the footer tag; a tag that ends the page does so by throwing
   * SkipPageException, not through this return value.
   */
  private boolean renderFooter(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.FooterTag footerTag = new com.zensario.base.web.tag.FooterTag();
    _jsp_getInstanceManager().newInstance(footerTag);
    try {
      footerTag.setJspContext(_jspx_page_context);
      footerTag.setLayout("single");
      footerTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(footerTag);
    }
    return false;
  }

}
