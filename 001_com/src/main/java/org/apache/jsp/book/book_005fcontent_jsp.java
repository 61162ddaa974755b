/*
 * Renders a book's chapters as an HTML list for the editor. _jspService takes the user from the
 * session and the Book from the request attribute "book", puts a drop-down action menu's JSON on
 * the list element, then writes one list item per chapter. Each item's CSS classes depend on flags
 * carried from earlier chapters, so chapter order changes the output. Per-item controls come from
 * custom tags. The two private write methods return true when a tag asks to skip the page, and
 * _jspService then returns at once.
 */
package org.apache.jsp.book;

import com.zensario.BuildInfo;
import com.zensario.base.domain.User;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.html.BookAndChapterLink;
import com.zensario.util.AppUtils;
import com.zensario.html.component.UILabelPanel;
import com.zensario.html.MenuBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.tomcat.InstanceManager;

/**
 * Extends BasePage, whose getUser(session) supplies the current user; the two Jasper runtime
 * interfaces expose the dependency map and import sets held in the static fields below.
 */
public final class book_005fcontent_jsp extends com.zensario.base.web.BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps the included layout path to a Long that the runtime reads through getDependants; it is
   * filled once in the static block.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package and class import names returned by getPackageImports and getClassImports for the
   * runtime's EL import handling, filled once in the static block.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.html.EscapeMode");
    _jspx_imports_classes.add("com.zensario.book.html.BookAndChapterLink");
    _jspx_imports_classes.add("com.zensario.Version");
    _jspx_imports_classes.add("com.zensario.html.DropDownMenu");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.book.domain.Chapter");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.book.domain.Book");
    _jspx_imports_classes.add("java.util.List");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.User");
    _jspx_imports_classes.add("com.zensario.html.component.UILabelPanel");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public final Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Set lazily by _jsp_getInstanceManager; volatile so a thread that sees it non-null also sees
   * the fully built manager.
   */
  private volatile InstanceManager _jspx_iit;

  /**
   * Double-checked locking: the unlocked first test keeps the common path lock-free, and the
   * second test inside the lock stops two racing threads from each fetching a manager. Every tag
   * in this class is registered with and released through the returned instance.
   */
  private InstanceManager _jsp_getInstanceManager() {
    if (_jspx_iit == null) {
      synchronized (this) {
        if (_jspx_iit == null) {
          _jspx_iit = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jspx_iit;
  }

  /**
   * Every exit, including the early returns, passes through the finally block that releases the
   * page context.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {
    final java.lang.String _jspx_method = request.getMethod();
    // Answers any method other than GET, POST or HEAD with 405, but lets an error dispatch through
    // whatever its method.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(javax.servlet.http.HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page, a session is joined or created, an 8192-character buffer, and
      // auto-flush when that buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      final javax.servlet.ServletContext application = pageContext.getServletContext();
      final javax.servlet.ServletConfig config = pageContext.getServletConfig();
      HttpSession session = pageContext.getSession();
      final javax.servlet.jsp.JspWriter out = pageContext.getOut();
      _jspx_out = out;
      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Discards the blank lines buffered so far, so the fragment starts with the text written
      // after this point; nothing can have been flushed yet with an 8192-character buffer.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n\n\n\n\n\n");

  User user = getUser(session);
  // The request must carry the Book in attribute "book". An empty chapter list ends the response
  // before the list element is written, so the client gets only blank lines.
  Book book    = (Book) request.getAttribute("book");
  List chapterList = book.getChapters();
  if (chapterList.isEmpty()) {return;}

  // Menu keys in display order; translate_editor goes between word_analysis and remove only when
  // AppUtils.isBookPlusActive() and the user is a translator.
  final MenuBuilder chapterMoreAction = new MenuBuilder();
  chapterMoreAction.addItem("move_to_other_doc");
  chapterMoreAction.addItem("copy");
  chapterMoreAction.addItem("set_labels");
  chapterMoreAction.addItem("word_analysis");
  if (AppUtils.isBookPlusActive() && user.isTranslator())
    chapterMoreAction.addItem("translate_editor");
  chapterMoreAction.addItem("remove");

      out.write("\n");
      out.write("<ul data-drop-down-menu-json=\"");
      out.print(chapterMoreAction.getJson());
      out.write("\"");
      out.write('>');
      out.write('\n');

  // State carried from chapter to chapter: partFound means the latest part still groups the
  // following chapters, and appendixPartFound means that part is an appendix part, so appendices
  // stay inside it.
  boolean partFound         = false;
  boolean appendixPartFound = false;
  Chapter chapter;
  Iterator iterator = chapterList.iterator();
  while (iterator.hasNext()) {
    chapter = (Chapter) iterator.next();

    // Skips a chapter not exported to the web for a user whose only access is reviewer, unless the
    // system setting lets reviewers see hidden chapters; owners and collaborators are never
    // skipped here.
    if (!SystemSettings.allowReviewerToAccessHiddenChapter.getBoolean() && !book.hasOwnerAccess(user) && !book.hasCollaboratorAccess(user) &&
        book.hasReviewerAccess(user) && !chapter.isExportedToWeb()) {continue;}

    // Read once and reused for the actual-chapter link and for the hidden span around the edit
    // link.
    boolean isPostSaveApplicable = chapter.applyPreSaveAnnotation();
    String  className = "chapter";

    // First matching branch wins. Example: part P (not an appendix part), chapter C, appendix A: P
    // sets partFound, C becomes "chapter chapter_in_part", and A clears partFound and stays
    // "appendix". Had P been an appendix part, A would be "appendix chapter_in_part". Front or
    // back matter clears both flags and gets no base class.
    if (chapter.isPart()) {
      className         = "part"; 
      partFound         = true;
      appendixPartFound = chapter.isAppendixPart();
    }
    else if (chapter.isAppendix()) {
      className = "appendix";
      if (!appendixPartFound) {
        partFound = false;
      }
    }
    else if (chapter.isFrontMatter() || chapter.isBackMatter()) {
      className = "";
      partFound = false;
      appendixPartFound = false;
    }
    else if (chapter.isAlwaysTop()) { 
      className = className + " always_top";
      partFound = false; //so we don't add "chapter_in_part" to className
      appendixPartFound = false;
    }
    if (partFound && !chapter.isPart()) 
      { className = className + " chapter_in_part"; }
    if (chapter.applyPostSaveAnnotation()) {
      className = className + " renumbered"; 
    }
    if (StringUtils.isNotBlank(chapter.getExternalUrl())) {
      className = className + " has_external_url";
    }

      out.write("\n");
      out.write("<li id=\"");
      out.print(chapter.getId());
      out.write("\" class=\"insertable ");
      out.print(className);
      out.write('"');
      // Alias and external URL are HTML-escaped before going into attributes, and each attribute
      // is written only when it has content.
      out.print( chapter.hasAlias() ? " data-alias=\"" + StringEscapeUtils.escapeHtml4(chapter.getAlias()) + "\"" : "");
      out.write(">\n");
      out.write("<span class=\"chapter_title\"");
      out.print( StringUtils.isNotBlank(chapter.getExternalUrl()) ?  " title=\"" + StringEscapeUtils.escapeHtml4(chapter.getExternalUrl()) + "\"" : "");
      out.write('>');
      out.print( chapter.getEscapedTitle(EscapeMode.MD) );
      out.write("</span>\n");
      out.print( new UILabelPanel(chapter.getId()).toHtml() );
      out.write('\n');
      out.print( isPostSaveApplicable ? new BookAndChapterLink(chapter.getActualChapter()).getText() : "" );
      out.write('\n');
      // A simple tag: it receives the JSP context, runs once in doTag and is destroyed through the
      // instance manager even if doTag throws.
      com.zensario.base.web.tag.FavoriteTag favoriteTag = new com.zensario.base.web.tag.FavoriteTag();
      _jsp_getInstanceManager().newInstance(favoriteTag);
      try {
        favoriteTag.setJspContext(_jspx_page_context);
        favoriteTag.setType("chapter");
        favoriteTag.setTargetId(chapter.getId());
        favoriteTag.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(favoriteTag);
      }
      out.write('\n');
      // One icon per output format the chapter is left out of. The build value is appended to each
      // image URL, and the title joins two translated labels as "exclude(format)".
      if (!chapter.isExportedToWeb()) {
        out.write("\n");
        out.write("<img src=\"/resource/image/book/editor/exclude_web.png?");
        out.print(BuildInfo.getYearBuild());
        out.write("\" title=\"");
        out.print(I18n.translateCurrent("label.exclude") + "(" + I18n.translateCurrent("label.web_viewer") + ")");
        out.write("\" >\n");
      }
      out.write('\n');
      if (!chapter.isExportedToPdf()) {
        out.write("\n");
        out.write("<img src=\"/resource/image/book/editor/exclude_pdf.png?");
        out.print(BuildInfo.getYearBuild());
        out.write("\" title=\"");
        out.print(I18n.translateCurrent("label.exclude") + "(" + I18n.translateCurrent("label.pdf") + ")");
        out.write("\" >\n");
      }
      out.write('\n');
      if (!chapter.isExportedToEpub()) {
        out.write("\n");
        out.write("<img src=\"/resource/image/book/editor/exclude_epub.png?");
        out.print(BuildInfo.getYearBuild());
        out.write("\" title=\"");
        out.print(I18n.translateCurrent("label.exclude") + "(" + I18n.translateCurrent("label.epub") + ")");
        out.write("\" >\n");
      }
      out.write('\n');
      // Only index chapters get the preview link; a true result means the tag asked to skip the
      // page, so rendering stops here.
      if (chapter.isIndex()) {
        out.write('\n');
       if (writePreviewLink((PageContext)_jspx_page_context)) { return; }
        out.write('\n');
      }
      out.write("\n");
      out.write("<span class=\"link\">\n");
 // Owners get the update link and the more_vertical menu, owners and collaborators get the edit
 // link, and users with only reviewer access get the review link.
 if (book.hasOwnerAccess(user)) {
      out.write('\n');
   if (writeUpdateChapterLink((PageContext)_jspx_page_context)) { return; }
      out.write('\n');
}
      out.write('\n');
      // Opens a hidden span when isPostSaveApplicable, incrementVersion() or an external URL
      // holds; the closing tag below tests the same expression, so a change to one must be made to
      // the other.
      out.print( isPostSaveApplicable || chapter.incrementVersion() || StringUtils.isNotBlank(chapter.getExternalUrl())
               ?  "<span style=\"visibility: hidden; padding-left: 11px;\">"
               : "");
      out.write('\n');
 if (book.hasOwnerAccess(user) || book.hasCollaboratorAccess(user)) {
      out.write('\n');
      com.zensario.base.web.tag.LinkTag editLink = new com.zensario.base.web.tag.LinkTag();
      _jsp_getInstanceManager().newInstance(editLink);
      try {
        editLink.setPageContext(_jspx_page_context);
        editLink.setParent(null);
        editLink.setId("edit_content");
        editLink.setHref("/r/editor/edit/" + chapter.getId());
        editLink.setNewWindow(true);
        editLink.doStartTag();
        // SKIP_PAGE from doEndTag ends the response at once; the finally block still releases the
        // tag.
        if (editLink.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(editLink, _jsp_getInstanceManager(), false);
      }
      out.write('\n');
}
      out.write('\n');
      out.print( isPostSaveApplicable || chapter.incrementVersion() || StringUtils.isNotBlank(chapter.getExternalUrl()) ?  "</span>\n" : "");
      out.write('\n');
    if (!book.hasOwnerAccess(user) && !book.hasCollaboratorAccess(user) && book.hasReviewerAccess(user)) {
      out.write('\n');
      com.zensario.base.web.tag.LinkTag reviewLink = new com.zensario.base.web.tag.LinkTag();
      _jsp_getInstanceManager().newInstance(reviewLink);
      try {
        reviewLink.setPageContext(_jspx_page_context);
        reviewLink.setParent(null);
        reviewLink.setId("review_content");
        reviewLink.setHref("/r/editor/edit/" + chapter.getId());
        reviewLink.doStartTag();
        if (reviewLink.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(reviewLink, _jsp_getInstanceManager(), false);
      }
      out.write('\n');
}
      out.write('\n');
 if (book.hasOwnerAccess(user)) {
      out.write("\n");
      out.write("<span class=\"more_vertical\"></span>\n");
}
      out.write("\n");
      out.write("</span>\n");
}
      out.write('\n');
      out.write("</ul>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException is a normal stop and is swallowed. For other errors, buffered output is
      // flushed if the response is already committed, otherwise discarded, and then the page
      // context handles the error.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        javax.servlet.jsp.JspWriter out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the preview link, limited by the permission string to the book's owners and
   * collaborators and opening in a new window. Returns true only when doEndTag answers SKIP_PAGE;
   * the tag is released in every case.
   */
  private boolean writePreviewLink(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LinkTag previewLink = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(previewLink);
    try {
      previewLink.setPageContext(_jspx_page_context);
      previewLink.setParent(null);
      previewLink.setId("preview");
      previewLink.setPermission("{bean: 'book', param: 'owner,collaborator'}");
      previewLink.setNewWindow(true);
      previewLink.doStartTag();
      if (previewLink.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(previewLink, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same contract as writePreviewLink: true means stop rendering. It is called only for owners.
   */
  private boolean writeUpdateChapterLink(PageContext _jspx_page_context) throws java.lang.Throwable {
    _jspx_page_context.getOut();

    com.zensario.base.web.tag.LinkTag updateChapterLink = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(updateChapterLink);
    try {
      updateChapterLink.setPageContext(_jspx_page_context);
      updateChapterLink.setParent(null);
      updateChapterLink.setId("update_chapter");
      updateChapterLink.doStartTag();
      if (updateChapterLink.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(updateChapterLink, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
