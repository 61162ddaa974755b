/*
 * Lists a book's chapters as list items for a translation view, taking the book from a helper
 * stored as the request attribute "helper". Each item gets CSS classes from the chapter's kind and
 * state, an optional escaped alias attribute, its title, a translation status label and a row of
 * link tags. Each link helper builds a tag through a lazily created InstanceManager, runs it and
 * releases it. A helper returns true when its tag answers SKIP_PAGE, and the service method then
 * returns at once, leaving the list unfinished. Error handling and page context release match the
 * usual JSP flow.
 */
package org.apache.jsp.book;

import com.zensario.base.web.BasePage;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.html.BookAndChapterLink;
import com.zensario.book.html.BookTranslateTargetHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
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
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

public final class book_005ftranslate_005fcontent_jsp extends BasePage
                 implements JspSourceDependent,
                 JspSourceImports {

    private static final JspFactory _jspxFactory =
            JspFactory.getDefaultFactory();

    private static Map<String,Long> _jspx_dependants;

    static {
        _jspx_dependants = new HashMap<String,Long>(1);
        _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    }

    private static final Set<String> _jspx_imports_packages;

    private static final Set<String> _jspx_imports_classes;

    static {
        _jspx_imports_packages = new HashSet<>();
        _jspx_imports_packages.add("javax.servlet");
        _jspx_imports_packages.add("javax.servlet.http");
        _jspx_imports_packages.add("javax.servlet.jsp");
        _jspx_imports_classes = new HashSet<>();
        _jspx_imports_classes.add("com.zensario.base.web.html.EscapeMode");
        _jspx_imports_classes.add("com.zensario.book.html.BookTranslateTargetHelper");
        _jspx_imports_classes.add("com.zensario.book.html.BookAndChapterLink");
        _jspx_imports_classes.add("java.util.List");
        _jspx_imports_classes.add("com.zensario.Version");
        _jspx_imports_classes.add("com.zensario.base.web.Webs");
        _jspx_imports_classes.add("com.zensario.html.Web");
        _jspx_imports_classes.add("com.zensario.book.domain.Chapter");
        _jspx_imports_classes.add("com.zensario.base.domain.Preference");
        _jspx_imports_classes.add("com.zensario.book.domain.Book");
        _jspx_imports_classes.add("com.zensario.util.R");
    }

    public final Map<String,Long> getDependants() {
        return _jspx_dependants;
    }

    public final Set<String> getPackageImports() {
        return _jspx_imports_packages;
    }

    public final Set<String> getClassImports() {
        return _jspx_imports_classes;
    }

    /**
     * Volatile so that the double-checked locking in the accessor below publishes one fully built
     * manager to every request thread; it stays null until the first tag is rendered.
     */
    private volatile InstanceManager _jsp_instancemanager;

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
    public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

        final String _jspx_method = request.getMethod();
        // Error dispatches pass with any method; any other method outside GET, POST and HEAD gets
        // a 405 before any output is produced.
        if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
            response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
            return;
        }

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
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            out.write('\n');
            // This drops the leading newlines while they are still in the 8192-char buffer, so
            // output begins with the newlines and markup that come after.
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
 
// The forwarding code must set this attribute; if it is absent, helper is null, and getBook throws
// a NullPointerException that the catch block passes to the page context.
BookTranslateTargetHelper helper = (BookTranslateTargetHelper)request.getAttribute("helper");
Book book = helper.getBook();
List<Chapter> chapters = book.getChapters();
// With no chapters the page ends here with only the newlines written after the clear, and the
// finally block still releases the page context.
if (chapters.isEmpty()) {
	return;
}

            out.write("\n<ul>\n");
 
// inPart carries over between iterations. A part sets it, and an appendix, front or back matter,
// or always-top chapter clears it, while plain chapters leave it as it is; for example, part,
// chapter, appendix yields "part", "chapter chapter_in_part", "appendix".
boolean inPart = false;
for (Chapter chapter : chapters) {
	// Called once per chapter before the classes are worked out; its result later decides whether
	// link text is printed and whether the hidden span wrapper is opened.
	boolean hasLink = chapter.applyPreSaveAnnotation();
	String classes = "chapter";
	if (chapter.isPart()) {
		classes = "part";
		inPart = true;
	} else if (chapter.isAppendix()) {
		classes = "appendix";
		inPart = false;
	} else if (chapter.isFrontMatter() || chapter.isBackMatter()) {
		// An empty base class means the class attribute holds "insertable " plus only the flags
		// added below.
		classes = "";
		inPart = false;
	} else if (chapter.isAlwaysTop()) {
		// An always-top chapter keeps its base class, giving "chapter always_top".
		classes += " always_top";
		inPart = false;
	}
	// Parts are excluded, so only the chapters following a part are marked as inside it.
	if (inPart && !chapter.isPart()) {
		classes += " chapter_in_part";
	}
	if (chapter.applyPostSaveAnnotation()) {
		classes += " renumbered";
	}
	if (chapter.isTranslationDone()) {
		classes += " translate_completed";
	}

            out.write("\n<li id=\"");
            out.print( chapter.getId() );
            out.write("\" class=\"insertable ");
            out.print( classes );
            out.write('"');
            // The alias is added only when hasAlias is true and is escaped so its quotes cannot
            // end the attribute; for example, an alias a"b becomes data-alias="a&quot;b".
            out.print( chapter.hasAlias() ? new StringBuilder().append(" data-alias=\"").append(escapeAttribute(String.valueOf(chapter.getAlias()))).append("\"").toString() : "" );
            out.write(' ');
            out.write('>');
            out.write('\n');
            out.print( chapter.getEscapedTitle(EscapeMode.MD) );
            out.write('\n');
 // The completed label is written inside an HTML comment, so it is in the source but not
 // displayed, while the not-started label is visible.
 if (chapter.isTranslationDone()) { 
            out.write("\n<!-- ");
           renderTranslateCompletedLabel(_jspx_page_context) ;
            out.write(" -->\n");
 } else { 
            out.write('\n');
           renderTranslateNotStartedLabel(_jspx_page_context) ;
            out.write('\n');
 }
            out.write('\n');
    if (hasLink) {
		// The link is built from getActualChapter rather than from the listed chapter itself, and
		// its text is printed without further escaping.
		BookAndChapterLink link = new BookAndChapterLink(chapter.getActualChapter());

            out.print( link.getText() );
 }
    if (chapter.isIndex()) {

            out.write('\n');
 // Only index chapters get a preview link; like every render call below, a true result ends the
 // whole page at once.
 if (renderPreviewLink(_jspx_page_context)) return; 
            out.write('\n');
 } 
            out.write("\n<span class=\"link\">\n");
 if (renderTranslateChapterLink(_jspx_page_context)) return; 
            out.write('\n');
 if (hasLink || chapter.incrementVersion()) { 
            out.write("\n<span style=\"visibility: hidden; padding-left: 11px;\">\n");
 } 
            out.write('\n');
      // Edit and translate-contents links carry the chapter id in their href and open in a new
      // window.
      if (renderEditContentLink(_jspx_page_context, chapter))
                return;
            out.write('\n');
      if (renderTranslateContentsLink(_jspx_page_context, chapter))
                return;
            out.write('\n');
 if (renderCompleteTranslateLink(_jspx_page_context)) return; 
            out.write('\n');
 if (renderReTranslateLink(_jspx_page_context)) return; 
            out.write('\n');
 if (hasLink || chapter.incrementVersion()) { 
            out.write("\n</span>\n");
 } 
            out.write("\n</span>\n");
 } 
            out.write("\n</ul>\n");
            out.write('\n');
        } catch (Throwable t) {
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0) {
                    try {
                        if (response.isCommitted()) {
                            out.flush();
                        } else {
                            out.clearBuffer();
                        }
                    } catch (IOException e) {}
                }
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }

  /**
   * Replaces the five characters that can end or break an HTML attribute value and copies all
   * others unchanged. Example: say "x" & 'y' becomes say &quot;x&quot; &amp; &#39;y&#39;. Capacity
   * starts at the input length and grows as entities are added.
   */
  private static String escapeAttribute(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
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
   * Label tags are simple tags: the instance manager prepares the tag, the JSP context and key are
   * set, doTag writes the label, and the tag is destroyed even if doTag throws. The shown code
   * returns only false.
   */
  private boolean renderTranslateCompletedLabel(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.translate_completed");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean renderTranslateNotStartedLabel(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setKey("label.translate_not_started");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * This uses the classic tag cycle: page context and a null parent are set, start and end run,
   * SKIP_PAGE turns into true, and releaseTag always runs. The roles text and replace-local flag
   * are passed to LinkTag as given.
   */
  private boolean renderPreviewLink(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("preview");
      tag.setDeclaredRoles("{bean: 'book', param: 'owner,collaborator'}");
      tag.setReplaceLocal(true);
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE) return true;
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  // Renders the editor link for the given chapter; true means the page must stop
  private boolean renderEditContentLink(PageContext _jspx_page_context, Chapter chapter)
          throws Throwable {
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("edit_content");
      // The href is the editor path followed by the chapter id; for example, chapter id 42 gives
      // /r/editor/edit/42.
      tag.setHref(("/r/editor/edit/"+chapter.getId()));
      tag.setTarget("_blank");
      tag.setReplaceLocal(true);
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  // Renders the translator link for the given chapter; true means the page must stop
  private boolean renderTranslateContentsLink(PageContext _jspx_page_context, Chapter chapter)
          throws Throwable {
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("translate_contents");
      // This works the same as the edit link, but the id goes after the translator load path, for
      // example /r/translator/load/42.
      tag.setHref(("/r/translator/load/"+chapter.getId()));
      tag.setTarget("_blank");
      tag.setReplaceLocal(true);
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Only the tag id is set here, with no href, target or roles, so the link is shaped entirely by
   * LinkTag and that id; the complete and re-translate helpers below follow the same pattern.
   */
  private boolean renderTranslateChapterLink(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("translate_chapter_basic");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean renderCompleteTranslateLink(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("complete_translate");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean renderReTranslateLink(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("re_translate");
      tag.doStartTag();
      if (tag.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
