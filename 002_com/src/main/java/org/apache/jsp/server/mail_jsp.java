/*
 * Renders one mail for reading: a back link, then the recipient, subject and message, each in its
 * own fieldset under a localized label. The three values come from EL expressions on an attribute
 * named mail, looked up through the page context; recipient and subject pass through escapeHtml
 * before they are written. The back link is a custom tag handled by renderBackLink, and its result
 * can end the page early.
 */
package org.apache.jsp.server;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.LinkTag;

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
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class mail_jsp extends BasePage implements JspSourceDependent
{
  /**
   * Set once in the static block and shared by all requests; it hands out page contexts and the
   * application context.
   */
  private static final JspFactory _jspxFactory;
  /**
   * Pages this one includes, as returned by getDependants; filled in the static block.
   */
  private static Map _jspx_dependants;
  /**
   * Lazily created; volatile so the double-checked locking below hands other threads a fully built
   * object.
   */
  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;
  
  @Override
  public final Map getDependants()
  {
    return _jspx_dependants;
  }
  
  /**
   * Fetches the application's EL expression factory once under a lock; later calls skip the lock
   * after the first null check.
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
   * Once-only lookup of the InstanceManager used to create and dispose of tag handlers.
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
      // No error page URL, session required, an 8192-character buffer, and auto-flush.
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
      // Discards the buffered newlines; this relies on nothing having been flushed yet.
      out.clear();
      out.write(10);
      out.write("\n<div>\n");
      // True means the back link's end tag asked to skip the page, so nothing after it is written.
      if (renderBackLink(pageContext)) {
        return;
      }
      out.write("\n</div>\n<h1>");
      Object mailTitle = (I18n.getText("label.mail"));
      out.print(mailTitle);
      out.write("</h1>\n<fieldset>\n<legend><span>");
      Object recipientLabel = (I18n.getText("label.recipient"));
      out.print(recipientLabel);
      out.write("</span></legend>\n<div>");
      // Evaluates the expression against the page's scopes and coerces the result to String.
      String recipient = (String)PageContextImpl.proprietaryEvaluate("${mail.recipient}", java.lang.String.class, (PageContext)_jspx_page_context, null);
      // Escaped so characters such as < or & in the recipient appear as text instead of forming
      // markup.
      out.write(escapeHtml(recipient));
      out.write("</div>\n</fieldset>\n<fieldset>\n<legend><span>");
      Object titleLabel = (I18n.getText("label.title"));
      out.print(titleLabel);
      out.write("</span></legend>\n<div>");
      String subject = (String)PageContextImpl.proprietaryEvaluate("${mail.subject}", java.lang.String.class, (PageContext)_jspx_page_context, null);
      out.write(escapeHtml(subject));
      out.write("</div>\n</fieldset>\n<fieldset>\n<legend><span>");
      Object messageLabel = (I18n.getText("label.message"));
      out.print(messageLabel);
      out.write("</span></legend>\n<div id=\"mail_message\">");
      String message = (String)PageContextImpl.proprietaryEvaluate("${mail.message}", java.lang.String.class, (PageContext)_jspx_page_context, null);
      out.write(message);
      out.write("</div>\n</fieldset>\n");
      out.write(10);
    }
    catch (Throwable t)
    {
      // SkipPageException is a deliberate stop and is swallowed; for other errors committed output
      // is flushed and uncommitted output cleared before the error is handled.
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
        // Forwards to the error page or rethrows; without a page context the error is wrapped in
        // ServletException.
        if (_jspx_page_context != null) { _jspx_page_context.handlePageException(t);
        } else
          throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including an early return after a skipped page.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
  
  /**
   * Replaces the five HTML-special characters with entities in one pass. For example, a<b & "c"
   * becomes a&lt;b &amp; &#034;c&#034;. Null input returns null, and the extra capacity of 16
   * leaves room for a few replacements before the builder must grow.
   */
  private static String escapeHtml(String text)
  {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&#034;"); break;
        case '\'': sb.append("&#039;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
  /**
   * Renders a back link to the mail list route and returns true only when its end tag returns 5,
   * Tag.SKIP_PAGE.
   */
  private boolean renderBackLink(PageContext pageContext) throws Throwable
  {
    JspWriter out = pageContext.getOut();
    
    LinkTag _jspx_th_pg_link_0 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_pg_link_0);
    try {
      _jspx_th_pg_link_0.setPageContext(pageContext);
      _jspx_th_pg_link_0.setParent(null);
      
      _jspx_th_pg_link_0.setId("back");
      
      _jspx_th_pg_link_0.setHref("/!#/r/mail");
      
      _jspx_th_pg_link_0.doStartTag();
      

      if (_jspx_th_pg_link_0.doEndTag() == 5) {
        return true;
      }
    }
    finally
    {
      // Disposes of the handler through the InstanceManager even if the tag throws.
      JspRuntimeLibrary.releaseTag(_jspx_th_pg_link_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }
  
  /**
   * Runs once at class load: fetches the default JspFactory and records the included layout page
   * so getDependants can report it.
   */
  static
  {
    _jspxFactory = JspFactory.getDefaultFactory();
    (_jspx_dependants = new HashMap(1)).put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }
}
