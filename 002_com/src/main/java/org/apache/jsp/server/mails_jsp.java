/*
 * Renders the mail list page: a header with a localized title and a form holding a state
 * drop-down, then a container filled with text from the mail_list attribute, and a script that
 * starts the client-side MailUI. _jspService writes the markup in order and hands the drop-down to
 * renderStateDropDown. That helper drives a simple tag whose choices come from a model handler
 * class named by a string.
 */
package org.apache.jsp.server;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.DropDownBoxTag;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class mails_jsp extends BasePage implements JspSourceDependent
{
  /**
   * Set once in the static block and shared by all requests; it hands out page contexts and the
   * application context.
   */
  private static final JspFactory _jspxFactory;
  /**
   * Pages this one includes, as returned by getDependants.
   */
  private static Map _jspx_dependants;
  /**
   * Lazily created; volatile so double-checked locking hands other threads a fully built object.
   */
  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;
  
  @Override
  public final Map getDependants()
  {
    return _jspx_dependants;
  }
  
  /**
   * Looks up the application's EL expression factory once under a lock.
   */
  private ExpressionFactory _jsp_getExpressionFactory()
  {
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
   * Once-only lookup of the InstanceManager that creates and destroys the drop-down tag handler.
   */
  private InstanceManager _jsp_getInstanceManager()
  {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = 
            InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }
  

  
  @Override
  public final void _jspInit() {}
  
  private static void _jspDestroy() {}
  
  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    PageContext pageContext = null;
    
    JspWriter out = null;
    
    PageContext _jspx_page_context = null;
    try
    {
      response.setContentType("text/html; charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, 
      null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      

      out = pageContext.getOut();
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // Discards the buffered newlines before the first markup; this is possible because the
      // buffer has not been flushed.
      out.clear();
      out.write("\n");
      out.write("\n<div id=\"app_header\">\n<h1>");
      Object mailTitle = (I18n.getText("label.mail"));
      out.print(mailTitle);
      out.write("</h1>\n<div>\n<form id=\"mail_form\">\n<span class=\"condition\">\n<label>\n");
      Object stateLabel = (I18n.getText("label.state"));
      out.print(stateLabel);
      out.write(10);
      // renderStateDropDown always returns false, so this branch never ends the page.
      if (renderStateDropDown(pageContext)) {
        return;
      }
      out.write("\n</label>\n</span>\n</form>\n</div>\n</div>\n<div id=\"mail_table\">");
      // Evaluated once through EL against the page's scopes; the resulting text becomes the
      // contents of the table container.
      String mailListText = (String)PageContextImpl.proprietaryEvaluate("${mail_list.text}", java.lang.String.class, (PageContext)_jspx_page_context, null, false);
      out.write(mailListText);
      out.write("</div>\n");
      // Written after the form and table, so those elements already exist in the document when the
      // script runs.
      out.write("<script>\nnew MailUI();\n</script>\n");
      out.write(10);
    }
    catch (Throwable t)
    {
      // SkipPageException is a deliberate stop and is swallowed; other errors flush committed
      // output or clear uncommitted output, then go to handlePageException or are wrapped in
      // ServletException.
      if (!(t instanceof SkipPageException)) {
        if ((out != null) && (out.getBufferSize() != 0))
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          }
          catch (IOException e) {}
        if (_jspx_page_context != null) { _jspx_page_context.handlePageException(t);
        } else
          throw new ServletException(t);
      }
    } finally {
      // Releases the page context on every exit path.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
  
  /**
   * Drives a simple tag: it gets the page as its JspContext, a field name and a model handler
   * class name, and then doTag writes it in one call. A simple tag has no end-tag result, so
   * nothing here can ask to skip the page and false is always returned. destroyInstance, rather
   * than releaseTag, disposes of the handler.
   */
  private boolean renderStateDropDown(PageContext pageContext)
    throws Throwable
  {
    JspWriter out = pageContext.getOut();
    
    DropDownBoxTag _jspx_th_pg_dropdown_0 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_pg_dropdown_0);
    try {
      _jspx_th_pg_dropdown_0.setJspContext(pageContext);
      _jspx_th_pg_dropdown_0.setName("mail_state");
      _jspx_th_pg_dropdown_0.setModelHandlerClass("com.zensario.base.domain.MailStateGroupModelHandler");
      
      _jspx_th_pg_dropdown_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_pg_dropdown_0);
    }
    return false;
  }
  
  /**
   * Runs once at class load: fetches the default JspFactory and records the included layout page
   * for getDependants.
   */
  static
  {
    _jspxFactory = JspFactory.getDefaultFactory();
    (_jspx_dependants = new HashMap(1)).put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }
}
