/*
 * Writes an HTML fragment for a visit statistics screen: a heading, two read-only date inputs and
 * a bot filter drop-down filled from the user's stored preferences, a view button, an empty SVG
 * chart area and a table grid with headers localized through I18n. It ends with a script that
 * constructs VisitStatisticsTool. _jspService produces all output through one buffered page
 * context and calls the two render helpers in document order. The tag objects those helpers use
 * come from an instance manager that is built lazily and shared by all requests to this servlet
 * instance.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.DropDownBoxTag;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.JspSourceDependent;

public final class visit_005fstatistics_jsp extends BasePage implements JspSourceDependent
{
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each included layout path to the long stamp that getDependants hands to the JSP runtime,
   * which uses it to check whether an include has changed. It is filled once in the static block
   * and shared by all instances.
   */
  private static Map dependants;
static {
    dependants = new HashMap<>(1);
    dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  public final Map getDependants() {
    return dependants;
  }

  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private javax.el.ExpressionFactory getExpressionFactory()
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
   * Created at most once per servlet instance. The volatile read lets the unlocked first check see
   * a fully built manager, and the second check inside the lock stops two threads that both saw
   * null from each creating a manager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;
  private org.apache.tomcat.InstanceManager getInstanceManager()
  {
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
  public final void initPage() {
  }

  private static void destroyPage() {
  }

  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws java.io.IOException, ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    final javax.servlet.http.HttpSession session;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments are: no error page URL, a session required, an 8192-character buffer and
      // auto-flush on. The buffer is what lets the clear below discard output that has not yet
      // reached the client.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      // Drops the blank lines written so far so the fragment starts with the header div. This
      // works only while nothing has been flushed, and the 8192-character buffer guarantees that
      // at this point.
      out.clear();
      out.write('\n');
      out.write("\n<div id=\"app_header\" class=\"theme\">\n<h1>");
      out.print(I18n.getText("label.visit_statistics"));
      out.write("<strong></strong></h1>\n<div>\n<input id=\"start_date\" name=\"start_date\" value=\"");
      // The value comes from the EL expression over user.preferences; a missing preference is
      // coerced to an empty String, which leaves the input blank.
      out.write((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.preferences['visit_start_date']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null,false));
      out.write("\" type=\"text\" class=\"date\" readonly=\"readonly\"> ~\n<input id=\"end_date\" name=\"end_date\" value=\"");
      out.write((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.preferences['visit_end_date']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null,false));
      out.write("\" type=\"text\" class=\"date\" readonly=\"readonly\">\n");
      renderBotFilter(_jspx_page_context);
      out.write('\n');
      // A true result means the button tag asked to skip the rest of the page, so none of the
      // markup after the button is written; the finally block still releases the page context.
      if (renderViewButton(_jspx_page_context))
        return;
      out.write("\n</div>\n</div>\n<div id=\"visit_statistics_bar_chart\">\n<svg height=\"100\" width=\"100%\"></svg>\n</div>\n<div class=\"list_selection_panel\"><ul></ul></div>\n<div id=\"visit_user_grid\" class=\"ui_view_grid\">\n<table class=\"simple\">\n<thead>\n<tr>\n<th data-headers=\"document\"><div>");
      out.print(I18n.getText("label.document"));
      out.write("</div></th>\n<th data-headers=\"chapter\"><div>");
      out.print(I18n.getText("label.chapter"));
      out.write("</div></th>\n<th data-headers=\"user\"><div>");
      out.print(I18n.getText("label.user"));
      out.write("</div></th>\n<th data-headers=\"uuid\"><div>UUID</div></th>\n<th data-headers=\"referrer\"><div>REFERRER</div></th>\n<th data-headers=\"userAgent\"><div>User Agent</div></th>\n<th data-headers=\"time\" class=\"asc\"><div>");
      out.print(I18n.getText("label.time"));
      // The script comes after the chart, selection panel and grid markup, so those elements
      // already exist in the document when VisitStatisticsTool is constructed.
      out.write("</div></th>\n<th class=\"glue\"></th>\n</tr>\n</thead>\n</table>\n<div>\n<table class=\"simple\">\n<tbody>\n</tbody>\n</table>\n</div>\n</div>\n<script>\nnew VisitStatisticsTool();\n</script>\n");
      out.write('\n');
    } catch (final Throwable t) {
      // SkipPageException ends the page quietly. For any other failure, buffered output is flushed
      // if the response is already committed, or discarded if not so that error handling starts
      // from an empty body. IOExceptions from this flush or clear are swallowed so that the
      // original failure is what gets reported.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final java.io.IOException e) { }
        }
        // A null page context means getPageContext itself failed, so the error is wrapped in
        // ServletException and passed to the container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early return after a skipped page, so the page context
      // obtained above is always released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Simple tag, created and run once per request and handed back to the instance manager in
   * finally even if doTag throws. It always returns false and the caller ignores the result, so it
   * can never stop the page.
   */
  private boolean renderBotFilter(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final DropDownBoxTag tag = new DropDownBoxTag();
    getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setName("bot_filter");
      tag.setValue((String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${user.preferences['visit_bot_filter']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null,false));
      tag.setGroupModelHandler("com.zensario.analytics.domain.BotGroupModelHandler");
      tag.doTag();
    } finally {
      getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Classic tag lifecycle: the page context and a null parent are set before doStartTag, then
   * doEndTag decides whether the page continues, and a true return tells _jspService to stop
   * writing. releaseTag in finally returns the tag to the instance manager whether or not a step
   * threw.
   */
  private boolean renderViewButton(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final ButtonTag tag = new ButtonTag();
    getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("view");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, getInstanceManager(), false);
    }
  }
}
