/*
 * Renders the HTML page for translating one book. The header holds the book's label and title plus
 * six action links. A left panel shows the source book's metadata and chapter list, a right panel
 * shows the target book's metadata with its chapters taken from book_translate_content.jsp, and a
 * closing script starts BookTranslateForTarget for the target book's id. _jspService writes the
 * markup in document order and calls one private render method per tag; each method builds the tag
 * through the shared InstanceManager, sets attributes from EL expressions over the helper
 * attribute, runs it and releases it. Target values come from helper.book and source values from
 * helper.sourceBook.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.tag.EscapeTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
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

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

/**
 * Extends BasePage and implements the two runtime interfaces, so the container can read this
 * page's dependencies and imports through the three getters below.
 */
public final class translate_005ffor_005ftarget_jsp
    extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * The single factory used to hand out the per-request PageContext in _jspService and to take it
   * back in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each resource this page depends on to a long value that the runtime compares to notice a
   * change in that resource; only the shared layout page is listed.
   */
  private static Map<String,Long> _jspx_dependants;

  static {
    // Capacity 1 matches the single entry put on the next line.
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Filled once in the static block below and reported through getPackageImports; no method here
   * changes it afterwards.
   */
  private static final Set<String> _jspx_imports_packages;

  /**
   * Filled once in the static block below and reported through getClassImports, so the runtime
   * knows which classes are imported by name for this page.
   */
  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new HashSet<String>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<String>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so that the double-checked lock in _jsp_getInstanceManager lets other threads see a
   * fully built manager once the field is non-null.
   */
  private volatile InstanceManager _jsp_instancemanager;

  /**
   * Returns the shared static map itself, not a copy, so every caller sees the same instance.
   */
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
   * Creates the manager from the servlet config on first use. The first null check skips the lock
   * on later calls; the second, made under the lock, stops two threads that both saw null from
   * each creating a manager. Each render method calls this at least twice, once to create its tag
   * and once to release it.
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

  /**
   * Serves one request. It rejects unsupported methods, opens a PageContext, writes the page top
   * to bottom, and hands any failure other than SkipPageException to the page context. The
   * PageContext is released in finally on every path, including the early returns after the link
   * checks.
   */
  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

    final String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD pass, plus any request reaching this page through error dispatch
    // whatever its method. For example, a normal PUT gets a 405 here and no page content is
    // written.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;
    PageContext _jspx_page_context = null;
    JspWriter _jspx_out = null;
    JspWriter out = null;

    try {
      // Set before the writer is obtained, so the UTF-8 charset applies to everything written
      // below.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are: no error page URL, a session is required (so one is created if absent),
      // an 8192-character buffer, and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                        null, true, (int)(8192), true);
      _jspx_page_context = pageContext;
      final javax.servlet.ServletContext application = pageContext.getServletContext();
      final javax.servlet.ServletConfig config = pageContext.getServletConfig();
      final javax.servlet.http.HttpSession session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Discards the blank lines buffered so far, so the response starts with the two newlines
      // that follow. This works only while nothing has been flushed, which holds because the few
      // characters written are far below the 8192 buffer.
      out.clear();
      out.write('\n');
      out.write('\n');
      // Records a fixed route with the request before any dynamic content is written; the
      // other_targets link below uses the same route prefix with the source book's id.
      WebUtils.setCurrentPath(request, "/!#/r/book_translate/load/");
      out.write("\n<div id=\"app_header\">\n<i data-icon=\"translate\"></i>\n<h1>");
      // EL coerces a missing or null helper.label to an empty string, so the heading then reads ":
      // " followed by the title. With label "Translate" and title "Moby", the heading becomes
      // "Translate: Moby", the title being written through EscapeTag.
      out.write((String) PageContextImpl.proprietaryEvaluate("${helper.label}", String.class, _jspx_page_context, null));
      out.write(':');
      out.write(' ');
      // The boolean result is ignored because renderBookTitle has no path that returns true.
      renderBookTitle(_jspx_page_context);
      out.write("</h1>\n<div>\n");
      // a link tag that returns true asked to skip the rest of the page
      if (renderBackLink(_jspx_page_context)) return;
      out.write('\n');
      // The six link checks run in this fixed order; once one returns true, the links after it and
      // both panels are never written, while the finally block still releases the page context.
      if (renderTranslateBasicsLink(_jspx_page_context)) return;
      out.write('\n');
      if (renderViewSourceLink(_jspx_page_context)) return;
      out.write('\n');
      if (renderOtherTargetsLink(_jspx_page_context)) return;
      out.write('\n');
      if (renderCompleteTranslateLink(_jspx_page_context)) return;
      out.write('\n');
      if (renderSetTranslateTimeLink(_jspx_page_context)) return;
      out.write("\n</div>\n</div>\n<div id=\"layout_inner_left_panel\" class=\"book_translate\">\n<fieldset>\n<legend><span>");
      // JspWriter.print writes the text "null" if getText returns null, unlike the EL-based
      // writes, which give an empty string.
      out.print(I18n.getText("label.original_text_basics"));
      out.write("</span></legend>\n<dl>\n<dt>");
      // Each dt/dd pair writes a label key and then the matching source-book value; the dt and dd
      // elements are left open and end implicitly at the next one.
      renderSourceTitleLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderSourceTitle(_jspx_page_context);
      out.write("\n<dt>");
      renderSourceSubtitleLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderSourceSubtitle(_jspx_page_context);
      out.write("\n<dt>");
      renderSourceEditionLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderSourceEdition(_jspx_page_context);
      out.write("\n<dt>");
      renderSourceAuthorLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderSourceAuthor(_jspx_page_context);
      out.write("\n<dt>");
      renderSourceSubjectLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderSourceSubject(_jspx_page_context);
      out.write("\n<dt>");
      renderSourceKeywordsLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderSourceKeywords(_jspx_page_context);
      out.write("\n<dt>");
      renderSourceLocaleLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderSourceLocale(_jspx_page_context);
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      out.print(I18n.getText("label.original_text_toc"));
      out.write("</span></legend>\n<div id=\"original_text_chapters\", class=\"book_diff_result\">\n");
      // The source chapter list is written as given by helper.originalTextChapters, without
      // EscapeTag, so the helper must supply ready-made markup.
      out.write((String) PageContextImpl.proprietaryEvaluate("${helper.originalTextChapters}", String.class, _jspx_page_context, null));
      out.write("\n</div>\n</fieldset>\n</div>\n<div id=\"layout_inner_right_panel\" class=\"book_translate\">\n<fieldset>\n<legend><span>");
      out.print(I18n.getText("label.target_text_basics"));
      out.write("</span></legend>\n<dl>\n<dt>");
      // The same label keys as the left panel in the same order, so both columns line up row for
      // row; only the values switch from helper.sourceBook to helper.book.
      renderTargetTitleLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderTargetTitle(_jspx_page_context);
      out.write("\n<dt>");
      renderTargetSubtitleLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderTargetSubtitle(_jspx_page_context);
      out.write("\n<dt>");
      renderTargetEditionLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderTargetEdition(_jspx_page_context);
      out.write("\n<dt>");
      renderTargetAuthorLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderTargetAuthor(_jspx_page_context);
      out.write("\n<dt>");
      renderTargetSubjectLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderTargetSubject(_jspx_page_context);
      out.write("\n<dt>");
      renderTargetKeywordsLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderTargetKeywords(_jspx_page_context);
      out.write("\n<dt>");
      renderTargetLocaleLabel(_jspx_page_context);
      out.write("\n<dd>");
      renderTargetLocale(_jspx_page_context);
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      out.print(I18n.getText("label.target_text_toc"));
      out.write("</span></legend>\n<div id=\"target_text_chapters\" class=\"book_diff_result\">\n<div id=\"chapters\" class=\"sortable\">\n");
      // Inserts the target chapters inside the sortable div. The included page shares this request
      // and response, so it sees the same request attributes, and flush false keeps its output in
      // this page's buffer without committing the response first.
      JspRuntimeLibrary.include(request, response, "book_translate_content.jsp", out, false);
      out.write("\n</div>\n</div>\n</fieldset>\n</div>\n<div style=\"clear: both; padding-top: 30px;\"></div>\n<script>\nnew BookTranslateForTarget(\"");
      // The target book's id is written raw between the double quotes of the constructor call, so
      // the script receives it as a string; a null id becomes an empty string by EL coercion.
      out.write((String) PageContextImpl.proprietaryEvaluate("${helper.book.id}", String.class, _jspx_page_context, null));
      out.write("\");\n</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException means a tag asked to stop rendering; it is swallowed, no error handling
      // runs, and the output written so far stays.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Once the response is committed the partial output cannot be taken back, so it is
        // flushed. Otherwise the buffer is cleared so error handling starts from an empty body. An
        // IOException here is ignored so that the first throwable still reaches
        // handlePageException.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // The throwable goes to the page context's error handling; if getPageContext itself failed
        // there is no context, so it is wrapped in a ServletException and thrown.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns after a link asks to skip the page.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Runs EscapeTag with the simple-tag protocol (context, value, doTag) and destroys the instance
   * in finally even when doTag throws. It always returns false; the boolean keeps the same shape
   * as the link methods.
   */
  private boolean renderBookTitle(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_0 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_0);
    try {
      _jspx_th_t_escape_0.setJspContext(pageContext);
      // Reads the same helper.book.title value that renderTargetTitle later shows in the right
      // panel.
      _jspx_th_t_escape_0.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.book.title}", String.class, pageContext, null));
      _jspx_th_t_escape_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_0);
    }
    return false;
  }

  /**
   * Runs LinkTag with the classic tag lifecycle: page context, null parent (top-level tag),
   * attributes, doStartTag, whose result is ignored because the link has no body, then doEndTag.
   * Returns true only when doEndTag returns SKIP_PAGE.
   */
  private boolean renderBackLink(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    // Always false, which tells JspRuntimeLibrary.releaseTag that this instance did not come from
    // a pool, so release() is called and the instance is destroyed through the InstanceManager
    // rather than kept.
    boolean _jspx_th_r_link_0_reused = false;
    LinkTag _jspx_th_r_link_0 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_link_0);
    try {
      _jspx_th_r_link_0.setPageContext(pageContext);
      _jspx_th_r_link_0.setParent(null);
      _jspx_th_r_link_0.setId("back");
      // For a target book id of 42 the href is "/!#/r/book/view/42"; a null id leaves
      // "/!#/r/book/view/".
      _jspx_th_r_link_0.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/book/view/${helper.book.id}", String.class, pageContext, null));
      _jspx_th_r_link_0.doStartTag();
      if (_jspx_th_r_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_link_0, _jsp_getInstanceManager(), _jspx_th_r_link_0_reused);
    }
    return false;
  }

  /**
   * Same lifecycle as renderBackLink; the href points to the update route for the target book.
   */
  private boolean renderTranslateBasicsLink(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    boolean _jspx_th_r_link_1_reused = false;
    LinkTag _jspx_th_r_link_1 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_link_1);
    try {
      _jspx_th_r_link_1.setPageContext(pageContext);
      _jspx_th_r_link_1.setParent(null);
      _jspx_th_r_link_1.setId("translate_basics");
      _jspx_th_r_link_1.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/book/update/${helper.book.id}", String.class, pageContext, null));
      _jspx_th_r_link_1.doStartTag();
      if (_jspx_th_r_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_link_1, _jsp_getInstanceManager(), _jspx_th_r_link_1_reused);
    }
    return false;
  }

  /**
   * Unlike the first two links, this one is keyed by the source book, and it sets both
   * setNewWindow(true) and target _blank.
   */
  private boolean renderViewSourceLink(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    boolean _jspx_th_r_link_2_reused = false;
    LinkTag _jspx_th_r_link_2 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_link_2);
    try {
      _jspx_th_r_link_2.setPageContext(pageContext);
      _jspx_th_r_link_2.setParent(null);
      _jspx_th_r_link_2.setId("view_source");
      _jspx_th_r_link_2.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/book/view/${helper.sourceBook.id}", String.class, pageContext, null));
      _jspx_th_r_link_2.setNewWindow( true );
      _jspx_th_r_link_2.setTarget("_blank");
      _jspx_th_r_link_2.doStartTag();
      if (_jspx_th_r_link_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_link_2, _jsp_getInstanceManager(), _jspx_th_r_link_2_reused);
    }
    return false;
  }

  private boolean renderOtherTargetsLink(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    boolean _jspx_th_r_link_3_reused = false;
    LinkTag _jspx_th_r_link_3 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_link_3);
    try {
      _jspx_th_r_link_3.setPageContext(pageContext);
      _jspx_th_r_link_3.setParent(null);
      _jspx_th_r_link_3.setId("other_targets");
      // For a source book id of 7 this yields "/!#/r/book_translate/load/7", the route prefix
      // recorded by setCurrentPath but keyed by the source book rather than the target.
      _jspx_th_r_link_3.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/book_translate/load/${helper.sourceBook.id}", String.class, pageContext, null));
      _jspx_th_r_link_3.setNewWindow( true );
      _jspx_th_r_link_3.setTarget("_blank");
      _jspx_th_r_link_3.doStartTag();
      if (_jspx_th_r_link_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_link_3, _jsp_getInstanceManager(), _jspx_th_r_link_3_reused);
    }
    return false;
  }

  /**
   * Same lifecycle as the other links; the href is the complete_book_translate route for the
   * target book.
   */
  private boolean renderCompleteTranslateLink(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    boolean _jspx_th_r_link_4_reused = false;
    LinkTag _jspx_th_r_link_4 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_link_4);
    try {
      _jspx_th_r_link_4.setPageContext(pageContext);
      _jspx_th_r_link_4.setParent(null);
      _jspx_th_r_link_4.setId("complete_translate");
      _jspx_th_r_link_4.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/book_translate/complete_book_translate/${helper.book.id}", String.class, pageContext, null));
      _jspx_th_r_link_4.doStartTag();
      if (_jspx_th_r_link_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_link_4, _jsp_getInstanceManager(), _jspx_th_r_link_4_reused);
    }
    return false;
  }

  /**
   * The last header link; a SKIP_PAGE here stops the page before either panel is written.
   */
  private boolean renderSetTranslateTimeLink(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    boolean _jspx_th_r_link_5_reused = false;
    LinkTag _jspx_th_r_link_5 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_link_5);
    try {
      _jspx_th_r_link_5.setPageContext(pageContext);
      _jspx_th_r_link_5.setParent(null);
      _jspx_th_r_link_5.setId("set_translate_time");
      _jspx_th_r_link_5.setHref((String) PageContextImpl.proprietaryEvaluate("/!#/r/book_translate/set_translate_time/${helper.book.id}", String.class, pageContext, null));
      _jspx_th_r_link_5.doStartTag();
      if (_jspx_th_r_link_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_link_5, _jsp_getInstanceManager(), _jspx_th_r_link_5_reused);
    }
    return false;
  }

  /**
   * LabelTag takes only a message key, no EL value; this method always returns false.
   */
  private boolean renderSourceTitleLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_4 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_4);
    try {
      _jspx_th_t_label_4.setJspContext(pageContext);
      _jspx_th_t_label_4.setKey("label.title");
      _jspx_th_t_label_4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_4);
    }
    return false;
  }

  /**
   * Reads from helper.sourceBook; each source value method pairs with the label method called just
   * before it in _jspService.
   */
  private boolean renderSourceTitle(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_1 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_1);
    try {
      _jspx_th_t_escape_1.setJspContext(pageContext);
      _jspx_th_t_escape_1.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.sourceBook.title}", String.class, pageContext, null));
      _jspx_th_t_escape_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_1);
    }
    return false;
  }

  /**
   * Uses the same key as renderTargetSubtitleLabel, so both panels show the same label text.
   */
  private boolean renderSourceSubtitleLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_5 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_5);
    try {
      _jspx_th_t_label_5.setJspContext(pageContext);
      _jspx_th_t_label_5.setKey("label.subtitle");
      _jspx_th_t_label_5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_5);
    }
    return false;
  }

  /**
   * A null subtitle becomes an empty string by EL coercion before it reaches EscapeTag.
   */
  private boolean renderSourceSubtitle(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_2 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_2);
    try {
      _jspx_th_t_escape_2.setJspContext(pageContext);
      _jspx_th_t_escape_2.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.sourceBook.subtitle}", String.class, pageContext, null));
      _jspx_th_t_escape_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_2);
    }
    return false;
  }

  /**
   * Label for the edition row of the source panel; always returns false.
   */
  private boolean renderSourceEditionLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_6 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_6);
    try {
      _jspx_th_t_label_6.setJspContext(pageContext);
      _jspx_th_t_label_6.setKey("label.edition");
      _jspx_th_t_label_6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_6);
    }
    return false;
  }

  /**
   * Passes the source edition through EL as a String, so a non-string value is coerced to its
   * string form.
   */
  private boolean renderSourceEdition(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_3 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_3);
    try {
      _jspx_th_t_escape_3.setJspContext(pageContext);
      _jspx_th_t_escape_3.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.sourceBook.edition}", String.class, pageContext, null));
      _jspx_th_t_escape_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_3);
    }
    return false;
  }

  /**
   * Label for the author row of the source panel; always returns false.
   */
  private boolean renderSourceAuthorLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_7 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_7);
    try {
      _jspx_th_t_label_7.setJspContext(pageContext);
      _jspx_th_t_label_7.setKey("label.author");
      _jspx_th_t_label_7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_7);
    }
    return false;
  }

  /**
   * Writes the source author through EscapeTag like the other source values.
   */
  private boolean renderSourceAuthor(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_4 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_4);
    try {
      _jspx_th_t_escape_4.setJspContext(pageContext);
      _jspx_th_t_escape_4.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.sourceBook.author}", String.class, pageContext, null));
      _jspx_th_t_escape_4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_4);
    }
    return false;
  }

  private boolean renderSourceSubjectLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_8 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_8);
    try {
      _jspx_th_t_label_8.setJspContext(pageContext);
      _jspx_th_t_label_8.setKey("label.subject");
      _jspx_th_t_label_8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_8);
    }
    return false;
  }

  /**
   * Writes the source subject; like every EscapeTag method here it has no path that returns true.
   */
  private boolean renderSourceSubject(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_5 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_5);
    try {
      _jspx_th_t_escape_5.setJspContext(pageContext);
      _jspx_th_t_escape_5.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.sourceBook.subject}", String.class, pageContext, null));
      _jspx_th_t_escape_5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_5);
    }
    return false;
  }

  private boolean renderSourceKeywordsLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_9 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_9);
    try {
      _jspx_th_t_label_9.setJspContext(pageContext);
      _jspx_th_t_label_9.setKey("label.keywords");
      _jspx_th_t_label_9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_9);
    }
    return false;
  }

  /**
   * Writes the source keywords as one String value.
   */
  private boolean renderSourceKeywords(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_6 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_6);
    try {
      _jspx_th_t_escape_6.setJspContext(pageContext);
      _jspx_th_t_escape_6.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.sourceBook.keywords}", String.class, pageContext, null));
      _jspx_th_t_escape_6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_6);
    }
    return false;
  }

  private boolean renderSourceLocaleLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_10 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_10);
    try {
      _jspx_th_t_label_10.setJspContext(pageContext);
      _jspx_th_t_label_10.setKey("label.locale");
      _jspx_th_t_label_10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_10);
    }
    return false;
  }

  /**
   * Only this method and renderTargetLocale set a format on EscapeTag; they pass "language", while
   * the other value tags leave the format unset.
   */
  private boolean renderSourceLocale(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_7 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_7);
    try {
      _jspx_th_t_escape_7.setJspContext(pageContext);
      _jspx_th_t_escape_7.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.sourceBook.locale}", String.class, pageContext, null));
      _jspx_th_t_escape_7.setFormat("language");
      _jspx_th_t_escape_7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_7);
    }
    return false;
  }

  /**
   * The right-panel label methods repeat the left-panel keys one for one.
   */
  private boolean renderTargetTitleLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_11 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_11);
    try {
      _jspx_th_t_label_11.setJspContext(pageContext);
      _jspx_th_t_label_11.setKey("label.title");
      _jspx_th_t_label_11.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_11);
    }
    return false;
  }

  /**
   * Reads helper.book.title, the same value shown in the header after the label.
   */
  private boolean renderTargetTitle(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_8 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_8);
    try {
      _jspx_th_t_escape_8.setJspContext(pageContext);
      _jspx_th_t_escape_8.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.book.title}", String.class, pageContext, null));
      _jspx_th_t_escape_8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_8);
    }
    return false;
  }

  private boolean renderTargetSubtitleLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_12 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_12);
    try {
      _jspx_th_t_label_12.setJspContext(pageContext);
      _jspx_th_t_label_12.setKey("label.subtitle");
      _jspx_th_t_label_12.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_12);
    }
    return false;
  }

  /**
   * Reads from helper.book rather than helper.sourceBook; otherwise it matches
   * renderSourceSubtitle.
   */
  private boolean renderTargetSubtitle(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_9 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_9);
    try {
      _jspx_th_t_escape_9.setJspContext(pageContext);
      _jspx_th_t_escape_9.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.book.subtitle}", String.class, pageContext, null));
      _jspx_th_t_escape_9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_9);
    }
    return false;
  }

  private boolean renderTargetEditionLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_13 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_13);
    try {
      _jspx_th_t_label_13.setJspContext(pageContext);
      _jspx_th_t_label_13.setKey("label.edition");
      _jspx_th_t_label_13.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_13);
    }
    return false;
  }

  /**
   * Target edition; a null value becomes an empty string by EL coercion.
   */
  private boolean renderTargetEdition(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_10 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_10);
    try {
      _jspx_th_t_escape_10.setJspContext(pageContext);
      _jspx_th_t_escape_10.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.book.edition}", String.class, pageContext, null));
      _jspx_th_t_escape_10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_10);
    }
    return false;
  }

  private boolean renderTargetAuthorLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_14 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_14);
    try {
      _jspx_th_t_label_14.setJspContext(pageContext);
      _jspx_th_t_label_14.setKey("label.author");
      _jspx_th_t_label_14.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_14);
    }
    return false;
  }

  /**
   * Target author, written through EscapeTag.
   */
  private boolean renderTargetAuthor(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_11 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_11);
    try {
      _jspx_th_t_escape_11.setJspContext(pageContext);
      _jspx_th_t_escape_11.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.book.author}", String.class, pageContext, null));
      _jspx_th_t_escape_11.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_11);
    }
    return false;
  }

  private boolean renderTargetSubjectLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_15 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_15);
    try {
      _jspx_th_t_label_15.setJspContext(pageContext);
      _jspx_th_t_label_15.setKey("label.subject");
      _jspx_th_t_label_15.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_15);
    }
    return false;
  }

  /**
   * Target subject, written through EscapeTag.
   */
  private boolean renderTargetSubject(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_12 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_12);
    try {
      _jspx_th_t_escape_12.setJspContext(pageContext);
      _jspx_th_t_escape_12.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.book.subject}", String.class, pageContext, null));
      _jspx_th_t_escape_12.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_12);
    }
    return false;
  }

  private boolean renderTargetKeywordsLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_16 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_16);
    try {
      _jspx_th_t_label_16.setJspContext(pageContext);
      _jspx_th_t_label_16.setKey("label.keywords");
      _jspx_th_t_label_16.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_16);
    }
    return false;
  }

  /**
   * Target keywords, written through EscapeTag.
   */
  private boolean renderTargetKeywords(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_13 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_13);
    try {
      _jspx_th_t_escape_13.setJspContext(pageContext);
      _jspx_th_t_escape_13.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.book.keywords}", String.class, pageContext, null));
      _jspx_th_t_escape_13.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_13);
    }
    return false;
  }

  private boolean renderTargetLocaleLabel(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    LabelTag _jspx_th_t_label_17 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_17);
    try {
      _jspx_th_t_label_17.setJspContext(pageContext);
      _jspx_th_t_label_17.setKey("label.locale");
      _jspx_th_t_label_17.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_17);
    }
    return false;
  }

  /**
   * Target locale with the same "language" format as the source locale, so both panels show the
   * locale in the same form.
   */
  private boolean renderTargetLocale(PageContext pageContext) throws Throwable {
    pageContext.getOut();
    EscapeTag _jspx_th_t_escape_14 = new EscapeTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_escape_14);
    try {
      _jspx_th_t_escape_14.setJspContext(pageContext);
      _jspx_th_t_escape_14.setValue((String) PageContextImpl.proprietaryEvaluate("${helper.book.locale}", String.class, pageContext, null));
      _jspx_th_t_escape_14.setFormat("language");
      _jspx_th_t_escape_14.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_escape_14);
    }
    return false;
  }
}
