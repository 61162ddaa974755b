/*
 * Renders the revision viewer page, which shows a chapter's content as it stood at a given time.
 * The page reads the "chapter" and "time" request attributes and escapes the book and chapter
 * titles. It then writes the head with scripts and a per-chapter style sheet, a header with the
 * formatted revision title and a restore link, the elements of the chapter snapshot, and a footer
 * link. It ends with an inline script that builds EditorRevisionViewer from the chapter id and
 * time. Link tags are rendered through helper methods; when a helper returns true, the tag has
 * asked to skip the rest of the page and _jspService returns at once.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

/**
 * JSP template rendered for editor revision viewer.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class editor_005frevision_005fviewer_jsp extends BasePage implements JspSourceDependent {

    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    // Maps each included layout path to a long value; the JSP container reads it through
    // getDependants, and it is filled once in the static block below.
    private static Map dependants;

    static {
        dependants = new HashMap(2);
        dependants.put("/layout/meta.jsp", Long.valueOf(1629787166000L));
        dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
    }

    public final Map getDependants() {
        return dependants;
    }

    private volatile ExpressionFactory _el_expressionfactory;

    // Double-checked lazy initialisation: the volatile field plus the second null check under the
    // lock make sure only one factory is stored, even when threads race on first use.
    private ExpressionFactory _jsp_getExpressionFactory() {
        if (_el_expressionfactory == null) {
            synchronized (this) {
                if (_el_expressionfactory == null) {
                    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).
                           getExpressionFactory();
                }
            }
        }
        return _el_expressionfactory;
    }

    private volatile InstanceManager _jsp_instancemanager;

    // Lazily obtains the InstanceManager in the same double-checked way; the tag helpers use it to
    // prepare each new tag and to dispose of it afterwards.
    private InstanceManager _jsp_getInstanceManager(){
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
    public final void initPage(){
    }

    private static void destroyPage(){
    }

    @Override
    public final void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

        final PageContext pageContext;
        HttpSession session = null;
        JspWriter out = null;
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;

        try {
            response.setContentType("text/html; charset=UTF-8");
            // Arguments: no error page URL, a session is needed, an 8192-byte output buffer, and
            // auto-flush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        null, true, 8192, true);
            _jspx_page_context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("\n\n\n\n\n");
      // Discards the blank lines written so far; this only works because nothing has left the
      // buffer yet.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n\n");

    processSession(session);
    Object nestedTagReleased = null;

    // The "chapter" attribute must be present; if it is missing, getBook() throws
    // NullPointerException, which the catch block passes to handlePageException.
    Chapter chapter = (Chapter) request.getAttribute("chapter");
    // Escaped once here because both titles are written later as attribute values and as element
    // text.
    String bookTitle = StringEscapeUtils.escapeHtml4(chapter.getBook().getTitle());
    String chapterTitle = StringEscapeUtils.escapeHtml4(chapter.getTitle());
    // The raw string goes to formatRevisionTitle, while the parsed Long feeds getSnapshotAt and
    // the script; a missing or non-numeric value makes Long.valueOf throw NumberFormatException.
    String timeValue = (String) request.getAttribute("time");
    Long time = Long.valueOf(timeValue);

      // A second clear drops the whitespace output so far, so the DOCTYPE is the first thing sent.
      out.clear();
      out.write("\n<!DOCTYPE html>\n<html lang=\"");
      out.print( I18n.getText("lang") );
      out.write("\" class=\"");
      out.print( I18n.getText("lang") );
      out.write("\">\n<head>\n");

      out.write("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/>\n<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n<link id=\"favicon\" rel=\"shortcut icon\" href=\"");
      out.print( new RequestContext().getFaviconUrl() );
      out.write("\" />\n");


      out.write("\n<title>");
      out.print( I18n.getText("label.revision_viewer") + "-" + chapterTitle );
      out.write("</title>\n");
      WebUtils.writeScripts(out, request, "base", "editor", "book");
      out.write("\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/r/editor_style/load/");
      // The style sheet URL is built from the chapter id, e.g. id 42 gives
      // /r/editor_style/load/42.
      out.print( chapter.getId() );
      out.write('"');
      out.write('>');
      out.write('\n');

  // The extra html5.js script is written only when WebUtils reports the browser as unsupported.
  if (!WebUtils.isSupportedBrowser(request)) {
      out.write("\n<script src=\"/resource/script/html5.js\"></script>\n");
  }
      out.write("\n</head>\n<body class=\"");
      out.print( WebUtils.getBrowserName(request) );
      out.write(" revision_viewer\">\n<header>\n<span class=\"left\">");
      out.print( BookUtils.formatRevisionTitle(timeValue));
      out.write("</span>\n");
  // Stops rendering if the restore link tag returns SKIP_PAGE; the finally block still releases
  // the page context.
  if (renderRestoreLink(pageContext)) return;
      out.write("\n</header>\n<section id=\"top_panel\">\n<h1>\n<span id=\"book_title\" title=\"");
      out.print( bookTitle);
      out.write('"');
      out.write('>');
      out.print(bookTitle);
      out.write("</span>\n<span id=\"chapter_title\" title=\"");
      out.print( chapterTitle);
      out.write('"');
      out.write('>');
      out.print(chapterTitle);
      out.write("</span>\n</h1>\n</section>\n<section id=\"element_panel\">\n<article>\n");

    // Each element in the snapshot at the parsed time adds its own markup through applyInsertHook,
    // in list order; an empty list leaves the article empty.
    for (ChapterElement element : (List<ChapterElement>) chapter.getSnapshotAt(time)) {
      out.print( element.applyInsertHook() );
    }

      out.write("\n</article>\n</section>\n<footer>\n");
  if (renderToTopLink(pageContext)) return;
      out.write("\n</footer>\n");
      WebUtils.writeScriptTags(out, new String[]{"base", "app", "editor", "book"});
      // Chapter id and time are written inside double-quoted JavaScript strings; time is the
      // parsed Long, so it holds only digits and an optional minus sign.
      out.write("\n<script>\nvar editorRevisionViewer = new EditorRevisionViewer(\"");
      out.print( chapter.getId() );
      out.write("\", \"");
      out.print( time );
      out.write("\");\n</script>\n</body>\n</html>\n");
        } catch (Throwable t) {
            // A SkipPageException means a tag ended the page on purpose, so it is swallowed
            // without error handling.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                // A committed response can only be flushed, while an uncommitted buffer is cleared
                // so error output starts clean; an IOException here is ignored so the original
                // throwable is the one reported.
                if (out != null && out.getBufferSize() != 0)
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (IOException e) {}
                // The error goes to the page context's handler, or is wrapped in a
                // ServletException if the context was never created.
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            // Runs on every exit path, including the early returns after the link tags.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }


  // Classic tag lifecycle for the "restore" link: the instance manager prepares the tag, parent
  // null marks it as top level, and the doStartTag result is not used because no body is rendered.
  // Only doEndTag decides whether the page continues; the tag is released in finally even if a tag
  // method throws.
  private boolean renderRestoreLink(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    LinkTag __tag_t = new LinkTag();
    _jsp_getInstanceManager().newInstance(__tag_t);
    try {
      __tag_t.setPageContext(pageContext);
      __tag_t.setParent(null);
      __tag_t.setId("restore");
      int __tag_eventCode = __tag_t.doStartTag();
      if (__tag_t.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(__tag_t, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  // Same lifecycle as renderRestoreLink, but for the "to_top" link in the footer.
  private boolean renderToTopLink(PageContext pageContext) throws Throwable {
    JspWriter out = pageContext.getOut();
    LinkTag __tag_t = new LinkTag();
    _jsp_getInstanceManager().newInstance(__tag_t);
    try {
      __tag_t.setPageContext(pageContext);
      __tag_t.setParent(null);
      __tag_t.setId("to_top");
      int __tag_eventCode = __tag_t.doStartTag();
      if (__tag_t.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(__tag_t, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
