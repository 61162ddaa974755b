/*
 * Renders an HTML fragment for translating a book's source text. The fragment holds a header with
 * a translate icon, a localized "original text" label, the escaped book title and a back link,
 * then the panel text and a script that starts `BookTranslateForSource` with the book id, all read
 * from `translate_panel` through EL. `_jspService` checks the HTTP method, sets up the page
 * context, discards earlier output and writes the markup. It hands the title and the back link to
 * two helpers, which build tag handlers through a lazily created instance manager. If the back
 * link's end tag returns `SKIP_PAGE`, output stops there; errors go to the page context's
 * exception handling, and the context is released on every path.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.EscapeTag;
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

public final class translate_005ffor_005fsource_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Holds one entry, the shared layout's path mapped to a long, which `getDependants` returns so
   * the container can tell whether that file has changed.
   */
  private static Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    _jspx_dependants = new HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * This set and the class set below are filled once in the static block and handed out as is by
   * `getPackageImports` and `getClassImports`, so they must not be changed after class loading.
   */
  private static final Set<java.lang.String> _jspx_imports_packages;

  private static final Set<java.lang.String> _jspx_imports_classes;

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

  public Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * `volatile` is what makes the double-checked locking in `_jsp_getInstanceManager` correct: a
   * thread that reads a non-null value also sees a fully built manager, and only the first caller
   * takes the lock.
   */
  private volatile InstanceManager _jsp_instancemanager;
  private InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          // Needs the servlet config, so this only works after the servlet has been initialized.
          _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Error dispatches pass whatever the method is, so this page can still render as an error
    // page; a plain DELETE request instead gets a 405 and nothing is written.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments are no error page URL, a session required (one is created if absent), an
      // 8192-char buffer and autoflush.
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

// Drops the seven newlines already buffered, so the fragment starts with the header div; this is
// safe here because 8192 chars cannot have been flushed yet.
out.clear();

      out.write('\n');
      out.write('\n');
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
      out.write('t');
      out.write('r');
      out.write('a');
      out.write('n');
      out.write('s');
      out.write('l');
      out.write('a');
      out.write('t');
      out.write('e');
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
      out.print(I18n.translateCurrent("label.original_text"));
      out.write(':');
      out.write(' ');
      // The title goes out HTML-escaped by `EscapeTag`; the helper's return value is always false,
      // so it is ignored.
      renderTitle(_jspx_page_context);
      out.write("</h1>\n" + 
                "<div>\n" + 
                "");
      // A true result means the link tag asked to skip the rest of the page; returning here still
      // runs the finally block that releases the page context.
      if (renderBackLink(_jspx_page_context))
        return;
      out.write("\n" + 
                "</div>\n" + 
                "</div>\n" + 
                "<div id=\"translate_panel\">\n" + 
                "");
      // EL coerces a missing `translate_panel` or text to an empty string, so the div is then just
      // empty.
      out.write( (java.lang.String) PageContextImpl.proprietaryEvaluate("${translate_panel.text}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      out.write("\n" + 
                "</div>\n" + 
                "<div style=\"clear: both; padding-top: 30px;\"></div>\n" + 
                "<script>\n" + 
                "new BookTranslateForSource(\"");
      // The id lands inside the quoted JavaScript string and becomes the script object's
      // constructor argument.
      out.write( (java.lang.String) PageContextImpl.proprietaryEvaluate("${translate_panel.book.id}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      out.write("\");\n" + 
                "</script>\n" + 
                "");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // `SkipPageException` ends the request quietly with no error handling.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        // If the response is already committed, the buffered output is flushed because it can no
        // longer be withdrawn; otherwise the buffer is cleared so error handling starts from empty
        // output. An `IOException` here is swallowed so the original throwable still gets handled.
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
          // With no page context, setup itself failed, so the throwable is wrapped and passed to
          // the container.
          throw new ServletException(t);
        }
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Builds a fresh `EscapeTag` on each call, runs it once as a simple tag with the book title, and
   * always destroys it through the instance manager, even if `doTag` throws; it always returns
   * false.
   */
  private boolean renderTitle(PageContext _jspx_page_context) throws java.lang.Throwable {
    JspWriter out = _jspx_page_context.getOut();
    
    EscapeTag escapeTag = new EscapeTag();
    _jsp_getInstanceManager().newInstance(escapeTag);
    try {
      escapeTag.setJspContext(_jspx_page_context);
      escapeTag.setText( (java.lang.String) PageContextImpl.proprietaryEvaluate("${translate_panel.book.title}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      escapeTag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(escapeTag);
    }
    return false;
  }

  /**
   * Builds a classic `LinkTag` with no parent and id `back`; for a book id of 42 the href becomes
   * `/!#/r/book/view/42`. The `doStartTag` result is ignored, so no body is processed.
   */
  private boolean renderBackLink(PageContext _jspx_page_context) throws java.lang.Throwable {
    JspWriter out = _jspx_page_context.getOut();
    
    LinkTag linkTag = new LinkTag();
    _jsp_getInstanceManager().newInstance(linkTag);
    try {
      linkTag.setPageContext(_jspx_page_context);
      linkTag.setParent(null);
      linkTag.setId("back");
      linkTag.setHref( (java.lang.String) PageContextImpl.proprietaryEvaluate("/!#/r/book/view/${translate_panel.book.id}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      linkTag.doStartTag();
      // This is the only path that returns true, and it tells `_jspService` to stop writing.
      if (linkTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      // With reuse set to false, the handler is released and destroyed on every path, including
      // the early return.
      JspRuntimeLibrary.releaseTag(linkTag, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
