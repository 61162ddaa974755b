/*
 * Renders the software update screen as HTML: a header with the translated title, the current
 * version and the server token, optional caution boxes switched on by JVM system properties, the
 * update panel filled from the update_message expression, and a hidden manual upload form with a
 * progress area that the SoftwareUpdater script drives. _jspService is the only entry point that
 * produces output. The three getters only hand back the static path and import sets that the
 * static block fills once when the class loads.
 */
package org.apache.jsp.base;

import com.zensario.BuildInfo;
import com.zensario.UpdateError;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

import java.io.IOException;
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
import org.apache.jasper.runtime.PageContextImpl;

public final class software_005fupdate_jsp extends BasePage
  implements JspSourceDependent, JspSourceImports
{
  private static final JspFactory jspFactory = JspFactory.getDefaultFactory();
  /**
   * Maps each page this one depends on to a long value; it is filled once in the static block and
   * handed out unchanged by getDependants.
   */
  private static Map<String, Long> dependants = new HashMap(1);

  private static final Set<String> packageImports = new HashSet();
  private static final Set<String> classImports = new HashSet();

  static {
    dependants.put("/layout/common.jsp", 1753319888520L);
    packageImports.add("javax.servlet");
    packageImports.add("javax.servlet.http");
    packageImports.add("javax.servlet.jsp");
    classImports.add("com.zensario.Version");
    classImports.add("com.zensario.base.web.Webs");
    classImports.add("com.zensario.html.Web");
    classImports.add("com.zensario.base.domain.Preference");
    classImports.add("com.zensario.util.R");
    classImports.add("com.zensario.base.domain.Layout");
    classImports.add("com.zensario.UpdateError");
  }

  public final Map<String, Long> getDependants()
  {
    return dependants;
  }

  public final Set<String> getPackageImports() {
    return packageImports;
  }

  public final Set<String> getClassImports() {
    return classImports;
  }

  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD are served, but a request dispatched as an error passes with any
    // method so the page can still render as an error target. A PUT, for example, gets a 405 and
    // no page body.
    if ((!"GET".equals(_jspx_method)) && (!"POST".equals(_jspx_method)) && (!"HEAD".equals(_jspx_method)) && (!DispatcherType.ERROR.equals(request.getDispatcherType())))
    {
      response.sendError(405, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");

      return;
    }

    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;
    try
    {
      response.setContentType("text/html; charset=UTF-8");
      // The arguments ask for a session, an 8192-byte buffer and autoflush. The context obtained
      // here must be given back in the finally block, which happens on every path.
      PageContext pageContext = _jspx_page_context = jspFactory.getPageContext(this, request, response, null, true, 8192, true);

      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      _jspx_out = pageContext.getOut();

      _jspx_out.write(10);
      _jspx_out.write("\n\n\n\n\n\n");
      // Drops the blank lines buffered so far so the markup starts cleanly. This only works
      // because nothing has been flushed yet while the buffer holds far less than 8192 bytes.
      _jspx_out.clear();
      _jspx_out.write(10);
      _jspx_out.write("\n\n\n\n<div id=\"app_header\">\n<i data-icon=\"system_update_alt\"></i>\n<h1>");

      String softwareUpdateKey = "label.software_update";
      String softwareUpdateText = I18n.translateCurrent("label.software_update");

      _jspx_out.print(softwareUpdateText);
      _jspx_out.write("</h1>\n<div>");
      // The full version string is the single argument substituted into the translated message
      // pattern.
      Object[] versionArgs = { BuildInfo.getBookFullVersion() };
      String versionKey = "label.current_software_version_is";
      String versionText = I18n.formatCurrent("label.current_software_version_is", versionArgs);

      _jspx_out.print(versionText);
      _jspx_out.write(" (SERVER ID: <code>");
      _jspx_out.print(AppRegistry.getToken());
      _jspx_out.write("</code>)</div>\n</div>\n<div style=\"max-width: 900px;\">\n");

      // The enum constant's name is used as a system property key. Any non-null value, even an
      // empty one, shows the caution box, and an unset property shows nothing.
      if (System.getProperty(UpdateError.UNSUPPORTED_MAJOR_UPDATE.name()) != null) {
        _jspx_out.write("\n<div class=\"rabbitz_caution\">");

        String majorUpdateKey = "label.unsupported_major_update";
        String majorUpdateText = I18n.translateCurrent("label.unsupported_major_update");

        _jspx_out.print(majorUpdateText);
        _jspx_out.write("</div>\n");
      }

      _jspx_out.write(10);
      if (System.getProperty(UpdateError.UNSUPPORTED_JAVA_UPDATE.name()) != null) {
        _jspx_out.write("\n<div class=\"rabbitz_caution\">");
        // The first argument is the running Java specification version and the second is whatever
        // value is stored under the property, so the message can show both side by side.
        Object[] javaUpdateArgs = { System.getProperty("java.specification.version"),
            System.getProperty(UpdateError.UNSUPPORTED_JAVA_UPDATE.name()) };
        String javaUpdateKey = "label.unsupported_java_update";
        String javaUpdateText = I18n.formatCurrent("label.unsupported_java_update", javaUpdateArgs);

        _jspx_out.print(javaUpdateText);
        _jspx_out.write("</div>\n");
      }

      _jspx_out.write("\n<div id=\"update_panel\" style=\"line-height: 2;\">");
      // Resolves update_message through the usual EL scope lookup. An unset attribute coerces to
      // an empty String, which leaves the panel empty.
      _jspx_out.write((String) PageContextImpl.proprietaryEvaluate("${update_message}", String.class, _jspx_page_context, null));
      // The form starts hidden with display none. It posts as multipart so the file chosen in
      // software_file can be sent.
      _jspx_out.write("</div>\n<form id=software_upload_form class=\"upload_link_form\" method=\"post\" enctype=\"multipart/form-data\" style=\"display: none;\">\n<p style=\"margin-bottom: 10px;\">");

      String updateServerKey = "label.cannot_access_update_server";
      String updateServerText = I18n.translateCurrent("label.cannot_access_update_server");

      _jspx_out.print(updateServerText);
      _jspx_out.write("\n<p>\n<span class=\"upload_link\">\n<a class=\"link\" href=\"#\">");
      String manualUploadKey = "label.upload_by_manual";
      _jspx_out.print(I18n.translateCurrent("label.upload_by_manual"));
      // The script element comes after the form and progress elements, so ids such as
      // software_file and image_upload_progress already exist when SoftwareUpdater is constructed.
      _jspx_out.write("</a>\n<input id=\"software_file\" name=\"software_file\" type=\"file\">\n</span>\n</form>\n<div id=\"image_upload_progress\" style=\"display: none; margin-bottom: 10px;\">\n<div class=\"progress_bar\"><div></div></div>\n<div class=\"image_size\"></div>\n</div>\n</div>\n<script>\nnew SoftwareUpdater();\n</script>\n");
      _jspx_out.write('\n');
    } catch (Throwable t) {
      // SkipPageException only means stop rendering, so it is swallowed without any error
      // handling.
      if (!(t instanceof SkipPageException)) {
        JspWriter out = _jspx_out;
        // If headers are already sent, whatever is buffered is flushed. Otherwise the partial page
        // is discarded so the error output starts on an empty response.
        if ((out != null) && (out.getBufferSize() != 0))
          try { if (response.isCommitted())
              out.flush();
            else
              out.clearBuffer();  } catch (IOException e) {
            // ignored
        }
        // handlePageException passes the failure to the configured error handling. Without a page
        // context, the failure is wrapped and rethrown instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t); else
          throw new ServletException(t);
      }
    } finally {
      jspFactory.releasePageContext(_jspx_page_context);
    }
  }
}
