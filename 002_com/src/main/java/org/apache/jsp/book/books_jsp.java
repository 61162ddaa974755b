/*
 * Renders the book dashboard as HTML. The page has a header with create, import, project and build
 * links chosen by license and mode checks, a keyword search form, an optional project/document
 * toggle, and panels filled from scoped attributes. _jspService writes the markup in a fixed order
 * and hands each custom tag to a render helper. Each helper gets the tag from the shared instance
 * manager, configures it, runs its lifecycle and releases it in a finally block. When a helper
 * reports SKIP_PAGE, _jspService returns without writing anything further. The lazily built
 * instance manager is per-servlet state shared by every request thread.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.util.AppUtils;

import java.io.IOException;
import java.util.HashMap;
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
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class books_jsp extends BasePage
    implements JspSourceDependent {

  /**
   * A single static factory serves all requests; it hands out the PageContext for each request and
   * takes it back in the finally of _jspService.
   */
  private final static JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Static and filled once by the initializer below, so every instance returns this same map with
   * its single layout entry.
   */
  private static Map dependants = new HashMap(1);
  static {
    dependants.put("/layout/common.jsp", 1629787166000L);
  }

  public final Map getDependants() {
    return dependants;
  }

  /**
   * Both stay null until first use and are then set once under the locks below; volatile lets
   * other request threads see the published reference without taking the lock.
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
   * The unlocked check covers the common case after startup. The second check inside
   * synchronized(this) stops two concurrent first requests from each building a manager. Every tag
   * helper calls this both to create and to release its tag, so both calls reach the same manager.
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
HttpSession session = null;
JspWriter out = null;
// _jspx_out keeps the page's own writer, because out is swapped for the form tag's body buffer and
// the error path must flush or clear the original writer.
JspWriter _jspx_out = null;
PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Requests a session, an 8192-character buffer and autoflush. The finally at the end
      // releases this context on every exit, including the early returns taken after SKIP_PAGE.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      // Kept because getUser needs it for the service-mode admin checks further down.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
 // Drops the blank lines buffered so far, so the response begins with the header. This works only
 // while nothing has been flushed, which holds because the buffer is far larger than what was
 // written.
 out.clear(); 
      out.write('\n');
      out.write('\n');
      out.write("<div id=\"app_header\" class=\"book\">\n");
      out.write("<h1>");
      out.print( I18n.getText("label.dashboard") );
      out.write("</h1>\n");
      out.write("<div>\n");

  // The create-book, article and static links appear only with a book license, and the Word import
  // link inside this block also needs Word import support.
  if (AppUtils.hasBookLicense()) {

      out.write('\n');
      // True here means the link tag's doEndTag answered SKIP_PAGE. Returning skips all remaining
      // markup, while the outer finally still releases the page context.
      if (renderCreateBookLink(_jspx_page_context))
        return;
      out.write('\n');
      if (renderCreateArticleLink(_jspx_page_context))
        return;
      out.write('\n');
      if (renderCreateStaticLink(_jspx_page_context))
        return;
      out.write('\n');

    if (AppUtils.isWordImportSupported()) {

      out.write('\n');
      if (renderImportWordLink(_jspx_page_context))
        return;
      out.write('\n');

    }

      out.write('\n');

  }

      out.write('\n');

  if (AppUtils.hasVisualLicense()) {

      out.write('\n');
      if (renderCreateVisualLink(_jspx_page_context))
        return;
      out.write('\n');

  }

      out.write('\n');

  // Outside service mode everyone gets the create-project link; in service mode only
  // administrators do. Because || short-circuits, getUser is called only in service mode.
  if (!AppUtils.isServiceMode() || getUser(session).isAdmin()) {

      out.write('\n');
      if (renderCreateProjectLink(_jspx_page_context))
        return;
      out.write('\n');

  }

      out.write('\n');

  // The build-all link repeats the book-license check on its own, which places it after the visual
  // and project links in the header.
  if (AppUtils.hasBookLicense()) {

      out.write('\n');
      if (renderBuildAllLink(_jspx_page_context))
        return;
      out.write('\n');

  }

      out.write("\n</div>\n</div>\n");
      // The form is a classic body tag driven by hand. doStartTag decides whether the body runs at
      // all, the loop repeats the body while doAfterBody returns EVAL_BODY_AGAIN, and doEndTag
      // decides whether the page goes on.
      FormTag formTag = new FormTag();
      _jsp_getInstanceManager().newInstance(formTag);
      try {
      formTag.setPageContext(_jspx_page_context);
      formTag.setParent(null);
      formTag.setId("book_search_form");
      formTag.setStyle("single_form");
      int evalForm = formTag.doStartTag();
      if (evalForm != Tag.SKIP_BODY) {
        // Any result other than SKIP_BODY or EVAL_BODY_INCLUDE, such as EVAL_BODY_BUFFERED, writes
        // the body into a buffer the tag owns. out points at that buffer until popBody restores
        // the enclosing writer.
        if (evalForm != Tag.EVAL_BODY_INCLUDE) {
          out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, formTag);
        }
        do {
          out.write("\n<div>\n");
          // The form tag is passed as parent so the inner tags can find their form. The keyword
          // text and checkbox helpers always return false, so only the button results are checked.
          renderKeywordText(formTag, _jspx_page_context);
          if (renderClearButton(formTag, _jspx_page_context))
            return;
          if (renderSearchButton(formTag, _jspx_page_context))
            return;
          out.write("\n</div>\n");

    // The search-in-content checkbox and its localized label are written only when Lucene search
    // is supported.
    if (AppUtils.isLuceneSupported()) {

          out.write("\n<div id=\"search_in_content_panel\"><label>");
          renderSearchInContentCheckbox(formTag, _jspx_page_context);
          out.print(I18n.getText("label.search_in_content"));
          out.write("</label></div>\n");

    }

          out.write('\n');
          int evalDoAfterBody = formTag.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (evalForm != Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      // doEndTag runs whether or not the body was evaluated. SKIP_PAGE ends the page here, after
      // the finally below has released the tag.
      if (formTag.doEndTag() == Tag.SKIP_PAGE)
        return;
      } finally {
        // Runs on every exit from the form block, including the returns inside the body loop, so
        // the instance manager always gets the tag back.
        JspRuntimeLibrary.releaseTag(formTag, _jsp_getInstanceManager(), false);
      }
      out.write('\n');
      // When this attribute is present, the project link is marked selected and its HTML fills the
      // project panel. Otherwise the document link is selected and the panel stays empty. For
      // example, with a null attribute, class becomes "document selected" and the panel writes "".
      String project_list_panel = (String) request.getAttribute("project_list_panel");
      out.write('\n');

  if (!AppUtils.isServiceMode() || getUser(session).isAdmin()) {

      out.write("\n<div id=\"dashboard_toggle_panel\">\n");
      out.write("<a href=\"/!#/r/book/list/project\" class=\"project");
out.print( project_list_panel!=null ? " selected" : "" );
      out.write("\" title=\"");
      out.print( I18n.getText("label.project_list") );
      out.write("\"></a\n");
      out.write(">");
      out.write("<a href=\"/!#/r/book/list/document\" class=\"document");
out.print( project_list_panel==null ? " selected" : "" );
      out.write("\" title=\"");
      out.print( I18n.getText("label.document_list") );
      out.write("\"></a>\n");
      out.write("</div>\n");

  }

      out.write("\n<div id=\"project_list_panel\" class=\"sortable\">");
out.print( project_list_panel!=null ? project_list_panel : "" );
      out.write("</div>\n");
      out.write("<div id=\"book_label_panel\" style=\"margin-bottom: 10px;\">");
      // Reads the text property of the label_panel attribute found in any scope. EL coercion to
      // String turns a missing value into an empty string.
      out.write((String) PageContextImpl.proprietaryEvaluate("${label_panel.text}", String.class, _jspx_page_context, null));
      out.write("</div>\n");
      out.write("<div id=\"book_list_panel\">\n");
      out.write((String) PageContextImpl.proprietaryEvaluate("${book_list.text}", String.class, _jspx_page_context, null));
      // The script follows the panels, so they already exist in the document when BookList and
      // ProjectList are constructed.
      out.write("\n</div>\n<script>\nnew BookList();\nnew ProjectList();\n</script>\n");
      out.write('\n');

} catch (Throwable t) {
  // SkipPageException means a tag stopped the page on purpose, so it is not handled as an error.
  // For any other failure, out is reset to the page writer because it may still point at the
  // form's body buffer.
  if (!(t instanceof SkipPageException)){
    out = _jspx_out;
    if (out != null && out.getBufferSize() != 0) {
      try {
        // Once the response is committed, the partial page can only be flushed. Before that, the
        // buffer is cleared so the error output starts from empty.
        if (response.isCommitted()) {
          out.flush();
        } else {
          out.clearBuffer();
        }
      } catch (IOException e) {
        // the page exception below is what gets reported
      }
    }
    // handlePageException forwards to the error page or rethrows. If the page context was never
    // obtained, the failure is wrapped in a ServletException instead.
    if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
    else throw new ServletException(t);
  }
} finally {
  _jspxFactory.releasePageContext(_jspx_page_context);
}
    }

    // Each render method returns true when its tag asked to skip the rest of the page.

    private boolean renderCreateBookLink(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      // The tag comes from the instance manager so that its injection and lifecycle callbacks
      // apply, and the finally hands it back even if doStartTag or doEndTag throws. The role
      // string is passed to the tag as is.
      LinkTag tag = new LinkTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("create_book");
      tag.setHref("/!#/r/book/create");
      tag.setRequiredRole("{role: 'writer'}");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
      } finally {
        JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
      }
      return false;
    }

    private boolean renderCreateArticleLink(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      // Same lifecycle as the book link, with its own id and target.
      LinkTag tag = new LinkTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("create_article");
      tag.setHref("/!#/r/book/create/article");
      tag.setRequiredRole("{role: 'writer'}");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
      } finally {
        JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
      }
      return false;
    }

    private boolean renderCreateStaticLink(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      LinkTag tag = new LinkTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("create_static");
      tag.setHref("/!#/r/book/create/static");
      tag.setRequiredRole("{role: 'writer'}");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
      } finally {
        JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
      }
      return false;
    }

    private boolean renderImportWordLink(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      LinkTag tag = new LinkTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("import_word");
      tag.setHref("/!#/r/import_chapter_from_file/load2");
      tag.setRequiredRole("{role: 'writer'}");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
      } finally {
        JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
      }
      return false;
    }

    private boolean renderCreateVisualLink(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      // Unlike the writer links, this one passes the visual role string.
      LinkTag tag = new LinkTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("create_visual");
      tag.setHref("/!#/r/book/create/visual");
      tag.setRequiredRole("{role: 'visual'}");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
      } finally {
        JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
      }
      return false;
    }

    private boolean renderCreateProjectLink(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      // The role string here names both writer and visual in one quoted value.
      LinkTag tag = new LinkTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("create_project");
      tag.setHref("/!#/r/project/create");
      tag.setRequiredRole("{role: 'writer, visual'}");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
      } finally {
        JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
      }
      return false;
    }

    private boolean renderBuildAllLink(PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      LinkTag tag = new LinkTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("build_all");
      tag.setHref("/!#/r/build_all");
      tag.setRequiredRole("{role: 'writer'}");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
      } finally {
        JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
      }
      return false;
    }

    private boolean renderKeywordText(JspTag parent, PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      // TextTag is a simple tag: it takes setJspContext and a single doTag instead of the
      // start/end pair and cannot request SKIP_PAGE. That is why this helper always returns false,
      // and why destroyInstance, not releaseTag, ends the tag's life.
      TextTag tag = new TextTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(parent);
      tag.setName("q_keyword");
      // Pre-fills the field from the user's stored book_q_keyword preference. A missing user or
      // preference coerces to an empty string.
      tag.setValue((String) PageContextImpl.proprietaryEvaluate("${user.preferences['book_q_keyword']}", String.class, _jspx_page_context, null));
      tag.setSize("medium");
      tag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(tag);
      }
      return false;
    }

    private boolean renderClearButton(JspTag parent, PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      ButtonTag tag = new ButtonTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setPageContext(_jspx_page_context);
      // The parent arrives as JspTag and is cast to Tag. The cast holds because the only caller
      // passes the form tag.
      tag.setParent((Tag) parent);
      tag.setId("clear");
      tag.setSubmit(true);
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
      } finally {
        JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
      }
      return false;
    }

    private boolean renderSearchButton(JspTag parent, PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      ButtonTag tag = new ButtonTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent((Tag) parent);
      tag.setId("search");
      tag.setSubmit(true);
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
      } finally {
        JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
      }
      return false;
    }

    private boolean renderSearchInContentCheckbox(JspTag parent, PageContext _jspx_page_context)
            throws Throwable {
      _jspx_page_context.getOut();
      CheckboxTag tag = new CheckboxTag();
      _jsp_getInstanceManager().newInstance(tag);
      try {
      // A simple tag like the keyword field, so it has no skip signal and is destroyed rather than
      // released.
      tag.setJspContext(_jspx_page_context);
      tag.setParent(parent);
      tag.setName("search_in_content");
      tag.setValue("true");
      tag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(tag);
      }
      return false;
    }
}
