/*
 * Renders the editing page for one PDF page layout, read from the request attribute
 * "pdf_page_layout". The page has a header with back and update links, four settings forms (paper
 * and margins, text and border and paragraph, horizontal lines, vertical lines), and a designer
 * column with the page type, item tools, a preview of every layout item and a save button. It ends
 * with a script that starts the client-side PdfPageLayout object with the layout id. _jspService
 * writes the fixed markup itself and hands almost every custom tag to a private render helper.
 * Nested helpers receive the enclosing form tag as parent and write through the same page context,
 * so their output lands in that form's body. Tag instances are created and cleaned up through one
 * InstanceManager that is built lazily and shared by all requests to this servlet instance.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.ColorTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.EscapeTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.ImageTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.NumberTag;
import com.zensario.base.web.tag.PickerTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.domain.layout.PdfPageLayoutItem;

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
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

/**
 * The page class is both the servlet that answers requests and the holder of the dependency and
 * import metadata that the container reads through JspSourceDependent and JspSourceImports. Every
 * static collection below is filled once when the class loads, and this class only reads it
 * afterwards.
 */
public final class pdf_005fpage_005flayout_jsp extends BasePage
    implements JspSourceDependent, JspSourceImports {

  /**
   * One factory shared by every request. It hands out the PageContext that wraps each request's
   * response writer and takes it back in the finally block of _jspService, so a context is never
   * held past one request.
   */
  private static final JspFactory jspFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each included source path to a recorded modification stamp, which the container compares
   * to decide whether this page class is out of date. It holds a single entry and is created with
   * capacity 1.
   */
  private static Map<String,Long> dependants;
  static {
    dependants = new HashMap<String,Long>(1);
    // The number is stored as given and nothing in this class reads it. Only the container
    // compares it with the included file's current state.
    dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Package names handed to the container through getPackageImports. Expressions evaluated for
   * this page can then resolve simple class names from these three servlet packages.
   */
  private static final Set<String> packageImports;
  static {
    packageImports = new HashSet<String>();
    packageImports.add("javax.servlet");
    packageImports.add("javax.servlet.http");
    packageImports.add("javax.servlet.jsp");
  }

  /**
   * Fully qualified class names offered to the container in the same way. They are stored as
   * strings only, so the Java code in this class neither loads nor refers to the entries that are
   * not also imported at the top.
   */
  private static final Set<String> classImports;
  static {
    classImports = new HashSet<String>();
    classImports.add("com.zensario.book.domain.layout.PdfPageLayout");
    classImports.add("com.zensario.base.web.Webs");
    classImports.add("com.zensario.book.domain.layout.PdfPageLayoutItem");
    classImports.add("com.zensario.html.Web");
    classImports.add("com.zensario.base.domain.Preference");
    classImports.add("com.zensario.util.R");
  }

  /**
   * Returns the shared static map itself rather than a copy, so every caller gets the same
   * instance on every call.
   */
  public final Map<String,Long> getDependants() {
    return dependants;
  }

  /**
   * Hands out the shared package set directly, as getDependants does with its map.
   */
  public final Set<String> getPackageImports() {
    return packageImports;
  }

  /**
   * Hands out the shared class-name set directly. It is filled once in the static initializer
   * above.
   */
  public final Set<String> getClassImports() {
    return classImports;
  }

  /**
   * Created on first use rather than in a constructor because it needs the servlet config. The
   * field is volatile so a thread that skips the lock in _jsp_getInstanceManager still sees a
   * fully published manager.
   */
  private volatile InstanceManager _jsp_instancemanager;

  /**
   * Double-checked locking. The first, unlocked test avoids taking the monitor on each of the many
   * tag creations per request. The second test, inside the lock, stops two threads that both saw
   * null from each building a manager, which would split tag creation and destruction across two
   * managers.
   */
  private InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          // The manager is tied to this servlet's config, so all tags of this page share one
          // manager for the life of the servlet instance.
          _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    // After the first call this returns the same manager on every later call and from every
    // thread.
    return _jsp_instancemanager;
  }

  /**
   * Writes the whole editor for one request, and the order of steps matters. The method check runs
   * before any page context exists. The content type is set before the writer is obtained. The
   * finally block returns the page context even when a helper or tag ends the page early through
   * one of the many return statements below.
   */
  @Override
  public final void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {

    // The HTTP method is read once and compared case-sensitively against the three upper-case
    // names, so a request arriving as "get" in lower case would be rejected.
    String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD render the page. A PUT, for example, gets status 405 and no page
    // markup. A request coming through the error dispatcher passes whatever its method, so this
    // page can still be shown while the container handles an error.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      // Returning here skips the try block entirely, so no page context is created or released for
      // a rejected request.
      return;
    }

    // Declared final and assigned once inside the try. _jspx_page_context below is the nullable
    // copy that the catch and finally blocks test, because they can run before this assignment
    // happens.
    final PageContext pageContext;
    // out is reassigned while a tag body is buffered and restored afterwards. _jspx_out keeps the
    // page's own writer so error handling can reach the real response buffer even if a body was
    // still pushed when something failed.
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // The content type and UTF-8 charset are set before the page context creates its writer,
      // since the writer's encoding follows the response's character encoding.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments mean no error page URL, a session is required, a buffer of 8192 characters,
      // and autoflush on. Nothing reaches the client until that buffer fills, which is what lets
      // the catch block still discard a partly written page.
      pageContext = jspFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      // These accessor calls keep no results. The session was already required by the
      // getPageContext arguments above.
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      // Every direct write below goes to this writer, except while a tag body is pushed, when out
      // temporarily points at that tag's BodyContent.
      out = pageContext.getOut();
      _jspx_out = out;

      // These newlines sit in the unflushed 8192-character buffer, so out.clear() a few lines down
      // removes them, and the response begins with the newlines written after the clear.
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // clear works only while nothing has been flushed; with the buffer nearly empty here it
      // cannot hit the committed state.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // The layout must be stored in the request under "pdf_page_layout" before this page runs. It
      // is dereferenced with no null check, so a missing attribute throws, and that ends in the
      // catch block's exception handling with the buffered output discarded.
      PdfPageLayout pdfPageLayout = (PdfPageLayout) request.getAttribute("pdf_page_layout");
      out.write("\n");
      out.write("<div id=\"app_header\">\n");
      out.write("<i data-icon=\"picture_as_pdf\"></i>\n");
      out.write("<h1>");
      // EscapeTag follows the simple-tag pattern: create it, register it with the instance
      // manager, set the context and value, run doTag once, then destroy it in finally whether
      // doTag returned or threw.
      EscapeTag _jspx_th_r_005fescape_005f0 = new EscapeTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_r_005fescape_005f0);
      try {
        _jspx_th_r_005fescape_005f0.setJspContext(_jspx_page_context);
        // The heading text is the layout's display name, passed as a value to EscapeTag instead of
        // being printed with out.print as the translated labels are.
        _jspx_th_r_005fescape_005f0.setValue(pdfPageLayout.getDisplayName());
        _jspx_th_r_005fescape_005f0.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fescape_005f0);
      }
      out.write("</h1>\n");
      out.write("<div>\n");
      // The back link is written before the update link. If the helper reports that the page is to
      // be skipped, nothing after the opening div of the header is written.
      if (renderBackLink(_jspx_page_context))
        return;
      out.write('\n');
      // LinkTag follows the classic-tag pattern: set the page context and parent, call doStartTag,
      // handle the optional body, call doEndTag, then releaseTag in finally. A null parent marks
      // it as a top-level tag outside any form.
      LinkTag _jspx_th_r_005flink_005f0 = new LinkTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_r_005flink_005f0);
      try {
        _jspx_th_r_005flink_005f0.setPageContext(_jspx_page_context);
        _jspx_th_r_005flink_005f0.setParent(null);
        _jspx_th_r_005flink_005f0.setId("update_pdf_page_layout");
        // doStartTag chooses the body handling. SKIP_BODY writes no body. EVAL_BODY_INCLUDE writes
        // the body straight to the current writer. Any other result (buffered) swaps out for a
        // fresh BodyContent that the tag reads once the body has been written.
        int _jspx_eval_r_005flink_005f0 = _jspx_th_r_005flink_005f0.doStartTag();
        if (_jspx_eval_r_005flink_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_r_005flink_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            // pushBody also makes this BodyContent the current writer of the page context, so any
            // tag writing through the context while it is pushed writes into the link's buffer as
            // well.
            out = _jspx_page_context.pushBody();
            _jspx_th_r_005flink_005f0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_r_005flink_005f0.doInitBody();
          }
          do {
            // The body is script text built from the layout id. For id 42 it reads
            // executer.execute("/r/pdf_page_layout/update/42"); and goes to whichever writer the
            // previous step chose.
            out.write("executer.execute(\"/r/pdf_page_layout/update/");
            out.print(pdfPageLayout.getId());
            out.write("\");");
            // The body is written again only while doAfterBody returns EVAL_BODY_AGAIN. Any other
            // value ends the loop after the pass just written.
            int evalDoAfterBody = _jspx_th_r_005flink_005f0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // popBody runs only when pushBody ran, restoring the outer writer so the markup that
          // follows goes to the page rather than into the link's buffer.
          if (_jspx_eval_r_005flink_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // SKIP_PAGE from doEndTag ends the request at this point. The finally below still releases
        // the tag, and the outer finally releases the page context.
        if (_jspx_th_r_005flink_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
      } finally {
        // The false flag tells releaseTag the instance is not reused, so the tag's release method
        // and the instance manager's destroy step both run for it.
        JspRuntimeLibrary.releaseTag(_jspx_th_r_005flink_005f0, _jsp_getInstanceManager(), false);
      }
      out.write("\n");
      out.write("</div>\n");
      out.write("</div>\n");
      // The panel opens the left column, which holds the four settings forms. The designer column
      // is opened only after the last of them is closed.
      out.write("<div id=\"pdf_page_layout_panel\">\n");
      out.write("<div id=\"pdf_page_layout\">\n");
      // The first form, page_size_form, covers paper size, page size, margins and the preview
      // controls. The other three forms repeat the same start, body, end and release pattern with
      // their own ids.
      FormTag _jspx_th_r_005fform_005f0 = new FormTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_r_005fform_005f0);
      try {
        _jspx_th_r_005fform_005f0.setPageContext(_jspx_page_context);
        _jspx_th_r_005fform_005f0.setParent(null);
        _jspx_th_r_005fform_005f0.setId("page_size_form");
        // The form's doStartTag result decides, as for the update link, whether the settings
        // markup is skipped, written directly or buffered for the form tag.
        int _jspx_eval_r_005fform_005f0 = _jspx_th_r_005fform_005f0.doStartTag();
        if (_jspx_eval_r_005fform_005f0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_r_005fform_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            // From here on, direct writes go into the form's BodyContent, and the nested helper
            // tags reach the same buffer through the page context.
            out = _jspx_page_context.pushBody();
            _jspx_th_r_005fform_005f0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_r_005fform_005f0.doInitBody();
          }
          do {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            // Legend texts come from I18n.translateCurrent under fixed keys and are printed as
            // returned, in whatever locale that class treats as current.
            out.print(I18n.translateCurrent("label.paper"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            // Each nested helper receives the form tag as its parent so a child tag can find its
            // enclosing form. A true result returns from inside the form body; the finally blocks
            // still release the form tag and the page context.
            if (renderPaperSizeLabel(_jspx_th_r_005fform_005f0, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            DropDownBoxTag _jspx_th_r_005fdropDownBox_005f0 = new DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdropDownBox_005f0);
            try {
              _jspx_th_r_005fdropDownBox_005f0.setJspContext(_jspx_page_context);
              // The dropdown is a simple tag, yet its parent is this classic form tag; setParent
              // of a simple tag accepts any JspTag.
              _jspx_th_r_005fdropDownBox_005f0.setParent(_jspx_th_r_005fform_005f0);
              _jspx_th_r_005fdropDownBox_005f0.setName("paper_size");
              // The dropdown preselects the layout's current paper size. Its options come from the
              // handler class named in the next line as a string, so renaming that class does not
              // show up as a compile error here.
              _jspx_th_r_005fdropDownBox_005f0.setValue(pdfPageLayout.getPaperSize());
              _jspx_th_r_005fdropDownBox_005f0.setModelHandler("com.zensario.book.domain.layout.PaperSizeGroupModelHandler");
              _jspx_th_r_005fdropDownBox_005f0.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdropDownBox_005f0);
            }
            out.write("\n");
            out.write("<dt>");
            if (renderPageWidthLabel(_jspx_th_r_005fform_005f0, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            NumberTag _jspx_th_r_005fnumber_005f0 = new NumberTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_r_005fnumber_005f0);
            try {
              _jspx_th_r_005fnumber_005f0.setJspContext(_jspx_page_context);
              _jspx_th_r_005fnumber_005f0.setParent(_jspx_th_r_005fform_005f0);
              _jspx_th_r_005fnumber_005f0.setName("page_width");
              // String.valueOf turns the width getter's value into text in that type's default
              // form. The unit "cm" is written after the field by this page, not by the tag.
              _jspx_th_r_005fnumber_005f0.setValue(String.valueOf(pdfPageLayout.getWidth()));
              // All eight number fields in this form use the style class "smaller": width, height,
              // top, bottom, and the inside and outside fields of both page sides.
              _jspx_th_r_005fnumber_005f0.setStyleClass("smaller");
              _jspx_th_r_005fnumber_005f0.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fnumber_005f0);
            }
            out.write(" <span>cm</span>\n");
            out.write("<dt>");
            if (renderPageHeightLabel(_jspx_th_r_005fform_005f0, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            NumberTag _jspx_th_r_005fnumber_005f1 = new NumberTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_r_005fnumber_005f1);
            try {
              _jspx_th_r_005fnumber_005f1.setJspContext(_jspx_page_context);
              _jspx_th_r_005fnumber_005f1.setParent(_jspx_th_r_005fform_005f0);
              _jspx_th_r_005fnumber_005f1.setName("page_height");
              // Built the same way as the width field, under the name page_height and from
              // getHeight.
              _jspx_th_r_005fnumber_005f1.setValue(String.valueOf(pdfPageLayout.getHeight()));
              _jspx_th_r_005fnumber_005f1.setStyleClass("smaller");
              _jspx_th_r_005fnumber_005f1.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fnumber_005f1);
            }
            out.write(" <span>cm</span>\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            // The margin fieldset follows the paper fieldset inside the same form, so all its
            // fields are submitted together with the paper fields.
            out.print(I18n.translateCurrent("label.margin"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (renderMarginTopLabel(_jspx_th_r_005fform_005f0, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            NumberTag _jspx_th_r_005fnumber_005f2 = new NumberTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_r_005fnumber_005f2);
            try {
              _jspx_th_r_005fnumber_005f2.setJspContext(_jspx_page_context);
              _jspx_th_r_005fnumber_005f2.setParent(_jspx_th_r_005fform_005f0);
              _jspx_th_r_005fnumber_005f2.setName("margin_top");
              // Top and bottom margins get one field each. The left and right page rows below get
              // two fields each.
              _jspx_th_r_005fnumber_005f2.setValue(String.valueOf(pdfPageLayout.getMarginTop()));
              _jspx_th_r_005fnumber_005f2.setStyleClass("smaller");
              _jspx_th_r_005fnumber_005f2.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fnumber_005f2);
            }
            out.write(" <span>cm</span>\n");
            out.write("<dt>");
            if (renderMarginBottomLabel(_jspx_th_r_005fform_005f0, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            NumberTag _jspx_th_r_005fnumber_005f3 = new NumberTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_r_005fnumber_005f3);
            try {
              _jspx_th_r_005fnumber_005f3.setJspContext(_jspx_page_context);
              _jspx_th_r_005fnumber_005f3.setParent(_jspx_th_r_005fform_005f0);
              _jspx_th_r_005fnumber_005f3.setName("margin_bottom");
              _jspx_th_r_005fnumber_005f3.setValue(String.valueOf(pdfPageLayout.getMarginBottom()));
              _jspx_th_r_005fnumber_005f3.setStyleClass("smaller");
              _jspx_th_r_005fnumber_005f3.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fnumber_005f3);
            }
            out.write(" <span>cm</span>\n");
            out.write("<dt>");
            // Each page side gets one label for its row and two number fields, inside and outside.
            // The suffix after each field's unit comes from label.inside or label.outside.
            if (renderMarginInsideLeftLabel(_jspx_th_r_005fform_005f0, _jspx_page_context))
              return;
            out.write("\n");
            // Here <dd> is followed by a newline, unlike the single-field rows, because two fields
            // share this cell.
            out.write("<dd>\n");
            NumberTag _jspx_th_r_005fnumber_005f4 = new NumberTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_r_005fnumber_005f4);
            try {
              _jspx_th_r_005fnumber_005f4.setJspContext(_jspx_page_context);
              _jspx_th_r_005fnumber_005f4.setParent(_jspx_th_r_005fform_005f0);
              _jspx_th_r_005fnumber_005f4.setName("margin_inside_left");
              // Field names pair the page side with inside or outside, such as margin_inside_left
              // and margin_outside_left, and each reads its own getter.
              _jspx_th_r_005fnumber_005f4.setValue(String.valueOf(pdfPageLayout.getMarginInsideLeft()));
              _jspx_th_r_005fnumber_005f4.setStyleClass("smaller");
              _jspx_th_r_005fnumber_005f4.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fnumber_005f4);
            }
            out.write(" <span>cm (");
            out.print(I18n.translateCurrent("label.inside"));
            out.write(")</span>\n");
            NumberTag _jspx_th_r_005fnumber_005f5 = new NumberTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_r_005fnumber_005f5);
            try {
              _jspx_th_r_005fnumber_005f5.setJspContext(_jspx_page_context);
              _jspx_th_r_005fnumber_005f5.setParent(_jspx_th_r_005fform_005f0);
              _jspx_th_r_005fnumber_005f5.setName("margin_outside_left");
              // Outside margin of the left page, read from getMarginOutsideLeft and written under
              // its own field name, separate from the inside value above.
              _jspx_th_r_005fnumber_005f5.setValue(String.valueOf(pdfPageLayout.getMarginOutsideLeft()));
              _jspx_th_r_005fnumber_005f5.setStyleClass("smaller");
              _jspx_th_r_005fnumber_005f5.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fnumber_005f5);
            }
            out.write(" <span>cm (");
            out.print(I18n.translateCurrent("label.outside"));
            out.write(")</span>\n");
            out.write("<dt>");
            // The right page row has the same shape as the left page row, with the label key
            // label.right_page and the *_right field names.
            if (renderMarginInsideRightLabel(_jspx_th_r_005fform_005f0, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>\n");
            NumberTag _jspx_th_r_005fnumber_005f6 = new NumberTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_r_005fnumber_005f6);
            try {
              _jspx_th_r_005fnumber_005f6.setJspContext(_jspx_page_context);
              _jspx_th_r_005fnumber_005f6.setParent(_jspx_th_r_005fform_005f0);
              _jspx_th_r_005fnumber_005f6.setName("margin_inside_right");
              // The four inside and outside getters feed four distinct field names, so a server
              // reading this form has to handle all four separately.
              _jspx_th_r_005fnumber_005f6.setValue(String.valueOf(pdfPageLayout.getMarginInsideRight()));
              _jspx_th_r_005fnumber_005f6.setStyleClass("smaller");
              _jspx_th_r_005fnumber_005f6.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fnumber_005f6);
            }
            out.write(" <span>cm (");
            out.print(I18n.translateCurrent("label.inside"));
            out.write(")</span>\n");
            NumberTag _jspx_th_r_005fnumber_005f7 = new NumberTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_r_005fnumber_005f7);
            try {
              _jspx_th_r_005fnumber_005f7.setJspContext(_jspx_page_context);
              _jspx_th_r_005fnumber_005f7.setParent(_jspx_th_r_005fform_005f0);
              _jspx_th_r_005fnumber_005f7.setName("margin_outside_right");
              _jspx_th_r_005fnumber_005f7.setValue(String.valueOf(pdfPageLayout.getMarginOutsideRight()));
              _jspx_th_r_005fnumber_005f7.setStyleClass("smaller");
              _jspx_th_r_005fnumber_005f7.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fnumber_005f7);
            }
            out.write(" <span>cm (");
            out.print(I18n.translateCurrent("label.outside"));
            out.write(")</span>\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            // The preview fieldset has its own id. Its legend carries the class "action" and holds
            // the preview button rather than a text label.
            out.write("<fieldset id=\"preview_panel\">\n");
            out.write("<legend class=\"action\">");
            // The preview button is a classic tag, so unlike most helpers in this form it can
            // report a page skip.
            if (renderPreviewButton(_jspx_th_r_005fform_005f0, _jspx_page_context))
              return;
            // The text after the preview button closes the legend; the markup opened before the
            // button contains no span.
            out.write("</span></legend>\n");
            out.write("<dl class=\"separated\">\n");
            out.write("<dt>");
            // Theme and book rows both use labels marked required, and their dropdowns set no
            // value, so the initial selection is left to the tags and their handlers.
            if (renderThemeLabel(_jspx_th_r_005fform_005f0, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderThemeDropDown(_jspx_th_r_005fform_005f0, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderBookLabel(_jspx_th_r_005fform_005f0, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderBookDropDown(_jspx_th_r_005fform_005f0, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            // The form body is written again only if doAfterBody returns EVAL_BODY_AGAIN;
            // otherwise the loop ends after one pass.
            int evalDoAfterBody = _jspx_th_r_005fform_005f0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Restores the page writer before the next form starts, so the text form does not end up
          // inside the first form's buffer.
          if (_jspx_eval_r_005fform_005f0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // A SKIP_PAGE result here leaves the remaining forms and the designer unwritten.
        if (_jspx_th_r_005fform_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_r_005fform_005f0, _jsp_getInstanceManager(), false);
      }
      out.write('\n');
      // The second form, pdf_page_layout_text_form, groups text, border and paragraph settings.
      // Its text and paragraph field names, such as font-size and text-align, match CSS property
      // names, while the visible border fields use underscore names.
      FormTag _jspx_th_r_005fform_005f1 = new FormTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_r_005fform_005f1);
      try {
        _jspx_th_r_005fform_005f1.setPageContext(_jspx_page_context);
        _jspx_th_r_005fform_005f1.setParent(null);
        _jspx_th_r_005fform_005f1.setId("pdf_page_layout_text_form");
        int _jspx_eval_r_005fform_005f1 = _jspx_th_r_005fform_005f1.doStartTag();
        if (_jspx_eval_r_005fform_005f1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_r_005fform_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.pushBody();
            _jspx_th_r_005fform_005f1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_r_005fform_005f1.doInitBody();
          }
          do {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.text"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            // Only the font family row carries the class "separated" on both its dt and its dd.
            out.write("<dt class=\"separated\">");
            if (renderFontFamilyLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd class=\"separated\">");
            if (renderFontFamilyDropDown(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderFontSizeLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            // Font size and line height use PickerTag with no type. Border width and the two line
            // widths set type "line", and the four padding pickers set type "box".
            if (renderFontSizePicker(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderFontColorLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderFontColor(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderFontStyleLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            // The font style dropdown passes its handler string, including the part after the
            // semicolon, to the tag unchanged.
            if (renderFontStyleDropDown(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderLineHeightLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderLineHeightPicker(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderTextAlignLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            // The text alignment dropdown gets its options from a handler string whose suffix
            // after the semicolon names this page's context.
            if (renderTextAlignDropDown(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            // The border fieldset holds three visible controls, four preview images around a box,
            // and twelve hidden per-side fields.
            out.print(I18n.translateCurrent("label.border"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (renderBorderStyleLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderBorderStyleDropDown(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderBorderColorLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderBorderColor(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderBorderWidthLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            // Border width uses the "line" picker type, the same type as the horizontal and
            // vertical line widths in the next two forms.
            if (renderBorderWidthPicker(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</dl>\n");
            // Four preview images are written in the order top, bottom, left, right around an
            // empty box div. The hidden fields that follow hold the border value for each side.
            out.write("<div id=\"style_border_design\">\n");
            if (renderBorderPreviewTop(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderPreviewBottom(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderPreviewLeft(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderPreviewRight(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            // The box is written empty; only the surrounding images and hidden fields are filled
            // by tags here.
            out.write("<div class=\"box\"></div>\n");
            // Twelve hidden fields follow, three per side (color, style, width) in the order top,
            // right, bottom, left. Each pairs a form name such as style_border_top_color with the
            // CSS property it stands for.
            if (renderHiddenBorderTopColor(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderHiddenBorderTopStyle(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderHiddenBorderTopWidth(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderHiddenBorderRightColor(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderHiddenBorderRightStyle(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderHiddenBorderRightWidth(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderHiddenBorderBottomColor(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderHiddenBorderBottomStyle(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderHiddenBorderBottomWidth(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderHiddenBorderLeftColor(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderHiddenBorderLeftStyle(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write('\n');
            if (renderHiddenBorderLeftWidth(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</div>\n");
            out.write("</fieldset>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            // The paragraph fieldset has a background color and four padding pickers, one per
            // side, in the order top, bottom, left, right.
            out.print(I18n.translateCurrent("label.paragraph"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (renderBackgroundColorLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderBackgroundColor(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderPaddingTopLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderPaddingTopPicker(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderPaddingBottomLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderPaddingBottomPicker(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderPaddingLeftLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderPaddingLeftPicker(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderPaddingRightLabel(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderPaddingRightPicker(_jspx_th_r_005fform_005f1, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            // Same end-of-body check as the first form. Only EVAL_BODY_AGAIN repeats the text,
            // border and paragraph markup.
            int evalDoAfterBody = _jspx_th_r_005fform_005f1.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          if (_jspx_eval_r_005fform_005f1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            // Restores the page writer before the horizontal line form starts.
            out = _jspx_page_context.popBody();
          }
        }
        if (_jspx_th_r_005fform_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_r_005fform_005f1, _jsp_getInstanceManager(), false);
      }
      out.write('\n');
      // The third form holds horizontal line settings under the names border-top-style,
      // border-top-color and border-top-width. Keeping them in a separate form keeps them apart
      // from the text form's border fields.
      FormTag _jspx_th_r_005fform_005f2 = new FormTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_r_005fform_005f2);
      try {
        _jspx_th_r_005fform_005f2.setPageContext(_jspx_page_context);
        _jspx_th_r_005fform_005f2.setParent(null);
        _jspx_th_r_005fform_005f2.setId("pdf_page_layout_horizontal_form");
        int _jspx_eval_r_005fform_005f2 = _jspx_th_r_005fform_005f2.doStartTag();
        if (_jspx_eval_r_005fform_005f2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_r_005fform_005f2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.pushBody();
            _jspx_th_r_005fform_005f2.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_r_005fform_005f2.doInitBody();
          }
          do {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            // The legend key is label.horizontal_line; the three rows below reuse the line style,
            // color and thickness label keys shared with the vertical form.
            out.print(I18n.translateCurrent("label.horizontal_line"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (renderHorizontalLineStyleLabel(_jspx_th_r_005fform_005f2, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderHorizontalLineStyleDropDown(_jspx_th_r_005fform_005f2, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderHorizontalLineColorLabel(_jspx_th_r_005fform_005f2, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderHorizontalLineColor(_jspx_th_r_005fform_005f2, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderHorizontalLineWidthLabel(_jspx_th_r_005fform_005f2, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderHorizontalLineWidthPicker(_jspx_th_r_005fform_005f2, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            int evalDoAfterBody = _jspx_th_r_005fform_005f2.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          if (_jspx_eval_r_005fform_005f2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // A SKIP_PAGE result from this form leaves the vertical line form and the designer
        // unwritten.
        if (_jspx_th_r_005fform_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_r_005fform_005f2, _jsp_getInstanceManager(), false);
      }
      out.write('\n');
      // The fourth form does the same for vertical lines using the border-left-* names. Its style,
      // color and width rows mirror the horizontal form one for one.
      FormTag _jspx_th_r_005fform_005f3 = new FormTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_r_005fform_005f3);
      try {
        _jspx_th_r_005fform_005f3.setPageContext(_jspx_page_context);
        _jspx_th_r_005fform_005f3.setParent(null);
        _jspx_th_r_005fform_005f3.setId("pdf_page_layout_vertical_form");
        int _jspx_eval_r_005fform_005f3 = _jspx_th_r_005fform_005f3.doStartTag();
        if (_jspx_eval_r_005fform_005f3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_r_005fform_005f3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.pushBody();
            _jspx_th_r_005fform_005f3.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_r_005fform_005f3.doInitBody();
          }
          do {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.vertical_line"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (renderVerticalLineStyleLabel(_jspx_th_r_005fform_005f3, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderVerticalLineStyleDropDown(_jspx_th_r_005fform_005f3, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderVerticalLineColorLabel(_jspx_th_r_005fform_005f3, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderVerticalLineColor(_jspx_th_r_005fform_005f3, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderVerticalLineWidthLabel(_jspx_th_r_005fform_005f3, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderVerticalLineWidthPicker(_jspx_th_r_005fform_005f3, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            int evalDoAfterBody = _jspx_th_r_005fform_005f3.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          if (_jspx_eval_r_005fform_005f3 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // This is the last form; returning here leaves the left column's closing div and the whole
        // designer unwritten.
        if (_jspx_th_r_005fform_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_r_005fform_005f3, _jsp_getInstanceManager(), false);
      }
      // Closes the settings column opened before the first form and opens the designer column next
      // to it.
      out.write("\n");
      out.write("</div>\n");
      out.write("<div id=\"pdf_page_layout_designer\">\n");
      out.write("<div id=\"pdf_page_layout_page_type_panel\">\n");
      // The page type radio group is preselected to left_page. The paste link follows it in the
      // same panel.
      if (renderPageTypeRadio(_jspx_page_context))
        return;
      out.write('\n');
      if (renderPasteButton(_jspx_page_context))
        return;
      out.write("\n");
      out.write("</div>\n");
      out.write("<div id=\"pdf_page_layout_item_panel\">\n");
      // Four tool images, named text, horizontal, vertical and image, are each titled from a
      // label.add_* key. They are top-level tags, so no parent is set.
      if (renderAddTextImage(_jspx_page_context))
        return;
      out.write('\n');
      if (renderAddHorizontalImage(_jspx_page_context))
        return;
      out.write('\n');
      if (renderAddVerticalImage(_jspx_page_context))
        return;
      out.write('\n');
      if (renderAddImage(_jspx_page_context))
        return;
      out.write("\n");
      out.write("</div>\n");
      out.write("<div id=\"pdf_page_layout_page\">\n");
      // The content div is written empty; the layout items are printed after it as siblings inside
      // the page div, not inside it.
      out.write("<div id=\"pdf_page_layout_page_content\"></div>\n");

      // Each layout item supplies its own preview markup, printed unchanged in the order getItems
      // returns them. An empty list leaves only the empty content div.
      for (PdfPageLayoutItem pdfPageLayoutItem : pdfPageLayout.getItems()) {

      // println adds a line separator after each item's markup, so each item's preview starts on a
      // new line.
      out.println(pdfPageLayoutItem.toPreviewHtml());

      }

      out.write('\n');
      out.write("</div>\n");
      out.write("</div>\n");
      out.write("<div id=\"pdf_page_layout_button_panel\">\n");
      // The save button is a classic tag, so it too can end the page before the hidden message and
      // the script are written.
      if (renderSaveButton(_jspx_page_context))
        return;
      out.write('\n');
      // The message is hidden with an inline display none and is wrapped in parentheses around the
      // translated text.
      out.write("<span style=\"display: none;\">(");
      out.print(I18n.translateCurrent("message.there_are_changed_items"));
      out.write(")</span>\n");
      out.write("</div>\n");
      out.write("</div>\n");
      out.write("<script>\n");
      // The script creates the client-side PdfPageLayout with the id inside double quotes. For id
      // 42 it writes new PdfPageLayout("42"); after all the markup above, so that markup is
      // already in the page when the script runs.
      out.write("new PdfPageLayout(\"");
      out.print(pdfPageLayout.getId());
      out.write("\");\n");
      out.write("</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException means a tag has already chosen to stop the page, so it is neither
      // reported nor rethrown.
      if (!(t instanceof SkipPageException)) {
        // Switches back to the page's own writer in case out still points at a pushed tag body
        // when the failure happened.
        out = _jspx_out;
        // If the response is already committed, the rest of the buffer is flushed so the client
        // gets what was built. Otherwise the partial page is cleared so error handling starts from
        // an empty body. For example, a failure after 3000 characters with the 8192 buffer leaves
        // the response uncommitted, so those characters are discarded.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // With a page context, handlePageException routes the throwable to the container's error
        // handling. Without one, setup failed before the context existed, and the throwable is
        // wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path out of the try, including each early return after a skip, so the page
      // context goes back to the factory after every request.
      jspFactory.releasePageContext(_jspx_page_context);
    }
  }

  // Each render helper returns true when the rest of the page must be skipped.
  private boolean renderBackLink(PageContext _jspx_page_context)
          throws java.lang.Throwable {
    // Writes the back link, with id back, pointing at the layout list. The getOut result is not
    // kept; the tag writes through the page context it is given.
    _jspx_page_context.getOut();
    LinkTag _jspx_th_r_005flink_005f1 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flink_005f1);
    try {
      _jspx_th_r_005flink_005f1.setPageContext(_jspx_page_context);
      _jspx_th_r_005flink_005f1.setParent(null);
      _jspx_th_r_005flink_005f1.setId("back");
      // The href is a fixed string with no layout id, so the link leads to the list whichever
      // layout is open.
      _jspx_th_r_005flink_005f1.setHref("/!#/r/pdf_page_layout/list");
      // The tag has no body here, so the doStartTag result is ignored and only doEndTag decides
      // whether the page is skipped.
      _jspx_th_r_005flink_005f1.doStartTag();
      if (_jspx_th_r_005flink_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_005flink_005f1, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Writes the label for the paper_size dropdown with key label.paper, the same key the paper
   * fieldset legend uses. As a simple tag it cannot report a skip, so this helper always returns
   * false.
   */
  private boolean renderPaperSizeLabel(JspTag _jspth_parent,
                                       PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f0 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f0);
    try {
      _jspx_th_r_005flabel_005f0.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f0.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f0.setFor("paper_size");
      _jspx_th_r_005flabel_005f0.setKey("label.paper");
      _jspx_th_r_005flabel_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f0);
    }
    return false;
  }

  /**
   * Only the target field page_width is set, with no text key, so the label text depends on how
   * LabelTag behaves when only its target is given.
   */
  private boolean renderPageWidthLabel(JspTag _jspth_parent,
                                       PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f1 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f1);
    try {
      _jspx_th_r_005flabel_005f1.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f1.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f1.setFor("page_width");
      _jspx_th_r_005flabel_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f1);
    }
    return false;
  }

  /**
   * Mirrors renderPageWidthLabel for page_height: it sets a target and no key, and it always
   * returns false.
   */
  private boolean renderPageHeightLabel(JspTag _jspth_parent,
                                        PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f2 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f2);
    try {
      _jspx_th_r_005flabel_005f2.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f2.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f2.setFor("page_height");
      _jspx_th_r_005flabel_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f2);
    }
    return false;
  }

  /**
   * Writes the label for margin_top with key label.top. The key and target are plain attributes
   * set before doTag runs.
   */
  private boolean renderMarginTopLabel(JspTag _jspth_parent,
                                       PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f3 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f3);
    try {
      _jspx_th_r_005flabel_005f3.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f3.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f3.setKey("label.top");
      _jspx_th_r_005flabel_005f3.setFor("margin_top");
      _jspx_th_r_005flabel_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f3);
    }
    return false;
  }

  /**
   * Writes the label for margin_bottom with key label.bottom. It has the same shape as the top
   * margin label and always returns false.
   */
  private boolean renderMarginBottomLabel(JspTag _jspth_parent,
                                          PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f4 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f4);
    try {
      _jspx_th_r_005flabel_005f4.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f4.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f4.setKey("label.bottom");
      _jspx_th_r_005flabel_005f4.setFor("margin_bottom");
      _jspx_th_r_005flabel_005f4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f4);
    }
    return false;
  }

  /**
   * Writes the row label for the left page, keyed label.left_page. It targets only the inside
   * field, even though its row holds both the inside and outside fields.
   */
  private boolean renderMarginInsideLeftLabel(JspTag _jspth_parent,
                                              PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f5 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f5);
    try {
      _jspx_th_r_005flabel_005f5.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f5.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f5.setKey("label.left_page");
      _jspx_th_r_005flabel_005f5.setFor("margin_inside_left");
      _jspx_th_r_005flabel_005f5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f5);
    }
    return false;
  }

  /**
   * Writes the row label for the right page, keyed label.right_page, targeting margin_inside_right
   * in the same way as the left page row.
   */
  private boolean renderMarginInsideRightLabel(JspTag _jspth_parent,
                                               PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f6 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f6);
    try {
      _jspx_th_r_005flabel_005f6.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f6.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f6.setKey("label.right_page");
      _jspx_th_r_005flabel_005f6.setFor("margin_inside_right");
      _jspx_th_r_005flabel_005f6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f6);
    }
    return false;
  }

  /**
   * Writes the classic button with id preview. The parent is cast to Tag because a classic tag
   * takes a Tag parent, which the form tag passed in must be. Returns true only when doEndTag asks
   * for the page to be skipped.
   */
  private boolean renderPreviewButton(JspTag _jspth_parent,
                                      PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ButtonTag _jspx_th_r_005fbutton_005f0 = new ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fbutton_005f0);
    try {
      _jspx_th_r_005fbutton_005f0.setPageContext(_jspx_page_context);
      _jspx_th_r_005fbutton_005f0.setParent((Tag) _jspth_parent);
      _jspx_th_r_005fbutton_005f0.setId("preview");
      // No body is evaluated, so the doStartTag result is not inspected.
      _jspx_th_r_005fbutton_005f0.doStartTag();
      if (_jspx_th_r_005fbutton_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_005fbutton_005f0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Writes the label for pdf_theme with the required flag on and no text key.
   */
  private boolean renderThemeLabel(JspTag _jspth_parent,
                                   PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f7 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f7);
    try {
      _jspx_th_r_005flabel_005f7.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f7.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f7.setFor("pdf_theme");
      _jspx_th_r_005flabel_005f7.setRequired(true);
      _jspx_th_r_005flabel_005f7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f7);
    }
    return false;
  }

  /**
   * Writes the theme dropdown. The handler string carries a suffix after the semicolon, and the
   * tag receives the whole string; no preselected value is given.
   */
  private boolean renderThemeDropDown(JspTag _jspth_parent,
                                      PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag _jspx_th_r_005fdropDownBox_005f1 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdropDownBox_005f1);
    try {
      _jspx_th_r_005fdropDownBox_005f1.setJspContext(_jspx_page_context);
      _jspx_th_r_005fdropDownBox_005f1.setParent(_jspth_parent);
      _jspx_th_r_005fdropDownBox_005f1.setName("pdf_theme");
      _jspx_th_r_005fdropDownBox_005f1.setModelHandler("com.zensario.theme.ThemeGroupModelHandler;PDF");
      _jspx_th_r_005fdropDownBox_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdropDownBox_005f1);
    }
    return false;
  }

  /**
   * Writes the book label for book_id with key label.book and the required flag, matching the
   * theme label above it.
   */
  private boolean renderBookLabel(JspTag _jspth_parent,
                                  PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f8 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f8);
    try {
      _jspx_th_r_005flabel_005f8.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f8.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f8.setFor("book_id");
      _jspx_th_r_005flabel_005f8.setKey("label.book");
      _jspx_th_r_005flabel_005f8.setRequired(true);
      _jspx_th_r_005flabel_005f8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f8);
    }
    return false;
  }

  /**
   * Writes the book dropdown named book_id, with options from the book handler and no preselected
   * value.
   */
  private boolean renderBookDropDown(JspTag _jspth_parent,
                                     PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag _jspx_th_r_005fdropDownBox_005f2 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdropDownBox_005f2);
    try {
      _jspx_th_r_005fdropDownBox_005f2.setJspContext(_jspx_page_context);
      _jspx_th_r_005fdropDownBox_005f2.setParent(_jspth_parent);
      _jspx_th_r_005fdropDownBox_005f2.setName("book_id");
      _jspx_th_r_005fdropDownBox_005f2.setModelHandler("com.zensario.book.domain.BookGroupModelHandler");
      _jspx_th_r_005fdropDownBox_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdropDownBox_005f2);
    }
    return false;
  }

  /**
   * Writes the label for font-family with key label.font. The target name matches the dropdown
   * rendered next.
   */
  private boolean renderFontFamilyLabel(JspTag _jspth_parent,
                                        PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f9 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f9);
    try {
      _jspx_th_r_005flabel_005f9.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f9.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f9.setFor("font-family");
      _jspx_th_r_005flabel_005f9.setKey("label.font");
      _jspx_th_r_005flabel_005f9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f9);
    }
    return false;
  }

  /**
   * Writes the font family dropdown. The handler string's part after the semicolon is passed
   * through as written.
   */
  private boolean renderFontFamilyDropDown(JspTag _jspth_parent,
                                           PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag _jspx_th_r_005fdropDownBox_005f3 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdropDownBox_005f3);
    try {
      _jspx_th_r_005fdropDownBox_005f3.setJspContext(_jspx_page_context);
      _jspx_th_r_005fdropDownBox_005f3.setParent(_jspth_parent);
      _jspx_th_r_005fdropDownBox_005f3.setName("font-family");
      _jspx_th_r_005fdropDownBox_005f3.setModelHandler("com.zensario.theme.ui.FontGroupModelHandler;empty");
      _jspx_th_r_005fdropDownBox_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdropDownBox_005f3);
    }
    return false;
  }

  /**
   * Writes the label for font-size, with only a target and no key.
   */
  private boolean renderFontSizeLabel(JspTag _jspth_parent,
                                      PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f10 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f10);
    try {
      _jspx_th_r_005flabel_005f10.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f10.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f10.setFor("font-size");
      _jspx_th_r_005flabel_005f10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f10);
    }
    return false;
  }

  /**
   * Writes the font size picker. It sets no type, unlike the border and padding pickers.
   */
  private boolean renderFontSizePicker(JspTag _jspth_parent,
                                       PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    PickerTag _jspx_th_r_005fpicker_005f0 = new PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fpicker_005f0);
    try {
      _jspx_th_r_005fpicker_005f0.setJspContext(_jspx_page_context);
      _jspx_th_r_005fpicker_005f0.setParent(_jspth_parent);
      _jspx_th_r_005fpicker_005f0.setName("font-size");
      _jspx_th_r_005fpicker_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fpicker_005f0);
    }
    return false;
  }

  /**
   * Writes the label for the field named color, with key label.font_color.
   */
  private boolean renderFontColorLabel(JspTag _jspth_parent,
                                       PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f11 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f11);
    try {
      _jspx_th_r_005flabel_005f11.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f11.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f11.setFor("color");
      _jspx_th_r_005flabel_005f11.setKey("label.font_color");
      _jspx_th_r_005flabel_005f11.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f11);
    }
    return false;
  }

  /**
   * Writes the color field named color, the target of the font color label above.
   */
  private boolean renderFontColor(JspTag _jspth_parent,
                                  PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ColorTag _jspx_th_r_005fcolor_005f0 = new ColorTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fcolor_005f0);
    try {
      _jspx_th_r_005fcolor_005f0.setJspContext(_jspx_page_context);
      _jspx_th_r_005fcolor_005f0.setParent(_jspth_parent);
      _jspx_th_r_005fcolor_005f0.setName("color");
      _jspx_th_r_005fcolor_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fcolor_005f0);
    }
    return false;
  }

  /**
   * Writes the label for font-style, with only a target and no key.
   */
  private boolean renderFontStyleLabel(JspTag _jspth_parent,
                                       PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f12 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f12);
    try {
      _jspx_th_r_005flabel_005f12.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f12.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f12.setFor("font-style");
      _jspx_th_r_005flabel_005f12.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f12);
    }
    return false;
  }

  /**
   * Writes the font style dropdown, whose handler string ends in an option after the semicolon.
   */
  private boolean renderFontStyleDropDown(JspTag _jspth_parent,
                                          PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag _jspx_th_r_005fdropDownBox_005f4 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdropDownBox_005f4);
    try {
      _jspx_th_r_005fdropDownBox_005f4.setJspContext(_jspx_page_context);
      _jspx_th_r_005fdropDownBox_005f4.setParent(_jspth_parent);
      _jspx_th_r_005fdropDownBox_005f4.setName("font-style");
      _jspx_th_r_005fdropDownBox_005f4.setModelHandler("com.zensario.book.domain.FontStyleGroupModelHandler;omit_inherit");
      _jspx_th_r_005fdropDownBox_005f4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdropDownBox_005f4);
    }
    return false;
  }

  /**
   * Writes the label for line-height, with only a target and no key.
   */
  private boolean renderLineHeightLabel(JspTag _jspth_parent,
                                        PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f13 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f13);
    try {
      _jspx_th_r_005flabel_005f13.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f13.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f13.setFor("line-height");
      _jspx_th_r_005flabel_005f13.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f13);
    }
    return false;
  }

  /**
   * Writes the line height picker. It sets no type, like the font size picker.
   */
  private boolean renderLineHeightPicker(JspTag _jspth_parent,
                                         PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    PickerTag _jspx_th_r_005fpicker_005f1 = new PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fpicker_005f1);
    try {
      _jspx_th_r_005fpicker_005f1.setJspContext(_jspx_page_context);
      _jspx_th_r_005fpicker_005f1.setParent(_jspth_parent);
      _jspx_th_r_005fpicker_005f1.setName("line-height");
      _jspx_th_r_005fpicker_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fpicker_005f1);
    }
    return false;
  }

  /**
   * Writes the label for text-align with key label.alignment.
   */
  private boolean renderTextAlignLabel(JspTag _jspth_parent,
                                       PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f14 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f14);
    try {
      _jspx_th_r_005flabel_005f14.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f14.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f14.setFor("text-align");
      _jspx_th_r_005flabel_005f14.setKey("label.alignment");
      _jspx_th_r_005flabel_005f14.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f14);
    }
    return false;
  }

  /**
   * Writes the alignment dropdown, whose handler string carries this page's name after the
   * semicolon.
   */
  private boolean renderTextAlignDropDown(JspTag _jspth_parent,
                                          PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag _jspx_th_r_005fdropDownBox_005f5 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdropDownBox_005f5);
    try {
      _jspx_th_r_005fdropDownBox_005f5.setJspContext(_jspx_page_context);
      _jspx_th_r_005fdropDownBox_005f5.setParent(_jspth_parent);
      _jspx_th_r_005fdropDownBox_005f5.setName("text-align");
      _jspx_th_r_005fdropDownBox_005f5.setModelHandler("com.zensario.book.domain.TextAlignGroupModelHandler;pdf-page-layout");
      _jspx_th_r_005fdropDownBox_005f5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdropDownBox_005f5);
    }
    return false;
  }

  /**
   * Writes the label for border_style with key label.line_style, the key the horizontal and
   * vertical line labels also use.
   */
  private boolean renderBorderStyleLabel(JspTag _jspth_parent,
                                         PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f15 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f15);
    try {
      _jspx_th_r_005flabel_005f15.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f15.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f15.setKey("label.line_style");
      _jspx_th_r_005flabel_005f15.setFor("border_style");
      _jspx_th_r_005flabel_005f15.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f15);
    }
    return false;
  }

  /**
   * Writes the border style dropdown. The same handler class feeds the horizontal and vertical
   * line style dropdowns.
   */
  private boolean renderBorderStyleDropDown(JspTag _jspth_parent,
                                            PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag _jspx_th_r_005fdropDownBox_005f6 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdropDownBox_005f6);
    try {
      _jspx_th_r_005fdropDownBox_005f6.setJspContext(_jspx_page_context);
      _jspx_th_r_005fdropDownBox_005f6.setParent(_jspth_parent);
      _jspx_th_r_005fdropDownBox_005f6.setName("border_style");
      _jspx_th_r_005fdropDownBox_005f6.setModelHandler("com.zensario.theme.ui.BorderStyleGroupModelHandler");
      _jspx_th_r_005fdropDownBox_005f6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdropDownBox_005f6);
    }
    return false;
  }

  /**
   * Writes the label for border_color with key label.color.
   */
  private boolean renderBorderColorLabel(JspTag _jspth_parent,
                                         PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f16 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f16);
    try {
      _jspx_th_r_005flabel_005f16.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f16.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f16.setKey("label.color");
      _jspx_th_r_005flabel_005f16.setFor("border_color");
      _jspx_th_r_005flabel_005f16.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f16);
    }
    return false;
  }

  /**
   * Writes the border color field named border_color, with no initial value set.
   */
  private boolean renderBorderColor(JspTag _jspth_parent,
                                    PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ColorTag _jspx_th_r_005fcolor_005f1 = new ColorTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fcolor_005f1);
    try {
      _jspx_th_r_005fcolor_005f1.setJspContext(_jspx_page_context);
      _jspx_th_r_005fcolor_005f1.setParent(_jspth_parent);
      _jspx_th_r_005fcolor_005f1.setName("border_color");
      _jspx_th_r_005fcolor_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fcolor_005f1);
    }
    return false;
  }

  /**
   * Writes the label for border_width with key label.border_width.
   */
  private boolean renderBorderWidthLabel(JspTag _jspth_parent,
                                         PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f17 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f17);
    try {
      _jspx_th_r_005flabel_005f17.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f17.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f17.setKey("label.border_width");
      _jspx_th_r_005flabel_005f17.setFor("border_width");
      _jspx_th_r_005flabel_005f17.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f17);
    }
    return false;
  }

  /**
   * Writes the border width picker with type "line".
   */
  private boolean renderBorderWidthPicker(JspTag _jspth_parent,
                                          PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    PickerTag _jspx_th_r_005fpicker_005f2 = new PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fpicker_005f2);
    try {
      _jspx_th_r_005fpicker_005f2.setJspContext(_jspx_page_context);
      _jspx_th_r_005fpicker_005f2.setParent(_jspth_parent);
      _jspx_th_r_005fpicker_005f2.setName("border_width");
      _jspx_th_r_005fpicker_005f2.setType("line");
      _jspx_th_r_005fpicker_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fpicker_005f2);
    }
    return false;
  }

  /**
   * Writes the top preview image, named top. Like the other three preview helpers, it takes its
   * image from the book/theme folder.
   */
  private boolean renderBorderPreviewTop(JspTag _jspth_parent,
                                         PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ImageTag _jspx_th_r_005fimage_005f0 = new ImageTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fimage_005f0);
    try {
      _jspx_th_r_005fimage_005f0.setJspContext(_jspx_page_context);
      _jspx_th_r_005fimage_005f0.setParent(_jspth_parent);
      _jspx_th_r_005fimage_005f0.setSrc("book/theme/border_preview_top.png");
      _jspx_th_r_005fimage_005f0.setName("top");
      _jspx_th_r_005fimage_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fimage_005f0);
    }
    return false;
  }

  /**
   * Writes the bottom preview image, named bottom; it is second in the written order.
   */
  private boolean renderBorderPreviewBottom(JspTag _jspth_parent,
                                            PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ImageTag _jspx_th_r_005fimage_005f1 = new ImageTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fimage_005f1);
    try {
      _jspx_th_r_005fimage_005f1.setJspContext(_jspx_page_context);
      _jspx_th_r_005fimage_005f1.setParent(_jspth_parent);
      _jspx_th_r_005fimage_005f1.setSrc("book/theme/border_preview_bottom.png");
      _jspx_th_r_005fimage_005f1.setName("bottom");
      _jspx_th_r_005fimage_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fimage_005f1);
    }
    return false;
  }

  /**
   * Writes the left preview image, named left.
   */
  private boolean renderBorderPreviewLeft(JspTag _jspth_parent,
                                          PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ImageTag _jspx_th_r_005fimage_005f2 = new ImageTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fimage_005f2);
    try {
      _jspx_th_r_005fimage_005f2.setJspContext(_jspx_page_context);
      _jspx_th_r_005fimage_005f2.setParent(_jspth_parent);
      _jspx_th_r_005fimage_005f2.setSrc("book/theme/border_preview_left.png");
      _jspx_th_r_005fimage_005f2.setName("left");
      _jspx_th_r_005fimage_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fimage_005f2);
    }
    return false;
  }

  /**
   * Writes the right preview image, named right; it is the last image before the box div.
   */
  private boolean renderBorderPreviewRight(JspTag _jspth_parent,
                                           PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ImageTag _jspx_th_r_005fimage_005f3 = new ImageTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fimage_005f3);
    try {
      _jspx_th_r_005fimage_005f3.setJspContext(_jspx_page_context);
      _jspx_th_r_005fimage_005f3.setParent(_jspth_parent);
      _jspx_th_r_005fimage_005f3.setSrc("book/theme/border_preview_right.png");
      _jspx_th_r_005fimage_005f3.setName("right");
      _jspx_th_r_005fimage_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fimage_005f3);
    }
    return false;
  }

  /**
   * Writes the hidden field style_border_top_color, linked to the CSS property border-top-color.
   * The name and the property differ only by the style_ prefix and underscores versus hyphens, a
   * pattern all twelve hidden fields follow.
   */
  private boolean renderHiddenBorderTopColor(JspTag _jspth_parent,
                                             PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    HiddenTag _jspx_th_r_005fhidden_005f0 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f0);
    try {
      _jspx_th_r_005fhidden_005f0.setJspContext(_jspx_page_context);
      _jspx_th_r_005fhidden_005f0.setParent(_jspth_parent);
      _jspx_th_r_005fhidden_005f0.setName("style_border_top_color");
      _jspx_th_r_005fhidden_005f0.setStyleProperty("border-top-color");
      _jspx_th_r_005fhidden_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f0);
    }
    return false;
  }

  /**
   * Writes the hidden field for the top border style, following the same naming pattern.
   */
  private boolean renderHiddenBorderTopStyle(JspTag _jspth_parent,
                                             PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    HiddenTag _jspx_th_r_005fhidden_005f1 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f1);
    try {
      _jspx_th_r_005fhidden_005f1.setJspContext(_jspx_page_context);
      _jspx_th_r_005fhidden_005f1.setParent(_jspth_parent);
      _jspx_th_r_005fhidden_005f1.setName("style_border_top_style");
      _jspx_th_r_005fhidden_005f1.setStyleProperty("border-top-style");
      _jspx_th_r_005fhidden_005f1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f1);
    }
    return false;
  }

  /**
   * Writes the hidden field for the top border width; it completes the three top-side fields.
   */
  private boolean renderHiddenBorderTopWidth(JspTag _jspth_parent,
                                             PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    HiddenTag _jspx_th_r_005fhidden_005f2 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f2);
    try {
      _jspx_th_r_005fhidden_005f2.setJspContext(_jspx_page_context);
      _jspx_th_r_005fhidden_005f2.setParent(_jspth_parent);
      _jspx_th_r_005fhidden_005f2.setName("style_border_top_width");
      _jspx_th_r_005fhidden_005f2.setStyleProperty("border-top-width");
      _jspx_th_r_005fhidden_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f2);
    }
    return false;
  }

  /**
   * Writes the first of the right-side fields, right border color. Sides are written in the order
   * top, right, bottom, left.
   */
  private boolean renderHiddenBorderRightColor(JspTag _jspth_parent,
                                               PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    HiddenTag _jspx_th_r_005fhidden_005f3 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f3);
    try {
      _jspx_th_r_005fhidden_005f3.setJspContext(_jspx_page_context);
      _jspx_th_r_005fhidden_005f3.setParent(_jspth_parent);
      _jspx_th_r_005fhidden_005f3.setName("style_border_right_color");
      _jspx_th_r_005fhidden_005f3.setStyleProperty("border-right-color");
      _jspx_th_r_005fhidden_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f3);
    }
    return false;
  }

  /**
   * Writes the hidden field for the right border style.
   */
  private boolean renderHiddenBorderRightStyle(JspTag _jspth_parent,
                                               PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    HiddenTag _jspx_th_r_005fhidden_005f4 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f4);
    try {
      _jspx_th_r_005fhidden_005f4.setJspContext(_jspx_page_context);
      _jspx_th_r_005fhidden_005f4.setParent(_jspth_parent);
      _jspx_th_r_005fhidden_005f4.setName("style_border_right_style");
      _jspx_th_r_005fhidden_005f4.setStyleProperty("border-right-style");
      _jspx_th_r_005fhidden_005f4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f4);
    }
    return false;
  }

  /**
   * Writes the hidden field for the right border width.
   */
  private boolean renderHiddenBorderRightWidth(JspTag _jspth_parent,
                                               PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    HiddenTag _jspx_th_r_005fhidden_005f5 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f5);
    try {
      _jspx_th_r_005fhidden_005f5.setJspContext(_jspx_page_context);
      _jspx_th_r_005fhidden_005f5.setParent(_jspth_parent);
      _jspx_th_r_005fhidden_005f5.setName("style_border_right_width");
      _jspx_th_r_005fhidden_005f5.setStyleProperty("border-right-width");
      _jspx_th_r_005fhidden_005f5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f5);
    }
    return false;
  }

  /**
   * Writes the hidden field for the bottom border color.
   */
  private boolean renderHiddenBorderBottomColor(JspTag _jspth_parent,
                                                PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    HiddenTag _jspx_th_r_005fhidden_005f6 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f6);
    try {
      _jspx_th_r_005fhidden_005f6.setJspContext(_jspx_page_context);
      _jspx_th_r_005fhidden_005f6.setParent(_jspth_parent);
      _jspx_th_r_005fhidden_005f6.setName("style_border_bottom_color");
      _jspx_th_r_005fhidden_005f6.setStyleProperty("border-bottom-color");
      _jspx_th_r_005fhidden_005f6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f6);
    }
    return false;
  }

  /**
   * Writes the hidden field for the bottom border style.
   */
  private boolean renderHiddenBorderBottomStyle(JspTag _jspth_parent,
                                                PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    HiddenTag _jspx_th_r_005fhidden_005f7 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f7);
    try {
      _jspx_th_r_005fhidden_005f7.setJspContext(_jspx_page_context);
      _jspx_th_r_005fhidden_005f7.setParent(_jspth_parent);
      _jspx_th_r_005fhidden_005f7.setName("style_border_bottom_style");
      _jspx_th_r_005fhidden_005f7.setStyleProperty("border-bottom-style");
      _jspx_th_r_005fhidden_005f7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f7);
    }
    return false;
  }

  /**
   * Writes the hidden field for the bottom border width.
   */
  private boolean renderHiddenBorderBottomWidth(JspTag _jspth_parent,
                                                PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    HiddenTag _jspx_th_r_005fhidden_005f8 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f8);
    try {
      _jspx_th_r_005fhidden_005f8.setJspContext(_jspx_page_context);
      _jspx_th_r_005fhidden_005f8.setParent(_jspth_parent);
      _jspx_th_r_005fhidden_005f8.setName("style_border_bottom_width");
      _jspx_th_r_005fhidden_005f8.setStyleProperty("border-bottom-width");
      _jspx_th_r_005fhidden_005f8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f8);
    }
    return false;
  }

  /**
   * Writes the hidden field for the left border color.
   */
  private boolean renderHiddenBorderLeftColor(JspTag _jspth_parent,
                                              PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    HiddenTag _jspx_th_r_005fhidden_005f9 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f9);
    try {
      _jspx_th_r_005fhidden_005f9.setJspContext(_jspx_page_context);
      _jspx_th_r_005fhidden_005f9.setParent(_jspth_parent);
      _jspx_th_r_005fhidden_005f9.setName("style_border_left_color");
      _jspx_th_r_005fhidden_005f9.setStyleProperty("border-left-color");
      _jspx_th_r_005fhidden_005f9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f9);
    }
    return false;
  }

  /**
   * Writes the hidden field for the left border style.
   */
  private boolean renderHiddenBorderLeftStyle(JspTag _jspth_parent,
                                              PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    HiddenTag _jspx_th_r_005fhidden_005f10 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f10);
    try {
      _jspx_th_r_005fhidden_005f10.setJspContext(_jspx_page_context);
      _jspx_th_r_005fhidden_005f10.setParent(_jspth_parent);
      _jspx_th_r_005fhidden_005f10.setName("style_border_left_style");
      _jspx_th_r_005fhidden_005f10.setStyleProperty("border-left-style");
      _jspx_th_r_005fhidden_005f10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f10);
    }
    return false;
  }

  /**
   * Writes the hidden field for the left border width, the last of the twelve.
   */
  private boolean renderHiddenBorderLeftWidth(JspTag _jspth_parent,
                                              PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    HiddenTag _jspx_th_r_005fhidden_005f11 = new HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fhidden_005f11);
    try {
      _jspx_th_r_005fhidden_005f11.setJspContext(_jspx_page_context);
      _jspx_th_r_005fhidden_005f11.setParent(_jspth_parent);
      _jspx_th_r_005fhidden_005f11.setName("style_border_left_width");
      _jspx_th_r_005fhidden_005f11.setStyleProperty("border-left-width");
      _jspx_th_r_005fhidden_005f11.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fhidden_005f11);
    }
    return false;
  }

  /**
   * Writes the label for background-color, with no key.
   */
  private boolean renderBackgroundColorLabel(JspTag _jspth_parent,
                                             PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f18 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f18);
    try {
      _jspx_th_r_005flabel_005f18.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f18.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f18.setFor("background-color");
      _jspx_th_r_005flabel_005f18.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f18);
    }
    return false;
  }

  /**
   * Writes the color field named background-color. It is the third ColorTag on the page, after
   * font color and border color.
   */
  private boolean renderBackgroundColor(JspTag _jspth_parent,
                                        PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ColorTag _jspx_th_r_005fcolor_005f2 = new ColorTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fcolor_005f2);
    try {
      _jspx_th_r_005fcolor_005f2.setJspContext(_jspx_page_context);
      _jspx_th_r_005fcolor_005f2.setParent(_jspth_parent);
      _jspx_th_r_005fcolor_005f2.setName("background-color");
      _jspx_th_r_005fcolor_005f2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fcolor_005f2);
    }
    return false;
  }

  /**
   * Writes the label for padding-top, with no key.
   */
  private boolean renderPaddingTopLabel(JspTag _jspth_parent,
                                        PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f19 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f19);
    try {
      _jspx_th_r_005flabel_005f19.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f19.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f19.setFor("padding-top");
      _jspx_th_r_005flabel_005f19.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f19);
    }
    return false;
  }

  /**
   * Writes the top padding picker with type "box", shared by all four padding pickers.
   */
  private boolean renderPaddingTopPicker(JspTag _jspth_parent,
                                         PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    PickerTag _jspx_th_r_005fpicker_005f3 = new PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fpicker_005f3);
    try {
      _jspx_th_r_005fpicker_005f3.setJspContext(_jspx_page_context);
      _jspx_th_r_005fpicker_005f3.setParent(_jspth_parent);
      _jspx_th_r_005fpicker_005f3.setName("padding-top");
      _jspx_th_r_005fpicker_005f3.setType("box");
      _jspx_th_r_005fpicker_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fpicker_005f3);
    }
    return false;
  }

  /**
   * Writes the label for padding-bottom, with no key.
   */
  private boolean renderPaddingBottomLabel(JspTag _jspth_parent,
                                           PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f20 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f20);
    try {
      _jspx_th_r_005flabel_005f20.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f20.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f20.setFor("padding-bottom");
      _jspx_th_r_005flabel_005f20.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f20);
    }
    return false;
  }

  /**
   * Writes the bottom padding picker, type "box".
   */
  private boolean renderPaddingBottomPicker(JspTag _jspth_parent,
                                            PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    PickerTag _jspx_th_r_005fpicker_005f4 = new PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fpicker_005f4);
    try {
      _jspx_th_r_005fpicker_005f4.setJspContext(_jspx_page_context);
      _jspx_th_r_005fpicker_005f4.setParent(_jspth_parent);
      _jspx_th_r_005fpicker_005f4.setName("padding-bottom");
      _jspx_th_r_005fpicker_005f4.setType("box");
      _jspx_th_r_005fpicker_005f4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fpicker_005f4);
    }
    return false;
  }

  /**
   * Writes the label for padding-left, with no key.
   */
  private boolean renderPaddingLeftLabel(JspTag _jspth_parent,
                                         PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f21 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f21);
    try {
      _jspx_th_r_005flabel_005f21.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f21.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f21.setFor("padding-left");
      _jspx_th_r_005flabel_005f21.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f21);
    }
    return false;
  }

  /**
   * Writes the left padding picker, type "box".
   */
  private boolean renderPaddingLeftPicker(JspTag _jspth_parent,
                                          PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    PickerTag _jspx_th_r_005fpicker_005f5 = new PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fpicker_005f5);
    try {
      _jspx_th_r_005fpicker_005f5.setJspContext(_jspx_page_context);
      _jspx_th_r_005fpicker_005f5.setParent(_jspth_parent);
      _jspx_th_r_005fpicker_005f5.setName("padding-left");
      _jspx_th_r_005fpicker_005f5.setType("box");
      _jspx_th_r_005fpicker_005f5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fpicker_005f5);
    }
    return false;
  }

  /**
   * Writes the label for padding-right, with no key.
   */
  private boolean renderPaddingRightLabel(JspTag _jspth_parent,
                                          PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f22 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f22);
    try {
      _jspx_th_r_005flabel_005f22.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f22.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f22.setFor("padding-right");
      _jspx_th_r_005flabel_005f22.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f22);
    }
    return false;
  }

  /**
   * Writes the right padding picker, type "box", the last field of the text form.
   */
  private boolean renderPaddingRightPicker(JspTag _jspth_parent,
                                           PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    PickerTag _jspx_th_r_005fpicker_005f6 = new PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fpicker_005f6);
    try {
      _jspx_th_r_005fpicker_005f6.setJspContext(_jspx_page_context);
      _jspx_th_r_005fpicker_005f6.setParent(_jspth_parent);
      _jspx_th_r_005fpicker_005f6.setName("padding-right");
      _jspx_th_r_005fpicker_005f6.setType("box");
      _jspx_th_r_005fpicker_005f6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fpicker_005f6);
    }
    return false;
  }

  /**
   * Writes the horizontal line style label. It targets border-top-style, a name that exists only
   * in the horizontal line form.
   */
  private boolean renderHorizontalLineStyleLabel(JspTag _jspth_parent,
                                                 PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f23 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f23);
    try {
      _jspx_th_r_005flabel_005f23.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f23.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f23.setFor("border-top-style");
      _jspx_th_r_005flabel_005f23.setKey("label.line_style");
      _jspx_th_r_005flabel_005f23.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f23);
    }
    return false;
  }

  /**
   * Writes the horizontal line style dropdown with the same handler as the text form's border
   * style.
   */
  private boolean renderHorizontalLineStyleDropDown(JspTag _jspth_parent,
                                                    PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag _jspx_th_r_005fdropDownBox_005f7 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdropDownBox_005f7);
    try {
      _jspx_th_r_005fdropDownBox_005f7.setJspContext(_jspx_page_context);
      _jspx_th_r_005fdropDownBox_005f7.setParent(_jspth_parent);
      _jspx_th_r_005fdropDownBox_005f7.setName("border-top-style");
      _jspx_th_r_005fdropDownBox_005f7.setModelHandler("com.zensario.theme.ui.BorderStyleGroupModelHandler");
      _jspx_th_r_005fdropDownBox_005f7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdropDownBox_005f7);
    }
    return false;
  }

  /**
   * Writes the label for border-top-color, keyed label.color.
   */
  private boolean renderHorizontalLineColorLabel(JspTag _jspth_parent,
                                                 PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f24 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f24);
    try {
      _jspx_th_r_005flabel_005f24.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f24.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f24.setFor("border-top-color");
      _jspx_th_r_005flabel_005f24.setKey("label.color");
      _jspx_th_r_005flabel_005f24.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f24);
    }
    return false;
  }

  /**
   * Writes the color field named border-top-color in the horizontal line form.
   */
  private boolean renderHorizontalLineColor(JspTag _jspth_parent,
                                            PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ColorTag _jspx_th_r_005fcolor_005f3 = new ColorTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fcolor_005f3);
    try {
      _jspx_th_r_005fcolor_005f3.setJspContext(_jspx_page_context);
      _jspx_th_r_005fcolor_005f3.setParent(_jspth_parent);
      _jspx_th_r_005fcolor_005f3.setName("border-top-color");
      _jspx_th_r_005fcolor_005f3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fcolor_005f3);
    }
    return false;
  }

  /**
   * Writes the label for border-top-width, keyed label.thickness.
   */
  private boolean renderHorizontalLineWidthLabel(JspTag _jspth_parent,
                                                 PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f25 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f25);
    try {
      _jspx_th_r_005flabel_005f25.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f25.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f25.setFor("border-top-width");
      _jspx_th_r_005flabel_005f25.setKey("label.thickness");
      _jspx_th_r_005flabel_005f25.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f25);
    }
    return false;
  }

  /**
   * Writes the horizontal line width picker, type "line".
   */
  private boolean renderHorizontalLineWidthPicker(JspTag _jspth_parent,
                                                  PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    PickerTag _jspx_th_r_005fpicker_005f7 = new PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fpicker_005f7);
    try {
      _jspx_th_r_005fpicker_005f7.setJspContext(_jspx_page_context);
      _jspx_th_r_005fpicker_005f7.setParent(_jspth_parent);
      _jspx_th_r_005fpicker_005f7.setName("border-top-width");
      _jspx_th_r_005fpicker_005f7.setType("line");
      _jspx_th_r_005fpicker_005f7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fpicker_005f7);
    }
    return false;
  }

  /**
   * Writes the vertical line style label, targeting border-left-style.
   */
  private boolean renderVerticalLineStyleLabel(JspTag _jspth_parent,
                                               PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f26 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f26);
    try {
      _jspx_th_r_005flabel_005f26.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f26.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f26.setFor("border-left-style");
      _jspx_th_r_005flabel_005f26.setKey("label.line_style");
      _jspx_th_r_005flabel_005f26.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f26);
    }
    return false;
  }

  /**
   * Writes the vertical line style dropdown with the same border style handler.
   */
  private boolean renderVerticalLineStyleDropDown(JspTag _jspth_parent,
                                                  PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag _jspx_th_r_005fdropDownBox_005f8 = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fdropDownBox_005f8);
    try {
      _jspx_th_r_005fdropDownBox_005f8.setJspContext(_jspx_page_context);
      _jspx_th_r_005fdropDownBox_005f8.setParent(_jspth_parent);
      _jspx_th_r_005fdropDownBox_005f8.setName("border-left-style");
      _jspx_th_r_005fdropDownBox_005f8.setModelHandler("com.zensario.theme.ui.BorderStyleGroupModelHandler");
      _jspx_th_r_005fdropDownBox_005f8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fdropDownBox_005f8);
    }
    return false;
  }

  /**
   * Writes the label for border-left-color, keyed label.color.
   */
  private boolean renderVerticalLineColorLabel(JspTag _jspth_parent,
                                               PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f27 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f27);
    try {
      _jspx_th_r_005flabel_005f27.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f27.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f27.setFor("border-left-color");
      _jspx_th_r_005flabel_005f27.setKey("label.color");
      _jspx_th_r_005flabel_005f27.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f27);
    }
    return false;
  }

  /**
   * Writes the color field named border-left-color in the vertical line form.
   */
  private boolean renderVerticalLineColor(JspTag _jspth_parent,
                                          PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ColorTag _jspx_th_r_005fcolor_005f4 = new ColorTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fcolor_005f4);
    try {
      _jspx_th_r_005fcolor_005f4.setJspContext(_jspx_page_context);
      _jspx_th_r_005fcolor_005f4.setParent(_jspth_parent);
      _jspx_th_r_005fcolor_005f4.setName("border-left-color");
      _jspx_th_r_005fcolor_005f4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fcolor_005f4);
    }
    return false;
  }

  /**
   * Writes the label for border-left-width, keyed label.thickness.
   */
  private boolean renderVerticalLineWidthLabel(JspTag _jspth_parent,
                                               PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag _jspx_th_r_005flabel_005f28 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flabel_005f28);
    try {
      _jspx_th_r_005flabel_005f28.setJspContext(_jspx_page_context);
      _jspx_th_r_005flabel_005f28.setParent(_jspth_parent);
      _jspx_th_r_005flabel_005f28.setFor("border-left-width");
      _jspx_th_r_005flabel_005f28.setKey("label.thickness");
      _jspx_th_r_005flabel_005f28.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005flabel_005f28);
    }
    return false;
  }

  /**
   * Writes the vertical line width picker, type "line".
   */
  private boolean renderVerticalLineWidthPicker(JspTag _jspth_parent,
                                                PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    PickerTag _jspx_th_r_005fpicker_005f8 = new PickerTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fpicker_005f8);
    try {
      _jspx_th_r_005fpicker_005f8.setJspContext(_jspx_page_context);
      _jspx_th_r_005fpicker_005f8.setParent(_jspth_parent);
      _jspx_th_r_005fpicker_005f8.setName("border-left-width");
      _jspx_th_r_005fpicker_005f8.setType("line");
      _jspx_th_r_005fpicker_005f8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fpicker_005f8);
    }
    return false;
  }

  /**
   * Writes the page type radio group. It is a top-level simple tag, so no parent is set.
   */
  private boolean renderPageTypeRadio(PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    RadioGroupTag _jspx_th_r_005fradioGroup_005f0 = new RadioGroupTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fradioGroup_005f0);
    try {
      _jspx_th_r_005fradioGroup_005f0.setJspContext(_jspx_page_context);
      _jspx_th_r_005fradioGroup_005f0.setName("page_type");
      // left_page is the value written as selected each time the page is rendered.
      _jspx_th_r_005fradioGroup_005f0.setValue("left_page");
      _jspx_th_r_005fradioGroup_005f0.setModelHandler("com.zensario.book.domain.layout.PageTypeGroupModelHandler");
      _jspx_th_r_005fradioGroup_005f0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fradioGroup_005f0);
    }
    return false;
  }

  /**
   * Writes the classic link with id paste, with no href or body. It returns true only if doEndTag
   * asks for the page to be skipped.
   */
  private boolean renderPasteButton(PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LinkTag _jspx_th_r_005flink_005f2 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005flink_005f2);
    try {
      _jspx_th_r_005flink_005f2.setPageContext(_jspx_page_context);
      _jspx_th_r_005flink_005f2.setParent(null);
      _jspx_th_r_005flink_005f2.setId("paste");
      _jspx_th_r_005flink_005f2.doStartTag();
      if (_jspx_th_r_005flink_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_005flink_005f2, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Writes the add-text tool image. It is a top-level tag, and its title comes from
   * label.add_text.
   */
  private boolean renderAddTextImage(PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ImageTag _jspx_th_r_005fimage_005f4 = new ImageTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fimage_005f4);
    try {
      _jspx_th_r_005fimage_005f4.setJspContext(_jspx_page_context);
      _jspx_th_r_005fimage_005f4.setSrc("book/item/text.png");
      _jspx_th_r_005fimage_005f4.setName("text");
      _jspx_th_r_005fimage_005f4.setTitleKey("label.add_text");
      _jspx_th_r_005fimage_005f4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fimage_005f4);
    }
    return false;
  }

  /**
   * Writes the add-horizontal-line tool image, titled from label.add_horizontal.
   */
  private boolean renderAddHorizontalImage(PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ImageTag _jspx_th_r_005fimage_005f5 = new ImageTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fimage_005f5);
    try {
      _jspx_th_r_005fimage_005f5.setJspContext(_jspx_page_context);
      _jspx_th_r_005fimage_005f5.setSrc("book/item/horizontal.png");
      _jspx_th_r_005fimage_005f5.setName("horizontal");
      _jspx_th_r_005fimage_005f5.setTitleKey("label.add_horizontal");
      _jspx_th_r_005fimage_005f5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fimage_005f5);
    }
    return false;
  }

  /**
   * Writes the add-vertical-line tool image, titled from label.add_vertical.
   */
  private boolean renderAddVerticalImage(PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ImageTag _jspx_th_r_005fimage_005f6 = new ImageTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fimage_005f6);
    try {
      _jspx_th_r_005fimage_005f6.setJspContext(_jspx_page_context);
      _jspx_th_r_005fimage_005f6.setSrc("book/item/vertical.png");
      _jspx_th_r_005fimage_005f6.setName("vertical");
      _jspx_th_r_005fimage_005f6.setTitleKey("label.add_vertical");
      _jspx_th_r_005fimage_005f6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fimage_005f6);
    }
    return false;
  }

  /**
   * Writes the add-image tool image, titled from label.add_image.
   */
  private boolean renderAddImage(PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ImageTag _jspx_th_r_005fimage_005f7 = new ImageTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fimage_005f7);
    try {
      _jspx_th_r_005fimage_005f7.setJspContext(_jspx_page_context);
      _jspx_th_r_005fimage_005f7.setSrc("book/item/image.png");
      _jspx_th_r_005fimage_005f7.setName("image");
      _jspx_th_r_005fimage_005f7.setTitleKey("label.add_image");
      _jspx_th_r_005fimage_005f7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_r_005fimage_005f7);
    }
    return false;
  }

  /**
   * Writes the save button with id save_now. It is a top-level classic tag; a SKIP_PAGE result
   * returns true, and _jspService then stops before the hidden message and the script.
   */
  private boolean renderSaveButton(PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    ButtonTag _jspx_th_r_005fbutton_005f1 = new ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_r_005fbutton_005f1);
    try {
      _jspx_th_r_005fbutton_005f1.setPageContext(_jspx_page_context);
      _jspx_th_r_005fbutton_005f1.setParent(null);
      _jspx_th_r_005fbutton_005f1.setId("save_now");
      _jspx_th_r_005fbutton_005f1.doStartTag();
      if (_jspx_th_r_005fbutton_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_r_005fbutton_005f1, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
