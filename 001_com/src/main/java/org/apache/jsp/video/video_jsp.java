/*
 * Renders the detail page for one video book as HTML. The page has a header with the title and
 * action links, a left panel with basics, access-control, publishing and theme fieldsets, a right
 * panel listing clips, and a closing script that sets up client-side objects for the book.
 * _jspService takes the Book from the request attribute book and writes markup in a fixed order.
 * For each custom tag it calls a private write* helper that builds, configures, runs and releases
 * one tag instance. A helper returns true only when its tag ends with SKIP_PAGE, and _jspService
 * then returns at once, leaving the rest of the page unwritten. EL expressions such as ${book.id}
 * find the same Book through request scope.
 */
package org.apache.jsp.video;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.tag.AreaTag;
import com.zensario.base.web.tag.EscapeTag;
import com.zensario.base.web.tag.FavoriteTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.WatchTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Publishing;
import com.zensario.util.AppUtils;
import com.zensario.project.html.ProjectLabel;
import com.zensario.video.domain.VideoBookView;
import com.zensario.video.html.UIClipList;
import com.zensario.video.html.UIVideoTheme;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.PageContextImpl;

/**
 * Servlet for the page. BasePage supplies getCurrentUser, which is called before the admin check
 * that guards the access-control fieldset. The two Jasper interfaces let the container query the
 * page's dependencies and imports through the three getters below.
 */
public final class video_jsp extends BasePage
  implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * Shared factory that hands out and later reclaims the PageContext for each request; _jspService
   * pairs getPageContext with releasePageContext in its finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Pairs the included layout path with the Long value the container checks to notice changes to
   * that file; it is filled once in the static block.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package imports reported to the container through getPackageImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Single-class imports reported to the container through getClassImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Capacity 1 fits the single entry added next.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.blog.html.UICategoryPanel");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.book.domain.Publishings");
    _jspx_imports_classes.add("com.zensario.book.domain.Publishing");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.blog.html.PostListPanel");
    _jspx_imports_classes.add("com.zensario.book.domain.Book");
    _jspx_imports_classes.add("com.zensario.video.html.UIClipList");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.User");
    _jspx_imports_classes.add("com.zensario.video.html.UIVideoTheme");
    _jspx_imports_classes.add("com.zensario.video.domain.Video");
    _jspx_imports_classes.add("com.zensario.util.R");
    _jspx_imports_classes.add("com.zensario.project.html.ProjectLabel");
  }

  /**
   * Created on first use by _jsp_getInstanceManager. It is volatile so that a thread seeing the
   * non-null reference also sees a fully built manager under the double-checked locking there.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Returns the InstanceManager, creating it once. The first null check skips locking on the
   * common path. The second check, inside synchronized (this), stops two threads that both saw
   * null from creating two managers. Every tag helper calls this twice, once to register its tag
   * and once to release it, so after the first call it is only a field read.
   */
  private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          // The manager is looked up from the servlet config, so the first call has to come after
          // init has made getServletConfig available.
          _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  /**
   * Handles one request by writing the whole page into the page context's buffered writer. It
   * requires a request attribute named book holding a Book. Without it, dereferences such as
   * book.getType() throw NullPointerException, which the catch block passes to
   * handlePageException. The page context is released whether rendering finishes, returns early or
   * fails.
   */
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD are served, but a request dispatched for error handling passes with
    // any method so an error page can still render. Other methods get 405 before any page context
    // is created.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type is set before the page context exists, so the writer it supplies encodes
      // UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments mean no error page URL, a session is required, an 8192-character buffer, and
      // auto-flush on. The buffer is what lets out.clear() below discard output and lets the catch
      // block clear a partial page.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // Because a session was requested for the page context, this returns the request's session,
      // which getCurrentUser receives later.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      
// Discards the newlines written so far. This works only while they are still unflushed in the
// buffer, which holds here because seven characters are far below the 8192 buffer size.
out.clear();

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
 
	// The EL expressions later in the page look up the name book and resolve to this same object
	// from request scope, so the attribute and this local stay in step.
	Book book = (Book) request.getAttribute("book");
	// The theme and clip panels near the end of the page take this view rather than the raw Book.
	VideoBookView video = new VideoBookView(book);
	
	getCurrentUser(session);
	WebUtils.clearBackUrl(request);

      out.write("\n");
      out.write("<div id=\"app_header\">\n");
      out.write("<i data-icon=\"video_library\"></i>\n");
      out.write("<h1>\n");
      out.print( new ProjectLabel(book).getText() );
      out.write('\n');
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.labelView}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      out.write("\n");
      out.write("<span class=\"");
      // Builds a CSS class from the book's type: a type whose toString gives VIDEO produces class
      // video_type. toLowerCase() uses the default locale.
      out.print( book.getType().toString().toLowerCase() );
      out.write("_type\">");
      // Each write* helper returns true only when its tag ended with SKIP_PAGE. Returning here
      // stops the page at that point, and the finally block still releases the page context.
      if (writeHeaderTitle(_jspx_page_context))
        return;
      out.write("</span>\n");
      if (writeFavorite(_jspx_page_context))
        return;
      out.write('\n');
      if (writeWatch(_jspx_page_context))
        return;
      out.write('\n');
      out.write("</h1>\n");
      out.write("<div>\n");
      // Header links in order are back to the book list, labels, web viewer, alarm and remove.
      // Only the labels and remove links carry the owner permission expression.
      if (writeBackLink(_jspx_page_context))
        return;
      out.write('\n');
      if (writeSetLabelsLink(_jspx_page_context))
        return;
      out.write('\n');
      if (writeWebViewerLink(_jspx_page_context))
        return;
      out.write('\n');
      if (writeAlarmLink(_jspx_page_context))
        return;
      out.write('\n');
      if (writeRemoveDocumentLink(_jspx_page_context))
        return;
      out.write("\n");
      out.write("</div>\n");
      out.write("</div>\n");
      out.write("<div id=\"layout_inner_left_panel\">\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      // Legend text comes straight from I18n.translateCurrent, while the dt labels below go
      // through LabelTag helpers with their own keys.
      out.print( I18n.translateCurrent("label.basics") );
      out.write("</span></legend>\n");
      // Buttons come before the dl, so whatever the area tag writes sits above the property list.
      if (writeBasicsButtons(_jspx_page_context))
        return;
      out.write('\n');
      // Each row is a dt filled by a LabelTag helper and a dd filled by an EscapeTag helper that
      // reads one book property through EL. The dt and dd elements are left unclosed, which HTML
      // permits.
      out.write("<dl>\n");
      out.write("<dt>");
      if (writeTitleLabel(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      if (writeTitle(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dt>");
      if (writeSubtitleLabel(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      if (writeSubtitle(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dt>");
      if (writeAuthorLabel(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      if (writeAuthor(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dt>");
      if (writeLocaleLabel(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      if (writeLocale(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dt>");
      if (writeLibraryLabel(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      if (writeLibrary(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dt>");
      if (writeCssLabel(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      if (writeCss(_jspx_page_context))
        return;
      out.write('\n');
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      // The fieldset is written when the application is not in service mode, or in service mode
      // only for an admin user. getCurrentUser is evaluated only in the second case because ||
      // short-circuits.
      if (!AppUtils.isServiceMode() || getCurrentUser(session).isAdmin()) {
      out.write("\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print( I18n.translateCurrent("label.access_control") );
      out.write("</span></legend>\n");
      if (writeAccessControlButtons(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (writeOwnerLabel(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      // Owner, collaborator and reader values are written from the EL result without a tag. A null
      // property renders as an empty string, since EL coerces null to "" when the target is
      // String.
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.view.ownerDisplay}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      out.write('\n');
      // Static books omit the collaborator row; the reader row follows in both cases.
      if (!book.isStatic()) {
      out.write("\n");
      out.write("<dt>");
      if (writeCollaboratorLabel(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.view.collaboratorDisplay}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      out.write('\n');
      }
      out.write("\n");
      out.write("<dt>");
      if (writeReaderLabel(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>");
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.view.reviewerDisplay}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      }
      out.write("\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print( I18n.translateCurrent("label.is_public") );
      out.write("</span></legend>\n");
      if (writePublishingButtons(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dl>\n");
      out.write("<dt>");
      if (writeUrlLabel(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<dd>\n");

  // Looks up the book's public publishing by id. A null result, or one that is not publicly
  // accessible, shows the translated message.document_link_not_exist text instead of a link.
  final Publishing publishing = AppHelper.findPublicPublishing(book.getId());

      out.write('\n');
      if (publishing != null && publishing.isPublicAccessible()) {
      out.write("\n");
      out.write("<a href=\"");
      // The viewer link is printed twice, once as the href and once as the visible text with an
      // ellipsis, and it opens in a new tab with rel=noopener.
      out.print(publishing.getViewerLink());
      out.write("\" target=\"_blank\" rel=\"noopener\">");
      out.print(publishing.getViewerLink());
      out.write("...</a>\n");
      } else {
      out.write('\n');
      out.print( I18n.translateCurrent("message.document_link_not_exist") );
      out.write('\n');
      }
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print( I18n.translateCurrent("label.theme") );
      out.write("</span></legend>\n");
      // Theme markup comes wholly from UIVideoTheme, built on the VideoBookView created at the
      // top.
      out.print( new UIVideoTheme(video).getHtml() );
      out.write("\n");
      out.write("</fieldset>\n");
      out.write("</div>\n");
      out.write("<div id=\"layout_inner_right_panel\" class=\"video_clips\">\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print( I18n.translateCurrent("label.clip") );
      out.write("</span></legend>\n");
      if (writeClipButtons(_jspx_page_context))
        return;
      out.write('\n');
      // The clip list is written after the clip buttons, inside the same fieldset.
      out.print( new UIClipList(video).getHtml() );
      out.write("\n");
      out.write("</fieldset>\n");
      out.write("</div>\n");
      out.write("<script>\n");
      out.write("new BookUI(\"");
      // BookUI is always created with the book id and the string chapters. For book id 42 this
      // emits new BookUI("42", "chapters");.
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.id}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      out.write("\", \"chapters\");\n");
      // BookPublishing and VideoClipManager are set up only for books that are not visual, and
      // both take the same id string as BookUI.
      if (!book.isVisual()) {
      out.write("\n");
      out.write("new BookPublishing(\"");
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.id}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      out.write("\", \"publishing_panel\");\n");
      out.write("new VideoClipManager(\"");
      out.write((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.id}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      out.write("\");\n");
      }
      out.write("\n");
      out.write("</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page quietly. For any other throwable, a committed response
      // is flushed because sent output cannot be withdrawn; otherwise the buffer is cleared so
      // error output starts empty. An IOException from that step is ignored so the original
      // throwable is the one reported.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // handlePageException forwards to the error page or rethrows. With no page context yet,
        // the throwable is wrapped in ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // This runs on every exit path, including the early returns after a helper reports
      // SKIP_PAGE.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders book.title through EscapeTag inside the h1 span. A simple-tag helper like this sets
   * the JSP context, calls doTag once and destroys the instance in finally. It always returns
   * false because a simple tag stops the page by throwing SkipPageException, which the service
   * method's catch treats as a quiet stop.
   */
  private boolean writeHeaderTitle(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    EscapeTag tag = new EscapeTag();
    // Registers the tag with the instance manager before use. destroyInstance in finally balances
    // this call even when doTag throws.
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      // A null title evaluates to an empty string under EL coercion to String.
      tag.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.title}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * FavoriteTag receives the target type book and the book id as a string; an id of 42 becomes
   * "42" through EL.
   */
  private boolean writeFavorite(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    FavoriteTag tag = new FavoriteTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setTargetType("book");
      tag.setTargetId((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.id}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Same inputs as writeFavorite, handed to WatchTag.
   */
  private boolean writeWatch(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    WatchTag tag = new WatchTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setTargetType("book");
      tag.setTargetId((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.id}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  // Returns true when the tag asks to skip the rest of the page.
  private boolean writeBackLink(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      // A classic tag needs its page context and parent set before doStartTag, and a top-level
      // link gets a null parent. releaseTag in finally hands the tag back to the instance manager
      // whether or not doEndTag completes.
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("back");
      tag.setHref("/!#/r/book/list");
      tag.doStartTag();
      // Only doEndTag's result is checked here, since the link has no body to evaluate.
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Icon-only link guarded by the owner permission expression. An href of # keeps the browser on
   * the current page.
   */
  private boolean writeSetLabelsLink(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("set_labels");
      tag.setHref("#");
      tag.setPermission("{bean: 'book', param: 'owner'}");
      tag.setIconOnly(true);
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Opens the web viewer in a new window. EL fills in the id, so book id 42 gives
   * /r/viewer/book/42. Unlike most links on this page, the path has no /!# prefix.
   */
  private boolean writeWebViewerLink(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("web_viewer");
      tag.setHref((java.lang.String) PageContextImpl.proprietaryEvaluate("/r/viewer/book/${book.id}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.setIconOnly(true);
      tag.setTarget("_blank");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Configured by id alone, so LinkTag receives no href, label or permission.
   */
  private boolean writeAlarmLink(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("alarm");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * The only header link given an explicit label key, label.remove, and it shares the owner
   * permission expression with the labels link.
   */
  private boolean writeRemoveDocumentLink(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("remove_document");
      tag.setLabel("label.remove");
      tag.setHref("#");
      tag.setPermission("{bean: 'book', param: 'owner'}");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Writes a buttons area whose body holds the update-video link. The start result picks the path:
   * SKIP_BODY writes nothing inside, EVAL_BODY_INCLUDE writes the body straight to the page, and
   * any other value pushes a BodyContent so the tag receives the body first. doAfterBody returning
   * EVAL_BODY_AGAIN repeats the body.
   */
  private boolean writeBasicsButtons(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    AreaTag tag = new AreaTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setStyleClass("buttons");
      tag.setPermission("{bean: 'book', param: 'owner'}");
      int startResult = tag.doStartTag();
      if (startResult != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (startResult != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, tag);
        }
        do {
          out.write('\n');
          // The area tag is passed as parent so the nested link can reach its enclosing tag. A
          // true result propagates SKIP_PAGE out through both helpers.
          if (writeUpdateVideoLink(tag, _jspx_page_context))
            return true;
          out.write('\n');
          int evalDoAfterBody = tag.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        // The body is popped only when one was pushed, matching the check before the loop, so the
        // outer writer is restored before doEndTag.
        if (startResult != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      // This is also reached after SKIP_BODY, so once doStartTag has run the tag always gets
      // doEndTag.
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Nested link to the video manager update route; with book id 42 the href becomes
   * /!#/r/video_manager/update/42.
   */
  private boolean writeUpdateVideoLink(javax.servlet.jsp.tagext.JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent((javax.servlet.jsp.tagext.Tag) parent);
      tag.setId("update_video");
      tag.setHref((java.lang.String) PageContextImpl.proprietaryEvaluate("/!#/r/video_manager/update/${book.id}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Writes the title dt label through LabelTag with key label.title. The other label helpers
   * differ only in their key.
   */
  private boolean writeTitleLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.title");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Same rendering as writeHeaderTitle, placed in the title dd.
   */
  private boolean writeTitle(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    EscapeTag tag = new EscapeTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.title}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeSubtitleLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.subtitle");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeSubtitle(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    EscapeTag tag = new EscapeTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      // A book without a subtitle shows an empty dd, since null coerces to "".
      tag.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.subtitle}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeAuthorLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.author");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeAuthor(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    EscapeTag tag = new EscapeTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.author}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeLocaleLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.locale");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * The only value helper that also sets a type on EscapeTag, language, alongside the book.locale
   * value.
   */
  private boolean writeLocale(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    EscapeTag tag = new EscapeTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.locale}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.setType("language");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeLibraryLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.library");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * book.library.name resolves in two property steps. If library is null, EL yields null rather
   * than throwing, and that renders as an empty string.
   */
  private boolean writeLibrary(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    EscapeTag tag = new EscapeTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.library.name}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeCssLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.css");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Like writeLibrary, a null css object gives an empty dd instead of an exception.
   */
  private boolean writeCss(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    EscapeTag tag = new EscapeTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.css.name}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Same body protocol as writeBasicsButtons, but the body holds two links in order: update access
   * control, then view detail. If the first reports SKIP_PAGE, the second is never written.
   */
  private boolean writeAccessControlButtons(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    AreaTag tag = new AreaTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setStyleClass("buttons");
      tag.setPermission("{bean: 'book', param: 'owner'}");
      int startResult = tag.doStartTag();
      if (startResult != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (startResult != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, tag);
        }
        do {
          out.write('\n');
          if (writeUpdateAccessControlLink(tag, _jspx_page_context))
            return true;
          out.write('\n');
          if (writeViewDetailLink(tag, _jspx_page_context))
            return true;
          out.write('\n');
          int evalDoAfterBody = tag.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (startResult != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Uses an onclick handler instead of an href; book id 42 yields
   * executer.execute('/r/book_access/load/42');.
   */
  private boolean writeUpdateAccessControlLink(javax.servlet.jsp.tagext.JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent((javax.servlet.jsp.tagext.Tag) parent);
      tag.setId("update_access_control");
      tag.setOnclick((java.lang.String) PageContextImpl.proprietaryEvaluate("executer.execute('/r/book_access/load/${book.id}');", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Nested under the access-control area and configured by id alone.
   */
  private boolean writeViewDetailLink(javax.servlet.jsp.tagext.JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent((javax.servlet.jsp.tagext.Tag) parent);
      tag.setId("view_detail");
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean writeOwnerLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.owner");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeCollaboratorLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.collaborator");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * The reader label heads the row whose value comes from book.view.reviewerDisplay.
   */
  private boolean writeReaderLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.reader");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeUrlLabel(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.url");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Buttons area for the publishing fieldset, with the same owner permission expression as the
   * other three areas, holding one link to the publish route.
   */
  private boolean writePublishingButtons(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    AreaTag tag = new AreaTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setStyleClass("buttons");
      tag.setPermission("{bean: 'book', param: 'owner'}");
      int startResult = tag.doStartTag();
      if (startResult != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (startResult != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, tag);
        }
        do {
          out.write('\n');
          if (writeUpdatePublishingLink(tag, _jspx_page_context))
            return true;
          out.write('\n');
          int evalDoAfterBody = tag.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (startResult != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * For book id 42 the href becomes /!#/r/video_manager/publish/42.
   */
  private boolean writeUpdatePublishingLink(javax.servlet.jsp.tagext.JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent((javax.servlet.jsp.tagext.Tag) parent);
      tag.setId("update_publishing");
      tag.setHref((java.lang.String) PageContextImpl.proprietaryEvaluate("/!#/r/video_manager/publish/${book.id}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Buttons area for the clip panel, holding the create-clip and create-group links in that order.
   * A SKIP_PAGE from the first link means the second is not written.
   */
  private boolean writeClipButtons(PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    AreaTag tag = new AreaTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setStyleClass("buttons");
      tag.setPermission("{bean: 'book', param: 'owner'}");
      int startResult = tag.doStartTag();
      if (startResult != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (startResult != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, tag);
        }
        do {
          out.write('\n');
          if (writeCreateClipLink(tag, _jspx_page_context))
            return true;
          out.write('\n');
          if (writeCreateGroupLink(tag, _jspx_page_context))
            return true;
          out.write('\n');
          int evalDoAfterBody = tag.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (startResult != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean writeCreateClipLink(javax.servlet.jsp.tagext.JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent((javax.servlet.jsp.tagext.Tag) parent);
      tag.setId("create_clip");
      // For book id 42 this gives /!#/r/clip/create/42.
      tag.setHref((java.lang.String) PageContextImpl.proprietaryEvaluate("/!#/r/clip/create/${book.id}", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean writeCreateGroupLink(javax.servlet.jsp.tagext.JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    JspWriter out = _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent((javax.servlet.jsp.tagext.Tag) parent);
      tag.setId("create_group");
      // For book id 42 this is /!#/r/clip/create/42/GROUP; the trailing GROUP segment is the only
      // difference from the create-clip route.
      tag.setHref((java.lang.String) PageContextImpl.proprietaryEvaluate("/!#/r/clip/create/${book.id}/GROUP", java.lang.String.class, (PageContext)_jspx_page_context, null));
      tag.doStartTag();
      if (tag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
