/*
 * Renders the build-all page. It has a header with a back link, a fieldset holding a book
 * selection panel read from a scoped attribute, a start-export button, five hidden fields for web,
 * PDF and EPUB settings, and a results table with localized column headings. _jspService writes
 * the markup in a fixed order and calls one helper per custom tag. The link and button helpers run
 * the classic start/end tag lifecycle and can stop the page, while the hidden-field helpers are
 * simple tags that always return false. Tags come from and return to a lazily created instance
 * manager, and the page context is released on every exit.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.HiddenTag;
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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class build_005fall_jsp extends BasePage
    implements JspSourceDependent {

  /**
   * One static factory for all requests; it provides and later reclaims each request's
   * PageContext.
   */
  private final static JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Filled once in the static initializer, so every instance reports the same single-entry map.
   */
  private static Map dependants = new HashMap(1);
  static {
    dependants.put("/layout/common.jsp", 1629787166000L);
  }

  public final Map getDependants() {
    return dependants;
  }

  /**
   * Null until first use; volatile publishes the value set under the lock to other request
   * threads.
   */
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

  /**
   * Double-checked initialization: the locked recheck keeps concurrent first requests from
   * creating two managers. Tag creation and release both go through this method, so they reach the
   * same manager.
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

  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

final PageContext pageContext;
JspWriter out = null;
// Holds the page's writer for the error path, which flushes or clears it.
JspWriter _jspx_out = null;
PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Session, an 8192-character buffer and autoflush are requested. The finally below releases
      // the context after normal output, early returns and failures alike.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
 // Discards the blank lines buffered so far, so output starts with the header; nothing has been
 // flushed yet at this point.
 out.clear(); 
      out.write('\n');
      out.write('\n');
      out.write("<div id=\"app_header\" class=\"book\">\n");
      out.write("<h1>");
      out.print( I18n.getText("label.build_all") );
      out.write("</h1>\n");
      out.write("<div>\n");
      // A true result means the back link's doEndTag answered SKIP_PAGE, so nothing after the
      // header is written.
      if (renderBackLink(_jspx_page_context))
        return;
      out.write("\n");
      out.write("</div>\n");
      out.write("</div>\n");
      out.write("<div id=\"build_all\">\n");
      out.write("<fieldset id=\"build_all_book_list\">\n");
      out.write("<legend>");
      out.write("<span>");
      out.print( I18n.getText("label.select_book") );
      out.write("</span>");
      out.write("</legend>\n");
      // Evaluates the text property of the book_selection_panel attribute found in any scope.
      // String coercion turns a missing value into an empty string, so the write receives ""
      // rather than null.
      out.write((String) PageContextImpl.proprietaryEvaluate("${book_selection_panel.text}", String.class, _jspx_page_context, null));
      out.write("\n");
      out.write("</fieldset>\n");
      out.write("<fieldset>\n");
      out.write("<legend class=\"action\">");
      // The start-export button sits inside the legend of the second fieldset and can also stop
      // the page.
      if (renderStartExportButton(_jspx_page_context))
        return;
      out.write("</legend>\n");
      out.write("<form>\n");
      out.write("<p>\n");
      out.write("<div id=\"build_completed_panel\">\n");
      // These five helpers always return false, so their results are not checked. Each writes a
      // hidden field identified only by its id; no value is set here.
      renderWebThemeHidden(_jspx_page_context);
      out.write('\n');
      renderWebViewerLayoutHidden(_jspx_page_context);
      out.write('\n');
      renderPdfThemeHidden(_jspx_page_context);
      out.write('\n');
      renderPdfPageLayoutHidden(_jspx_page_context);
      out.write('\n');
      renderEpubThemeHidden(_jspx_page_context);
      out.write("\n");
      out.write("</div>\n");
      out.write("</form>\n");
      out.write("</fieldset>\n");
      // The server writes only the seven header cells, the last one blank, and an empty table
      // body.
      out.write("<table class=\"simple\">\n");
      out.write("<thead>\n");
      out.write("<tr>\n");
out.write("<th>");
out.write("<div>");
out.print( I18n.getText("label.title") );
out.write("</div>");
out.write("</th>\n");
out.write("<th class=\"theme\">");
out.write("<div>");
out.print( I18n.getText("label.web_theme") );
out.write("</div>");
out.write("</th>\n");
out.write("<th class=\"layout\">");
out.write("<div>");
out.print( I18n.getText("label.web_viewer_layout") );
out.write("</div>");
out.write("</th>\n");
out.write("<th class=\"theme\">");
out.write("<div>");
out.print( I18n.getText("label.pdf_theme") );
out.write("</div>");
out.write("</th>\n");
out.write("<th class=\"layout\">");
out.write("<div>");
out.print( I18n.getText("label.pdf_page_layout") );
out.write("</div>");
out.write("</th>\n");
out.write("<th class=\"theme\">");
out.write("<div>");
out.print( I18n.getText("label.epub_theme") );
out.write("</div>");
out.write("</th>\n");
out.write("<th>");
out.write("</th>\n");
out.write("</tr>\n");
out.write("</thead>\n");
out.write("<tbody>\n");
out.write("</tbody>\n");
out.write("</table>\n");
out.write("</div>\n");
out.write("<script>new BuildAll();</script>\n");
out.write('\n');

} catch (Throwable t) {
  // SkipPageException is a deliberate stop, not an error. Other failures get the buffer flushed if
  // the response is already committed, or cleared if not.
  if (!(t instanceof SkipPageException)){
    out = _jspx_out;
    if (out != null && out.getBufferSize() != 0) {
      try {
        if (response.isCommitted()) {
          out.flush();
        } else {
          out.clearBuffer();
        }
      } catch (IOException e) {
        // the page exception below is what gets reported
      }
    }
    // Without a page context there is no error page to forward to, so the failure is wrapped in a
    // ServletException.
    if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
    else throw new ServletException(t);
  }
} finally {
  // Runs after every path through the try, including the early returns after SKIP_PAGE.
  _jspxFactory.releasePageContext(_jspx_page_context);
}
    }

    // Each render method returns true when its tag asked to skip the rest of the page.

    private boolean renderBackLink(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      // The back link goes to the book list and sets no required role.
      LinkTag tag = new LinkTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("back");
      tag.setHref("/!#/r/book/list");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
      } finally {
        JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
      }
      return false;
    }

    private boolean renderStartExportButton(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      // The button gets the value string "start" and no parent, since it sits outside any form
      // tag.
      ButtonTag tag = new ButtonTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("start_export");
      tag.setValue("start");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
      } finally {
        JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
      }
      return false;
    }

    private boolean renderWebThemeHidden(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      // HiddenTag is a simple tag: doTag writes it in one step and it cannot request SKIP_PAGE.
      // The helper therefore always returns false, and destroyInstance, not releaseTag, hands the
      // tag back.
      HiddenTag tag = new HiddenTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setJspContext(_jspx_page_context);
      tag.setId("web_theme");
      tag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(tag);
      }
      return false;
    }

    private boolean renderWebViewerLayoutHidden(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      HiddenTag tag = new HiddenTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setJspContext(_jspx_page_context);
      tag.setId("web_viewer_layout");
      tag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(tag);
      }
      return false;
    }

    private boolean renderPdfThemeHidden(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      HiddenTag tag = new HiddenTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setJspContext(_jspx_page_context);
      tag.setId("pdf_theme");
      tag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(tag);
      }
      return false;
    }

    private boolean renderPdfPageLayoutHidden(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      HiddenTag tag = new HiddenTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setJspContext(_jspx_page_context);
      tag.setId("pdf_page_layout");
      tag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(tag);
      }
      return false;
    }

    private boolean renderEpubThemeHidden(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      HiddenTag tag = new HiddenTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setJspContext(_jspx_page_context);
      tag.setId("epub_theme");
      tag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(tag);
      }
      return false;
    }
}
