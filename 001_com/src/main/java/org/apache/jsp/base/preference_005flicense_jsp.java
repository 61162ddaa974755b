/*
 * Renders the read-only license page. It shows a header with the localized license title and an
 * upgrade link, then a basics section with the server identifier from AppRegistry.getToken(), then
 * whatever text the renderer attribute supplies. _jspService writes the markup in order; the one
 * custom tag is drawn by renderUpgradeLicenseLink, and a true result from it ends the response
 * early. Buffering, error handling and tag disposal follow the same pattern as the license form
 * page.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.AppRegistry;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.runtime.PageContextImpl;

public final class preference_005flicense_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Records the modification value for the included /layout/common.jsp so the container can detect
   * when it changes.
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
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
    _jspx_imports_classes.add("com.zensario.base.domain.Layout");
  }

  /**
   * volatile is needed for the double-checked initialization in _jsp_getInstanceManager.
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

  // Lazily created, double-checked instance manager for tag handlers.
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
  public final void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    final String method = request.getMethod();
    // A method other than GET, POST or HEAD gets 405 unless the request was dispatched to an error
    // page.
    if (!"GET".equals(method) && !"POST".equals(method) && !"HEAD".equals(method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    javax.servlet.jsp.PageContext pageContext = null;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      final javax.servlet.ServletContext application = pageContext.getServletContext();
      final javax.servlet.ServletConfig config = pageContext.getServletConfig();
      final javax.servlet.http.HttpSession session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      _jspx_out.write('\n');
      _jspx_out.write("\n\n\n\n\n\n");
      // Drops the buffered leading blank lines; this succeeds only while the 8192-character buffer
      // is still unflushed.
      _jspx_out.clear();
      _jspx_out.write('\n');
      _jspx_out.write("\n\n\n<div id=\"app_header\">\n<i data-icon=\"vpn_key\"></i>\n<h1>");
      final String licenseKey = "label.license";
      _jspx_out.print(I18n.get("label.license"));
      _jspx_out.write("</h1>\n<div>\n");
      // Returning on true skips the basics section and the renderer text, while finally still
      // releases the page context.
      if (renderUpgradeLicenseLink(pageContext)) return;
      _jspx_out.write("\n</div>\n</div>\n<fieldset>\n<legend><span>");
      final String basicsKey = "label.basics";
      _jspx_out.print(I18n.get("label.basics"));
      _jspx_out.write("</span></legend>\n<dl>\n<dt>");
      final String serverIdKey = "label.server_id";
      _jspx_out.print(I18n.get("label.server_id"));
      _jspx_out.write("\n<dd><code>");
      // JspWriter.print writes the token unescaped, and writes the text null when the token is
      // null.
      _jspx_out.print(AppRegistry.getToken());
      _jspx_out.write("</code>\n</dl>\n</fieldset>\n");
      // Looks up the renderer attribute through the page scopes and reads its text property; a
      // missing renderer or text becomes an empty string, and the value is written raw, so it may
      // carry markup.
      _jspx_out.write((String) PageContextImpl.proprietaryEvaluate("${renderer.text}", String.class, pageContext, null));
      _jspx_out.write('\n');
      _jspx_out.write('\n');
    } catch (java.lang.Throwable t) {
      // Same recovery as the form page: a skip request is swallowed, a committed response is
      // flushed, an uncommitted one is cleared before the error is handled.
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
        if (pageContext != null) pageContext.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Uses the classic tag lifecycle for a link with id upgrade_license whose onclick runs
   * executer.execute on the upgrade_license route instead of giving an href. Returns true only
   * when doEndTag answers SKIP_PAGE, and releaseTag in finally disposes the handler either way.
   */
  private boolean renderUpgradeLicenseLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag tag = new com.zensario.base.web.tag.LinkTag();
    this._jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("upgrade_license");
      tag.setOnclick("executer.execute('/r/preference/upgrade_license');");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, this._jsp_getInstanceManager(), false);
    }
    return false;
  }
}
