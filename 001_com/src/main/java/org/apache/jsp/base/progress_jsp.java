/*
 * Shows a single-layout page telling the user that login is in progress, with a progress bar
 * between the header and footer. _jspService writes the markup and calls writeHeader and
 * writeFooter. Each of these runs a simple tag with layout "single" through the lazily created
 * InstanceManager and always returns false, so rendering carries on to the end. Errors go through
 * the same flush-or-clear handling as the other pages before being passed on.
 */
package org.apache.jsp.base;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.FooterTag;
import com.zensario.base.web.tag.HeaderTag;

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
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

public final class progress_jsp extends BasePage implements JspSourceDependent, JspSourceImports {
  private static final JspFactory jspFactory = JspFactory.getDefaultFactory();

  private static Map<String, Long> dependencyTimestamps = new HashMap<String, Long>(1);
  static {
    dependencyTimestamps.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  public final Map<String, Long> getDependants() {
    return dependencyTimestamps;
  }

  private static final Set<String> packageImports;
  private static final Set<String> classImports;

  static {
    packageImports = new HashSet<String>();
    packageImports.add("javax.servlet");
    packageImports.add("javax.servlet.http");
    packageImports.add("javax.servlet.jsp");
    classImports = new HashSet<String>();
    classImports.add("com.zensario.base.web.Webs");
    classImports.add("com.zensario.html.Web");
    classImports.add("com.zensario.base.domain.Preference");
    classImports.add("com.zensario.util.R");
  }

  public final Set<String> getPackageImports() { return packageImports; }
  public final Set<String> getClassImports() { return classImports; }

  /**
   * Volatile field read without a lock in getInstanceManager; the lock is only taken while the
   * manager is still null.
   */
  private volatile InstanceManager instanceManager;
  private InstanceManager getInstanceManager() {
    if (instanceManager == null) {
      synchronized (this) {
        if (instanceManager == null)
          instanceManager =
            InstanceManagerFactory.getInstanceManager(getServletConfig());
      }
    }
    return instanceManager;
  }


  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    String method = request.getMethod();
    // Methods other than GET, POST and HEAD get a 405, except on error dispatches, which render
    // regardless.
    if (!"GET".equals(method) && !"POST".equals(method) && !"HEAD".equals(method) &&
          !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter writer = null;
    PageContext context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      pageContext = jspFactory.getPageContext(this, request, response, null, true, 8192, true);
      context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      writer = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Clears the buffered blank lines so output begins with the header tag's markup.
      out.clear();
      out.write('\n');
      out.write('\n');
      if (writeHeader(context)) return;
      out.write("\n");
      out.write("<div class=\"progress info\">\n");
      out.write("<h1>");
      // The message text is looked up with the request passed along, unlike the plain text lookups
      // used elsewhere.
      out.print(I18n.textFor(request,"message.login_is_progressing"));
      out.write("</h1>\n");
      // A progress element with no value attribute is shown by browsers as indeterminate, which
      // suits a wait of unknown length.
      out.write("<progress ></progress>\n");
      out.write("</div>\n");
      if (writeFooter(context)) return;
      out.write('\n');
      out.write('\n');
    } catch (Throwable t) {
      // Rethrowing is skipped for SkipPageException; anything else is flushed or cleared depending
      // on whether the response is committed, then handed to the page context.
      if (!(t instanceof SkipPageException)){
        out = writer;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        if (context != null) context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      jspFactory.releasePageContext(context);
    }
  }

  /**
   * Simple-tag helper: the header tag is created, given the page context and the "single" layout,
   * run, and destroyed in finally. It always returns false because doTag cannot ask to skip the
   * page.
   */
  private boolean writeHeader(PageContext pageContext)
          throws Throwable {
    pageContext.getOut();
    //  web:header
    HeaderTag headerTag = new HeaderTag();
    getInstanceManager().newInstance(headerTag);
    try {
      headerTag.setJspContext(pageContext);
      headerTag.setLayout( "single" );
      headerTag.doTag();
    } finally {
      getInstanceManager().destroyInstance(headerTag);
    }

    return false;
  }

  /**
   * Mirrors writeHeader for the footer, with the same "single" layout so the header and footer
   * agree.
   */
  private boolean writeFooter(PageContext pageContext)
          throws Throwable {
    pageContext.getOut();
    //  web:footer
    FooterTag footerTag = new FooterTag();
    getInstanceManager().newInstance(footerTag);
    try {
      footerTag.setJspContext(pageContext);
      footerTag.setLayout("single");
      footerTag.doTag();
    } finally {
      getInstanceManager().destroyInstance(footerTag);
    }

    return false;
  }
}
