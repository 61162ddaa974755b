/*
 * Renders the HTML editing page for one chapter, which it reads from the request attribute
 * "chapter". _jspService writes the page in document order: head metadata and stylesheets, a
 * header toolbar of link tags, a top panel with a favorite toggle and editing menu, the chapter's
 * elements, an element action menu, a series of included sub-pages, and a script that starts the
 * client-side editor for the chapter id. Each _jspx_meth_u_link_N helper configures one LinkTag
 * and tells _jspService whether to stop the page. Tag objects are created and destroyed through
 * one InstanceManager shared by every request to this servlet instance. Output goes through a page
 * context that is obtained per request and released in a finally block.
 */
package org.apache.jsp.book;

import com.zensario.base.domain.User;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.tag.FavoriteTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.html.UIDocumentTitle;
import com.zensario.util.AppUtils;
import com.zensario.html.Web;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

/**
 * Runs as the servlet for the editor page; getSessionUser is inherited from BasePage, and the two
 * Jsp interfaces let the container read the dependency and import sets held in the static fields
 * below.
 */
public final class editor_jsp extends BasePage implements JspSourceDependent, JspSourceImports {

  /**
   * One factory serves all requests: each call to _jspService obtains a page context from it and
   * hands it back in its finally block.
   */
  private static final JspFactory pageContextFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each included layout path to a long stamp that the container can compare with the file's
   * current state to tell whether that include has changed.
   */
  private static Map<String, Long> dependants;

  static {
    // Sized for the two entries put below.
    dependants = new HashMap<>(2);
    dependants.put("/layout/common.jsp", 1753319888520L);
    dependants.put("/layout/meta.jsp", 1753319888516L);
  }

  /**
   * Whole-package imports, handed to the container through getPackageImports.
   */
  private static final Set<String> packageImports;

  static {
    packageImports = new HashSet<>();
    packageImports.add("javax.servlet");
    packageImports.add("javax.servlet.http");
    packageImports.add("javax.servlet.jsp");
  }

  /**
   * Single-class imports, handed to the container through getClassImports.
   */
  private static final Set<String> classImports;

  static {
    classImports = new HashSet<>();
    classImports.add("com.zensario.base.web.html.EscapeMode");
    classImports.add("com.zensario.base.web.Webs");
    classImports.add("com.zensario.book.domain.ChapterElement");
    classImports.add("com.zensario.html.Web");
    classImports.add("com.zensario.book.html.UIDocumentTitle");
    classImports.add("com.zensario.base.domain.User");
    classImports.add("com.zensario.book.domain.Chapter");
    classImports.add("com.zensario.base.domain.Preference");
    classImports.add("com.zensario.book.domain.Book");
    classImports.add("com.zensario.util.R");
  }

  /**
   * Returns the shared static map itself, so every caller sees the same instance.
   */
  public final Map<String, Long> getDependants() {
    return dependants;
  }

  public final Set<String> getPackageImports() {
    return packageImports;
  }

  public final Set<String> getClassImports() {
    return classImports;
  }

  /**
   * Volatile, so the double-checked locking in getInstanceManager publishes a fully built manager
   * to threads that read it without the lock.
   */
  private volatile InstanceManager instanceManager;

  /**
   * Creates the manager lazily, once per servlet instance. The outer null check avoids taking the
   * lock after initialisation. The inner check stops two threads that both passed the outer check
   * from each creating a manager. It needs getServletConfig, so it only works once the servlet has
   * been initialised.
   */
  private InstanceManager getInstanceManager() {
    if (instanceManager == null) {
      synchronized (this) {
        if (instanceManager == null) {
          instanceManager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return instanceManager;
  }

  /**
   * Renders the whole page for one request. Tag helpers that return true end it early, and any
   * throwable is routed to the page's error handling.
   */
  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {

    final String method = request.getMethod();
    // Any method other than GET, POST or HEAD gets a 405, unless the request arrives as an error
    // dispatch. For example, a direct DELETE is refused, but a DELETE that failed elsewhere and
    // was dispatched here as an error still renders.
    if (!"GET".equals(method) && !"POST".equals(method) && !"HEAD".equals(method)
            && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    // _jspx_page_context stays null if getPageContext throws, so the catch block knows whether
    // handlePageException can be used.
    final PageContext pageContext;
    HttpSession session = null;
    JspWriter out = null;
    // Keeps the page's top-level writer so the catch block can flush or clear it.
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      // Set before the page context and writer are obtained so the UTF-8 charset applies to all
      // output.
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // auto-flush on.
      pageContext = _jspx_page_context = pageContextFactory.getPageContext(this, request, response, null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // Discards the blank lines buffered so far. This works only because nothing has been flushed
      // yet; the buffer is far larger than these few characters.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

//=================================================================================================
// JSP Initialization
//
    WebUtils.isEnabled();
    // The session user is needed only for the translator check that guards the translate_editor
    // link.
    User user = getSessionUser(session);
    // The page requires a Chapter under the "chapter" attribute, set by whatever dispatched here;
    // it is dereferenced at once.
    final Chapter chapter = (Chapter) request.getAttribute("chapter");
    final Book book = chapter.getBook();
    book.getEscapedTitle(EscapeMode.MD);
    // The MD-escaped title is computed once and reused in the title element, the title attribute
    // and the heading span.
    final String chapterTitle = chapter.getEscapedTitle(EscapeMode.MD);

      // Clears the newlines written since the first clear, so "<!DOCTYPE html>" is the first text
      // sent.
      out.clear();
      out.write("<!DOCTYPE html>\n");
      out.write("<html lang=\"");
      // The same translated "lang" value fills both the lang attribute and the class attribute of
      // the html element.
      out.print(I18n.translateCurrent("lang"));
      out.write("\" class=\"");
      out.print(I18n.translateCurrent("lang"));
      out.write("\">\n");
      out.write("<head>\n");
      out.write("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/>\n");
      out.write("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n");
      out.write("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=2\">\n");

      out.write("<link id=\"favicon\" rel=\"shortcut icon\" href=\"");
      new RequestContext();
      out.print(RequestContext.getFaviconUrl());
      out.write("\" />\n");

      out.write('\n');
      out.write("<title>");
      out.print(new StringBuilder().append(I18n.translateCurrent("label.edit")).append(" - ").append(chapterTitle).toString());
      out.write("</title>\n");
      // The settings flag picks the EDITOR2 or the EDITOR style group; ANY, BASE and BOOK are
      // written in both cases.
      if (SystemSettings.supportEditorV2.isTrue()) {
      WebUtils.writeStyles(out, request, Web.ANY, Web.BASE, Web.EDITOR2, Web.BOOK);
      } else {
      WebUtils.writeStyles(out, request, Web.ANY, Web.BASE, Web.EDITOR, Web.BOOK);
      }
      // Adds a stylesheet specific to this chapter, addressed by the chapter id.
      out.write("\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/r/editor_style/load/");
      out.print(chapter.getId());
      out.write("\">\n");
      out.write("</head>\n");
      out.write("<body class=\"");
      // The body class joins the browser value and the lower-cased book type. For example,
      // "chrome" and a type printing "ARTICLE" give class="chrome article".
      out.print(WebUtils.getBrowser(request));
      out.write(' ');
      out.print(book.getType().toString().toLowerCase());
      out.write("\" data-book-id=\"");
      out.print(book.getId());
      out.write("\" data-book-type=\"");
      // Unlike the body class, data-book-type prints the type without lower-casing, so the two can
      // differ in case.
      out.print(book.getType());
      out.write("\">\n");
      out.write("<header>\n");
      out.write("<div>\n");
      out.print(new UIDocumentTitle(book).toHtml());
      out.write('\n');
      // When a helper returns true, the return leaves _jspService at once. The finally block still
      // releases the page context, and nothing further is written.
      if (_jspx_meth_u_link_0(_jspx_page_context))
                return;
      out.write('\n');
      if (_jspx_meth_u_link_1(_jspx_page_context))
                return;
      out.write('\n');
      if (_jspx_meth_u_link_2(_jspx_page_context))
                return;
      out.write('\n');
      // Links from find_replace onward are grouped inside the span with class "right".
      out.write("<span class=\"right\">\n");
      if (_jspx_meth_u_link_3(_jspx_page_context))
                return;
      out.write('\n');
      if (_jspx_meth_u_link_4(_jspx_page_context))
                return;
      out.write('\n');
      if (_jspx_meth_u_link_5(_jspx_page_context))
                return;
      out.write('\n');
      if (_jspx_meth_u_link_6(_jspx_page_context))
                return;
      out.write('\n');
      if (_jspx_meth_u_link_7(_jspx_page_context))
                return;
      out.write('\n');
      if (_jspx_meth_u_link_8(_jspx_page_context))
                return;
      out.write('\n');
      // The && short-circuits, so user is only dereferenced when isBookPlusActive is true. It must
      // therefore be non-null whenever that flag is on.
      if (AppUtils.isBookPlusActive() && user.isTranslator()) {
      out.write('\n');
      if (_jspx_meth_u_link_9(_jspx_page_context))
                return;
      out.write('\n');
      }
      out.write('\n');
      if (_jspx_meth_u_link_10(_jspx_page_context))
                return;
      out.write('\n');
      if (_jspx_meth_u_link_11(_jspx_page_context))
                return;
      out.write('\n');
      if (_jspx_meth_u_link_12(_jspx_page_context))
                return;
      out.write("\n");
      out.write("</span>\n");
      out.write("</div>\n");
      out.write("</header>\n");
      out.write("<section id=\"top_panel\">\n");
      // For an article the favorite targets the whole book; otherwise it targets the chapter. The
      // type passed at the setType call below follows the same test, so id and type always agree.
      String favBookOrChapterId = book.isArticle() ? book.getId() : chapter.getId();
      out.write("\n<h1>\n");
      out.write("<span id=\"chapter_title\" title=\"");
      out.print(chapterTitle);
      out.write("\">");
      // FavoriteTag is driven through setJspContext and doTag, so there is no end-tag result to
      // check. destroyInstance sits in finally so the instance is handed back even if doTag
      // throws.
      FavoriteTag _jspx_th_u_favorite_0 = new FavoriteTag();
      getInstanceManager().newInstance(_jspx_th_u_favorite_0);
      try {
        _jspx_th_u_favorite_0.setJspContext(_jspx_page_context);
        _jspx_th_u_favorite_0.setType(book.isArticle() ? "book" : "chapter");
        _jspx_th_u_favorite_0.setTargetId(favBookOrChapterId);
        _jspx_th_u_favorite_0.doTag();
      } finally {
        getInstanceManager().destroyInstance(_jspx_th_u_favorite_0);
      }
      out.write("<span>");
      out.print(chapterTitle);
      out.write("</span>");
      out.write("</span>\n");
      out.write("</h1>\n");
      out.write("<menu>\n");
      // The li elements are left open; HTML closes each one when the next li or the closing menu
      // begins.
      out.write("<li class=\"add\">");
      if (_jspx_meth_u_link_14(_jspx_page_context))
                return;
      out.write('\n');
      out.write("<li class=\"add\">");
      if (_jspx_meth_u_link_15(_jspx_page_context))
                return;
      out.write('\n');
      out.write("<li class=\"add\">");
      if (_jspx_meth_u_link_16(_jspx_page_context))
                return;
      out.write("\n");
      out.write("<li class=\"add\">");
      if (_jspx_meth_u_link_17(_jspx_page_context))
                return;
      out.write("\n");
      out.write("<li>");
      if (_jspx_meth_u_link_18(_jspx_page_context))
                return;
      out.write('\n');
      out.write("<li>");
      if (_jspx_meth_u_link_19(_jspx_page_context))
                return;
      out.write('\n');
      out.write("<li>");
      if (_jspx_meth_u_link_20(_jspx_page_context))
                return;
      out.write("\n");
      out.write("</menu>\n");
      // The option panel is rendered hidden through its inline style.
      out.write("<ul id=\"editor_option_panel\" style=\"display: none;\">\n");
      out.write("<li><span>");
      out.print(I18n.translateCurrent("label.element_view_option"));
      out.write("</span>\n");
      out.write("<ul>\n");
      out.write("<li class=\"hide_character_mark\"><span>");
      out.print(I18n.translateCurrent("label.hide_character_mark"));
      out.write("</span></li>\n");
      out.write("<li class=\"collapse_all_sections\"><span>");
      out.print(I18n.translateCurrent("label.collapse_all_sections"));
      out.write("</span></li>\n");
      out.write("</ul>\n");
      out.write("</li>\n");
      out.write("</ul>\n");
      out.write("</section>\n");
      out.write("<section id=\"element_panel\">\n");
      // The article starts hidden. Each element's applyPreSaveAnnotation result is printed as-is,
      // in the order getElements returns; an empty element list leaves the article empty.
      out.write("<article style=\"visibility: hidden;\">\n");
      for (ChapterElement el : chapter.getElements()) {
      out.print(el.applyPreSaveAnnotation());
      }
      out.write("\n</article>\n");
      out.write("<menu>\n");
      // Each closing "</a" ends its line and the ">" starts the next, so the newline falls inside
      // the tag. This leaves no whitespace text between the li items.
      out.write("<li class=\"update_type\"><a href=\"#\" class=\"link update_type\" >");
      out.print(I18n.translateCurrent("label.update_type"));
      out.write("<span class=\"sprite\"></span></a\n");
      out.write("><li class=\"button\"><a href=\"#\" class=\"link edit\" title=\"");
      out.print(I18n.translateCurrent("label.edit"));
      out.write("\">&nbsp;</a\n");
      out.write("><li class=\"button\"><a href=\"#\" class=\"link remove\" title=\"");
      out.print(I18n.translateCurrent("label.remove"));
      out.write("\">&nbsp;</a\n");
      out.write("><li class=\"button\"><a href=\"#\" class=\"link copy\" title=\"");
      out.print(I18n.translateCurrent("label.copy"));
      out.write("\">&nbsp;</a\n");
      out.write("><li class=\"button\"><a href=\"#\" class=\"link paste\" title=\"");
      out.print(I18n.translateCurrent("label.paste"));
      out.write("\">&nbsp;</a\n");
      out.write("><li class=\"button\"><a href=\"#\" class=\"link option\" title=\"");
      out.print(I18n.translateCurrent("label.option"));
      out.write("\">&nbsp;</a\n");
      out.write("><li class=\"button\"><a href=\"#\" class=\"link view_revision\" title=\"");
      out.print(I18n.translateCurrent("label.view_revision"));
      out.write("\">&nbsp;</a>\n");
      out.write("</menu>\n");
      out.write("</section>\n");
      out.write("<footer>\n");
      out.write("<a class=\"link to_top\" href=\"#\" data-icon=\"vertical_align_top\"></a>\n");
      out.write("</footer>\n");
      // Sub-pages are included in this fixed order into the same writer. The false flag means the
      // buffered output is not flushed before each include.
      JspRuntimeLibrary.include(request, response, "/book/editor_base_text.jsp", out, false);
      out.write('\n');
      JspRuntimeLibrary.include(request, response, "/book/editor_base_image.jsp", out, false);
      out.write('\n');
      JspRuntimeLibrary.include(request, response, "/book/editor_base_table.jsp", out, false);
      out.write('\n');
      JspRuntimeLibrary.include(request, response, "/book/editor_base_object.jsp", out, false);
      out.write('\n');
      JspRuntimeLibrary.include(request, response, "/book/editor_rich_link.jsp", out, false);
      out.write('\n');
      JspRuntimeLibrary.include(request, response, "/book/editor_rich_mark.jsp", out, false);
      out.write('\n');
      JspRuntimeLibrary.include(request, response, "/book/editor_rich_inline_image.jsp", out, false);
      out.write('\n');
      JspRuntimeLibrary.include(request, response, "/book/editor_rich_special_character.jsp", out, false);
      out.write('\n');
      JspRuntimeLibrary.include(request, response, "/book/editor_rich_character_remove.jsp", out, false);
      out.write('\n');
      JspRuntimeLibrary.include(request, response, "/book/editor_rich_note.jsp", out, false);
      out.write('\n');
      // The script groups are written in array order, with "any" first and "book" last.
      WebUtils.writeScripts(out, new String[]{"any", "prototype", "base", "app", "editor", "book"});
      out.write("\n<script>\n");
      // Creates the client editor with the chapter id and a random hex token drawn anew on every
      // render.
      out.write("var _editor = new editor.base.Editor(\"");
      out.print(chapter.getId());
      out.write("\", \"");
      out.print(AppUtils.randomHexToken());
      out.write("\");\n");
      out.write("</script>\n");
      out.write("</body>\n");
      out.write("</html>\n");
    } catch (Throwable t) {
      // A SkipPageException only means the page asked to stop, so it ends the request without
      // error handling.
      if (t instanceof SkipPageException) {
        return;
      }
      // If the response is already committed, what is buffered is flushed. Otherwise the buffer is
      // cleared so error output starts clean. An IOException here is ignored so the original
      // throwable is still handled.
      final JspWriter writer = _jspx_out;
      if (writer != null && writer.getBufferSize() != 0) {
        try {
          if (response.isCommitted()) {
            writer.flush();
          } else {
            writer.clearBuffer();
          }
        } catch (IOException ex) {
        }
      }
      // With a page context, the throwable goes to handlePageException. Without one, it is wrapped
      // in a ServletException for the container.
      if (_jspx_page_context != null) {
        _jspx_page_context.handlePageException(t);
      } else {
        throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns taken when a tag helper reports SKIP_PAGE.
      pageContextFactory.releasePageContext(_jspx_page_context);
    }
  }

  // Each tag method returns true when the tag asks to skip the rest of the page.
  private boolean _jspx_meth_u_link_0(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    // Renders the web_viewer link with href "#" and its icon shown.
    LinkTag _jspx_th_u_link_0 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_0);
    try {
      _jspx_th_u_link_0.setPageContext(_jspx_page_context);
      _jspx_th_u_link_0.setParent(null);
      _jspx_th_u_link_0.setId("web_viewer");
      _jspx_th_u_link_0.setHref("#");
      _jspx_th_u_link_0.setShowIcon(true);
      // The result of doStartTag is not checked because the tag has no body; only doEndTag decides
      // whether the page continues.
      _jspx_th_u_link_0.doStartTag();
      if (_jspx_th_u_link_0.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      // The false argument marks the tag as not reused, so it is released and handed back to the
      // instance manager instead of being kept for another use. This runs even when a tag call
      // throws.
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_0, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the export link, setting only its id; href, icon and label are left as LinkTag
   * defaults.
   */
  private boolean _jspx_meth_u_link_1(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_1 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_1);
    try {
      _jspx_th_u_link_1.setPageContext(_jspx_page_context);
      _jspx_th_u_link_1.setParent(null);
      _jspx_th_u_link_1.setId("export");
      _jspx_th_u_link_1.doStartTag();
      if (_jspx_th_u_link_1.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_1, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the template link with only its id set, the same way as the export link.
   */
  private boolean _jspx_meth_u_link_2(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_2 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_2);
    try {
      _jspx_th_u_link_2.setPageContext(_jspx_page_context);
      _jspx_th_u_link_2.setParent(null);
      _jspx_th_u_link_2.setId("template");
      _jspx_th_u_link_2.doStartTag();
      if (_jspx_th_u_link_2.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_2, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the find_replace link, the first one written inside the right-hand span.
   */
  private boolean _jspx_meth_u_link_3(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_3 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_3);
    try {
      _jspx_th_u_link_3.setPageContext(_jspx_page_context);
      _jspx_th_u_link_3.setParent(null);
      _jspx_th_u_link_3.setId("find_replace");
      _jspx_th_u_link_3.doStartTag();
      if (_jspx_th_u_link_3.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_3, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the view_toc link with only its id set.
   */
  private boolean _jspx_meth_u_link_4(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_4 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_4);
    try {
      _jspx_th_u_link_4.setPageContext(_jspx_page_context);
      _jspx_th_u_link_4.setParent(null);
      _jspx_th_u_link_4.setId("view_toc");
      _jspx_th_u_link_4.doStartTag();
      if (_jspx_th_u_link_4.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_4, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the view_chapter_revisions link with its icon shown.
   */
  private boolean _jspx_meth_u_link_5(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_5 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_5);
    try {
      _jspx_th_u_link_5.setPageContext(_jspx_page_context);
      _jspx_th_u_link_5.setParent(null);
      _jspx_th_u_link_5.setId("view_chapter_revisions");
      _jspx_th_u_link_5.setShowIcon(true);
      _jspx_th_u_link_5.doStartTag();
      if (_jspx_th_u_link_5.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_5, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the view_removed_elements link with only its id set.
   */
  private boolean _jspx_meth_u_link_6(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_6 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_6);
    try {
      _jspx_th_u_link_6.setPageContext(_jspx_page_context);
      _jspx_th_u_link_6.setParent(null);
      _jspx_th_u_link_6.setId("view_removed_elements");
      _jspx_th_u_link_6.doStartTag();
      if (_jspx_th_u_link_6.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_6, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the see_also link with its icon shown.
   */
  private boolean _jspx_meth_u_link_7(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_7 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_7);
    try {
      _jspx_th_u_link_7.setPageContext(_jspx_page_context);
      _jspx_th_u_link_7.setParent(null);
      _jspx_th_u_link_7.setId("see_also");
      _jspx_th_u_link_7.setShowIcon(true);
      _jspx_th_u_link_7.doStartTag();
      if (_jspx_th_u_link_7.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_7, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the external_system link with only its id set.
   */
  private boolean _jspx_meth_u_link_8(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_8 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_8);
    try {
      _jspx_th_u_link_8.setPageContext(_jspx_page_context);
      _jspx_th_u_link_8.setParent(null);
      _jspx_th_u_link_8.setId("external_system");
      _jspx_th_u_link_8.doStartTag();
      if (_jspx_th_u_link_8.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_8, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the translate_editor link. _jspService calls it only when the BookPlus check and the
   * user's translator check both pass.
   */
  private boolean _jspx_meth_u_link_9(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_9 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_9);
    try {
      _jspx_th_u_link_9.setPageContext(_jspx_page_context);
      _jspx_th_u_link_9.setParent(null);
      _jspx_th_u_link_9.setId("translate_editor");
      _jspx_th_u_link_9.doStartTag();
      if (_jspx_th_u_link_9.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_9, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the alarm link with only its id set.
   */
  private boolean _jspx_meth_u_link_10(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_10 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_10);
    try {
      _jspx_th_u_link_10.setPageContext(_jspx_page_context);
      _jspx_th_u_link_10.setParent(null);
      _jspx_th_u_link_10.setId("alarm");
      _jspx_th_u_link_10.doStartTag();
      if (_jspx_th_u_link_10.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_10, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the view_task link, labelled through the "label.task" key instead of any default
   * label.
   */
  private boolean _jspx_meth_u_link_11(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_11 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_11);
    try {
      _jspx_th_u_link_11.setPageContext(_jspx_page_context);
      _jspx_th_u_link_11.setParent(null);
      _jspx_th_u_link_11.setId("view_task");
      _jspx_th_u_link_11.setLabelKey("label.task");
      _jspx_th_u_link_11.doStartTag();
      if (_jspx_th_u_link_11.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_11, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the help link, the last one written in the header's right-hand span.
   */
  private boolean _jspx_meth_u_link_12(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_12 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_12);
    try {
      _jspx_th_u_link_12.setPageContext(_jspx_page_context);
      _jspx_th_u_link_12.setParent(null);
      _jspx_th_u_link_12.setId("help");
      _jspx_th_u_link_12.doStartTag();
      if (_jspx_th_u_link_12.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_12, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the add-text entry in the top panel menu, with the "label.add_text" key and the text
   * item icon.
   */
  private boolean _jspx_meth_u_link_14(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_14 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_14);
    try {
      _jspx_th_u_link_14.setPageContext(_jspx_page_context);
      _jspx_th_u_link_14.setParent(null);
      _jspx_th_u_link_14.setId("text");
      _jspx_th_u_link_14.setLabelKey("label.add_text");
      _jspx_th_u_link_14.setIconPath("/resource/image/book/item/text.png");
      _jspx_th_u_link_14.doStartTag();
      if (_jspx_th_u_link_14.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_14, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the add-image entry with the "label.add_image" key and the image item icon.
   */
  private boolean _jspx_meth_u_link_15(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_15 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_15);
    try {
      _jspx_th_u_link_15.setPageContext(_jspx_page_context);
      _jspx_th_u_link_15.setParent(null);
      _jspx_th_u_link_15.setId("image");
      _jspx_th_u_link_15.setLabelKey("label.add_image");
      _jspx_th_u_link_15.setIconPath("/resource/image/book/item/image.png");
      _jspx_th_u_link_15.doStartTag();
      if (_jspx_th_u_link_15.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_15, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the add-table entry with the "label.add_table" key and the table item icon.
   */
  private boolean _jspx_meth_u_link_16(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_16 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_16);
    try {
      _jspx_th_u_link_16.setPageContext(_jspx_page_context);
      _jspx_th_u_link_16.setParent(null);
      _jspx_th_u_link_16.setId("table");
      _jspx_th_u_link_16.setLabelKey("label.add_table");
      _jspx_th_u_link_16.setIconPath("/resource/image/book/item/table.png");
      _jspx_th_u_link_16.doStartTag();
      if (_jspx_th_u_link_16.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_16, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the add-object entry with the "label.add_object" key and the object item icon; it is
   * the last of the four entries with class "add".
   */
  private boolean _jspx_meth_u_link_17(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_17 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_17);
    try {
      _jspx_th_u_link_17.setPageContext(_jspx_page_context);
      _jspx_th_u_link_17.setParent(null);
      _jspx_th_u_link_17.setId("object");
      _jspx_th_u_link_17.setLabelKey("label.add_object");
      _jspx_th_u_link_17.setIconPath("/resource/image/book/item/object.png");
      _jspx_th_u_link_17.doStartTag();
      if (_jspx_th_u_link_17.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_17, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the undo entry, given an icon path from the editor image folder but no label key.
   */
  private boolean _jspx_meth_u_link_18(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_18 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_18);
    try {
      _jspx_th_u_link_18.setPageContext(_jspx_page_context);
      _jspx_th_u_link_18.setParent(null);
      _jspx_th_u_link_18.setId("undo");
      _jspx_th_u_link_18.setIconPath("/resource/image/book/editor/undo.png");
      _jspx_th_u_link_18.doStartTag();
      if (_jspx_th_u_link_18.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_18, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the redo entry, set up the same way as undo with its own icon.
   */
  private boolean _jspx_meth_u_link_19(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_19 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_19);
    try {
      _jspx_th_u_link_19.setPageContext(_jspx_page_context);
      _jspx_th_u_link_19.setParent(null);
      _jspx_th_u_link_19.setId("redo");
      _jspx_th_u_link_19.setIconPath("/resource/image/book/editor/redo.png");
      _jspx_th_u_link_19.doStartTag();
      if (_jspx_th_u_link_19.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_19, getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Renders the option entry, the last item of the top panel menu, with the editor option icon.
   */
  private boolean _jspx_meth_u_link_20(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_u_link_20 = new LinkTag();
    getInstanceManager().newInstance(_jspx_th_u_link_20);
    try {
      _jspx_th_u_link_20.setPageContext(_jspx_page_context);
      _jspx_th_u_link_20.setParent(null);
      _jspx_th_u_link_20.setId("option");
      _jspx_th_u_link_20.setIconPath("/resource/image/book/editor/option.png");
      _jspx_th_u_link_20.doStartTag();
      if (_jspx_th_u_link_20.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_u_link_20, getInstanceManager(), false);
    }
    return false;
  }
}
