/*
 * Renders the detail page for one book as HTML in four parts: a header with title, favorite and
 * watch controls and navigation links; a left panel with basic properties, access control and
 * publishing; a right panel with edit, upload or table-of-contents controls; and a closing script
 * block. _jspService reads the Book from the request attribute "book" and picks which pieces to
 * write from the book's kind (visual, static, article, book) and from application-wide settings.
 * Each small piece is delegated to a private render method that runs one tag handler against the
 * shared PageContext. A render method returns true only when its classic tag's doEndTag answers
 * SKIP_PAGE, and the caller then returns at once. EL expressions such as ${book.id} find the same
 * request-scoped book by name, not through the Java local.
 */
package org.apache.jsp.book;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.AreaTag;
import com.zensario.base.web.tag.EscapeTag;
import com.zensario.base.web.tag.FavoriteTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.WatchTag;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.book.feedback.FeedbackStatisticsPanel;
import com.zensario.util.AppEnvironment;
import com.zensario.project.html.ProjectLabel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

public final class book_jsp extends BasePage
    implements JspSourceDependent {

  /**
   * Cached EL expression factory, filled on first use by _jsp_getExpressionFactory. It is volatile
   * so that a thread reading it outside the lock sees either null or a fully built reference,
   * which the double-checked lock below depends on.
   */
  private volatile ExpressionFactory _el_expressionfactory;
  /**
   * Cached InstanceManager, filled on first use by _jsp_getInstanceManager. It prepares every tag
   * handler with newInstance before use and disposes of it with destroyInstance, or through
   * releaseTag, after use. Every render method goes through this one shared manager.
   */
  private volatile InstanceManager _jsp_instancemanager;

  /**
   * Returns the static dependency map built in the static block as is: one page path mapped to a
   * long value. The container calls this through JspSourceDependent. The map is created once at
   * class load and shared by all instances.
   */
  public final Map getDependants() {
    return (_jsp_dependants);
  }

  /**
   * Double-checked lazy initialisation. The first null test keeps later calls free of locking. The
   * second test inside synchronized(this) stops two racing threads from both assigning the field.
   * The factory comes from the JSP application context of this servlet's ServletContext, so the
   * servlet config must already be set, which the container does in init before any request
   * arrives.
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
   * Same double-checked pattern as the expression factory getter, here fetching the manager from
   * InstanceManagerFactory for this servlet's config. Each render method calls it once to create
   * its handler and again to release it, so after the first request this is a plain volatile read.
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
   * Nothing is prepared at init. The expression factory and instance manager are fetched lazily by
   * their getters on first use instead.
   */
  @Override
  public final void _jspInit() {
  }

  private static void _jspDestroy() {
  }

    /**
     * Writes the book title inside the header span through EscapeTag, a simple tag: set the
     * context, set the text, call doTag once. EL coerces ${book.title} to String, so a null title
     * reaches the tag as an empty string. The handler is destroyed in finally even if doTag
     * throws. The method always returns false because a simple tag has no doEndTag; a
     * SkipPageException thrown from doTag instead propagates up to _jspService, which ends the
     * page without reporting it.
     */
    private boolean renderBookTitle( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        EscapeTag _jspx_th_tt_005fescape_005f0 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005fescape_005f0);
        try {
          _jspx_th_tt_005fescape_005f0.setJspContext( _jspx_page_context );
          _jspx_th_tt_005fescape_005f0.setText(
((String) PageContextImpl.proprietaryEvaluate("${book.title}", String.class, _jspx_page_context, null, false)));
          _jspx_th_tt_005fescape_005f0.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005fescape_005f0);
        }
        return false;
      }

    /**
     * Runs FavoriteTag with the fixed type "book" and the id from ${book.id}, so for a book with
     * id 42 the tag gets docId "42". renderWatch passes the same pair to WatchTag, so both
     * controls always refer to the same document. Like every simple-tag method here it always
     * returns false.
     */
    private boolean renderFavorite( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        FavoriteTag _jspx_th_tt_005ffavorite_005f0 = new FavoriteTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005ffavorite_005f0);
        try {
          _jspx_th_tt_005ffavorite_005f0.setJspContext( _jspx_page_context );
          _jspx_th_tt_005ffavorite_005f0.setType("book");
          _jspx_th_tt_005ffavorite_005f0.setDocId(
((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null, false)));
          _jspx_th_tt_005ffavorite_005f0.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005ffavorite_005f0);
        }
        return false;
      }

    /**
     * Mirror of renderFavorite for WatchTag. It uses the same literal type and the same EL-derived
     * id, creates the handler, runs it once and destroys it in finally.
     */
    private boolean renderWatch( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        WatchTag _jspx_th_tt_005fwatch_005f0 = new WatchTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005fwatch_005f0);
        try {
          _jspx_th_tt_005fwatch_005f0.setJspContext( _jspx_page_context );
          _jspx_th_tt_005fwatch_005f0.setType("book");
          _jspx_th_tt_005fwatch_005f0.setDocId(
((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null, false)));
          _jspx_th_tt_005fwatch_005f0.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005fwatch_005f0);
        }
        return false;
      }

    /**
     * Classic-tag pattern shared by every link method: set the page context, then the parent (null
     * here, because this link sits outside any area), then the attributes, then call doStartTag
     * and doEndTag. The result of doStartTag is ignored because the link has no body. A SKIP_PAGE
     * from doEndTag makes the method return true so _jspService stops writing. The fragment is a
     * fixed string, so this back link is the same for every book. The reused flag stays false, so
     * releaseTag in finally treats the handler as unpooled and lets it be discarded.
     */
    private boolean renderBackLink( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f0 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f0);
        boolean _jspx_th_tt_005flink_005f0_reused = false;
        try {
          _jspx_th_tt_005flink_005f0.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f0.setParent(null);
          _jspx_th_tt_005flink_005f0.setId("back");
          _jspx_th_tt_005flink_005f0.setFragment(
"/!#/r/book/list");
          _jspx_th_tt_005flink_005f0.doStartTag();
          if (_jspx_th_tt_005flink_005f0.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f0, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f0_reused);
        }
        return false;
      }

    /**
     * Header link with id "view", used for visual books. EL builds the fragment, so id 42 gives
     * "/r/viewer/book/42"; absolute is set and the target is "_blank". renderStaticViewLink also
     * uses the id "view", but the two sit in exclusive branches of _jspService, so at most one of
     * them runs per request.
     */
    private boolean renderViewLink( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f1 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f1);
        boolean _jspx_th_tt_005flink_005f1_reused = false;
        try {
          _jspx_th_tt_005flink_005f1.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f1.setParent(null);
          _jspx_th_tt_005flink_005f1.setId("view");
          _jspx_th_tt_005flink_005f1.setFragment(
(String) PageContextImpl.proprietaryEvaluate("/r/viewer/book/${book.id}", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f1.setAbsolute(
true);
          _jspx_th_tt_005flink_005f1.setTarget(
"_blank");
          _jspx_th_tt_005flink_005f1.doStartTag();
          if (_jspx_th_tt_005flink_005f1.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f1, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f1_reused);
        }
        return false;
      }

    /**
     * Header edit link for visual books. For id 42 the fragment is "/r/visual/42", opened with
     * absolute and a "_blank" target. renderVisualEditLink repeats the same id, fragment and
     * target inside a right-panel area, so a visual book can get this link twice: once here with
     * no parent and once nested in that area.
     */
    private boolean renderEditLink( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f2 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f2);
        boolean _jspx_th_tt_005flink_005f2_reused = false;
        try {
          _jspx_th_tt_005flink_005f2.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f2.setParent(null);
          _jspx_th_tt_005flink_005f2.setId("edit");
          _jspx_th_tt_005flink_005f2.setFragment(
(String) PageContextImpl.proprietaryEvaluate("/r/visual/${book.id}", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f2.setAbsolute(
true);
          _jspx_th_tt_005flink_005f2.setTarget(
"_blank");
          _jspx_th_tt_005flink_005f2.doStartTag();
          if (_jspx_th_tt_005flink_005f2.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f2, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f2_reused);
        }
        return false;
      }

    /**
     * Header view link for static books. For id 42 the fragment is "/r/static/load/42". It is
     * chosen only when isVisual is false and isStatic is true. It otherwise matches renderViewLink
     * in id, absolute flag and target.
     */
    private boolean renderStaticViewLink( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f3 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f3);
        boolean _jspx_th_tt_005flink_005f3_reused = false;
        try {
          _jspx_th_tt_005flink_005f3.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f3.setParent(null);
          _jspx_th_tt_005flink_005f3.setId("view");
          _jspx_th_tt_005flink_005f3.setFragment(
(String) PageContextImpl.proprietaryEvaluate("/r/static/load/${book.id}", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f3.setAbsolute(
true);
          _jspx_th_tt_005flink_005f3.setTarget(
"_blank");
          _jspx_th_tt_005flink_005f3.doStartTag();
          if (_jspx_th_tt_005flink_005f3.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f3, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f3_reused);
        }
        return false;
      }

    /**
     * First header link for books that are neither visual nor static. It has id "web_viewer" and
     * the same "/r/viewer/book/" fragment that renderViewLink builds, absolute and opening in
     * "_blank". The four download links follow it in the same branch.
     */
    private boolean renderWebViewerLink( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f4 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f4);
        boolean _jspx_th_tt_005flink_005f4_reused = false;
        try {
          _jspx_th_tt_005flink_005f4.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f4.setParent(null);
          _jspx_th_tt_005flink_005f4.setId("web_viewer");
          _jspx_th_tt_005flink_005f4.setFragment(
(String) PageContextImpl.proprietaryEvaluate("/r/viewer/book/${book.id}", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f4.setAbsolute(
true);
          _jspx_th_tt_005flink_005f4.setTarget(
"_blank");
          _jspx_th_tt_005flink_005f4.doStartTag();
          if (_jspx_th_tt_005flink_005f4.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f4, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f4_reused);
        }
        return false;
      }

    /**
     * First of four download links (PDF, EPUB, Word, HTML), which differ only in id and are
     * written in that order. None sets a fragment or a target. Each instead passes the same
     * literal action string with bean 'book' and params owner and collaborator; how LinkTag uses
     * it is decided inside LinkTag. All four set absolute to true.
     */
    private boolean renderPdfDownloadLink( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f5 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f5);
        boolean _jspx_th_tt_005flink_005f5_reused = false;
        try {
          _jspx_th_tt_005flink_005f5.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f5.setParent(null);
          _jspx_th_tt_005flink_005f5.setId("download_pdf");
          _jspx_th_tt_005flink_005f5.setAbsolute(
true);
          _jspx_th_tt_005flink_005f5.setAction(
"{bean: 'book', param: 'owner,collaborator'}");
          _jspx_th_tt_005flink_005f5.doStartTag();
          if (_jspx_th_tt_005flink_005f5.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f5, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f5_reused);
        }
        return false;
      }

    /**
     * Same as the PDF link except for the id "download_epub". A change to the shared action
     * literal has to be repeated in all four download methods for them to stay alike.
     */
    private boolean renderEpubDownloadLink( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f6 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f6);
        boolean _jspx_th_tt_005flink_005f6_reused = false;
        try {
          _jspx_th_tt_005flink_005f6.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f6.setParent(null);
          _jspx_th_tt_005flink_005f6.setId("download_epub");
          _jspx_th_tt_005flink_005f6.setAbsolute(
true);
          _jspx_th_tt_005flink_005f6.setAction(
"{bean: 'book', param: 'owner,collaborator'}");
          _jspx_th_tt_005flink_005f6.doStartTag();
          if (_jspx_th_tt_005flink_005f6.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f6, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f6_reused);
        }
        return false;
      }

    /**
     * Word download link, id "download_word". Its attributes are otherwise identical to the other
     * three download links, and it returns true only on SKIP_PAGE.
     */
    private boolean renderWordDownloadLink( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f7 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f7);
        boolean _jspx_th_tt_005flink_005f7_reused = false;
        try {
          _jspx_th_tt_005flink_005f7.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f7.setParent(null);
          _jspx_th_tt_005flink_005f7.setId("download_word");
          _jspx_th_tt_005flink_005f7.setAbsolute(
true);
          _jspx_th_tt_005flink_005f7.setAction(
"{bean: 'book', param: 'owner,collaborator'}");
          _jspx_th_tt_005flink_005f7.doStartTag();
          if (_jspx_th_tt_005flink_005f7.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f7, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f7_reused);
        }
        return false;
      }

    /**
     * HTML download link, id "download_html", the last of the four written in the non-visual,
     * non-static header branch.
     */
    private boolean renderHtmlDownloadLink( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f8 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f8);
        boolean _jspx_th_tt_005flink_005f8_reused = false;
        try {
          _jspx_th_tt_005flink_005f8.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f8.setParent(null);
          _jspx_th_tt_005flink_005f8.setId("download_html");
          _jspx_th_tt_005flink_005f8.setAbsolute(
true);
          _jspx_th_tt_005flink_005f8.setAction(
"{bean: 'book', param: 'owner,collaborator'}");
          _jspx_th_tt_005flink_005f8.doStartTag();
          if (_jspx_th_tt_005flink_005f8.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f8, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f8_reused);
        }
        return false;
      }

    /**
     * Shown only when book.isBook() is true. It carries both a fragment, for example
     * "/!#/r/figure/load/42", and the owner,collaborator action, unlike the download links, which
     * have only the action. Absolute and target are left unset, so it takes LinkTag's defaults for
     * them.
     */
    private boolean renderFiguresLink( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f9 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f9);
        boolean _jspx_th_tt_005flink_005f9_reused = false;
        try {
          _jspx_th_tt_005flink_005f9.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f9.setParent(null);
          _jspx_th_tt_005flink_005f9.setId("view_figures");
          _jspx_th_tt_005flink_005f9.setFragment(
(String) PageContextImpl.proprietaryEvaluate("/!#/r/figure/load/${book.id}", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f9.setAction(
"{bean: 'book', param: 'owner,collaborator'}");
          _jspx_th_tt_005flink_005f9.doStartTag();
          if (_jspx_th_tt_005flink_005f9.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f9, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f9_reused);
        }
        return false;
      }

    private boolean renderTodosLink( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f10 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f10);
        boolean _jspx_th_tt_005flink_005f10_reused = false;
        try {
          _jspx_th_tt_005flink_005f10.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f10.setParent(null);
          _jspx_th_tt_005flink_005f10.setId("view_todos");
          _jspx_th_tt_005flink_005f10.setFragment(
(String) PageContextImpl.proprietaryEvaluate("/!#/r/todo/load/${book.id}", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f10.setAction(
"{bean: 'book', param: 'owner,collaborator'}");
          _jspx_th_tt_005flink_005f10.doStartTag();
          if (_jspx_th_tt_005flink_005f10.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f10, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f10_reused);
        }
        return false;
      }

    /**
     * Edit-properties link nested in the area passed as the first argument. setParent hands that
     * area to the link, so the link can reach its enclosing tag through getParent. getOut returns
     * the current writer, so if the area buffered its body, the link's output lands in the area's
     * BodyContent rather than the page. The four renderUpdate*Link methods share the fragment
     * "/!#/r/book/update/" plus the id and differ only in id; _jspService picks one of them by the
     * book's kind.
     */
    private boolean renderUpdateArticleLink( JspTag _jspx_th_tt_005farea_005f0, PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f11 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f11);
        boolean _jspx_th_tt_005flink_005f11_reused = false;
        try {
          _jspx_th_tt_005flink_005f11.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f11.setParent((Tag) _jspx_th_tt_005farea_005f0);
          _jspx_th_tt_005flink_005f11.setId("update_article");
          _jspx_th_tt_005flink_005f11.setFragment(
(String) PageContextImpl.proprietaryEvaluate("/!#/r/book/update/${book.id}", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f11.doStartTag();
          if (_jspx_th_tt_005flink_005f11.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f11, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f11_reused);
        }
        return false;
      }

    /**
     * Variant for visual books, with id "update_visual". The cast of the parent to Tag requires
     * the first argument to be a classic tag such as AreaTag; passing a simple-tag handler would
     * fail with ClassCastException.
     */
    private boolean renderUpdateVisualLink( JspTag _jspx_th_tt_005farea_005f0, PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f12 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f12);
        boolean _jspx_th_tt_005flink_005f12_reused = false;
        try {
          _jspx_th_tt_005flink_005f12.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f12.setParent((Tag) _jspx_th_tt_005farea_005f0);
          _jspx_th_tt_005flink_005f12.setId("update_visual");
          _jspx_th_tt_005flink_005f12.setFragment(
(String) PageContextImpl.proprietaryEvaluate("/!#/r/book/update/${book.id}", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f12.doStartTag();
          if (_jspx_th_tt_005flink_005f12.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f12, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f12_reused);
        }
        return false;
      }

    /**
     * Variant for static books, with id "update_static". It has the same fragment and parent
     * handling as the article variant.
     */
    private boolean renderUpdateStaticLink( JspTag _jspx_th_tt_005farea_005f0, PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f13 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f13);
        boolean _jspx_th_tt_005flink_005f13_reused = false;
        try {
          _jspx_th_tt_005flink_005f13.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f13.setParent((Tag) _jspx_th_tt_005farea_005f0);
          _jspx_th_tt_005flink_005f13.setId("update_static");
          _jspx_th_tt_005flink_005f13.setFragment(
(String) PageContextImpl.proprietaryEvaluate("/!#/r/book/update/${book.id}", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f13.doStartTag();
          if (_jspx_th_tt_005flink_005f13.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f13, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f13_reused);
        }
        return false;
      }

    /**
     * Fallback variant with id "update_book", used when the book is none of article, visual or
     * static.
     */
    private boolean renderUpdateBookLink( JspTag _jspx_th_tt_005farea_005f0, PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f14 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f14);
        boolean _jspx_th_tt_005flink_005f14_reused = false;
        try {
          _jspx_th_tt_005flink_005f14.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f14.setParent((Tag) _jspx_th_tt_005farea_005f0);
          _jspx_th_tt_005flink_005f14.setId("update_book");
          _jspx_th_tt_005flink_005f14.setFragment(
(String) PageContextImpl.proprietaryEvaluate("/!#/r/book/update/${book.id}", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f14.doStartTag();
          if (_jspx_th_tt_005flink_005f14.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f14, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f14_reused);
        }
        return false;
      }

    /**
     * First label of the property list. LabelTag receives the literal key "label.title" rather
     * than display text; what it writes for that key is decided inside LabelTag. From here to
     * renderDrmLabel, each label method writes the dt cell of a row and the escape method after it
     * writes the matching dd cell.
     */
    private boolean renderTitleLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f0 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f0);
        try {
          _jspx_th_tt_005flabel_005f0.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f0.setText(
"label.title");
          _jspx_th_tt_005flabel_005f0.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f0);
        }
        return false;
      }

    /**
     * Writes the title again, this time as the dd value of the first property row. It evaluates
     * the same ${book.title} as renderBookTitle but with a separate handler instance, because each
     * handler is destroyed after one use.
     */
    private boolean renderTitle( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        EscapeTag _jspx_th_tt_005fescape_005f1 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005fescape_005f1);
        try {
          _jspx_th_tt_005fescape_005f1.setJspContext( _jspx_page_context );
          _jspx_th_tt_005fescape_005f1.setText(
((String) PageContextImpl.proprietaryEvaluate("${book.title}", String.class, _jspx_page_context, null, false)));
          _jspx_th_tt_005fescape_005f1.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005fescape_005f1);
        }
        return false;
      }

    /**
     * Label for the subtitle row, key "label.subtitle".
     */
    private boolean renderSubtitleLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f1 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f1);
        try {
          _jspx_th_tt_005flabel_005f1.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f1.setText(
"label.subtitle");
          _jspx_th_tt_005flabel_005f1.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f1);
        }
        return false;
      }

    /**
     * Subtitle value through EscapeTag. A null subtitle is coerced by EL to an empty string, which
     * leaves an empty dd instead of the text "null".
     */
    private boolean renderSubtitle( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        EscapeTag _jspx_th_tt_005fescape_005f2 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005fescape_005f2);
        try {
          _jspx_th_tt_005fescape_005f2.setJspContext( _jspx_page_context );
          _jspx_th_tt_005fescape_005f2.setText(
((String) PageContextImpl.proprietaryEvaluate("${book.subtitle}", String.class, _jspx_page_context, null, false)));
          _jspx_th_tt_005fescape_005f2.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005fescape_005f2);
        }
        return false;
      }

    /**
     * Label for the edition row, key "label.edition".
     */
    private boolean renderEditionLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f2 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f2);
        try {
          _jspx_th_tt_005flabel_005f2.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f2.setText(
"label.edition");
          _jspx_th_tt_005flabel_005f2.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f2);
        }
        return false;
      }

    /**
     * Edition value. Whatever type edition has, EL coerces it to String before EscapeTag sees it;
     * a numeric edition of 2, for example, arrives as "2".
     */
    private boolean renderEdition( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        EscapeTag _jspx_th_tt_005fescape_005f3 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005fescape_005f3);
        try {
          _jspx_th_tt_005fescape_005f3.setJspContext( _jspx_page_context );
          _jspx_th_tt_005fescape_005f3.setText(
((String) PageContextImpl.proprietaryEvaluate("${book.edition}", String.class, _jspx_page_context, null, false)));
          _jspx_th_tt_005fescape_005f3.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005fescape_005f3);
        }
        return false;
      }

    /**
     * Label for the author row, key "label.author".
     */
    private boolean renderAuthorLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f3 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f3);
        try {
          _jspx_th_tt_005flabel_005f3.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f3.setText(
"label.author");
          _jspx_th_tt_005flabel_005f3.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f3);
        }
        return false;
      }

    /**
     * Author value, read as ${book.author}, coerced to String and passed through EscapeTag.
     */
    private boolean renderAuthor( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        EscapeTag _jspx_th_tt_005fescape_005f4 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005fescape_005f4);
        try {
          _jspx_th_tt_005fescape_005f4.setJspContext( _jspx_page_context );
          _jspx_th_tt_005fescape_005f4.setText(
((String) PageContextImpl.proprietaryEvaluate("${book.author}", String.class, _jspx_page_context, null, false)));
          _jspx_th_tt_005fescape_005f4.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005fescape_005f4);
        }
        return false;
      }

    /**
     * Label for the subject row, key "label.subject".
     */
    private boolean renderSubjectLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f4 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f4);
        try {
          _jspx_th_tt_005flabel_005f4.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f4.setText(
"label.subject");
          _jspx_th_tt_005flabel_005f4.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f4);
        }
        return false;
      }

    /**
     * Subject value, ${book.subject}, written through EscapeTag with the same null-to-empty
     * coercion as the other rows.
     */
    private boolean renderSubject( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        EscapeTag _jspx_th_tt_005fescape_005f5 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005fescape_005f5);
        try {
          _jspx_th_tt_005fescape_005f5.setJspContext( _jspx_page_context );
          _jspx_th_tt_005fescape_005f5.setText(
((String) PageContextImpl.proprietaryEvaluate("${book.subject}", String.class, _jspx_page_context, null, false)));
          _jspx_th_tt_005fescape_005f5.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005fescape_005f5);
        }
        return false;
      }

    /**
     * Label for the keywords row, key "label.keywords".
     */
    private boolean renderKeywordsLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f5 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f5);
        try {
          _jspx_th_tt_005flabel_005f5.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f5.setText(
"label.keywords");
          _jspx_th_tt_005flabel_005f5.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f5);
        }
        return false;
      }

    /**
     * Keywords value. The whole ${book.keywords} value is coerced to one String and escaped as a
     * single piece of text.
     */
    private boolean renderKeywords( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        EscapeTag _jspx_th_tt_005fescape_005f6 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005fescape_005f6);
        try {
          _jspx_th_tt_005fescape_005f6.setJspContext( _jspx_page_context );
          _jspx_th_tt_005fescape_005f6.setText(
((String) PageContextImpl.proprietaryEvaluate("${book.keywords}", String.class, _jspx_page_context, null, false)));
          _jspx_th_tt_005fescape_005f6.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005fescape_005f6);
        }
        return false;
      }

    /**
     * Label for the locale row, key "label.locale".
     */
    private boolean renderLocaleLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f6 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f6);
        try {
          _jspx_th_tt_005flabel_005f6.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f6.setText(
"label.locale");
          _jspx_th_tt_005flabel_005f6.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f6);
        }
        return false;
      }

    /**
     * The only escape call that also sets a type, the literal "language", so EscapeTag can treat
     * the locale value differently from plain text. What that type changes is decided inside
     * EscapeTag.
     */
    private boolean renderLocale( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        EscapeTag _jspx_th_tt_005fescape_005f7 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005fescape_005f7);
        try {
          _jspx_th_tt_005fescape_005f7.setJspContext( _jspx_page_context );
          _jspx_th_tt_005fescape_005f7.setText(
((String) PageContextImpl.proprietaryEvaluate("${book.locale}", String.class, _jspx_page_context, null, false)));
          _jspx_th_tt_005fescape_005f7.setType(
"language");
          _jspx_th_tt_005fescape_005f7.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005fescape_005f7);
        }
        return false;
      }

    /**
     * Label for the web theme row, key "label.web_theme". It is written only for books that are
     * neither visual nor static.
     */
    private boolean renderWebThemeLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f7 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f7);
        try {
          _jspx_th_tt_005flabel_005f7.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f7.setText(
"label.web_theme");
          _jspx_th_tt_005flabel_005f7.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f7);
        }
        return false;
      }

    /**
     * Nested property path ${book.webTheme.displayName}. If webTheme is null, EL yields null for
     * the whole path instead of throwing, and the String coercion then turns that into an empty
     * string.
     */
    private boolean renderWebTheme( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        EscapeTag _jspx_th_tt_005fescape_005f8 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005fescape_005f8);
        try {
          _jspx_th_tt_005fescape_005f8.setJspContext( _jspx_page_context );
          _jspx_th_tt_005fescape_005f8.setText(
((String) PageContextImpl.proprietaryEvaluate("${book.webTheme.displayName}", String.class, _jspx_page_context, null, false)));
          _jspx_th_tt_005fescape_005f8.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005fescape_005f8);
        }
        return false;
      }

    /**
     * Label with the key "label.web_viewer_layout". It pairs with renderWebViewerStyle, which
     * supplies the value for the same row.
     */
    private boolean renderWebViewerLayoutLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f8 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f8);
        try {
          _jspx_th_tt_005flabel_005f8.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f8.setText(
"label.web_viewer_layout");
          _jspx_th_tt_005flabel_005f8.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f8);
        }
        return false;
      }

    /**
     * Value for the viewer layout row, read as ${book.webViewerStyle.displayName} with the same
     * null-safe path resolution as the web theme value.
     */
    private boolean renderWebViewerStyle( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        EscapeTag _jspx_th_tt_005fescape_005f9 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005fescape_005f9);
        try {
          _jspx_th_tt_005fescape_005f9.setJspContext( _jspx_page_context );
          _jspx_th_tt_005fescape_005f9.setText(
((String) PageContextImpl.proprietaryEvaluate("${book.webViewerStyle.displayName}", String.class, _jspx_page_context, null, false)));
          _jspx_th_tt_005fescape_005f9.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005fescape_005f9);
        }
        return false;
      }

    /**
     * Label for the DRM row, key "label.enable_drm". It is written only when the application-wide
     * DRM setting is enabled.
     */
    private boolean renderDrmLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f9 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f9);
        try {
          _jspx_th_tt_005flabel_005f9.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f9.setText(
"label.enable_drm");
          _jspx_th_tt_005flabel_005f9.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f9);
        }
        return false;
      }

    /**
     * DRM flag value. ${book.drmEnabled} is coerced to String, so a boolean true appears as the
     * text "true".
     */
    private boolean renderDrmEnabled( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        EscapeTag _jspx_th_tt_005fescape_005f10 = new EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005fescape_005f10);
        try {
          _jspx_th_tt_005fescape_005f10.setJspContext( _jspx_page_context );
          _jspx_th_tt_005fescape_005f10.setText(
((String) PageContextImpl.proprietaryEvaluate("${book.drmEnabled}", String.class, _jspx_page_context, null, false)));
          _jspx_th_tt_005fescape_005f10.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005fescape_005f10);
        }
        return false;
      }

    /**
     * Access-control area with area id "buttons" and the owner action literal, wrapping one link.
     * It follows the classic body protocol. SKIP_BODY from doStartTag skips the body.
     * EVAL_BODY_INCLUDE writes the body straight to the current writer. Any other result pushes a
     * BodyContent, hands it to the tag and calls doInitBody. The body repeats while doAfterBody
     * answers EVAL_BODY_AGAIN, then popBody restores the writer. Finally doEndTag runs, and its
     * SKIP_PAGE is passed up as true.
     */
    private boolean renderAccessControlButtons( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        AreaTag _jspx_th_tt_005farea_005f1 = new AreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005farea_005f1);
        boolean _jspx_th_tt_005farea_005f1_reused = false;
        try {
          _jspx_th_tt_005farea_005f1.setPageContext(_jspx_page_context);
          _jspx_th_tt_005farea_005f1.setParent(null);
          _jspx_th_tt_005farea_005f1.setAreaId(
"buttons");
          _jspx_th_tt_005farea_005f1.setAction(
"{bean: 'book', param: 'owner'}");
          int _jspx_eval_tt_005farea_005f1 = _jspx_th_tt_005farea_005f1.doStartTag();
          if (_jspx_eval_tt_005farea_005f1 != Tag.SKIP_BODY) {
            if (_jspx_eval_tt_005farea_005f1 != Tag.EVAL_BODY_INCLUDE) {
              // pushBody swaps out for a BodyContent buffer. From here on, the nested link's
              // getOut returns that buffer, so its output goes to the area, not the page.
              out = _jspx_page_context.pushBody();
              _jspx_th_tt_005farea_005f1.setBodyContent((BodyContent) out);
              _jspx_th_tt_005farea_005f1.doInitBody();
            }
            do {
              out.write("\n");
              if (renderUpdateAccessControlLink( (JspTag) _jspx_th_tt_005farea_005f1, _jspx_page_context))
                return true;
              out.write("\n");
              int evalDoAfterBody = _jspx_th_tt_005farea_005f1.doAfterBody();
              if (evalDoAfterBody != IterationTag.EVAL_BODY_AGAIN)
                break;
            } while (true);
            if (_jspx_eval_tt_005farea_005f1 != Tag.EVAL_BODY_INCLUDE) {
              // Restores out to the enclosing writer. Without this, the markup that follows the
              // area would keep going into the area's buffer.
              out = _jspx_page_context.popBody();
            }
          }
          if (_jspx_th_tt_005farea_005f1.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005farea_005f1, _jsp_getInstanceManager(), _jspx_th_tt_005farea_005f1_reused);
        }
        return false;
      }

    /**
     * Uses setInitAction instead of a fragment. EL builds a script call string, so for id 42 the
     * string is "executer.execute('/r/book_access/load/42');". The parent is the access-control
     * area passed in.
     */
    private boolean renderUpdateAccessControlLink( JspTag _jspx_th_tt_005farea_005f1, PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f15 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f15);
        boolean _jspx_th_tt_005flink_005f15_reused = false;
        try {
          _jspx_th_tt_005flink_005f15.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f15.setParent((Tag) _jspx_th_tt_005farea_005f1);
          _jspx_th_tt_005flink_005f15.setId("update_access_control");
          _jspx_th_tt_005flink_005f15.setInitAction(
(String) PageContextImpl.proprietaryEvaluate("executer.execute('/r/book_access/load/${book.id}');", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f15.doStartTag();
          if (_jspx_th_tt_005flink_005f15.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f15, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f15_reused);
        }
        return false;
      }

    /**
     * Owner row label, key "label.owner". Its value is written directly by _jspService from the
     * book's view object.
     */
    private boolean renderOwnerLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f10 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f10);
        try {
          _jspx_th_tt_005flabel_005f10.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f10.setText(
"label.owner");
          _jspx_th_tt_005flabel_005f10.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f10);
        }
        return false;
      }

    /**
     * Collaborator row label, key "label.collaborator". It is written only for books that are not
     * static.
     */
    private boolean renderCollaboratorLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f11 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f11);
        try {
          _jspx_th_tt_005flabel_005f11.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f11.setText(
"label.collaborator");
          _jspx_th_tt_005flabel_005f11.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f11);
        }
        return false;
      }

    /**
     * Reader row label, key "label.reader". The value written beside it comes from
     * ${book.view.reviewerDisplay}.
     */
    private boolean renderReaderLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f12 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f12);
        try {
          _jspx_th_tt_005flabel_005f12.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f12.setText(
"label.reader");
          _jspx_th_tt_005flabel_005f12.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f12);
        }
        return false;
      }

    /**
     * Publishing area for static and visual books. It follows the same body protocol as
     * renderAccessControlButtons, with the same area id "buttons" and owner-only action, and its
     * body holds only the update-publishing link.
     */
    private boolean renderPublishingButtons( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        AreaTag _jspx_th_tt_005farea_005f2 = new AreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005farea_005f2);
        boolean _jspx_th_tt_005farea_005f2_reused = false;
        try {
          _jspx_th_tt_005farea_005f2.setPageContext(_jspx_page_context);
          _jspx_th_tt_005farea_005f2.setParent(null);
          _jspx_th_tt_005farea_005f2.setAreaId(
"buttons");
          _jspx_th_tt_005farea_005f2.setAction(
"{bean: 'book', param: 'owner'}");
          int _jspx_eval_tt_005farea_005f2 = _jspx_th_tt_005farea_005f2.doStartTag();
          if (_jspx_eval_tt_005farea_005f2 != Tag.SKIP_BODY) {
            if (_jspx_eval_tt_005farea_005f2 != Tag.EVAL_BODY_INCLUDE) {
              out = _jspx_page_context.pushBody();
              _jspx_th_tt_005farea_005f2.setBodyContent((BodyContent) out);
              _jspx_th_tt_005farea_005f2.doInitBody();
            }
            do {
              out.write("\n");
              if (renderUpdatePublishingLink( (JspTag) _jspx_th_tt_005farea_005f2, _jspx_page_context))
                return true;
              out.write("\n");
              int evalDoAfterBody = _jspx_th_tt_005farea_005f2.doAfterBody();
              if (evalDoAfterBody != IterationTag.EVAL_BODY_AGAIN)
                break;
            } while (true);
            if (_jspx_eval_tt_005farea_005f2 != Tag.EVAL_BODY_INCLUDE) {
              out = _jspx_page_context.popBody();
            }
          }
          if (_jspx_th_tt_005farea_005f2.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005farea_005f2, _jsp_getInstanceManager(), _jspx_th_tt_005farea_005f2_reused);
        }
        return false;
      }

    /**
     * Link nested in the publishing area, id "update_publishing". For id 42 its fragment is
     * "/!#/r/static/publish/42"; absolute and target are left at LinkTag's defaults.
     */
    private boolean renderUpdatePublishingLink( JspTag _jspx_th_tt_005farea_005f2, PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f16 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f16);
        boolean _jspx_th_tt_005flink_005f16_reused = false;
        try {
          _jspx_th_tt_005flink_005f16.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f16.setParent((Tag) _jspx_th_tt_005farea_005f2);
          _jspx_th_tt_005flink_005f16.setId("update_publishing");
          _jspx_th_tt_005flink_005f16.setFragment(
(String) PageContextImpl.proprietaryEvaluate("/!#/r/static/publish/${book.id}", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f16.doStartTag();
          if (_jspx_th_tt_005flink_005f16.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f16, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f16_reused);
        }
        return false;
      }

    /**
     * Label for the URL row, key "label.url". It is followed by either the public viewer link or a
     * message, depending on the publishing lookup.
     */
    private boolean renderUrlLabel( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LabelTag _jspx_th_tt_005flabel_005f13 = new LabelTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flabel_005f13);
        try {
          _jspx_th_tt_005flabel_005f13.setJspContext( _jspx_page_context );
          _jspx_th_tt_005flabel_005f13.setText(
"label.url");
          _jspx_th_tt_005flabel_005f13.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_tt_005flabel_005f13);
        }
        return false;
      }

    /**
     * Right-panel edit area for visual books. Its action literal lists owner and collaborator,
     * unlike the owner-only areas elsewhere on the page. Its body holds the nested edit link and
     * follows the usual push, loop and pop steps.
     */
    private boolean renderVisualEditButtons( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        AreaTag _jspx_th_tt_005farea_005f3 = new AreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005farea_005f3);
        boolean _jspx_th_tt_005farea_005f3_reused = false;
        try {
          _jspx_th_tt_005farea_005f3.setPageContext(_jspx_page_context);
          _jspx_th_tt_005farea_005f3.setParent(null);
          _jspx_th_tt_005farea_005f3.setAreaId(
"buttons");
          _jspx_th_tt_005farea_005f3.setAction(
"{bean: 'book', param: 'owner,collaborator'}");
          int _jspx_eval_tt_005farea_005f3 = _jspx_th_tt_005farea_005f3.doStartTag();
          if (_jspx_eval_tt_005farea_005f3 != Tag.SKIP_BODY) {
            if (_jspx_eval_tt_005farea_005f3 != Tag.EVAL_BODY_INCLUDE) {
              out = _jspx_page_context.pushBody();
              _jspx_th_tt_005farea_005f3.setBodyContent((BodyContent) out);
              _jspx_th_tt_005farea_005f3.doInitBody();
            }
            do {
              out.write("\n");
              if (renderVisualEditLink( (JspTag) _jspx_th_tt_005farea_005f3, _jspx_page_context))
                return true;
              out.write("\n");
              int evalDoAfterBody = _jspx_th_tt_005farea_005f3.doAfterBody();
              if (evalDoAfterBody != IterationTag.EVAL_BODY_AGAIN)
                break;
            } while (true);
            if (_jspx_eval_tt_005farea_005f3 != Tag.EVAL_BODY_INCLUDE) {
              out = _jspx_page_context.popBody();
            }
          }
          if (_jspx_th_tt_005farea_005f3.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005farea_005f3, _jsp_getInstanceManager(), _jspx_th_tt_005farea_005f3_reused);
        }
        return false;
      }

    /**
     * Nested edit link, id "edit", for example "/r/visual/42", absolute with target "_blank". It
     * has the same attributes as renderEditLink but takes the visual edit area as its parent.
     */
    private boolean renderVisualEditLink( JspTag _jspx_th_tt_005farea_005f3, PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f17 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f17);
        boolean _jspx_th_tt_005flink_005f17_reused = false;
        try {
          _jspx_th_tt_005flink_005f17.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f17.setParent((Tag) _jspx_th_tt_005farea_005f3);
          _jspx_th_tt_005flink_005f17.setId("edit");
          _jspx_th_tt_005flink_005f17.setFragment(
(String) PageContextImpl.proprietaryEvaluate("/r/visual/${book.id}", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f17.setAbsolute(
true);
          _jspx_th_tt_005flink_005f17.setTarget(
"_blank");
          _jspx_th_tt_005flink_005f17.doStartTag();
          if (_jspx_th_tt_005flink_005f17.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f17, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f17_reused);
        }
        return false;
      }

    /**
     * Table-of-contents area, owner-only action. Its body writes three links in a fixed order:
     * create chapter, import from another book, import from file, with newlines between them. If
     * any of them returns true, the method returns true at once without reaching doAfterBody or
     * doEndTag.
     */
    private boolean renderTocButtons( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        AreaTag _jspx_th_tt_005farea_005f4 = new AreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005farea_005f4);
        boolean _jspx_th_tt_005farea_005f4_reused = false;
        try {
          _jspx_th_tt_005farea_005f4.setPageContext(_jspx_page_context);
          _jspx_th_tt_005farea_005f4.setParent(null);
          _jspx_th_tt_005farea_005f4.setAreaId(
"buttons");
          _jspx_th_tt_005farea_005f4.setAction(
"{bean: 'book', param: 'owner'}");
          int _jspx_eval_tt_005farea_005f4 = _jspx_th_tt_005farea_005f4.doStartTag();
          if (_jspx_eval_tt_005farea_005f4 != Tag.SKIP_BODY) {
            if (_jspx_eval_tt_005farea_005f4 != Tag.EVAL_BODY_INCLUDE) {
              out = _jspx_page_context.pushBody();
              _jspx_th_tt_005farea_005f4.setBodyContent((BodyContent) out);
              _jspx_th_tt_005farea_005f4.doInitBody();
            }
            do {
              out.write("\n");
              if (renderCreateChapterLink( (JspTag) _jspx_th_tt_005farea_005f4, _jspx_page_context))
                return true;
              out.write("\n");
              if (renderImportChapterFromBookLink( (JspTag) _jspx_th_tt_005farea_005f4, _jspx_page_context))
                return true;
              out.write("\n");
              if (renderImportChapterFromFileLink( (JspTag) _jspx_th_tt_005farea_005f4, _jspx_page_context))
                return true;
              out.write("\n");
              int evalDoAfterBody = _jspx_th_tt_005farea_005f4.doAfterBody();
              if (evalDoAfterBody != IterationTag.EVAL_BODY_AGAIN)
                break;
            } while (true);
            if (_jspx_eval_tt_005farea_005f4 != Tag.EVAL_BODY_INCLUDE) {
              out = _jspx_page_context.popBody();
            }
          }
          if (_jspx_th_tt_005farea_005f4.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005farea_005f4, _jsp_getInstanceManager(), _jspx_th_tt_005farea_005f4_reused);
        }
        return false;
      }

    /**
     * Create-chapter link inside the TOC area. Its init action for id 42 is
     * "executer.execute('/r/chapter/create/42');".
     */
    private boolean renderCreateChapterLink( JspTag _jspx_th_tt_005farea_005f4, PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f18 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f18);
        boolean _jspx_th_tt_005flink_005f18_reused = false;
        try {
          _jspx_th_tt_005flink_005f18.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f18.setParent((Tag) _jspx_th_tt_005farea_005f4);
          _jspx_th_tt_005flink_005f18.setId("create_chapter");
          _jspx_th_tt_005flink_005f18.setInitAction(
(String) PageContextImpl.proprietaryEvaluate("executer.execute('/r/chapter/create/${book.id}');", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f18.doStartTag();
          if (_jspx_th_tt_005flink_005f18.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f18, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f18_reused);
        }
        return false;
      }

    /**
     * Import-from-another-book link, id "import_chapter_from_other_book". Its init action loads
     * "/r/import_chapter/load/" plus the book id.
     */
    private boolean renderImportChapterFromBookLink( JspTag _jspx_th_tt_005farea_005f4, PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f19 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f19);
        boolean _jspx_th_tt_005flink_005f19_reused = false;
        try {
          _jspx_th_tt_005flink_005f19.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f19.setParent((Tag) _jspx_th_tt_005farea_005f4);
          _jspx_th_tt_005flink_005f19.setId("import_chapter_from_other_book");
          _jspx_th_tt_005flink_005f19.setInitAction(
(String) PageContextImpl.proprietaryEvaluate("executer.execute('/r/import_chapter/load/${book.id}');", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f19.doStartTag();
          if (_jspx_th_tt_005flink_005f19.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f19, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f19_reused);
        }
        return false;
      }

    /**
     * Import-from-file link, id "import_chapter_from_file". Its init action loads
     * "/r/import_chapter_from_file/load/" plus the book id. It is the last link in the TOC area
     * body.
     */
    private boolean renderImportChapterFromFileLink( JspTag _jspx_th_tt_005farea_005f4, PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        LinkTag _jspx_th_tt_005flink_005f20 = new LinkTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f20);
        boolean _jspx_th_tt_005flink_005f20_reused = false;
        try {
          _jspx_th_tt_005flink_005f20.setPageContext(_jspx_page_context);
          _jspx_th_tt_005flink_005f20.setParent((Tag) _jspx_th_tt_005farea_005f4);
          _jspx_th_tt_005flink_005f20.setId("import_chapter_from_file");
          _jspx_th_tt_005flink_005f20.setInitAction(
(String) PageContextImpl.proprietaryEvaluate("executer.execute('/r/import_chapter_from_file/load/${book.id}');", String.class, _jspx_page_context, null, false));
          _jspx_th_tt_005flink_005f20.doStartTag();
          if (_jspx_th_tt_005flink_005f20.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f20, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f20_reused);
        }
        return false;
      }

    /**
     * Area with the owner action and no area id. Its body is JavaScript rather than HTML: a
     * BookContentSorter call bound to element id "chapters" and the book id, for example new
     * BookContentSorter("chapters", "42");. It is called from inside the script element, so
     * whether the sorter line appears depends on the area evaluating its body.
     */
    private boolean renderContentSorterScript( PageContext _jspx_page_context
     ) throws Throwable {
        JspWriter out = _jspx_page_context.getOut();
        AreaTag _jspx_th_tt_005farea_005f5 = new AreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_tt_005farea_005f5);
        boolean _jspx_th_tt_005farea_005f5_reused = false;
        try {
          _jspx_th_tt_005farea_005f5.setPageContext(_jspx_page_context);
          _jspx_th_tt_005farea_005f5.setParent(null);
          _jspx_th_tt_005farea_005f5.setAction(
"{bean: 'book', param: 'owner'}");
          int _jspx_eval_tt_005farea_005f5 = _jspx_th_tt_005farea_005f5.doStartTag();
          if (_jspx_eval_tt_005farea_005f5 != Tag.SKIP_BODY) {
            if (_jspx_eval_tt_005farea_005f5 != Tag.EVAL_BODY_INCLUDE) {
              out = _jspx_page_context.pushBody();
              _jspx_th_tt_005farea_005f5.setBodyContent((BodyContent) out);
              _jspx_th_tt_005farea_005f5.doInitBody();
            }
            do {
              out.write("\nnew BookContentSorter(\"chapters\", \"");
              out.write(
((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null, false)));
              out.write("\");\n");
              int evalDoAfterBody = _jspx_th_tt_005farea_005f5.doAfterBody();
              if (evalDoAfterBody != IterationTag.EVAL_BODY_AGAIN)
                break;
            } while (true);
            if (_jspx_eval_tt_005farea_005f5 != Tag.EVAL_BODY_INCLUDE) {
              out = _jspx_page_context.popBody();
            }
          }
          if (_jspx_th_tt_005farea_005f5.doEndTag() == Tag.SKIP_PAGE) {
            return true;
          }
        } finally {
          JspRuntimeLibrary.releaseTag(_jspx_th_tt_005farea_005f5, _jsp_getInstanceManager(), _jspx_th_tt_005farea_005f5_reused);
        }
        return false;
      }

  /**
   * Per-request entry point. It opens a buffered page context, writes the header, left panel,
   * right panel and script in that order, and stops early whenever a render call reports
   * SKIP_PAGE. Every exit path, whether normal, early or thrown, passes through the finally block
   * that releases the page context.
   */
  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // The content type is set before getPageContext creates the writer, so the UTF-8 charset
      // applies to everything written afterwards.
      response.setContentType("text/html; charset=UTF-8");
      // Requests a session, an 8192-character buffer and autoflush. The session is what
      // getLoginUser reads later. The buffer is what lets out.clear below, and clearBuffer in the
      // catch block, discard output that has not yet been sent.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\n");
out.write("\n\n\n\n\n");
// Discards the blank lines written so far. This works only while nothing has been flushed, which
// holds this early because a few newlines are far below the 8192-character buffer.
out.clear();
out.write("\n");
out.write("\n\n\n\n\n\n\n");
 // Precondition: the request attribute "book" holds a Book. Any other type fails the cast with
 // ClassCastException, and a missing attribute leads to a NullPointerException no later than
 // book.getType() below. EL expressions reach the same object because they look up the request
 // attribute by the same name.
 Book book = ((Book)request.getAttribute("book")); 
 getLoginUser(session); 
out.write("\n<div id=\"app_header\" class=\"book\">\n<h1>\n");
// ProjectLabel builds its heading text from the book, and it is printed ahead of the EL labelView
// value and the type span.
out.print(new ProjectLabel(book).getText());
out.write("\n");
out.write((String) PageContextImpl.proprietaryEvaluate("${book.labelView}", String.class, _jspx_page_context, null, false));
out.write("\n<span class=\"");
// The span's class comes from the type: a type whose toString is "ARTICLE" yields the class
// "article_type".
out.print(book.getType().toString().toLowerCase());
out.write("_type\">");
 // Every render call on the page has this shape: a true result means a tag answered SKIP_PAGE, so
 // the service method returns immediately and the rest of the page is not written.
 if(renderBookTitle(_jspx_page_context)) return; 
out.write("</span>\n");
 if(renderFavorite(_jspx_page_context)) return; 
out.write("\n");
 if(renderWatch(_jspx_page_context)) return; 
out.write("\n</h1>\n<div>\n");
 if(renderBackLink(_jspx_page_context)) return; 
out.write("\n");
 // The header links branch three ways. Visual books get view and edit, static books get their own
 // view link, and every other book gets the web viewer plus four download links. isVisual is
 // tested first, so it wins if both tests were true.
 if(book.isVisual()) {
out.write("\n");
 if(renderViewLink(_jspx_page_context)) return; 
out.write("\n");
 if(renderEditLink(_jspx_page_context)) return; 
out.write("\n");
 }else if(book.isStatic()) {
out.write("\n");
 if(renderStaticViewLink(_jspx_page_context)) return; 
out.write("\n");
 }else {
out.write("\n");
 if(renderWebViewerLink(_jspx_page_context)) return; 
out.write("\n");
 if(renderPdfDownloadLink(_jspx_page_context)) return; 
out.write("\n");
 if(renderEpubDownloadLink(_jspx_page_context)) return; 
out.write("\n");
 if(renderWordDownloadLink(_jspx_page_context)) return; 
out.write("\n");
 if(renderHtmlDownloadLink(_jspx_page_context)) return; 
out.write("\n");
 }
out.write("\n");
 if(book.isBook()) {
out.write("\n");
 if(renderFiguresLink(_jspx_page_context)) return; 
out.write("\n");
 if(renderTodosLink(_jspx_page_context)) return; 
out.write("\n");
 }
out.write("\n</div>\n</div>\n<div id=\"layout_inner_left_panel\">\n<fieldset>\n<legend><span>");
String basicsKey = "label.basics";
// The legend text comes directly from I18n.getText for the key and is printed as returned.
out.print(I18n.getText("label.basics"));
out.write("</span></legend>\n");
  // The basics area is handled inline rather than in a render method, so its SKIP_PAGE checks
  // return from _jspService directly instead of passing a boolean up. Its parent is null and its
  // action literal names only owner.
  AreaTag _jspx_th_tt_005farea_005f0 = new AreaTag();
  _jsp_getInstanceManager().newInstance(_jspx_th_tt_005farea_005f0);
  boolean _jspx_th_tt_005farea_005f0_reused = false;
  try {
    _jspx_th_tt_005farea_005f0.setPageContext(_jspx_page_context);
    _jspx_th_tt_005farea_005f0.setParent(null);
    _jspx_th_tt_005farea_005f0.setAreaId(
"buttons");
    _jspx_th_tt_005farea_005f0.setAction(
"{bean: 'book', param: 'owner'}");
    int _jspx_eval_tt_005farea_005f0 = _jspx_th_tt_005farea_005f0.doStartTag();
    // Same body protocol as renderAccessControlButtons. SKIP_BODY omits the update link,
    // EVAL_BODY_INCLUDE writes it straight to the page, and any other result buffers it in a
    // BodyContent that is detached again after the loop.
    if (_jspx_eval_tt_005farea_005f0 != Tag.SKIP_BODY) {
      if (_jspx_eval_tt_005farea_005f0 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_tt_005farea_005f0.setBodyContent((BodyContent) out);
        _jspx_th_tt_005farea_005f0.doInitBody();
      }
      do {
        out.write("\n");
 // Exactly one update link is chosen per body pass, tested in the order article, visual, static
 // and then the book fallback; the first true test wins. The area's own tag is passed in as the
 // link's parent.
 if(book.isArticle()) {
out.write("\n");
 if(renderUpdateArticleLink(_jspx_th_tt_005farea_005f0, _jspx_page_context)) return; 
out.write("\n");
 }else if(book.isVisual()) {
out.write("\n");
 if(renderUpdateVisualLink(_jspx_th_tt_005farea_005f0, _jspx_page_context)) return; 
out.write("\n");
 }else if(book.isStatic()) {
out.write("\n");
 if(renderUpdateStaticLink(_jspx_th_tt_005farea_005f0, _jspx_page_context)) return; 
out.write("\n");
 }else {
out.write("\n");
 if(renderUpdateBookLink(_jspx_th_tt_005farea_005f0, _jspx_page_context)) return; 
out.write("\n");
 }
out.write("\n");
        // The body, including the kind test, repeats as long as the area answers EVAL_BODY_AGAIN.
        // Any other answer ends the loop.
        int evalDoAfterBody = _jspx_th_tt_005farea_005f0.doAfterBody();
        if (evalDoAfterBody != IterationTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_tt_005farea_005f0 != Tag.EVAL_BODY_INCLUDE) {
        // popBody restores out to the page writer. Without it, the property list below would be
        // written into the area's buffer.
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_tt_005farea_005f0.doEndTag() == Tag.SKIP_PAGE) {
      return;
    }
  } finally {
    // Released in finally, so the area handler is freed even when the body throws or returns early
    // on SKIP_PAGE.
    JspRuntimeLibrary.releaseTag(_jspx_th_tt_005farea_005f0, _jsp_getInstanceManager(), _jspx_th_tt_005farea_005f0_reused);
  }
  // Property list. Each row pairs a label in dt with an escaped value in dd, and the first seven
  // rows (title through locale) are always written in this order.
  out.write("\n<dl>\n<dt>");
 if(renderTitleLabel(_jspx_page_context)) return; 
out.write("\n<dd>");
 if(renderTitle(_jspx_page_context)) return; 
out.write("\n<dt>");
 if(renderSubtitleLabel(_jspx_page_context)) return; 
out.write("\n<dd>");
 if(renderSubtitle(_jspx_page_context)) return; 
out.write("\n<dt>");
 if(renderEditionLabel(_jspx_page_context)) return; 
out.write("\n<dd>");
 if(renderEdition(_jspx_page_context)) return; 
out.write("\n<dt>");
 if(renderAuthorLabel(_jspx_page_context)) return; 
out.write("\n<dd>");
 if(renderAuthor(_jspx_page_context)) return; 
out.write("\n<dt>");
 if(renderSubjectLabel(_jspx_page_context)) return; 
out.write("\n<dd>");
 if(renderSubject(_jspx_page_context)) return; 
out.write("\n<dt>");
 if(renderKeywordsLabel(_jspx_page_context)) return; 
out.write("\n<dd>");
 if(renderKeywords(_jspx_page_context)) return; 
out.write("\n<dt>");
 if(renderLocaleLabel(_jspx_page_context)) return; 
out.write("\n<dd>");
 if(renderLocale(_jspx_page_context)) return; 
out.write("\n");
 // The web theme and viewer layout rows appear only for books that are neither visual nor static.
 // The same test later guards the publishing and tag panels, the feedback panel and the publishing
 // and tag scripts.
 if(!book.isVisual() && !book.isStatic()) {
out.write("\n<dt>");
 if(renderWebThemeLabel(_jspx_page_context)) return; 
out.write("\n<dd>");
 if(renderWebTheme(_jspx_page_context)) return; 
out.write("\n<dt>");
 if(renderWebViewerLayoutLabel(_jspx_page_context)) return; 
out.write("\n<dd>");
 if(renderWebViewerStyle(_jspx_page_context)) return; 
out.write("\n");
 }
out.write("\n");
 // The DRM row depends on the application-wide setting AppSettings.drmImpl, not on any property of
 // the book.
 if(AppSettings.drmImpl.isEnabled()) {
out.write("\n<dt>");
 if(renderDrmLabel(_jspx_page_context)) return; 
out.write("\n<dd>");
 if(renderDrmEnabled(_jspx_page_context)) return; 
out.write("\n");
 }
out.write("\n</dl>\n</fieldset>\n");
 // The access-control fieldset is always written outside service mode; in service mode it is
 // written only when the login user is an admin. The || short-circuits, so getLoginUser is called
 // again only in service mode.
 if(!AppEnvironment.isServiceMode() || getLoginUser(session).isAdmin()) {
out.write("\n<fieldset>\n<legend><span>");
String accessKey = "label.access_control";
out.print(I18n.getText("label.access_control"));
out.write("</span></legend>\n");
 if(renderAccessControlButtons(_jspx_page_context)) return; 
out.write("\n<dl>\n<dt>");
 if(renderOwnerLabel(_jspx_page_context)) return; 
out.write("\n<dd>");
// The owner, collaborator and reader values are written from the book's view object through EL
// directly to out, not through EscapeTag as the property values are.
out.write((String) PageContextImpl.proprietaryEvaluate("${book.view.ownerDisplay}", String.class, _jspx_page_context, null, false));
out.write("\n");
 // Static books have no collaborator row; the owner and reader rows are written for every kind.
 if(!book.isStatic()) {
out.write("\n<dt>");
 if(renderCollaboratorLabel(_jspx_page_context)) return; 
out.write("\n<dd>");
out.write((String) PageContextImpl.proprietaryEvaluate("${book.view.collaboratorDisplay}", String.class, _jspx_page_context, null, false));
out.write("\n");
 }
out.write("\n<dt>");
 if(renderReaderLabel(_jspx_page_context)) return; 
out.write("\n<dd>");
// The reader row's value is read from reviewerDisplay on the book's view.
out.write((String) PageContextImpl.proprietaryEvaluate("${book.view.reviewerDisplay}", String.class, _jspx_page_context, null, false));
out.write("\n</dl>\n</fieldset>\n");
 }
out.write("\n");
 // For books that are neither visual nor static, the publishing and tag displays go into fieldsets
 // with the ids publishing_panel and tag_panel, which the closing script binds to. The else-if
 // below holds whenever this test fails, so exactly one of the two sections is written.
 if(!book.isVisual() && !book.isStatic()) {
out.write("\n<fieldset id=\"publishing_panel\">\n<legend><span>");
String publishingKey = "label.publishing";
out.print(I18n.getText("label.publishing"));
out.write("</span></legend>\n");
out.write((String) PageContextImpl.proprietaryEvaluate("${book.view.publishingDisplay}", String.class, _jspx_page_context, null, false));
out.write("\n</fieldset>\n<fieldset id=\"tag_panel\">\n<legend><span>");
String tagKey = "label.tag";
out.print(I18n.getText("label.tag"));
out.write("</span></legend>\n");
out.write((String) PageContextImpl.proprietaryEvaluate("${book.view.tagDisplay}", String.class, _jspx_page_context, null, false));
out.write("\n</fieldset>\n");
 }else if(book.isStatic() || book.isVisual()) {
out.write("\n<fieldset>\n<legend><span>");
String isPublicKey = "label.is_public";
out.print(I18n.getText("label.is_public"));
out.write("</span></legend>\n");
 if(renderPublishingButtons(_jspx_page_context)) return; 
out.write("\n<dl>\n<dt>");
 if(renderUrlLabel(_jspx_page_context)) return; 
out.write("\n<dd>\n");
 // Looks up the public publishing record for this book's id each time the page is rendered. A null
 // result, or a record that is not publicly accessible, falls through to the not-exist message.
 Publishing publishing = PublishingRepository.findPublicByBookId(book.getId()); 
out.write("\n");
 if(publishing != null && publishing.isPublicAccessible()) { 
out.write("\n<a href=\"");
// The same viewer link is printed twice, once as the href and once as the visible text, followed
// by a literal ellipsis.
out.print(publishing.getViewerLink());
out.write("\" target=\"_blank\">");
out.print(publishing.getViewerLink());
out.write("...</a>\n");
 }else { 
out.write("\n");
String documentKey = "message.document_link_not_exist";
out.print(I18n.getText("message.document_link_not_exist"));
out.write("\n");
 } 
out.write("\n</dl>\n</fieldset>\n");
 } 
out.write("\n</div>\n<div id=\"layout_inner_right_panel\">\n");
 // The right panel branches four ways on kind, in the order article, visual, static, and otherwise
 // a table of contents. The first true test decides the fieldset.
 if(book.isArticle()) {
out.write("\n<fieldset id=\"edit_article\">\n<legend><span>");
String editKey = "label.edit";
out.print(I18n.getText("label.edit"));
out.write("</span></legend>\n");
  // Inline area with the owner,collaborator action wrapping the article's edit-content link. It
  // uses the same push, loop and pop protocol as the other areas.
  AreaTag _jspx_th_tt_005farea_005f1 = new AreaTag();
  _jsp_getInstanceManager().newInstance(_jspx_th_tt_005farea_005f1);
  boolean _jspx_th_tt_005farea_005f1_reused = false;
  try {
    _jspx_th_tt_005farea_005f1.setPageContext(_jspx_page_context);
    _jspx_th_tt_005farea_005f1.setParent(null);
    _jspx_th_tt_005farea_005f1.setAreaId(
"buttons");
    _jspx_th_tt_005farea_005f1.setAction(
"{bean: 'book', param: 'owner,collaborator'}");
    int _jspx_eval_tt_005farea_005f1 = _jspx_th_tt_005farea_005f1.doStartTag();
    if (_jspx_eval_tt_005farea_005f1 != Tag.SKIP_BODY) {
      if (_jspx_eval_tt_005farea_005f1 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_tt_005farea_005f1.setBodyContent((BodyContent) out);
        _jspx_th_tt_005farea_005f1.doInitBody();
      }
      do {
        out.write("\n");
  // The article's edit target is built from its first chapter, so chapter id 7 gives
  // "/r/editor/edit/7". An article needs at least one chapter here, because get(0) with no
  // chapters throws. This line runs only when the area evaluates its body.
  String url = "/r/editor/edit/" + ((Chapter) book.getChapters().get(0)).getId();
        out.write("\n");
  // The link is created inline with the area as its parent. Its fragment is the url string built
  // above rather than an EL expression; it opens in "_blank" with absolute set.
  LinkTag _jspx_th_tt_005flink_005f6 = new LinkTag();
  _jsp_getInstanceManager().newInstance(_jspx_th_tt_005flink_005f6);
  boolean _jspx_th_tt_005flink_005f6_reused = false;
  try {
    _jspx_th_tt_005flink_005f6.setPageContext(_jspx_page_context);
    _jspx_th_tt_005flink_005f6.setParent((Tag) _jspx_th_tt_005farea_005f1);
    _jspx_th_tt_005flink_005f6.setId("edit_content");
    _jspx_th_tt_005flink_005f6.setFragment(
url);
    _jspx_th_tt_005flink_005f6.setTarget(
"_blank");
    _jspx_th_tt_005flink_005f6.setAbsolute(
true);
    _jspx_th_tt_005flink_005f6.doStartTag();
    if (_jspx_th_tt_005flink_005f6.doEndTag() == Tag.SKIP_PAGE) {
      // Returning here leaves both the link and the area to their finally blocks, which release
      // each handler before the page context is released.
      return;
    }
  } finally {
    JspRuntimeLibrary.releaseTag(_jspx_th_tt_005flink_005f6, _jsp_getInstanceManager(), _jspx_th_tt_005flink_005f6_reused);
  }
  out.write("\n");
        int evalDoAfterBody = _jspx_th_tt_005farea_005f1.doAfterBody();
        if (evalDoAfterBody != IterationTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_tt_005farea_005f1 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_tt_005farea_005f1.doEndTag() == Tag.SKIP_PAGE) {
      return;
    }
  } finally {
    JspRuntimeLibrary.releaseTag(_jspx_th_tt_005farea_005f1, _jsp_getInstanceManager(), _jspx_th_tt_005farea_005f1_reused);
  }
  out.write("\n</fieldset>\n");
 }else if(book.isVisual()) {
out.write("\n<fieldset id=\"edit_visual\">\n<legend><span>");
String visualEditKey = "label.edit";
out.print(I18n.getText("label.edit"));
out.write("</span></legend>\n");
 if(renderVisualEditButtons(_jspx_page_context)) return; 
out.write("\n</fieldset>\n");
 }else if(book.isStatic()){
out.write("\n<fieldset id=\"static_upload_panel\">\n<legend><span>");
String uploadKey = "label.upload";
out.print(I18n.getText("label.upload"));
out.write("</span></legend>\n");
  // Static upload area with an owner-only action. Its body is a fixed multipart form whose file
  // input has the id and name static_file. The form sets method and enctype but no action
  // attribute.
  AreaTag _jspx_th_tt_005farea_005f2 = new AreaTag();
  _jsp_getInstanceManager().newInstance(_jspx_th_tt_005farea_005f2);
  boolean _jspx_th_tt_005farea_005f2_reused = false;
  try {
    _jspx_th_tt_005farea_005f2.setPageContext(_jspx_page_context);
    _jspx_th_tt_005farea_005f2.setParent(null);
    _jspx_th_tt_005farea_005f2.setAreaId(
"buttons");
    _jspx_th_tt_005farea_005f2.setAction(
"{bean: 'book', param: 'owner'}");
    int _jspx_eval_tt_005farea_005f2 = _jspx_th_tt_005farea_005f2.doStartTag();
    if (_jspx_eval_tt_005farea_005f2 != Tag.SKIP_BODY) {
      if (_jspx_eval_tt_005farea_005f2 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_tt_005farea_005f2.setBodyContent((BodyContent) out);
        _jspx_th_tt_005farea_005f2.doInitBody();
      }
      do {
        out.write("\n<form id=\"static_upload_form\" class=\"upload_link_form\" method=\"post\" enctype=\"multipart/form-data\">\n<span class=\"upload_link\">\n<a class=\"link\" href=\"#\">");
String uploadLabelKey = "label.upload";
out.print(I18n.getText("label.upload"));
out.write("</a>\n<input id=\"static_file\" name=\"static_file\" type=\"file\">\n</span>\n</form>\n");
        // The form is written again on each pass for which the area answers EVAL_BODY_AGAIN;
        // otherwise it appears once.
        int evalDoAfterBody = _jspx_th_tt_005farea_005f2.doAfterBody();
        if (evalDoAfterBody != IterationTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_tt_005farea_005f2 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_tt_005farea_005f2.doEndTag() == Tag.SKIP_PAGE) {
      return;
    }
  } finally {
    JspRuntimeLibrary.releaseTag(_jspx_th_tt_005farea_005f2, _jsp_getInstanceManager(), _jspx_th_tt_005farea_005f2_reused);
  }
  out.write("\n</fieldset>\n");
 } else {
out.write("\n<fieldset>\n<legend><span>");
String tocKey = "label.toc";
out.print(I18n.getText("label.toc"));
out.write("</span></legend>\n");
 // Table of contents: the buttons area comes first, then the chapter list, produced by including
 // book_content.jsp inside the div with id chapters.
 if(renderTocButtons(_jspx_page_context)) return; 
out.write("\n<div id=\"chapters\" class=\"sortable\">\n");
// The include runs within the same request, so the included page sees the same "book" request
// attribute. Its output is written into the current out, and flush false keeps buffered output
// from being sent before the include.
JspRuntimeLibrary.include(request, response, "book_content.jsp", out, false);
out.write("\n</div>\n</fieldset>\n");
 } 
out.write("\n");
 if(!book.isVisual() && !book.isStatic()) {
out.write("\n");
// Feedback statistics are printed only for books that are neither visual nor static, using the
// panel's getText built from the book.
out.print(new FeedbackStatisticsPanel(book).getText());
out.write("\n");
 } 
out.write("\n</div>\n<script>\n");
 // The script element opens with the content sorter, which depends on its area, then always adds
 // BookUI for the same book id and the element id "chapters".
 if(renderContentSorterScript(_jspx_page_context)) return; 
out.write("\nnew BookUI(\"");
out.write((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null, false));
out.write("\", \"chapters\");\n");
 // Publishing and tag scripts are emitted for books that are neither visual nor static, each bound
 // to the element id passed as its second argument.
 if(!book.isVisual() && !book.isStatic()){
out.write("\nnew BookPublishing(\"");
out.write((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null, false));
out.write("\", \"publishing_panel\");\nnew BookTag(\"");
out.write((String) PageContextImpl.proprietaryEvaluate("${book.id}", String.class, _jspx_page_context, null, false));
out.write("\", \"tag_panel\");\n");
 }
out.write("\n</script>\n");
out.write("\n");
    } catch (Throwable t) {
      // SkipPageException counts as a normal early stop and is dropped silently; any other
      // Throwable is reported after the output is tidied.
      if (!(t instanceof SkipPageException)){
        // out may still point at a pushed BodyContent if the failure happened inside an area body,
        // so it is reset to the page's own writer first.
        out = _jspx_out;
        // With a buffer, if the response is already committed the rest is flushed; otherwise the
        // partial page is cleared so the error output starts clean. IOExceptions from this step
        // are ignored so that the original error still gets handled.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // handlePageException passes the error to the page context's error handling, which can
        // forward to an error page or rethrow. Without a page context, the error is wrapped in a
        // ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // The page context is always returned to the factory, including after early returns
      // triggered by SKIP_PAGE and after handled exceptions.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

/**
 * The default JSP factory, shared by all instances. It supplies and releases the page context for
 * each request and leads to the JSP application context used for the expression factory.
 */
private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

/**
 * The dependency map returned by getDependants. It is assigned once in the static block below and
 * not changed anywhere else in this class.
 */
private static Map _jsp_dependants;

static {
  _jsp_dependants = new HashMap(1);
  // A single entry: the layout page path mapped to a long value, which is stored as given and
  // never read inside this class.
  _jsp_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
}
}
