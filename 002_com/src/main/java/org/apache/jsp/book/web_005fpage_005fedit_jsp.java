/*
 * Builds a complete HTML page for editing a stored web page; browsers that WebUtils does not count
 * as modern are redirected instead. The request must carry a WebPage under the "web_page"
 * attribute. The header gets save, view and CSS links, and for TEMPLATE pages it also gets a type
 * drop-down and an HTML link. A form that posts to /r/web_page/load/<id>, targeting the view
 * iframe, holds text areas. A TEMPLATE page shows its own HTML and CSS plus those of its
 * dashboard, content and search sub-pages, while any other type shows only its CSS; every page
 * name, HTML and CSS value passes through escapeHtml before being written.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.book.page.WebPageType;
import com.zensario.book.page.WebPage;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.JspSourceDependent;

public final class web_005fpage_005fedit_jsp extends BasePage implements JspSourceDependent
{
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Two included layouts, each paired with the long stamp that getDependants exposes to the JSP
   * runtime for change checks.
   */
  private static Map dependants;
static {
    dependants = new HashMap<>(2);
    dependants.put("/layout/meta.jsp", Long.valueOf(1629787166000L));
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

  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;
  /**
   * Same double-checked lazy creation as the expression factory: the volatile field plus a second
   * check inside the lock mean at most one manager per servlet instance.
   */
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
      // No error page URL, a session required, an 8192-character buffer and auto-flush on. The
      // buffer keeps early output unsent, so the redirect and the clears below can still act on
      // it.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n\n\n\n\n");
      // Discards the whitespace written so far. The second clear after the browser check does the
      // same for the newlines written below, so the DOCTYPE is the first thing in the body.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

    // Redirecting here, before any markup is sent, works because the response is not yet
    // committed. The return still passes through finally, which releases the page context.
    if (!WebUtils.isModernBrowser(request)) {
        response.sendRedirect("/r/unsupported_browser");
        return;
    }

    // There is no null check here. If the attribute is absent, the first getName call throws, and
    // the catch block routes the failure to page error handling.
    WebPage webPage = (WebPage) request.getAttribute("web_page");
    out.clear();

      out.write("<!DOCTYPE html>\n<html lang=\"");
      out.print(I18n.getText("lang"));
      out.write("\" class=\"");
      out.print(I18n.getText("lang"));
      out.write("\">\n<head>\n");
      out.write("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/>\n<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n<link id=\"favicon\" rel=\"shortcut icon\" href=\"");
      new RequestContext();
      out.print(RequestContext.getFaviconUrl());
      out.write("\" />\n");
      out.write("\n<title>");
      // Escaped so that a name with characters such as < or & shows as text in the title instead
      // of altering the document. escapeHtml4 returns null for null, and print then writes the
      // text null.
      out.print(escapeHtml(webPage.getName()));
      out.write("</title>\n");
      WebUtils.writeScripts(out, request, "base", "wpeditor");
      out.write('\n');
// Browsers that passed the modern check but not the supported check get an extra html5.js script.
if (!WebUtils.isSupportedBrowser(request)) {
      out.write("\n<script src=\"/resource/script/html5.js\"></script>\n");
}
      out.write("\n</head>\n<body class=\"");
      out.print(WebUtils.getBrowserName(request));
      // The page id is written both here as data-web-page-id and later in the form action, so both
      // always refer to the same page.
      out.write(" web_page_editor\" data-web-page-id=\"");
      out.print(webPage.getId());
      out.write("\">\n<header>\n<strong>");
      out.print(escapeHtml(webPage.getName()));
      out.write("</strong>\n");
      // Each link helper returns true only when its tag's doEndTag asks to skip the page. The
      // service method then returns at once, and the remaining markup, including the closing tags,
      // is never written.
      if (renderSaveLink(_jspx_page_context))
        return;
      out.write('\n');
      if (renderViewLink(_jspx_page_context))
        return;
      out.write('\n');
// The type drop-down and HTML link appear only for TEMPLATE pages. The same type check later
// decides which text areas go into the HTML and CSS panels.
if (webPage.getType() == WebPageType.TEMPLATE) {
      out.write('\n');
      renderTypeDropDown(_jspx_page_context);
      out.write('\n');
      if (renderHtmlLink(_jspx_page_context))
        return;
      out.write('\n');
}
      out.write('\n');
      if (renderCssLink(_jspx_page_context))
        return;
      out.write("\n</header>\n<div id=\"helper_tool\">");
      if (renderAddImageLink(_jspx_page_context))
        return;
      // The form posts every text area to the load URL for this page id. The response is shown in
      // view_iframe, so the editor itself stays in place.
      out.write("</div>\n<form id=\"main\" target=\"view_iframe\" class=\"template\" action=\"/r/web_page/load/");
      out.print(webPage.getId());
      out.write("\" method=\"post\">\n<div id=\"view_panel\"><iframe id=\"view_iframe\" name=\"view_iframe\"></iframe></div>\n<div id=\"html_panel\" style=\"display: none;\">\n");
// Template pages carry four HTML sources. getSubPage must return a page for DASHBOARD, CONTENT and
// SEARCH; a null result throws on getHtml and the page fails through the catch block.
if (webPage.getType() == WebPageType.TEMPLATE) {
      out.write("\n<textarea id=\"html_template\" name=\"html_template\" spellcheck=\"false\">");
      out.print(escapeHtml(webPage.getHtml()));
      out.write("</textarea>\n<textarea id=\"html_dashboard\" name=\"html_dashboard\" spellcheck=\"false\">");
      // Escaping keeps stored HTML such as a literal </textarea> from closing the field early. The
      // escaped text appears inside the field, and the browser decodes the entities, so the form
      // submits the original characters.
      out.print(escapeHtml(webPage.getSubPage(WebPageType.DASHBOARD).getHtml()));
      out.write("</textarea>\n<textarea id=\"html_content\" name=\"html_content\" spellcheck=\"false\">");
      out.print(escapeHtml(webPage.getSubPage(WebPageType.CONTENT).getHtml()));
      out.write("</textarea>\n<textarea id=\"html_search\" name=\"html_search\" spellcheck=\"false\">");
      out.print(escapeHtml(webPage.getSubPage(WebPageType.SEARCH).getHtml()));
      out.write("</textarea>\n");
}
      out.write("\n</div>\n<div id=\"css_panel\" style=\"display: none;\">\n");
if (webPage.getType() == WebPageType.TEMPLATE) {
      out.write("\n<textarea id=\"css_template\" name=\"css_template\" spellcheck=\"false\">");
      out.print(escapeHtml(webPage.getCss()));
      out.write("</textarea>\n<textarea id=\"css_dashboard\" name=\"css_dashboard\" spellcheck=\"false\">");
      out.print(escapeHtml(webPage.getSubPage(WebPageType.DASHBOARD).getCss()));
      out.write("</textarea>\n<textarea id=\"css_content\" name=\"css_content\" spellcheck=\"false\">");
      out.print(escapeHtml(webPage.getSubPage(WebPageType.CONTENT).getCss()));
      out.write("</textarea>\n<textarea id=\"css_search\" name=\"css_search\" spellcheck=\"false\">");
      out.print(escapeHtml(webPage.getSubPage(WebPageType.SEARCH).getCss()));
      out.write("</textarea>\n");
}else{
      out.write("\n<textarea id=\"css_login_css\" name=\"css_login_css\" spellcheck=\"false\">");
      out.print(escapeHtml(webPage.getCss()));
      out.write("</textarea>\n");
}
      out.write("\n</div>\n</form>\n");
      WebUtils.writeScriptTags(out, new String[]{"base", "wp"});
      out.write("\n<script>\n</script>\n</body>\n</html>\n");
    } catch (final Throwable t) {
      // SkipPageException ends the page quietly. Otherwise, buffered output is flushed if the
      // response is committed, or cleared if not; IOExceptions from that step are swallowed so the
      // original failure reaches handlePageException.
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
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * LinkTag with only an id and no label, unlike the HTML and CSS links. It returns true when
   * doEndTag yields SKIP_PAGE, and releaseTag in finally returns the tag to the instance manager
   * on every path.
   */
  private boolean renderSaveLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final LinkTag tag = new LinkTag();
    getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("save");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, getInstanceManager(), false);
    }
  }

  /**
   * Same lifecycle and skip-page contract as renderSaveLink, with the id view.
   */
  private boolean renderViewLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final LinkTag tag = new LinkTag();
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

  /**
   * Simple tag given a name and a group model handler but no value. It always returns false and
   * the caller ignores the result, so it never stops the page; destroyInstance in finally runs
   * even if doTag throws.
   */
  private boolean renderTypeDropDown(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final DropDownBoxTag tag = new DropDownBoxTag();
    getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setName("type");
      tag.setGroupModelHandler("com.zensario.book.page.WebPageTypeGroupModelHandler");
      tag.doTag();
    } finally {
      getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Sets an explicit HTML label. A true return on SKIP_PAGE makes the caller stop writing.
   */
  private boolean renderHtmlLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final LinkTag tag = new LinkTag();
    getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("html");
      tag.setLabel("HTML");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, getInstanceManager(), false);
    }
  }

  /**
   * Called for every page type, since the CSS panel always holds at least one text area.
   */
  private boolean renderCssLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final LinkTag tag = new LinkTag();
    getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("css");
      tag.setLabel("CSS");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, getInstanceManager(), false);
    }
  }

  /**
   * Rendered inside helper_tool, with the same skip-page contract and release in finally as the
   * other link helpers.
   */
  private boolean renderAddImageLink(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final LinkTag tag = new LinkTag();
    getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("add_image");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
      return false;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, getInstanceManager(), false);
    }
  }

  /**
   * Delegates to StringEscapeUtils.escapeHtml4, which turns characters such as <, >, & and double
   * quotes into entities, for example a<b becomes a&lt;b. A null input yields null.
   */
  private static String escapeHtml(String text) {
    return org.apache.commons.text.StringEscapeUtils.escapeHtml4(text);
  }
}
