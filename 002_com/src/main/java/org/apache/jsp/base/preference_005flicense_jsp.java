/*
 * Renders the read-only license page: a header with an upgrade link, a basics panel showing
 * ModuleRegistry.getAppId() as the server id, then text taken from the page attribute renderer.
 * The only custom tag is handled by writeUpgradeLicenseLink, and a true result from it ends the
 * page early. Page context setup, error handling and release follow the same pattern as the
 * license form page.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.LinkTag;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class preference_005flicense_jsp extends BasePage
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static Map<String, Long> _jspx_dependants;

  /**
   * Volatile so the lazy set in the getters below is seen by other threads; each value is built
   * once per instance on first use.
   */
  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;

  static {
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  public final Map<String, Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Double-checked: the unlocked test skips the lock after the first call, and the inner test
   * stops a racing thread from building a second factory.
   */
  private ExpressionFactory _jsp_getExpressionFactory() {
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
   * Lazily creates the manager used to create and release the upgrade link tag.
   */
  private InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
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

  /**
   * Runs per request; it returns early only if the link tag ends the page, and the page context is
   * released in finally on every path.
   */
  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

    final PageContext pageContext;
    HttpSession session = null;
    final ServletContext application;
    final ServletConfig config;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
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
      // Discards the buffered newlines so output starts at the markup; nothing can have been
      // flushed yet within the 8192 buffer.
      out.clear();
      out.write('\n');
      out.write("\n\n\n");
      out.write("<div id=\"app_header\">\n");
      out.write("<h1>");
      out.print( I18n.getText("label.license") );
      out.write("</h1>\n");
      out.write("<div>\n");
      if (writeUpgradeLicenseLink(_jspx_page_context)) {
        return;
      }
      out.write("\n");
      out.write("</div>\n");
      out.write("</div>\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print( I18n.getText("label.basics") );
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      out.print( I18n.getText("label.server_id") );
      out.write('\n');
      out.write("<dd><code>");
      // Read straight from the registry rather than from a page attribute.
      out.print( ModuleRegistry.getAppId() );
      out.write("</code>\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      // Resolves the text property of the attribute named renderer through EL scope lookup. The
      // trailing false asks for no escaping, so the text is written into the page as markup.
      out.write((String) PageContextImpl.proprietaryEvaluate("${renderer.text}", String.class, _jspx_page_context, null, false));
      out.write('\n');
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException is swallowed. Any other Throwable flushes or clears the buffer, then
      // goes to the error page, or is wrapped in a ServletException when no page context exists.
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
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  // Returns true when the rest of the page is to be skipped.
  private boolean writeUpgradeLicenseLink(PageContext _jspx_page_context) throws Throwable {
    // Unlike the back links on the form pages, this link gets an onclick script and no href; a
    // click calls executer.execute with the upgrade_license path.
    _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("upgrade_license");
      tag.setOnclick("executer.execute('/r/preference/upgrade_license');");
      tag.doStartTag();
      // Returns true only when doEndTag returns SKIP_PAGE; the tag is released in finally either
      // way.
      if (tag.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return true;
  }
}
