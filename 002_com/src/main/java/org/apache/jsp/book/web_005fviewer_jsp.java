/*
 * Renders the HTML page of the web book viewer for the Book stored in the request attribute
 * "book". _jspService writes the head first: language, favicon, an optional analytics script,
 * escaped meta tags, script includes and the book's CSS. It then writes a body whose data-
 * attributes carry the viewer style flags, the panels, the search box and the navigation links.
 * Last comes a script that starts a viewer controller with the viewer_id value. escapeHtml is
 * applied to the description, keywords, name and titles. The two lazy getters share this
 * instance's volatile fields.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.tag.TextTag;
import com.zensario.book.domain.Book;
import com.zensario.book.html.ViewerToolPanel;
import com.zensario.book.webviewer.style.WebViewerStyle;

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

public final class web_005fviewer_jsp extends BasePage implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Path of each included page mapped to a long value, handed to the container through
   * getDependants so it can tell when an included file has changed.
   */
  private static Map dependants;

  static {
    dependants = new HashMap<String,Long>(3);
    dependants.put("/layout/meta.jsp", Long.valueOf(1629787166000L));
    dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    dependants.put("/base/google_analytics_fagment.jspf", Long.valueOf(1629787162000L));
  }

  public final Map getDependants() {
    return dependants;
  }

  /**
   * volatile lets the double-checked locking in the getters below publish a fully built object to
   * other request threads.
   */
  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;

  /**
   * Fetches the EL expression factory of the servlet context on the first call and reuses it
   * afterwards. The second null check inside the lock stops two threads that both passed the first
   * check from each creating one.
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
   * Same lazy, locked setup as the expression factory. The instance manager prepares each tag
   * handler before use and disposes of it afterwards.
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
   * Replaces &, <, >, double quote and single quote with entity forms and copies every other char
   * unchanged, so a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. A null value becomes the text "null"
   * through String.valueOf. The builder starts 16 chars larger than the input, leaving room for a
   * few entities before it grows.
   */
  private static String escapeHtml(Object value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Each input char is looked at once, so the & of an entity already appended is never escaped
      // a second time.
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Handles one request. All output goes through the page context's buffered writer, and any
   * failure passes through the catch block below, so the page context is released in finally on
   * every path.
   */
  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext _jspx_page_context = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is needed, an 8192-char buffer, and auto-flush
      // when the buffer fills.
      _jspx_page_context = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      javax.servlet.ServletContext application = _jspx_page_context.getServletContext();
      javax.servlet.ServletConfig config = _jspx_page_context.getServletConfig();
      javax.servlet.http.HttpSession session = _jspx_page_context.getSession();
      _jspx_out = _jspx_page_context.getOut();
      out = _jspx_out;
      out.write("\n\n\n\n\n");
      // Discards the blank lines buffered so far. This works only while nothing has been flushed,
      // which holds this early with an 8192-char buffer.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n\n\n");

// The request must carry a Book under "book". If the attribute is absent, the next line throws
// NullPointerException, which ends in the catch block below.
Book book = (Book) request.getAttribute("book");
WebViewerStyle webViewerStyle = book.getWebViewerStyle();

      // Drops the blank lines written between the scriptlets, so the doctype is the first text
      // sent.
      out.clear();
      out.write("\n<!DOCTYPE html>\n<html lang=\"");
      out.print(I18n.getText("lang"));
      out.write("\" class=\"");
      out.print(I18n.getText("lang"));
      out.write("\">\n<head>\n");
      out.write("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/>\n<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n<link id=\"favicon\" rel=\"shortcut icon\" href=\"");
      out.print(new RequestContext().getFaviconUrl());
      out.write("\" />\n");
      out.write('\n');
 // The analytics script is added only when WebUtils.isPublicViewer returns true for this request.
 if (WebUtils.isPublicViewer(request)) { 
      out.write(WebUtils.getGoogleAnalyticsScript());
 } 
      out.write("\n<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=2\">\n<meta name=\"description\" content=\"");
      // EL finds the same Book by searching the scopes in order, and here it finds it in request
      // scope. Each result is escaped before it is placed inside the content attribute.
      out.write(escapeHtml((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.descriptionForWebViewer}", java.lang.String.class, (PageContext)_jspx_page_context, null)));
      out.write("\">\n<meta name=\"keywords\" content=\"");
      out.write(escapeHtml((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.keywords}", java.lang.String.class, (PageContext)_jspx_page_context, null)));
      out.write("\">\n<title>");
      out.write(escapeHtml((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.name}", java.lang.String.class, (PageContext)_jspx_page_context, null)));
      out.write("</title>\n");

WebUtils.writeScripts(out, request,
  "base", "viewer");

      out.write('\n');

// The extra html5.js script is included only when WebUtils.isSupportedBrowser returns false.
if (!WebUtils.isSupportedBrowser(request)) {
  
      out.write("\n<script src=\"/resource/script/html5.js\"></script>\n");

}

      out.write("\n<style title=\"changable_css\" type=\"text/css\">\n");
      // The style block is the viewer style's display CSS followed by the theme export, whose
      // argument is the result of book.applySaveHook(). Both are printed as they are.
      out.print(book.getWebViewerStyle().getDisplayCss());
      out.print(book.getWebTheme().export(book.applySaveHook()));
      out.write("\n</style>\n</head>\n<body class=\"template_");
      // The layout picks the template_ body class. Each data- attribute passes a book value or a
      // viewer style flag to the client script as text, so a true flag prints as "true".
      out.print(webViewerStyle.getLayout());
      out.write("\"\ndata-book-update-time=\"");
      out.print(book.getUpdateTimeInMillis());
      out.write("\"\ndata-book-id=\"");
      out.print(book.getId());
      out.write("\"\ndata-book-title=\"");
      out.print(escapeHtml(book.getTitle()));
      out.write("\"\ndata-web-viewer-style-title=\"");
      out.print(escapeHtml(webViewerStyle.getViewerTitle()));
      out.write("\"\ndata-support-comment=\"");
      out.print(book.applyPreDeleteHook());
      out.write("\"\ndata-disable-chapter-transition-animation=\"");
      out.print(webViewerStyle.isDiabledChapterTransitionAnimation());
      out.write("\"\ndata-disable-figure-overlay=\"");
      out.print(webViewerStyle.isDiabledFigureOverlay());
      out.write("\"\ndata-disable-content-copy=\"");
      out.print(webViewerStyle.isDisabledContentCopy());
      out.write("\"\ndata-hide-chapter-toc=\"");
      out.print(webViewerStyle.isHiddenChapterToc());
      out.write("\"\ndata-align-content-to-browser=\"");
      out.print(webViewerStyle.isAlignedContentToBrowser());
      out.write("\"\ndata-align-image-to-content=\"");
      out.print(webViewerStyle.isAlignedImageToContent());
      out.write("\"\ndata-open-link-in-current=\"");
      out.print(webViewerStyle.isOpenLinkInCurrent());
      out.write("\"\n>\n<div id=\"top_panel\">\n<div class=\"first\"></div>\n<div class=\"second\"></div>\n<div class=\"third\"></div>\n</div>\n<div id=\"logo\">");
      out.print(webViewerStyle.getLogoHtmlText());
      out.write("</div>\n<div id=\"book_title\"><a href=\"#\">");
      out.print(escapeHtml(book.getName()));
      out.write("</a></div>\n");
      // ViewerToolPanel is printed through its string form. It is built in preview mode whenever
      // the request has any is_preview attribute, whatever that attribute's value.
      out.print(new ViewerToolPanel(request.getAttribute("is_preview") != null));
      out.write("\n<noscript class=\"in_web_viewer\">\n<div class=\"warning\">");
      out.print(I18n.getText("label.javascript_disabled"));
      out.write("</div>\n<div class=\"content\"><a href=\"/r/viewer/content/");
      // The noscript link points at /r/viewer/content/ followed by the viewer_id value that EL
      // resolves from the scopes.
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${viewer_id}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      out.write('"');
      out.write('>');
      out.print(escapeHtml(book.getTitle()));
      out.write("</a></div>\n</noscript>\n<div id=\"body_panel\" class=\"");
      out.print(webViewerStyle.getResizePanelType());
      out.write("\">\n<div id=\"navigation_panel\">\n<form id=\"search_panel\">\n<div>\n");
      // The search field is a simple tag. It receives the page context, the name keyword and the
      // localized label.search text as its value, then writes itself in doTag. It is handed back
      // to the instance manager in finally even if doTag throws.
      TextTag searchText = new TextTag();
      _jsp_getInstanceManager().newInstance(searchText);
      try {
        searchText.setJspContext(_jspx_page_context);
        searchText.setName("keyword");
        searchText.setValue(I18n.getText("label.search"));
        searchText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(searchText);
      }
      out.write("\n<span id=\"button_clear\"></span>\n<span id=\"button_search\"></span>\n</div>\n</form>\n</div>\n<div id=\"resize_panel\"></div>\n<div id=\"main_panel\">\n<div id=\"content_panel\" style=\"visibility: hidden;\"></div>\n<div id=\"footer_panel\" style=\"display: none;\">\n<div>");
      out.print(webViewerStyle.getDisplayFooter());
      out.write("</div>\n<div class=\"powered_by\">");
      out.print(WebUtils.poweredByHtml());
      out.write("</div>\n</div>\n</div>\n<a href=\"#\" class=\"to_the_first_page\" title=\"");
      out.print(I18n.getText("label.to_the_first_page"));
      out.write("\"></a>\n<a href=\"#\" class=\"prev_chapter\" title=\"");
      out.print(I18n.getText("label.prev_chapter"));
      out.write("\"></a>\n<a href=\"#\" class=\"next_chapter\" title=\"");
      out.print(I18n.getText("label.next_chapter"));
      out.write("\"></a>\n<a href=\"#\" class=\"bottom_of_chapter\" title=\"");
      out.print(I18n.getText("label.bottom_of_chapter"));
      out.write("\"></a>\n<a href=\"#\" class=\"top_of_chapter\" title=\"");
      out.print(I18n.getText("label.top_of_chapter"));
      out.write("\"></a>\n<a href=\"#\" class=\"toggle_navigation\" title=\"");
      out.print(I18n.getText("label.hide_toc"));
      out.write("\"></a>\n</div>\n<div id=\"ajax_progress\"><progress><span>");
      out.print(I18n.getText("label.loading_message"));
      out.write("</span></progress></div>\n");

// Called with the same two names, base and viewer, that were passed to writeScripts in the head.
WebUtils.writeScriptTags(out,
  "base", "viewer");

      // On dom:loaded, the inline script creates the controller with viewer_id and has it load the
      // navigation panel.
      out.write("\n<script><!--\ndocument.observe(\"dom:loaded\", function() {\n_viewer = new viewer.base.Controller(\"");
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${viewer_id}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      out.write("\");\n_viewer.loadNavigationPanel();\n});\n//--></script>\n</body>\n</html>\n");
    } catch (Throwable t) {
      Throwable _jspx_exception = t;
      if (!(_jspx_exception instanceof SkipPageException)){
        if (_jspx_out != null && _jspx_out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              _jspx_out.flush();
            } else {
              _jspx_out.clearBuffer();
            }
          } catch (IOException e) {}
        }
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(_jspx_exception);
        else throw new ServletException(_jspx_exception);
      }
    } finally {
      // Returns the page context to the factory on success and on error alike.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
