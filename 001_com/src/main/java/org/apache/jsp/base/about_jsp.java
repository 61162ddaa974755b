/*
 * Renders the About page as HTML: a header with a translated title, the current year and the
 * application label, then build and server details chosen by which licences are present, then
 * listings of bundled open-source libraries, fonts and images. Two licence checks are counted into
 * sum, and that count picks one of three layouts or none. Output goes through a buffered JspWriter
 * taken from a page context that is obtained at the start of each request and released at the end.
 * Any failure is passed to the page context's exception handling.
 */
package org.apache.jsp.base;

import com.zensario.AppType;
import com.zensario.BuildInfo;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.WebUtils;
import com.zensario.util.AppUtils;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

public final class about_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * Shared by every request; it hands out a page context at the start of _jspService and takes it
   * back in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Paths of files this page depends on, each paired with a long value; the map is returned by
   * getDependants.
   */
  private static Map<String,Long> _jspx_dependants;

  /**
   * Package names reported through getPackageImports; filled once in the static block and never
   * changed afterwards.
   */
  private static final Set<String> _jspx_imports_packages;

  /**
   * Fully qualified class names reported through getClassImports; filled once in the static block.
   */
  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1753319888520L);
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.zensario.Version");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("java.lang.management.ManagementFactory");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
    _jspx_imports_classes.add("com.zensario.base.domain.Layout");
    _jspx_imports_classes.add("com.zensario.AppType");
  }

  /**
   * Returns the static map itself rather than a copy, so every caller sees the same instance.
   */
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
   * Writes the whole page for one request; the method check comes first so that a rejected request
   * never obtains a page context.
   */
  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    final String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD pass normally, while an error dispatch passes with any method; for
    // example, a PUT on a normal dispatch gets 405 and returns at once.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments are: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush on, so output is sent whenever the buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // discard the leading output of the included layout
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n<div id=\"app_header\">\n<i data-icon=\"pie_chart\"></i>\n<h1>");
      out.print( I18n.translate("label.about") );
      out.write("</h1>\n<div>\n<span><strong>&copy; ");
      out.print( WebUtils.getCurrentYear() );
      out.write(" <a href=\"http://www.vendor.example\" target=\"_blank\" rel=\"noopener\">");
      out.print( BuildInfo.getAppLabel() );
      out.write("...</a></strong></span>\n</div>\n</div>\n");

    // Each licence adds one to sum, so sum ranges from 0 to 2 and decides which of the three
    // fieldset layouts below is written.
    boolean hasBookLicense = AppUtils.hasBookLicense();
    boolean hasVisualLicense = AppUtils.hasVisualLicense();
    int sum = 0;
    if (hasBookLicense) sum++;
    if (hasVisualLicense) sum++;
  
      out.write('\n');
      // Book licence only: with book true and visual false, sum is 1 and this block runs while the
      // visual-only block is skipped.
      if (( sum == 1 ) && ( hasBookLicense )) {
        out.write("\n<fieldset>\n<legend><span>");
        out.print( I18n.translate("label.basics") );
        out.write("</span></legend>\n<dl>\n<dt>");
        out.print( I18n.translate("label.build_version") );
        out.write("\n<dd>");
        out.print( BuildInfo.getBookVersion() );
        out.write("\n<dt>");
        out.print( I18n.translate("label.build_number") );
        out.write("\n<dd>");
        out.print( BuildInfo.getBuildNumber() );
        out.write("\n<dt>");
        out.print( I18n.translate("label.build_time") );
        out.write("\n<dd>");
        out.print( BuildInfo.getBuildTime() );
        out.write("\n<dt>");
        out.print( I18n.translate("label.server_startup_time") );
        out.write("\n<dd>");
        // The runtime MXBean gives the JVM start time in milliseconds since the epoch; it is
        // formatted the same way in all three layouts.
        out.print( AppUtils.formatDateTime(ManagementFactory.getRuntimeMXBean().getStartTime()) );
        out.write("\n<dt>");
        out.print( I18n.translate("label.server_id") );
        out.write("\n<dd><code>");
        out.print( AppRegistry.getToken() );
        out.write("</code>\n</dl>\n</fieldset>\n");
      }
      out.write('\n');
      // Visual licence only: same fields as the book block, but shows the visual version and the
      // display build number instead of the plain build number.
      if (( sum == 1 ) && ( hasVisualLicense )) {
        out.write("\n<fieldset>\n<legend><span>");
        out.print( I18n.translate("label.basics") );
        out.write("</span></legend>\n<dl>\n<dt>");
        out.print( I18n.translate("label.build_version") );
        out.write("\n<dd>");
        out.print( BuildInfo.getVisualVersion() );
        out.write("\n<dt>");
        out.print( I18n.translate("label.build_number") );
        out.write("\n<dd>");
        out.print( BuildInfo.getDisplayBuildNumber() );
        out.write("\n<dt>");
        out.print( I18n.translate("label.build_time") );
        out.write("\n<dd>");
        out.print( BuildInfo.getBuildTime() );
        out.write("\n<dt>");
        out.print( I18n.translate("label.server_startup_time") );
        out.write("\n<dd>");
        out.print( AppUtils.formatDateTime(ManagementFactory.getRuntimeMXBean().getStartTime()) );
        out.write("\n<dt>");
        out.print( I18n.translate("label.server_id") );
        out.write("\n<dd><code>");
        out.print( AppRegistry.getToken() );
        out.write("</code>\n</dl>\n</fieldset>\n");
      }
      out.write('\n');
      // Both licences (sum 2): the fields the two products share go into one basics fieldset, and
      // each product then gets its own fieldset with only its version and build number. With no
      // licence (sum 0), none of the three branches runs and the page goes straight to the
      // listings.
      if (sum > 1) {
        out.write("\n<fieldset>\n<legend><span>");
        out.print( I18n.translate("label.basics") );
        out.write("</span></legend>\n<dl>\n<dt>");
        out.print( I18n.translate("label.server_startup_time") );
        out.write("\n<dd>");
        out.print( AppUtils.formatDateTime(ManagementFactory.getRuntimeMXBean().getStartTime()) );
        out.write("\n<dt>");
        out.print( I18n.translate("label.server_id") );
        out.write("\n<dd><code>");
        out.print( AppRegistry.getToken() );
        out.write("</code>\n<dt>");
        out.print( I18n.translate("label.build_time") );
        out.write("\n<dd>");
        out.print( BuildInfo.getBuildTime() );
        out.write("\n</dl>\n</fieldset>\n");
        if ( hasBookLicense ) {
        out.write("\n<fieldset>\n<legend><span>");
        // The fieldset legend comes from the registered app's label, not from a translation key.
        out.print( AppRegistry.getAppByType(AppType.BOOK).getLabel() );
        out.write("</span></legend>\n<dl>\n<dt>");
        out.print( I18n.translate("label.build_version") );
        out.write("\n<dd>");
        out.print( BuildInfo.getBookVersion() );
        out.write("\n<dt>");
        out.print( I18n.translate("label.build_number") );
        out.write("\n<dd>");
        out.print( BuildInfo.getBuildNumber() );
        out.write("\n</dl>\n</fieldset>\n");
        }
        out.write('\n');
        if ( hasVisualLicense ) {
        out.write("\n<fieldset>\n<legend><span>");
        out.print( AppRegistry.getAppByType(AppType.VISUAL).getLabel() );
        out.write("</span></legend>\n<dl>\n<dt>");
        out.print( I18n.translate("label.build_version") );
        out.write("\n<dd>");
        out.print( BuildInfo.getVisualVersion() );
        out.write("\n<dt>");
        out.print( I18n.translate("label.build_number") );
        out.write("\n<dd>");
        out.print( BuildInfo.getDisplayBuildNumber() );
        out.write("\n</dl>\n</fieldset>\n");
        }
        out.write('\n');
      }
      // The three listing fieldsets are written whatever the licence count is.
      out.write("\n<fieldset>\n<legend><span>");
      out.print( I18n.translate("label.this_product_includes_below_open_source_softwares") );
      out.write("</span></legend>\n");
      // The rendered library markup is printed as returned, without escaping here.
      out.print( BuildInfo.renderThirdPartyLibraries() );
      out.write("\n</fieldset>\n<fieldset>\n<legend><span>");
      out.print( I18n.translate("label.this_product_includes_below_fonts") );
      out.write("</span></legend>\n");
      out.print( BuildInfo.renderFontLibraries() );
      out.write("\n</fieldset>\n<fieldset>\n<legend><span>");
      out.print( I18n.translate("label.this_product_includes_below_images") );
      out.write("</span></legend>\n");
      out.print( BuildInfo.renderIconLibraries() );
      out.write("\n</fieldset>\n");
      out.write('\n');
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        }
        if (_jspx_page_context != null) {
          _jspx_page_context.handlePageException(t);
        } else {
          throw new ServletException(t);
        }
      }
    } finally {
      // Runs on every path, including the early return after an error, so the page context is
      // always handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
