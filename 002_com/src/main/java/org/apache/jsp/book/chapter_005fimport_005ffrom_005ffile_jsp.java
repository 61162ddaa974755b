/*
 * Renders a page for importing a chapter from an uploaded file. _jspService reads an optional Book
 * from the "book" request attribute. It writes a back link that goes to the book list when there
 * is no book and to that book's view otherwise. It then writes a heading and a multipart upload
 * form with a single file input. A script block passes the book id, resolved through EL, to
 * FileChapterImporter.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.book.domain.Book;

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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class chapter_005fimport_005ffrom_005ffile_jsp extends BasePage implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static Map _jspx_dependants;

  static {
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  public final Map getDependants() {
    return _jspx_dependants;
  }

  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;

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
   * Early returns happen only when a back-link helper reports SKIP_PAGE. Every other failure is
   * handled in the catch block below.
   */
  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    final PageContext pageContext;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // A missing book is allowed here and only changes which back link is written.
      Book book = (Book) request.getAttribute("book");
      out.write("\n<div>\n");
      if (book == null) {
        out.write('\n');
        if (renderBackToListLink(_jspx_page_context))
          return;
        out.write('\n');
      } else {
        out.write('\n');
        if (renderBackToBookLink(_jspx_page_context))
          return;
        out.write('\n');
      }
      out.write("\n</div>\n<h1>");
      // The title variable is reused for two look-ups: first the heading text, then the text of
      // the upload link.
      String title = I18n.getText("label.import_chapter_from_file");
      out.print( title );
      // The form has no action attribute, so a plain submit would post to the current URL. The
      // multipart encoding is needed to carry the file input.
      out.write("</h1>\n<form id=chapter_import_form class=\"upload_link_form\" method=\"post\" enctype=\"multipart/form-data\">\n<span class=\"upload_link\">\n<a class=\"link\" href=\"#\">");
      title = I18n.getText("label.import");
      out.print( title );
      out.write("</a>\n<input id=\"file\" name=\"file\" type=\"file\">\n</span>\n</form>\n<script>\nnew FileChapterImporter(\"");
      // Gets the id through the EL expression ${book.id} instead of calling book.getId(), so this
      // line does not dereference book in Java.
      out.write(String.class.cast(PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null, false)));
      out.write("\");\n</script>\n");
      out.write('\n');
    } catch (final Throwable t) {
      // Leaves a SkipPageException alone. For other errors, the buffer is flushed if the response
      // is already committed and cleared if not, and the error then goes to handlePageException or
      // is wrapped in a ServletException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final IOException ioe) { }
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns from the link helpers.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the back link to the book list with no parent tag. It returns true only when doEndTag
   * returned SKIP_PAGE, which tells _jspService to stop, and the tag is released in finally either
   * way.
   */
  private boolean renderBackToListLink(final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final LinkTag link = new LinkTag();
    _jsp_getInstanceManager().newInstance(link);
    try {
      link.setPageContext(_jspx_page_context);
      link.setParent(null);
      link.setId("back");
      link.setUrl("/!#/r/book/list");
      link.doStartTag();
      if (link.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    }
     finally {
      JspRuntimeLibrary.releaseTag(link, _jsp_getInstanceManager(), false);
    }
    return true;
  }

  private boolean renderBackToBookLink(final PageContext _jspx_page_context) throws Throwable {

    _jspx_page_context.getOut();
    final LinkTag link = new LinkTag();
    _jsp_getInstanceManager().newInstance(link);
    try {
      link.setPageContext(_jspx_page_context);
      link.setParent(null);
      link.setId("back");
      // Builds the URL through EL, so a book with id 7 gives "/!#/r/book/view/7".
      link.setUrl(String.class.cast(PageContextImpl.proprietaryEvaluate("/!#/r/book/view/${book.id}", String.class, _jspx_page_context, null, false)));
      link.doStartTag();
      if (link.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    }
     finally {
      JspRuntimeLibrary.releaseTag(link, _jsp_getInstanceManager(), false);
    }
    return true;
  }
}
