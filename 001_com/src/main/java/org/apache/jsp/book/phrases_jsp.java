/*
 * Renders the frequently used phrase list screen as an HTML fragment: a header with a translated
 * title and a create link drawn by a LinkTag, the EL value phrase_list.text written directly after
 * it, and a script that starts PhraseUI with no argument. _jspService writes through the buffered
 * JspWriter of a PageContext and hands the link to writeCreateLink, returning early if that tag
 * asks to skip the page. Tags are set up and torn down through an InstanceManager that is created
 * lazily once per servlet instance.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.LinkTag;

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

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class phrases_jsp
  extends BasePage
  implements JspSourceDependent, JspSourceImports {
  private static final JspFactory _jspxFactory;
  /**
   * Resources this page depends on, each with a recorded value; read by the container through
   * getDependants.
   */
  private static Map<String, Long> _jspx_dependants;
  private static final Set<String> _jspx_imports_packages;
  private static final Set<String> _jspx_imports_classes;

  static {
    _jspxFactory = JspFactory.getDefaultFactory();
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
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

  public final Map<String, Long> getDependants() {
    return _jspx_dependants;
  }

  public final Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Volatile so a thread reading it outside the lock sees a fully built manager.
   */
  private volatile InstanceManager _jsp_instancemanager;

  /**
   * Double-checked locking: the outer test skips the lock once set, and the inner test stops two
   * threads from both creating a manager.
   */
  private InstanceManager _jsp_getInstanceManager() {
    if (this._jsp_instancemanager == null) {
      synchronized (this) {
        if (this._jsp_instancemanager == null) {
          this._jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return this._jsp_instancemanager;
  }

  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    String _jspx_method = request.getMethod();
    // GET, POST and HEAD are served, e.g. a DELETE gets 405, except on error dispatches, which
    // pass whatever their method.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(405, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is needed, an 8192-byte buffer, and autoflush on.
      PageContext pageContext = _jspx_page_context = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);

      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      JspWriter out = _jspx_out = pageContext.getOut();

      out.write('\n');
      // clear() drops the blank lines written so far from the uncommitted buffer.
      out.write("\n\n\n\n\n\n"); out.clear();

      out.write(10);
      out.write("\n<div id=\"app_header\">\n");
      out.write("<i data-icon=\"format_quote\"></i>\n");
      out.write("<h1>");
      String message = I18n.translateCurrent("label.frequently_used_phrase");
      out.print(message);
      out.write("</h1>\n");
      out.write("<div>\n");
      // True means the create link ended with SKIP_PAGE, so nothing more is written.
      if (writeCreateLink(pageContext)) {
        return;
      }
      out.write("\n");
      out.write("</div>\n");
      out.write("</div>\n");
      // Unlike the PDF layout list, the list markup is written without a wrapping container; the
      // EL result is coerced to String.
      out.write((String)PageContextImpl.proprietaryEvaluate("${phrase_list.text}", String.class, pageContext, null));
      out.write("\n");
      out.write("<script>\n");
      out.write("new PhraseUI();\n");
      out.write("</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)) {
        JspWriter out = _jspx_out;
        // When the response is committed, the buffered output is flushed; otherwise it is cleared.
        // An IOException here is ignored so the original throwable still gets handled.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException ignored) {}
        Throwable throwable = t;
        // With no page context, the throwable is wrapped in a ServletException instead.
        if (_jspx_page_context != null) { _jspx_page_context.handlePageException(throwable); }
        else { throw new ServletException(t); }
      }
    } finally {
      // Runs on every exit, including the early return after a SKIP_PAGE.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Builds a fresh LinkTag with no parent, runs its start and end steps, and returns true only
   * when doEndTag answers SKIP_PAGE; the tag is released in finally.
   */
  private boolean writeCreateLink(PageContext pageContext) throws Throwable {
    PageContext _jspx_page_context = pageContext;
    pageContext.getOut();
    LinkTag linkTag = new LinkTag();
    _jsp_getInstanceManager().newInstance((Object)linkTag);
    try {
      linkTag.setPageContext(_jspx_page_context);
      linkTag.setParent(null);
      linkTag.setId("create_phrase");
      // The same route prefix as the phrase form's back and cancel links, with /create added.
      linkTag.setHref("/!#/r/phrase/create");
      linkTag.doStartTag();
      // 5 is SKIP_PAGE: the rest of the page is not rendered
      if (linkTag.doEndTag() == 5) {
        return true;
      }
      return false;
    } finally {
      JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
  }
}
