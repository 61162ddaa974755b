package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.ColorTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.HiddenTag;
import com.zensario.base.web.tag.ImageTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.NumberTag;
import com.zensario.base.web.tag.PickerTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.domain.layout.PdfPageLayoutItem;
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
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

/**
 * Extends BasePage, from which the unqualified checkSession call is inherited; the two interfaces
 * let the container ask which other pages this one depends on and which imports it declares.
 */
public final class single_005fpage_005fdesign_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * One factory shared by all requests; it hands out the PageContext at the start of _jspService
   * and takes it back in the finally block at the end of that method.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Maps each page this one depends on to a long value; getDependants returns this same map
   * object, not a copy, so every caller sees the one instance.
   */
  private static Map<String,Long> _jspx_dependants;

  static {
    // Sized for the two entries put just below.
    _jspx_dependants = new HashMap<String,Long>(2);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_dependants.put("/layout/meta.jsp", Long.valueOf(1753319888516L));
  }

  /**
   * Package and class import names reported through getPackageImports and getClassImports; both
   * sets are filled once in the static block below and only read after that.
   */
  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.zensario.book.domain.layout.PdfPageLayout");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.book.domain.ChapterElement");
    _jspx_imports_classes.add("com.zensario.book.domain.layout.PdfPageLayoutItem");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.User");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Created on first use by _jsp_getInstanceManager; volatile so that a thread reading it without
   * the lock still sees a fully published manager.
   */
  private volatile InstanceManager _jsp_instancemanager;

  /**
   * Returns the static map itself, shared by every instance of this page.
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
   * Returns the InstanceManager that sets up and disposes of every tag on this page, creating it
   * from the servlet config on the first call and reusing it afterwards.
   */
  private InstanceManager _jsp_getInstanceManager() {
    // The first check runs without the lock, so once the field is set later calls never
    // synchronize.
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        // Checked again under the lock because another thread may have created the manager while
        // this one waited, and only one manager may be stored.
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  /**
   * Handles one request: filters the HTTP method, obtains the page context, writes the whole page,
   * and on any failure other than a skip-page signal flushes or discards the partial output and
   * passes the error on.
   */
  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

    // Only GET, POST and HEAD get through, plus any method when the request is an error dispatch;
    // for example a direct PUT is answered with 405 and nothing else is written, while a PUT
    // forwarded to an error page is still rendered.
    final String _jspx_method = request.getMethod();
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final PageContext pageContext;
    HttpSession session = null;
    JspWriter out = null;
    // Keeps the top-level writer, because out is replaced by a body buffer while a form body is
    // written and the catch block must return to this writer.
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // Page context with no error page URL, a session, an 8192 character buffer and auto-flush;
      // the buffer is what lets the clear calls below drop text already written.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      // The session is requested, so one is created if the client has none, and it is then passed
      // to checkSession.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // Drops the line breaks written just above; clearing works only while nothing has been
      // flushed, which holds here because only a few characters of the 8192 character buffer are
      // used.
      out.clear();
      out.write('\n');
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // The session check runs before either request attribute is read; what happens when it fails
      // is decided by the inherited method.
      checkSession(session);
      // Both attributes must be set by whoever forwards here: pdfPageLayout feeds the size and
      // margin fields and the item previews, element supplies its id to the closing script, and a
      // missing one ends in a NullPointerException that the catch block hands to the page context.
      ChapterElement element = (ChapterElement)request.getAttribute("element");
      PdfPageLayout pdfPageLayout = (PdfPageLayout)request.getAttribute("pdf_page_layout");
      // A second clear removes the line breaks written since the first one, so the doctype is the
      // first text in the response.
      out.clear();
      out.write("<!DOCTYPE html>\n");
      // The translation of the key lang fills both the lang attribute and the class attribute of
      // the html element.
      out.write("<html lang=\"");
      out.print(I18n.translateCurrent("lang"));
      out.write("\" class=\"");
      out.print(I18n.translateCurrent("lang"));
      out.write("\">\n");
      out.write("<head>\n");


    out.write("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"/>\n");
    out.write("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n");
    out.write("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=2\">\n");
    // The favicon URL comes from the static RequestContext.getFaviconUrl.
    out.write("<link id=\"favicon\" rel=\"shortcut icon\" href=\"");
    new RequestContext();
    out.print(RequestContext.getFaviconUrl());
    out.write("\" />\n");




      out.write("\n");
      out.write("<title>");
      out.print(I18n.translateCurrent("label.single_design_page"));
      out.write("</title>\n");
      // Stylesheets for the groups BASE, APP and BOOK are written in that order before the inline
      // style block, so the inline rules come later in the cascade.
      WebUtils.writeStyles(out, request, Web.BASE, Web.APP, Web.BOOK);
      out.write("\n");
      // Inline rules; the one for page_size_form hides the first form written below with display
      // none.
      out.write("<style type=\"text/css\">\n");
      out.write("#page_layout_form {\n");
      out.write("display: none;\n");
      out.write("visibility: hidden;\n");
      out.write("}\n");
      out.write("#page_size_form {\n");
      out.write("display: none;\n");
      out.write("}\n");
      out.write("#page_layout_designer {\n");
      out.write("top: 40px;\n");
      out.write("}\n");
      out.write("#page_layout_button_panel {\n");
      out.write("top: 10px;\n");
      out.write("}\n");
      out.write("#page_layout_page_type_panel {\n");
      out.write("display: none;\n");
      out.write("}\n");
      out.write("#page_layout_page_content {\n");
      out.write("border: none;\n");
      out.write("}\n");
      out.write("</style>\n");
      out.write("</head>\n");
      // The body class carries the result of WebUtils.getBrowser for this request, so style rules
      // can depend on it.
      out.write("<body id=\"single_page_design\" class=\"");
      out.print(WebUtils.getBrowser(request));
      out.write("\">\n");
      out.write("<div id=\"pdf_page_layout\">\n");
      // First form, id page_size_form: paper size, page width and height, the margins and the
      // preview panel, with current values taken from pdfPageLayout.
      FormTag pageSizeForm = new FormTag();
      // Each tag is passed to the InstanceManager when created and again when released, here in
      // the finally block further down.
      _jsp_getInstanceManager().newInstance(pageSizeForm);
      try {
        pageSizeForm.setPageContext(_jspx_page_context);
        // No parent because the form sits directly in the page; every field inside it gets this
        // form as its parent.
        pageSizeForm.setParent(null);
        pageSizeForm.setId("page_size_form");
        // The doStartTag result decides how the body is handled: SKIP_BODY leaves it out,
        // EVAL_BODY_INCLUDE writes it straight to out, and any other value sends it into a buffer
        // owned by the tag.
        int pageSizeFormStart = pageSizeForm.doStartTag();
        if (pageSizeFormStart != Tag.SKIP_BODY) {
          // the body is buffered unless the tag asks to include it directly
          if (pageSizeFormStart != Tag.EVAL_BODY_INCLUDE) {
            // From here out points at the pushed body buffer, and the helpers reach the same
            // buffer through _jspx_page_context.getOut, so their output joins the form body.
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, pageSizeForm);
          }
          // The body is written at least once and repeated as long as doAfterBody returns
          // EVAL_BODY_AGAIN.
          do {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.paper"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            // Each helper returns true only if its tag asked to skip the rest of the page; nothing
            // more is then written, and the finally blocks still release the open tags.
            if (renderPaperSizeLabel(pageSizeForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            // The paper size box is built here rather than in a helper because its selected value
            // needs pdfPageLayout, a local of this method.
            DropDownBoxTag paperSizeBox = new DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(paperSizeBox);
            try {
              paperSizeBox.setJspContext(_jspx_page_context);
              paperSizeBox.setParent(pageSizeForm);
              paperSizeBox.setName("paper_size");
              // Preselects the layout's current paper size, so the box opens on the saved choice.
              paperSizeBox.setSelected(pdfPageLayout.getPaperSize());
              paperSizeBox.setGroupModelHandler("com.zensario.book.domain.layout.PaperSizeGroupModelHandler");
              paperSizeBox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(paperSizeBox);
            }
            out.write("\n");
            out.write("<dt>");
            if (renderPageWidthLabel(pageSizeForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            // The number fields are built here for the same reason as the paper size box: each
            // shows a value read from pdfPageLayout.
            NumberTag pageWidthField = new NumberTag();
            _jsp_getInstanceManager().newInstance(pageWidthField);
            try {
              pageWidthField.setJspContext(_jspx_page_context);
              pageWidthField.setParent(pageSizeForm);
              pageWidthField.setName("page_width");
              // Appending to a StringBuilder gives the value's string form, so a double 21.0
              // becomes "21.0" and an int 21 becomes "21"; the unit cm is written after the field
              // as plain text.
              pageWidthField.setValue((new StringBuilder()).append(pdfPageLayout.getWidth()).toString());
              pageWidthField.setRule("smaller");
              pageWidthField.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(pageWidthField);
            }
            out.write(" <span>cm</span>\n");
            out.write("<dt>");
            if (renderPageHeightLabel(pageSizeForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            NumberTag pageHeightField = new NumberTag();
            _jsp_getInstanceManager().newInstance(pageHeightField);
            try {
              pageHeightField.setJspContext(_jspx_page_context);
              pageHeightField.setParent(pageSizeForm);
              pageHeightField.setName("page_height");
              pageHeightField.setValue((new StringBuilder()).append(pdfPageLayout.getHeight()).toString());
              pageHeightField.setRule("smaller");
              pageHeightField.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(pageHeightField);
            }
            out.write(" <span>cm</span>\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.margin"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (renderMarginTopLabel(pageSizeForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            NumberTag marginTopField = new NumberTag();
            _jsp_getInstanceManager().newInstance(marginTopField);
            try {
              marginTopField.setJspContext(_jspx_page_context);
              marginTopField.setParent(pageSizeForm);
              marginTopField.setName("margin_top");
              marginTopField.setValue((new StringBuilder()).append(pdfPageLayout.getMarginTop()).toString());
              marginTopField.setRule("smaller");
              marginTopField.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(marginTopField);
            }
            out.write(" <span>cm</span>\n");
            out.write("<dt>");
            if (renderMarginBottomLabel(pageSizeForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            NumberTag marginBottomField = new NumberTag();
            _jsp_getInstanceManager().newInstance(marginBottomField);
            try {
              marginBottomField.setJspContext(_jspx_page_context);
              marginBottomField.setParent(pageSizeForm);
              marginBottomField.setName("margin_bottom");
              marginBottomField.setValue((new StringBuilder()).append(pdfPageLayout.getMarginBottom()).toString());
              marginBottomField.setRule("smaller");
              marginBottomField.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(marginBottomField);
            }
            out.write(" <span>cm</span>\n");
            // This dd holds two fields, inside and outside, each followed by its cm unit and a
            // translated word naming which one it is.
            out.write("<dd>\n");
            NumberTag marginInsideLeftField = new NumberTag();
            _jsp_getInstanceManager().newInstance(marginInsideLeftField);
            try {
              marginInsideLeftField.setJspContext(_jspx_page_context);
              marginInsideLeftField.setParent(pageSizeForm);
              marginInsideLeftField.setName("margin_inside_left");
              marginInsideLeftField.setValue((new StringBuilder()).append(pdfPageLayout.getMarginInsideLeft()).toString());
              marginInsideLeftField.setRule("smaller");
              marginInsideLeftField.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(marginInsideLeftField);
            }
            out.write(" <span>cm (");
            out.print(I18n.translateCurrent("label.inside"));
            out.write(")</span>\n");
            NumberTag marginOutsideLeftField = new NumberTag();
            _jsp_getInstanceManager().newInstance(marginOutsideLeftField);
            try {
              marginOutsideLeftField.setJspContext(_jspx_page_context);
              marginOutsideLeftField.setParent(pageSizeForm);
              marginOutsideLeftField.setName("margin_outside_left");
              marginOutsideLeftField.setValue((new StringBuilder()).append(pdfPageLayout.getMarginOutsideLeft()).toString());
              marginOutsideLeftField.setRule("smaller");
              marginOutsideLeftField.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(marginOutsideLeftField);
            }
            out.write(" <span>cm (");
            out.print(I18n.translateCurrent("label.outside"));
            out.write(")</span>\n");
            out.write("<dt>");
            if (renderMarginInsideRightLabel(pageSizeForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>\n");
            NumberTag marginInsideRightField = new NumberTag();
            _jsp_getInstanceManager().newInstance(marginInsideRightField);
            try {
              marginInsideRightField.setJspContext(_jspx_page_context);
              marginInsideRightField.setParent(pageSizeForm);
              marginInsideRightField.setName("margin_inside_right");
              marginInsideRightField.setValue((new StringBuilder()).append(pdfPageLayout.getMarginInsideRight()).toString());
              marginInsideRightField.setRule("smaller");
              marginInsideRightField.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(marginInsideRightField);
            }
            out.write(" <span>cm (");
            out.print(I18n.translateCurrent("label.inside"));
            out.write(")</span>\n");
            NumberTag marginOutsideRightField = new NumberTag();
            _jsp_getInstanceManager().newInstance(marginOutsideRightField);
            try {
              marginOutsideRightField.setJspContext(_jspx_page_context);
              marginOutsideRightField.setParent(pageSizeForm);
              marginOutsideRightField.setName("margin_outside_right");
              marginOutsideRightField.setValue((new StringBuilder()).append(pdfPageLayout.getMarginOutsideRight()).toString());
              marginOutsideRightField.setRule("smaller");
              marginOutsideRightField.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(marginOutsideRightField);
            }
            out.write(" <span>cm (");
            out.print(I18n.translateCurrent("label.outside"));
            out.write(")</span>\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            // Preview panel: the preview button sits in the legend, followed by the required theme
            // and book boxes.
            out.write("<fieldset id=\"preview_panel\">\n");
            out.write("<legend><span>");
            if (renderPreviewButton(pageSizeForm, _jspx_page_context))
              return;
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt style=\"float: none;\">");
            if (renderPdfThemeLabel(pageSizeForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderPdfThemeBox(pageSizeForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt style=\"float: none;\">");
            if (renderBookLabel(pageSizeForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderBookBox(pageSizeForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            // Called after each pass of the body; any result other than EVAL_BODY_AGAIN ends the
            // loop.
            int evalDoAfterBody = pageSizeForm.doAfterBody();
            if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Restores out to the enclosing writer only when a buffer was pushed, matching the
          // startBufferedBody call above; leaving it out would send all later output into the
          // form's buffer.
          if (pageSizeFormStart != Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // SKIP_PAGE from the form stops the page here; this finally still releases the form and
        // the outer finally releases the page context.
        if (pageSizeForm.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        // Releases the form through the InstanceManager whether the body finished, returned early
        // or threw.
        JspRuntimeLibrary.releaseTag(pageSizeForm, _jsp_getInstanceManager(), false);
      }
      out.write('\n');
      // Second form, id pdf_page_layout_text_form, goes through the same start, body, end and
      // release steps; its fields cover text, border and paragraph settings, most of them named
      // after CSS properties.
      FormTag textForm = new FormTag();
      _jsp_getInstanceManager().newInstance(textForm);
      try {
        textForm.setPageContext(_jspx_page_context);
        textForm.setParent(null);
        textForm.setId("pdf_page_layout_text_form");
        int textFormStart = textForm.doStartTag();
        if (textFormStart != Tag.SKIP_BODY) {
          if (textFormStart != Tag.EVAL_BODY_INCLUDE) {
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, textForm);
          }
          do {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.text"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt class=\"separated\">");
            if (renderFontFamilyLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd class=\"separated\">");
            if (renderFontFamilyBox(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderFontSizeLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderFontSizePicker(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderFontStyleLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderFontStyleBox(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderLineHeightLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderLineHeightPicker(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderColorLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderColorField(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderTextAlignLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderTextAlignBox(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.border"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (renderBorderStyleLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderBorderStyleBox(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderBorderColorLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderBorderColorField(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderBorderWidthLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderBorderWidthPicker(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</dl>\n");
            // Border design block: four side preview images, an empty box div, then twelve hidden
            // fields, three per side for color, style and width.
            out.write("<div id=\"style_border_design\">\n");
            if (renderBorderPreviewTop(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderPreviewBottom(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderPreviewLeft(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderPreviewRight(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<div class=\"box\"></div>\n");
            // Hidden fields are written side by side in the order top, right, bottom, left, each
            // side giving color, style and width in turn.
            if (renderBorderTopColorHidden(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderTopStyleHidden(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderTopWidthHidden(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderRightColorHidden(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderRightStyleHidden(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderRightWidthHidden(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderBottomColorHidden(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderBottomStyleHidden(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderBottomWidthHidden(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderLeftColorHidden(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderLeftStyleHidden(textForm, _jspx_page_context))
              return;
            out.write('\n');
            if (renderBorderLeftWidthHidden(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</div>\n");
            out.write("</fieldset>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.paragraph"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (renderBackgroundColorLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderBackgroundColorField(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderPaddingTopLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderPaddingTopPicker(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderPaddingBottomLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderPaddingBottomPicker(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderPaddingLeftLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderPaddingLeftPicker(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderPaddingRightLabel(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderPaddingRightPicker(textForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            int evalDoAfterBody = textForm.doAfterBody();
            if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          if (textFormStart != Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        if (textForm.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(textForm, _jsp_getInstanceManager(), false);
      }
      out.write('\n');
      // Third form, id pdf_page_layout_horizontal_form, with style, color and width fields named
      // border-top-style, border-top-color and border-top-width.
      FormTag horizontalForm = new FormTag();
      _jsp_getInstanceManager().newInstance(horizontalForm);
      try {
        horizontalForm.setPageContext(_jspx_page_context);
        horizontalForm.setParent(null);
        horizontalForm.setId("pdf_page_layout_horizontal_form");
        int horizontalFormStart = horizontalForm.doStartTag();
        if (horizontalFormStart != Tag.SKIP_BODY) {
          if (horizontalFormStart != Tag.EVAL_BODY_INCLUDE) {
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, horizontalForm);
          }
          do {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.line_style"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (renderHorizontalStyleLabel(horizontalForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderHorizontalStyleBox(horizontalForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderHorizontalColorLabel(horizontalForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderHorizontalColorField(horizontalForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderHorizontalWidthLabel(horizontalForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderHorizontalWidthPicker(horizontalForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            int evalDoAfterBody = horizontalForm.doAfterBody();
            if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          if (horizontalFormStart != Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        if (horizontalForm.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(horizontalForm, _jsp_getInstanceManager(), false);
      }
      out.write('\n');
      // Fourth form, id pdf_page_layout_vertical_form, mirrors the third with fields named after
      // the border-left properties; its legend uses the same label.line_style key.
      FormTag verticalForm = new FormTag();
      _jsp_getInstanceManager().newInstance(verticalForm);
      try {
        verticalForm.setPageContext(_jspx_page_context);
        verticalForm.setParent(null);
        verticalForm.setId("pdf_page_layout_vertical_form");
        int verticalFormStart = verticalForm.doStartTag();
        if (verticalFormStart != Tag.SKIP_BODY) {
          if (verticalFormStart != Tag.EVAL_BODY_INCLUDE) {
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, verticalForm);
          }
          do {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            out.print(I18n.translateCurrent("label.line_style"));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            if (renderVerticalStyleLabel(verticalForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderVerticalStyleBox(verticalForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderVerticalColorLabel(verticalForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderVerticalColorField(verticalForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dt>");
            if (renderVerticalWidthLabel(verticalForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("<dd>");
            if (renderVerticalWidthPicker(verticalForm, _jspx_page_context))
              return;
            out.write("\n");
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            int evalDoAfterBody = verticalForm.doAfterBody();
            if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          if (verticalFormStart != Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        if (verticalForm.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(verticalForm, _jsp_getInstanceManager(), false);
      }
      out.write("\n");
      out.write("</div>\n");
      // Designer area after the four forms; the helpers called from here on get no form as parent
      // because none encloses them.
      out.write("<div id=\"pdf_page_layout_designer\">\n");
      out.write("<div id=\"pdf_page_layout_page_type_panel\">\n");
      // The page type radio group is written inside a span hidden with display none.
      out.write("<span style=\"display: none;\">\n");
      if (renderPageTypeRadio(_jspx_page_context))
        return;
      out.write("\n");
      out.write("</span>\n");
      if (renderPasteLink(_jspx_page_context))
        return;
      out.write("\n");
      out.write("</div>\n");
      out.write("<div id=\"pdf_page_layout_item_panel\">\n");
      // Item palette: four images, in order for text, horizontal line, vertical line and image
      // items.
      if (renderTextItemImage(_jspx_page_context))
        return;
      out.write('\n');
      if (renderHorizontalItemImage(_jspx_page_context))
        return;
      out.write('\n');
      if (renderVerticalItemImage(_jspx_page_context))
        return;
      out.write('\n');
      if (renderImageItemImage(_jspx_page_context))
        return;
      out.write("\n");
      out.write("</div>\n");
      out.write("<div id=\"pdf_page_layout_page\">\n");
      out.write("<div id=\"pdf_page_layout_page_content\"></div>\n");

                        // One preview fragment per layout item, each followed by a line break, in
                        // the order getItems returns them; an empty list leaves only the empty
                        // content div inside the page div.
                        for (PdfPageLayoutItem item : pdfPageLayout.getItems()) {
                            out.println(item.toPreviewHtml());
                        }
                    
      out.write("\n");
      out.write("</div>\n");
      out.write("</div>\n");
      out.write("<div id=\"pdf_page_layout_button_panel\">\n");
      // Save button; the message after it sits in a span hidden with display none.
      if (renderSaveButton(_jspx_page_context))
        return;
      out.write("\n");
      out.write("<span style=\"display: none;\">(");
      out.print(I18n.translateCurrent("message.there_are_changed_items"));
      out.write(")</span>\n");
      out.write("</div>\n");
      // The script names are passed in this order; this call comes before the inline script, so
      // whatever it writes is in the document ahead of the PdfPageLayout call.
      WebUtils.writeNoscriptScripts(out, new String[]{"prototype", "base", "app", "book"});
      out.write("\n");
      out.write("<script>\n");
      // Starts the client-side designer with the element id printed as is between double quotes
      // and true as the second argument.
      out.write("new PdfPageLayout(\"");
      out.print(element.getId());
      out.write("\", true);\n");
      out.write("</script>\n");
      out.write("</body>\n");
      out.write("</html>\n");
    } catch (Throwable t) {
      // SkipPageException is taken as a requested stop and left alone; every other failure goes
      // through the cleanup below.
      if (!(t instanceof SkipPageException)){
        // Returns to the top-level writer in case the failure happened while a form body buffer
        // was current.
        out = _jspx_out;
        // With a buffer in use, output already committed to the client is flushed to keep the
        // response whole, otherwise the unsent partial page is discarded so error handling can
        // start clean; an IOException here is swallowed so the original failure is still reported.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // The page context routes the failure to error handling; if obtaining the context itself
        // failed there is none, so the failure is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Hands the page context back to the factory whether the page completed, returned early or
      // failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Label for the paper_size box whose text is also set to paper_size; like every simple tag
   * helper here it always returns false, since doTag gives no skip-page signal.
   */
  private boolean renderPaperSizeLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("paper_size");
      label.setText("paper_size");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Label for page_width with only the for attribute set, so any visible text has to come from
   * LabelTag itself.
   */
  private boolean renderPageWidthLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("page_width");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Label for page_height, set up the same way as the page width label, with no text of its own.
   */
  private boolean renderPageHeightLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("page_height");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Label for margin_top with text key label.top; this and the other margin labels get the page
   * size form as parent.
   */
  private boolean renderMarginTopLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setText("label.top");
      label.setFor("margin_top");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Label for margin_bottom with text key label.bottom, written just before the bottom margin
   * field.
   */
  private boolean renderMarginBottomLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setText("label.bottom");
      label.setFor("margin_bottom");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Label with text key label.right_page pointing at margin_inside_right; it heads the dd holding
   * both right page margins, inside and outside.
   */
  private boolean renderMarginInsideRightLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setText("label.right_page");
      label.setFor("margin_inside_right");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Preview button placed in the preview panel legend; unlike the simple tags it is a classic tag,
   * so it is released through JspRuntimeLibrary and can end the page.
   */
  private boolean renderPreviewButton(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ButtonTag button = new ButtonTag();
    _jsp_getInstanceManager().newInstance(button);
    try {
      button.setPageContext(_jspx_page_context);
      // The cast requires the parent to be a classic Tag; the page size form passed in is one.
      button.setParent((Tag) parent);
      button.setId("preview");
      button.doStartTag();
      // Only a SKIP_PAGE result makes this return true; the caller then returns, and the finally
      // still releases the button.
      if (button.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(button, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Required label for pdf_theme, whose box follows in the next dd of the preview panel.
   */
  private boolean renderPdfThemeLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("pdf_theme");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Drop-down named pdf_theme whose options come from the handler string, which carries a PDF
   * suffix after a semicolon; no selected value is set.
   */
  private boolean renderPdfThemeBox(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag box = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(box);
    try {
      box.setJspContext(_jspx_page_context);
      box.setParent(parent);
      box.setName("pdf_theme");
      box.setGroupModelHandler("com.zensario.theme.ThemeGroupModelHandler;PDF");
      box.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(box);
    }
    return false;
  }

  /**
   * Required label for book_id with text key label.book.
   */
  private boolean renderBookLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("book_id");
      label.setText("label.book");
      label.setRequired(true);
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Drop-down named book_id with options from BookGroupModelHandler; nothing is preselected,
   * unlike the paper size box.
   */
  private boolean renderBookBox(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag box = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(box);
    try {
      box.setJspContext(_jspx_page_context);
      box.setParent(parent);
      box.setName("book_id");
      box.setGroupModelHandler("com.zensario.book.domain.BookGroupModelHandler");
      box.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(box);
    }
    return false;
  }

  /**
   * Label for font-family with text key label.font; the caller puts it in a dt with the separated
   * class.
   */
  private boolean renderFontFamilyLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("font-family");
      label.setText("label.font");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Font family drop-down; its handler string ends in ;empty and is passed to the tag unchanged.
   */
  private boolean renderFontFamilyBox(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag box = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(box);
    try {
      box.setJspContext(_jspx_page_context);
      box.setParent(parent);
      box.setName("font-family");
      box.setGroupModelHandler("com.zensario.theme.ui.FontGroupModelHandler;empty");
      box.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(box);
    }
    return false;
  }

  /**
   * Label for font-size, with no text set.
   */
  private boolean renderFontSizeLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("font-size");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Picker for font-size with no style set, unlike the border width and padding pickers.
   */
  private boolean renderFontSizePicker(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    PickerTag picker = new PickerTag();
    _jsp_getInstanceManager().newInstance(picker);
    try {
      picker.setJspContext(_jspx_page_context);
      picker.setParent(parent);
      picker.setName("font-size");
      picker.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(picker);
    }
    return false;
  }

  /**
   * Label for font-style, with no text set.
   */
  private boolean renderFontStyleLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("font-style");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Font style drop-down whose handler string ends in ;omit_inherit.
   */
  private boolean renderFontStyleBox(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag box = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(box);
    try {
      box.setJspContext(_jspx_page_context);
      box.setParent(parent);
      box.setName("font-style");
      box.setGroupModelHandler("com.zensario.book.domain.FontStyleGroupModelHandler;omit_inherit");
      box.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(box);
    }
    return false;
  }

  /**
   * Label for line-height, with no text set.
   */
  private boolean renderLineHeightLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("line-height");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Picker for line-height, also without a style.
   */
  private boolean renderLineHeightPicker(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    PickerTag picker = new PickerTag();
    _jsp_getInstanceManager().newInstance(picker);
    try {
      picker.setJspContext(_jspx_page_context);
      picker.setParent(parent);
      picker.setName("line-height");
      picker.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(picker);
    }
    return false;
  }

  /**
   * Label for the text color field named color.
   */
  private boolean renderColorLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("color");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Color field named color; the paragraph background color later in the same form has its own
   * field named background-color.
   */
  private boolean renderColorField(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ColorTag color = new ColorTag();
    _jsp_getInstanceManager().newInstance(color);
    try {
      color.setJspContext(_jspx_page_context);
      color.setParent(parent);
      color.setName("color");
      color.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(color);
    }
    return false;
  }

  /**
   * Label for text-align, with no text set.
   */
  private boolean renderTextAlignLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("text-align");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Text alignment drop-down; its handler string ends in ;pdf-page-layout.
   */
  private boolean renderTextAlignBox(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag box = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(box);
    try {
      box.setJspContext(_jspx_page_context);
      box.setParent(parent);
      box.setName("text-align");
      box.setGroupModelHandler("com.zensario.book.domain.TextAlignGroupModelHandler;pdf-page-layout");
      box.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(box);
    }
    return false;
  }

  /**
   * Label with text key label.style for border_style, the border style box of the text form.
   */
  private boolean renderBorderStyleLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setText("label.style");
      label.setFor("border_style");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Border style drop-down; the horizontal and vertical forms use the same handler under the names
   * border-top-style and border-left-style.
   */
  private boolean renderBorderStyleBox(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag box = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(box);
    try {
      box.setJspContext(_jspx_page_context);
      box.setParent(parent);
      box.setName("border_style");
      box.setGroupModelHandler("com.zensario.theme.ui.BorderStyleGroupModelHandler");
      box.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(box);
    }
    return false;
  }

  /**
   * Label with text key label.color for border_color.
   */
  private boolean renderBorderColorLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setText("label.color");
      label.setFor("border_color");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Color field named border_color, with an underscore unlike the hyphenated CSS names of most
   * other text form fields.
   */
  private boolean renderBorderColorField(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ColorTag color = new ColorTag();
    _jsp_getInstanceManager().newInstance(color);
    try {
      color.setJspContext(_jspx_page_context);
      color.setParent(parent);
      color.setName("border_color");
      color.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(color);
    }
    return false;
  }

  /**
   * Label with text key label.width for border_width.
   */
  private boolean renderBorderWidthLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setText("label.width");
      label.setFor("border_width");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Border width picker with the line style, the same style the horizontal and vertical width
   * pickers use.
   */
  private boolean renderBorderWidthPicker(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    PickerTag picker = new PickerTag();
    _jsp_getInstanceManager().newInstance(picker);
    try {
      picker.setJspContext(_jspx_page_context);
      picker.setParent(parent);
      picker.setName("border_width");
      picker.setStyle("line");
      picker.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(picker);
    }
    return false;
  }

  /**
   * Top preview image in the border design block, named top; the other three preview images are
   * likewise named for their sides.
   */
  private boolean renderBorderPreviewTop(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ImageTag image = new ImageTag();
    _jsp_getInstanceManager().newInstance(image);
    try {
      image.setJspContext(_jspx_page_context);
      image.setParent(parent);
      image.setSource("book/theme/border_preview_top.png");
      image.setName("top");
      image.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(image);
    }
    return false;
  }

  /**
   * Bottom preview image, named bottom.
   */
  private boolean renderBorderPreviewBottom(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ImageTag image = new ImageTag();
    _jsp_getInstanceManager().newInstance(image);
    try {
      image.setJspContext(_jspx_page_context);
      image.setParent(parent);
      image.setSource("book/theme/border_preview_bottom.png");
      image.setName("bottom");
      image.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(image);
    }
    return false;
  }

  /**
   * Left preview image, named left.
   */
  private boolean renderBorderPreviewLeft(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ImageTag image = new ImageTag();
    _jsp_getInstanceManager().newInstance(image);
    try {
      image.setJspContext(_jspx_page_context);
      image.setParent(parent);
      image.setSource("book/theme/border_preview_left.png");
      image.setName("left");
      image.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(image);
    }
    return false;
  }

  /**
   * Right preview image, named right; after it the caller writes the empty box div.
   */
  private boolean renderBorderPreviewRight(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ImageTag image = new ImageTag();
    _jsp_getInstanceManager().newInstance(image);
    try {
      image.setJspContext(_jspx_page_context);
      image.setParent(parent);
      image.setSource("book/theme/border_preview_right.png");
      image.setName("right");
      image.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(image);
    }
    return false;
  }

  /**
   * Hidden field for the top border color; each hidden helper pairs a style_border_ name with the
   * matching CSS property, so here style_border_top_color goes with border-top-color.
   */
  private boolean renderBorderTopColorHidden(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    HiddenTag hidden = new HiddenTag();
    _jsp_getInstanceManager().newInstance(hidden);
    try {
      hidden.setJspContext(_jspx_page_context);
      hidden.setParent(parent);
      hidden.setName("style_border_top_color");
      hidden.setCssProperty("border-top-color");
      hidden.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(hidden);
    }
    return false;
  }

  /**
   * Hidden field style_border_top_style, tied to border-top-style.
   */
  private boolean renderBorderTopStyleHidden(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    HiddenTag hidden = new HiddenTag();
    _jsp_getInstanceManager().newInstance(hidden);
    try {
      hidden.setJspContext(_jspx_page_context);
      hidden.setParent(parent);
      hidden.setName("style_border_top_style");
      hidden.setCssProperty("border-top-style");
      hidden.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(hidden);
    }
    return false;
  }

  /**
   * Hidden field style_border_top_width, tied to border-top-width; it ends the top side's three
   * fields.
   */
  private boolean renderBorderTopWidthHidden(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    HiddenTag hidden = new HiddenTag();
    _jsp_getInstanceManager().newInstance(hidden);
    try {
      hidden.setJspContext(_jspx_page_context);
      hidden.setParent(parent);
      hidden.setName("style_border_top_width");
      hidden.setCssProperty("border-top-width");
      hidden.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(hidden);
    }
    return false;
  }

  /**
   * Hidden field style_border_right_color, tied to border-right-color; the right side follows the
   * top in the caller's order.
   */
  private boolean renderBorderRightColorHidden(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    HiddenTag hidden = new HiddenTag();
    _jsp_getInstanceManager().newInstance(hidden);
    try {
      hidden.setJspContext(_jspx_page_context);
      hidden.setParent(parent);
      hidden.setName("style_border_right_color");
      hidden.setCssProperty("border-right-color");
      hidden.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(hidden);
    }
    return false;
  }

  /**
   * Hidden field style_border_right_style, tied to border-right-style.
   */
  private boolean renderBorderRightStyleHidden(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    HiddenTag hidden = new HiddenTag();
    _jsp_getInstanceManager().newInstance(hidden);
    try {
      hidden.setJspContext(_jspx_page_context);
      hidden.setParent(parent);
      hidden.setName("style_border_right_style");
      hidden.setCssProperty("border-right-style");
      hidden.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(hidden);
    }
    return false;
  }

  /**
   * Hidden field style_border_right_width, tied to border-right-width.
   */
  private boolean renderBorderRightWidthHidden(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    HiddenTag hidden = new HiddenTag();
    _jsp_getInstanceManager().newInstance(hidden);
    try {
      hidden.setJspContext(_jspx_page_context);
      hidden.setParent(parent);
      hidden.setName("style_border_right_width");
      hidden.setCssProperty("border-right-width");
      hidden.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(hidden);
    }
    return false;
  }

  /**
   * Hidden field style_border_bottom_color, tied to border-bottom-color.
   */
  private boolean renderBorderBottomColorHidden(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    HiddenTag hidden = new HiddenTag();
    _jsp_getInstanceManager().newInstance(hidden);
    try {
      hidden.setJspContext(_jspx_page_context);
      hidden.setParent(parent);
      hidden.setName("style_border_bottom_color");
      hidden.setCssProperty("border-bottom-color");
      hidden.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(hidden);
    }
    return false;
  }

  /**
   * Hidden field style_border_bottom_style, tied to border-bottom-style.
   */
  private boolean renderBorderBottomStyleHidden(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    HiddenTag hidden = new HiddenTag();
    _jsp_getInstanceManager().newInstance(hidden);
    try {
      hidden.setJspContext(_jspx_page_context);
      hidden.setParent(parent);
      hidden.setName("style_border_bottom_style");
      hidden.setCssProperty("border-bottom-style");
      hidden.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(hidden);
    }
    return false;
  }

  /**
   * Hidden field style_border_bottom_width, tied to border-bottom-width.
   */
  private boolean renderBorderBottomWidthHidden(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    HiddenTag hidden = new HiddenTag();
    _jsp_getInstanceManager().newInstance(hidden);
    try {
      hidden.setJspContext(_jspx_page_context);
      hidden.setParent(parent);
      hidden.setName("style_border_bottom_width");
      hidden.setCssProperty("border-bottom-width");
      hidden.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(hidden);
    }
    return false;
  }

  /**
   * Hidden field style_border_left_color, tied to border-left-color.
   */
  private boolean renderBorderLeftColorHidden(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    HiddenTag hidden = new HiddenTag();
    _jsp_getInstanceManager().newInstance(hidden);
    try {
      hidden.setJspContext(_jspx_page_context);
      hidden.setParent(parent);
      hidden.setName("style_border_left_color");
      hidden.setCssProperty("border-left-color");
      hidden.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(hidden);
    }
    return false;
  }

  /**
   * Hidden field style_border_left_style, tied to border-left-style.
   */
  private boolean renderBorderLeftStyleHidden(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    HiddenTag hidden = new HiddenTag();
    _jsp_getInstanceManager().newInstance(hidden);
    try {
      hidden.setJspContext(_jspx_page_context);
      hidden.setParent(parent);
      hidden.setName("style_border_left_style");
      hidden.setCssProperty("border-left-style");
      hidden.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(hidden);
    }
    return false;
  }

  /**
   * Last of the twelve hidden fields, style_border_left_width tied to border-left-width; the
   * caller closes the border design div after it.
   */
  private boolean renderBorderLeftWidthHidden(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    HiddenTag hidden = new HiddenTag();
    _jsp_getInstanceManager().newInstance(hidden);
    try {
      hidden.setJspContext(_jspx_page_context);
      hidden.setParent(parent);
      hidden.setName("style_border_left_width");
      hidden.setCssProperty("border-left-width");
      hidden.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(hidden);
    }
    return false;
  }

  /**
   * Label for background-color in the paragraph fieldset.
   */
  private boolean renderBackgroundColorLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("background-color");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Color field named background-color for the paragraph background.
   */
  private boolean renderBackgroundColorField(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ColorTag color = new ColorTag();
    _jsp_getInstanceManager().newInstance(color);
    try {
      color.setJspContext(_jspx_page_context);
      color.setParent(parent);
      color.setName("background-color");
      color.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(color);
    }
    return false;
  }

  /**
   * Label for padding-top, with no text set.
   */
  private boolean renderPaddingTopLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("padding-top");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Picker for padding-top with the box style, the style all four padding pickers use.
   */
  private boolean renderPaddingTopPicker(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    PickerTag picker = new PickerTag();
    _jsp_getInstanceManager().newInstance(picker);
    try {
      picker.setJspContext(_jspx_page_context);
      picker.setParent(parent);
      picker.setName("padding-top");
      picker.setStyle("box");
      picker.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(picker);
    }
    return false;
  }

  /**
   * Label for padding-bottom.
   */
  private boolean renderPaddingBottomLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("padding-bottom");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Picker for padding-bottom with the box style.
   */
  private boolean renderPaddingBottomPicker(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    PickerTag picker = new PickerTag();
    _jsp_getInstanceManager().newInstance(picker);
    try {
      picker.setJspContext(_jspx_page_context);
      picker.setParent(parent);
      picker.setName("padding-bottom");
      picker.setStyle("box");
      picker.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(picker);
    }
    return false;
  }

  /**
   * Label for padding-left.
   */
  private boolean renderPaddingLeftLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("padding-left");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Picker for padding-left with the box style.
   */
  private boolean renderPaddingLeftPicker(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    PickerTag picker = new PickerTag();
    _jsp_getInstanceManager().newInstance(picker);
    try {
      picker.setJspContext(_jspx_page_context);
      picker.setParent(parent);
      picker.setName("padding-left");
      picker.setStyle("box");
      picker.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(picker);
    }
    return false;
  }

  /**
   * Label for padding-right.
   */
  private boolean renderPaddingRightLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("padding-right");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Picker for padding-right with the box style; it is the last field of the text form.
   */
  private boolean renderPaddingRightPicker(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    PickerTag picker = new PickerTag();
    _jsp_getInstanceManager().newInstance(picker);
    try {
      picker.setJspContext(_jspx_page_context);
      picker.setParent(parent);
      picker.setName("padding-right");
      picker.setStyle("box");
      picker.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(picker);
    }
    return false;
  }

  /**
   * Label with text key label.style for border-top-style in the horizontal form.
   */
  private boolean renderHorizontalStyleLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("border-top-style");
      label.setText("label.style");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Horizontal line style drop-down named border-top-style, using the same handler as the border
   * style box of the text form.
   */
  private boolean renderHorizontalStyleBox(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag box = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(box);
    try {
      box.setJspContext(_jspx_page_context);
      box.setParent(parent);
      box.setName("border-top-style");
      box.setGroupModelHandler("com.zensario.theme.ui.BorderStyleGroupModelHandler");
      box.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(box);
    }
    return false;
  }

  /**
   * Label with text key label.color for border-top-color.
   */
  private boolean renderHorizontalColorLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("border-top-color");
      label.setText("label.color");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Color field named border-top-color in the horizontal form.
   */
  private boolean renderHorizontalColorField(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ColorTag color = new ColorTag();
    _jsp_getInstanceManager().newInstance(color);
    try {
      color.setJspContext(_jspx_page_context);
      color.setParent(parent);
      color.setName("border-top-color");
      color.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(color);
    }
    return false;
  }

  /**
   * Label with text key label.thickness for border-top-width.
   */
  private boolean renderHorizontalWidthLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("border-top-width");
      label.setText("label.thickness");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Picker named border-top-width with the line style.
   */
  private boolean renderHorizontalWidthPicker(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    PickerTag picker = new PickerTag();
    _jsp_getInstanceManager().newInstance(picker);
    try {
      picker.setJspContext(_jspx_page_context);
      picker.setParent(parent);
      picker.setName("border-top-width");
      picker.setStyle("line");
      picker.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(picker);
    }
    return false;
  }

  /**
   * Label with text key label.style for border-left-style in the vertical form.
   */
  private boolean renderVerticalStyleLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("border-left-style");
      label.setText("label.style");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Vertical line style drop-down named border-left-style, using the same handler as the
   * horizontal one.
   */
  private boolean renderVerticalStyleBox(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag box = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(box);
    try {
      box.setJspContext(_jspx_page_context);
      box.setParent(parent);
      box.setName("border-left-style");
      box.setGroupModelHandler("com.zensario.theme.ui.BorderStyleGroupModelHandler");
      box.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(box);
    }
    return false;
  }

  /**
   * Label with text key label.color for border-left-color.
   */
  private boolean renderVerticalColorLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("border-left-color");
      label.setText("label.color");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Color field named border-left-color in the vertical form.
   */
  private boolean renderVerticalColorField(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ColorTag color = new ColorTag();
    _jsp_getInstanceManager().newInstance(color);
    try {
      color.setJspContext(_jspx_page_context);
      color.setParent(parent);
      color.setName("border-left-color");
      color.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(color);
    }
    return false;
  }

  /**
   * Label with text key label.thickness for border-left-width.
   */
  private boolean renderVerticalWidthLabel(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LabelTag label = new LabelTag();
    _jsp_getInstanceManager().newInstance(label);
    try {
      label.setJspContext(_jspx_page_context);
      label.setParent(parent);
      label.setFor("border-left-width");
      label.setText("label.thickness");
      label.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(label);
    }
    return false;
  }

  /**
   * Picker named border-left-width with the line style; it is the last field of the vertical form.
   */
  private boolean renderVerticalWidthPicker(JspTag parent, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    PickerTag picker = new PickerTag();
    _jsp_getInstanceManager().newInstance(picker);
    try {
      picker.setJspContext(_jspx_page_context);
      picker.setParent(parent);
      picker.setName("border-left-width");
      picker.setStyle("line");
      picker.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(picker);
    }
    return false;
  }

  /**
   * Radio group named page_type with left_page preselected; setParent is never called because it
   * sits outside every form.
   */
  private boolean renderPageTypeRadio(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    RadioGroupTag radio = new RadioGroupTag();
    _jsp_getInstanceManager().newInstance(radio);
    try {
      radio.setJspContext(_jspx_page_context);
      radio.setName("page_type");
      radio.setSelected("left_page");
      radio.setGroupModelHandler("com.zensario.book.domain.layout.PageTypeGroupModelHandler");
      radio.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(radio);
    }
    return false;
  }

  /**
   * Paste link, a classic tag with a null parent; it returns true only when its doEndTag returns
   * SKIP_PAGE.
   */
  private boolean renderPasteLink(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LinkTag link = new LinkTag();
    _jsp_getInstanceManager().newInstance(link);
    try {
      link.setPageContext(_jspx_page_context);
      link.setParent(null);
      link.setId("paste");
      link.doStartTag();
      if (link.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(link, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Palette image for adding text, named text with title key label.add_text; setParent is never
   * called.
   */
  private boolean renderTextItemImage(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ImageTag image = new ImageTag();
    _jsp_getInstanceManager().newInstance(image);
    try {
      image.setJspContext(_jspx_page_context);
      image.setSource("book/item/text.png");
      image.setName("text");
      image.setTitle("label.add_text");
      image.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(image);
    }
    return false;
  }

  /**
   * Palette image named horizontal with title key label.add_horizontal.
   */
  private boolean renderHorizontalItemImage(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ImageTag image = new ImageTag();
    _jsp_getInstanceManager().newInstance(image);
    try {
      image.setJspContext(_jspx_page_context);
      image.setSource("book/item/horizontal.png");
      image.setName("horizontal");
      image.setTitle("label.add_horizontal");
      image.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(image);
    }
    return false;
  }

  /**
   * Palette image named vertical with title key label.add_vertical.
   */
  private boolean renderVerticalItemImage(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ImageTag image = new ImageTag();
    _jsp_getInstanceManager().newInstance(image);
    try {
      image.setJspContext(_jspx_page_context);
      image.setSource("book/item/vertical.png");
      image.setName("vertical");
      image.setTitle("label.add_vertical");
      image.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(image);
    }
    return false;
  }

  /**
   * Palette image named image with title key label.add_image; it ends the item palette.
   */
  private boolean renderImageItemImage(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ImageTag image = new ImageTag();
    _jsp_getInstanceManager().newInstance(image);
    try {
      image.setJspContext(_jspx_page_context);
      image.setSource("book/item/image.png");
      image.setName("image");
      image.setTitle("label.add_image");
      image.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(image);
    }
    return false;
  }

  /**
   * Save button with id save_now, a classic tag with a null parent; like the preview button it can
   * end the page by returning SKIP_PAGE from doEndTag.
   */
  private boolean renderSaveButton(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    ButtonTag button = new ButtonTag();
    _jsp_getInstanceManager().newInstance(button);
    try {
      button.setPageContext(_jspx_page_context);
      button.setParent(null);
      button.setId("save_now");
      button.doStartTag();
      if (button.doEndTag() == Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(button, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
