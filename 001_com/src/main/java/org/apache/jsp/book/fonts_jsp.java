/*
 * Writes the font list page as UTF-8 HTML: a header with a translated title, a multipart upload
 * form holding one file input named font_file, the markup from list.text, and a script line that
 * starts FontUI. _jspService opens a page context for each request, writes everything through that
 * context's writer, and releases the context in a finally block whether rendering succeeds or
 * fails. The dependency and import sets are filled once at class load and only read by the three
 * getters.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;

/**
 * Renders the font list page with a font upload form.
 */
public final class fonts_jsp extends BasePage
                 implements JspSourceDependent,
                 JspSourceImports {

  /**
   * Shared by all requests; hands out each request's page context and takes it back afterwards.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  private static Map<String,Long> _jspx_dependants;

  static {
    _jspx_dependants = new HashMap<String,Long>(1);
    // Lists the one included layout page with its stored Long value, for getDependants to report.
    _jspx_dependants.put("/layout/common.jsp", 1753319888520L);
  }

  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  public final Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  public final Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

    final String _jspx_method = request.getMethod();
    // Any method other than GET, POST or HEAD gets a 405 with no page, except a request arriving
    // as an error dispatch, which renders whatever its method.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;
    HttpSession session = null;
    final ServletContext application;
    final ServletConfig config;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, a session is required, output buffers 8192 characters and flushes
      // automatically when full.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Drops the seven newlines buffered so far so the markup starts at the header; this works
      // only because nothing has left the 8192-character buffer yet.
      out.clear();
      out.write('\n');
      out.write("\n<div id=\"app_header\">\n<i data-icon=\"font_download\"></i>\n<h1>");
      out.print(I18n.translate("label.font_list"));
      out.write("</h1>\n<div>\n<form id=\"font_upload_form\" class=\"upload_link_form\" method=\"post\" enctype=\"multipart/form-data\">\n<span class=\"upload_link\">\n<a class=\"link\" href=\"#\">");
      out.print(I18n.translate("label.create_font"));
      out.write("</a>\n<input id=\"font_file\" name=\"font_file\" type=\"file\">\n</span>\n</form>\n</div>\n</div>\n<div>");
      // Resolves list.text through the page, request, session and application scopes and writes
      // the String it yields inside the div.
      out.write((String) PageContextImpl.proprietaryEvaluate("${list.text}", String.class, _jspx_page_context, null));
      out.write("</div>\n<script>\nnew FontUI();\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other failure flushes output that is already
      // committed, or else clears the buffer so the error handler starts empty, ignoring an
      // IOException from either step.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // Before the page context exists there is no handler to pass the failure to, so it is
        // wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
