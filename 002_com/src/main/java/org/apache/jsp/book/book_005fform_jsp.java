/*
 * Renders the HTML form for creating or editing the Book that the request carries as attribute
 * "book". _jspService picks a title key, a submit URL and a cancel URL depending on whether the
 * book is already persistent. It then writes a basics fieldset and, depending on isArticle,
 * isVisual, isStatic, isBook and persistence, up to four further fieldsets (style, options, part
 * of book, parameters) inside a FormTag, followed by a client-side validation script. Every tag is
 * created and later destroyed or released through the lazily built InstanceManager. Each render*
 * helper builds one child tag of the form and returns false. Throwables other than
 * SkipPageException go to the page context's exception handling, and the page context is released
 * in the finally block.
 */
package org.apache.jsp.book;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.book.domain.Book;
import com.zensario.book.html.PartOfBookPanel;
import com.zensario.util.AppEnvironment;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.PageContextImpl;

/**
 * BasePage supplies getCurrentUser(session), which the service method uses. JspSourceDependent
 * exposes getDependants so the JSP runtime can tell which included files this page was built from.
 */
public final class book_005fform_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory is shared by all instances. It hands out and takes back the per-request
   * PageContext and gives access to the JSP application context for the expression factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * This map is filled once in the static block and never changed afterwards, so all requests can
   * share it without locking.
   */
  private static java.util.Map _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap(1);
    // Records that the page includes /layout/common.jsp. The Long is the last-modified value
    // stored for that file, which the runtime compares against the file to decide whether this
    // page is out of date.
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  /**
   * Both fields are volatile so the double-checked locking in the two getters below publishes a
   * fully built object to other request threads.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Returns the static map itself rather than a copy, so callers see the single shared instance.
   */
  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

  /**
   * Builds the expression factory on first use with double-checked locking. The outer null test
   * avoids taking the lock once the field is set, and the inner test stops two threads that both
   * passed the outer test from building it twice. It needs getServletConfig, so it only works
   * after the servlet has been initialised.
   */
  private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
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
   * Same double-checked pattern as the expression factory, here for the InstanceManager. Every tag
   * in this page is passed to newInstance on it before use and to destroyInstance or releaseTag
   * afterwards, so this getter runs many times per request and the fast unlocked path matters.
   */
  private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  /**
   * No per-servlet setup is needed; both InstanceManager and expression factory are built lazily
   * on first request instead.
   */
  @Override
  public final void _jspInit() {
  }

  private static void destroyPage() {
  }

  /**
   * Handles one request from start to finish. Statements must run in the order shown, because each
   * write goes to whatever writer out currently points at, and the form and save button can swap
   * that writer for a buffered body and back.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    // Holds on to the page's top-level writer. out may be reassigned to a pushed body during tag
    // processing, and the catch block needs the original writer to flush or clear it.
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before the page context is obtained, so the writer returned by getOut already encodes
      // in UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments mean: no error page URL, a session is required, an 8192-character buffer and
      // auto-flush on. Because a session is required, the session used later for getCurrentUser is
      // present.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n");
      // Discards the whitespace written so far. This succeeds only because fewer than 8192
      // characters have been buffered and nothing has been flushed yet; clear throws an
      // IOException once the buffer has been flushed.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n");

    // All three are assigned in both branches of the persistence test below, so they are always
    // set before use.
    String title;
    String action;
    String cancelUrl;

    // The controller must put a Book under "book" before forwarding here. If the attribute is
    // missing, book.getType() throws a NullPointerException, which the catch block passes to
    // handlePageException.
    Book book = (Book) request.getAttribute("book");
    // articles, visual and static documents keep their own type; everything else is a book
    String type = book.getType().toString().toLowerCase();
    if (!book.isArticle() && !book.isVisual() && !book.isStatic()) {
      type = "book";
    }

    // A persistent book is edited in place. For id 42 this yields action "/r/book/update/42" and
    // cancelUrl "/!#/r/book/view/42"; %1$s formats the id with its string form.
    if (book.isPersistent()) {
      title = "label.update_" + type;
      action = String.format("/r/book/update/%1$s", book.getId());
      cancelUrl = "/!#/r/book/view/" + book.getId();
    }
    else {
      title = "label.create_" + type;
      action = "/r/book/create/" + type;
      cancelUrl = "/!#/r/book/list";
    }

      out.write("\n<div>\n");
      // The back link reuses cancelUrl, so it leads to the same place as the Cancel link at the
      // bottom of the form.
      LinkTag backLink = new LinkTag();
      _jsp_getInstanceManager().newInstance(backLink);
      try {
        backLink.setPageContext(_jspx_page_context);
        backLink.setParent(null);
        backLink.setId("back");
        backLink.setUrl(cancelUrl);
        backLink.doStartTag();
        // If the tag asks to skip the rest of the page, the method returns at once. The inner
        // finally still releases the tag, and the outer finally still releases the page context.
        if (backLink.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        // With reused set to false, the tag is released and its instance destroyed rather than
        // kept for another use.
        JspRuntimeLibrary.releaseTag(backLink, _jsp_getInstanceManager(), false);
      }
      out.write("\n</div>\n<h1>");
      // title holds a message key, not text; I18n.getText turns it into the localised heading.
      out.print( I18n.getText(title) );
      out.write("</h1>\n");
      // The script written after the form refers to element ids beginning with book_, such as
      // book_form and book_title. Keep those ids in step with the name set here.
      FormTag form = new FormTag();
      _jsp_getInstanceManager().newInstance(form);
      try {
        form.setPageContext(_jspx_page_context);
        form.setParent(null);
        form.setName("book");
        // SKIP_BODY leaves out the whole form body. EVAL_BODY_INCLUDE writes the body straight
        // into the current writer. Any other result pushes a BodyContent, and out then points at
        // that buffer until popBody below.
        int formEval = form.doStartTag();
        if (formEval != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (formEval != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, form);
          }
          // The body is written once for each pass; it is written again only while doAfterBody
          // returns EVAL_BODY_AGAIN. The tags are created anew on every pass.
          do {
            out.write("\n<fieldset>\n<legend><span>");
            out.print( I18n.getText("label.basics") );
            out.write("</span></legend>\n<dl>\n<dt>");
            // A true result would mean a child tag asked to stop the page. Every render helper in
            // this class returns false, so these returns are never taken as the helpers stand.
            if (renderTitleLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (renderTitleText(form, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (renderSubtitleLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (renderSubtitleText(form, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (renderEditionLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (renderEditionText(form, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (renderAuthorLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd>");
            // Unlike the other text fields, the author field is built inline and gets its value
            // explicitly from book.getAuthor(). The other text tags receive only a name and a
            // size.
            TextTag authorText = new TextTag();
            _jsp_getInstanceManager().newInstance(authorText);
            try {
              authorText.setJspContext(_jspx_page_context);
              authorText.setParent(form);
              authorText.setName("author");
              authorText.setValue(book.getAuthor());
              authorText.setSize("x-large");
              authorText.doTag();
            } finally {
              // Simple tags have no release step, so destroyInstance on the instance manager is
              // the whole cleanup.
              _jsp_getInstanceManager().destroyInstance(authorText);
            }
            out.write("\n<dt>");
            if (renderSubjectLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (renderSubjectTextArea(form, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (renderKeywordsLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (renderKeywordsText(form, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (renderLocaleLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (renderLocaleDropDown(form, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (renderTagsLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (renderTagsText(form, _jspx_page_context))
              return;
            out.write("\n<br><span class=\"inline_help\">");
            out.print( I18n.getText("label.book_labels_help") );
            out.write("</span>\n");
            // The project selector is shown outside service mode to everyone, and in service mode
            // only to admins. Thanks to short-circuit evaluation, getCurrentUser is called only in
            // service mode.
            if (!AppEnvironment.isServiceMode() || getCurrentUser(session).isAdmin()) {
              out.write("\n<dt>");
              if (renderProjectLabel(form, _jspx_page_context))
                return;
              out.write("\n<dd>");
              if (renderProjectDropDown(form, _jspx_page_context))
                return;
              out.write('\n');
            }
            out.write("\n</dl>\n</fieldset>\n");

// Visual and static documents get no style fieldset. The same test later decides whether the
// web_theme validator is added, so the two must change together.
if (!book.isVisual() && !book.isStatic()) {

            out.write("\n<fieldset>\n<legend><span>");
            out.print( I18n.getText("label.style") );
            out.write("</span></legend>\n<dl>\n");
// Only admins may change the type, and never for articles. This test uses
// AppEnvironment.isCurrentUserAdmin rather than the session user seen in the project test.
if (!book.isArticle() && AppEnvironment.isCurrentUserAdmin()) {
            out.write("\n<dt>");
            if (renderTypeLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (renderTypeRadioGroup(form, _jspx_page_context))
              return;
            out.write('\n');
}
            out.write("\n<dt>");
            if (renderWebThemeLabel(form, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (renderWebThemeDropDown(form, _jspx_page_context))
              return;
            out.write('\n');
            // Both branches render a field named web_viewer_layout, so exactly one layout selector
            // exists per page. The article version has an optional label, while the other one's
            // label is marked required and is backed by a validator only for non-articles.
            if (book.isArticle()) {
              out.write("\n<dt>");
              if (renderArticleLayoutLabel(form, _jspx_page_context))
                return;
              out.write("\n<dd>");
              if (renderArticleLayoutDropDown(form, _jspx_page_context))
                return;
              out.write('\n');
            }
            else {
              out.write("\n<dt>");
              if (renderLayoutLabel(form, _jspx_page_context))
                return;
              out.write("\n<dd>");
              if (renderLayoutDropDown(form, _jspx_page_context))
                return;
              out.write('\n');
            }
            out.write("\n</dl>\n</fieldset>\n");
}
            out.write('\n');

// The options fieldset uses the same visual/static exclusion as the style fieldset. Each checkbox
// submits the value "true" when ticked, and its initial state comes from the matching Book getter.
if (!book.isVisual() && !book.isStatic()) {

            out.write("\n<fieldset>\n<legend><span>");
            out.print( I18n.getText("label.option") );
            out.write("</span></legend>\n<dl>\n<dt>\n<dd><label>");
            CheckboxTag pdfCheckbox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(pdfCheckbox);
            try {
              pdfCheckbox.setJspContext(_jspx_page_context);
              pdfCheckbox.setParent(form);
              pdfCheckbox.setName("disable_pdf_download");
              pdfCheckbox.setValue("true");
              pdfCheckbox.setChecked(book.isPdfDownloadDisabled());
              pdfCheckbox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(pdfCheckbox);
            }
            out.write(' ');
            out.print( I18n.getText("label.disable_pdf_download") );
            out.write("</label>\n<dt>\n<dd><label>");
            CheckboxTag epubCheckbox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(epubCheckbox);
            try {
              epubCheckbox.setJspContext(_jspx_page_context);
              epubCheckbox.setParent(form);
              epubCheckbox.setName("disable_epub_download");
              epubCheckbox.setValue("true");
              epubCheckbox.setChecked(book.isEpubDownloadDisabled());
              epubCheckbox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(epubCheckbox);
            }
            out.write(' ');
            out.print( I18n.getText("label.disable_epub_download") );
            out.write("</label>\n");
// These options apply only when book.isBook() is true: front-matter numbering, odd-page chapter
// start and table-of-contents unfolding.
if (book.isBook()) {
            out.write("\n<dt>\n<dd><label>");
            CheckboxTag arabicCheckbox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(arabicCheckbox);
            try {
              arabicCheckbox.setJspContext(_jspx_page_context);
              arabicCheckbox.setParent(form);
              arabicCheckbox.setName("use_arabic_for_front_matter");
              arabicCheckbox.setValue("true");
              arabicCheckbox.setChecked(book.isArabicForFrontMatter());
              arabicCheckbox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(arabicCheckbox);
            }
            out.write(' ');
            out.print( I18n.getText("label.use_arabic_for_front_matter") );
            out.write("</label>\n<dt>\n<dd><label>");
            CheckboxTag oddChapterCheckbox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(oddChapterCheckbox);
            try {
              oddChapterCheckbox.setJspContext(_jspx_page_context);
              oddChapterCheckbox.setParent(form);
              oddChapterCheckbox.setName("start_chapter_in_odd");
              oddChapterCheckbox.setValue("true");
              oddChapterCheckbox.setChecked(book.isStartChapterInOdd());
              oddChapterCheckbox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(oddChapterCheckbox);
            }
            out.write(' ');
            out.print( I18n.getText("label.start_chapter_in_odd") );
            out.write("</label>\n<dt>\n<dd>\n<label>");
            CheckboxTag unfoldTocCheckbox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(unfoldTocCheckbox);
            try {
              unfoldTocCheckbox.setJspContext(_jspx_page_context);
              unfoldTocCheckbox.setParent(form);
              unfoldTocCheckbox.setName("unfold_toc");
              unfoldTocCheckbox.setValue("true");
              unfoldTocCheckbox.setChecked(book.isUnfoldToc());
              unfoldTocCheckbox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(unfoldTocCheckbox);
            }
            out.write(' ');
            out.print( I18n.getText("label.unfold_toc") );
            out.write("</label>\n");
            // The depth drop-down sits next to the unfold checkbox. It takes its current value
            // from getUnfoldTocLevel and its options from the named model handler.
            DropDownBoxTag unfoldTocLevelDropDown = new DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(unfoldTocLevelDropDown);
            try {
              unfoldTocLevelDropDown.setJspContext(_jspx_page_context);
              unfoldTocLevelDropDown.setParent(form);
              unfoldTocLevelDropDown.setName("unfold_toc_level");
              unfoldTocLevelDropDown.setModelHandler("com.zensario.book.domain.TocLevelModelHandler");
              unfoldTocLevelDropDown.setValue(book.getUnfoldTocLevel());
              unfoldTocLevelDropDown.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(unfoldTocLevelDropDown);
            }
            out.write('\n');
}
            // The indent, comment and feedback checkboxes apply to every document kind that
            // reaches this fieldset, not only to books.
            out.write("\n<dt>\n<dd><label>");
            CheckboxTag indentCheckbox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(indentCheckbox);
            try {
              indentCheckbox.setJspContext(_jspx_page_context);
              indentCheckbox.setParent(form);
              indentCheckbox.setName("indent_after_heading");
              indentCheckbox.setValue("true");
              indentCheckbox.setChecked(book.isIndentAfterHeading());
              indentCheckbox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(indentCheckbox);
            }
            out.write(' ');
            out.print( I18n.getText("label.indent_after_heading") );
            out.write("</label>\n<dt>\n<dd><label>");
            CheckboxTag commentCheckbox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(commentCheckbox);
            try {
              commentCheckbox.setJspContext(_jspx_page_context);
              commentCheckbox.setParent(form);
              commentCheckbox.setName("support_comment");
              commentCheckbox.setValue("true");
              commentCheckbox.setChecked(book.isCommentSupported());
              commentCheckbox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(commentCheckbox);
            }
            out.write(' ');
            out.print( I18n.getText("label.support_comment") );
            out.write("</label>\n<dt>\n<dd><label>");
            CheckboxTag feedbackCheckbox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(feedbackCheckbox);
            try {
              feedbackCheckbox.setJspContext(_jspx_page_context);
              feedbackCheckbox.setParent(form);
              feedbackCheckbox.setName("support_feedback");
              feedbackCheckbox.setValue("true");
              feedbackCheckbox.setChecked(book.isFeedbackSupported());
              feedbackCheckbox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(feedbackCheckbox);
            }
            out.write(' ');
            out.print( I18n.getText("label.support_feedback") );
            out.write("</label>\n");
// The DRM option is offered only while the configured DRM implementation reports itself enabled.
// When it is off, enable_drm is not part of the form at all.
if (AppSettings.drmImpl.isEnabled()) {
            out.write("\n<dt>\n<dd><label>");
            CheckboxTag drmCheckbox = new CheckboxTag();
            _jsp_getInstanceManager().newInstance(drmCheckbox);
            try {
              drmCheckbox.setJspContext(_jspx_page_context);
              drmCheckbox.setParent(form);
              drmCheckbox.setName("enable_drm");
              drmCheckbox.setValue("true");
              drmCheckbox.setChecked(book.isDrmEnabled());
              drmCheckbox.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(drmCheckbox);
            }
            out.write(' ');
            out.print( I18n.getText("label.enable_drm") );
            out.write("</label>\n");
}
            out.write("\n</dl>\n</fieldset>\n");
}
            out.write('\n');
// Choosing parts of the book happens only when a new book is created. Editing an existing book, or
// creating any other kind, shows no such fieldset and no select_all checkbox.
if (book.isBook() && !book.isPersistent()) {
            out.write("\n<fieldset>\n<legend><span>");
            out.print( I18n.getText("label.part_of_book") );
            out.write("</span>&nbsp;&nbsp;<label>");
            if (renderSelectAllCheckbox(form, _jspx_page_context))
              return;
            out.print( I18n.getText("label.all") );
            out.write("</label></legend>\n");
            // The panel's text is printed as-is into the page, so it must already be valid markup.
            out.print( new PartOfBookPanel().getText() );
            out.write("\n</fieldset>\n");
}
            out.write('\n');
// The free-form parameters area follows the same visual/static rule as the style and options
// fieldsets.
if (!book.isVisual() && !book.isStatic()) {
            out.write("\n<fieldset>\n<legend><span>");
            out.print( I18n.getText("label.parameters") );
            out.write("</span></legend>\n<div>\n");
            if (renderParametersTextArea(form, _jspx_page_context))
              return;
            out.write("\n</div>\n</fieldset>\n");
}
            out.write("\n<div class=\"buttons\">\n");
            // The button's body is a script snippet, not a label. For a new plain book it becomes
            // bookForm.submit("/r/book/create/book");. bookForm is defined by the script after the
            // form, which has run by the time a user can click.
            ButtonTag saveButton = new ButtonTag();
            _jsp_getInstanceManager().newInstance(saveButton);
            try {
              saveButton.setPageContext(_jspx_page_context);
              saveButton.setParent(form);
              saveButton.setId("save");
              // The button follows the same body protocol as the form: a buffered result pushes a
              // body, and the matching popBody below must run before anything else is written.
              int buttonEval = saveButton.doStartTag();
              if (buttonEval != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
                if (buttonEval != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, saveButton);
                }
                do {
                  out.write("bookForm.submit(\"");
                  out.print(action);
                  out.write("\");");
                  int evalDoAfterBody = saveButton.doAfterBody();
                  if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
                    break;
                } while (true);
                if (buttonEval != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
                  // Restores out to the form-level writer. Without it, the Cancel link and the
                  // rest of the form body would land in the button's body content.
                  out = _jspx_page_context.popBody();
                }
              }
              if (saveButton.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return;
              }
            } finally {
              JspRuntimeLibrary.releaseTag(saveButton, _jsp_getInstanceManager(), false);
            }
            out.write('\n');
            // The Cancel link sits inside the form and uses the same cancelUrl as the back link at
            // the top.
            LinkTag cancelLink = new LinkTag();
            _jsp_getInstanceManager().newInstance(cancelLink);
            try {
              cancelLink.setPageContext(_jspx_page_context);
              cancelLink.setParent(form);
              cancelLink.setId("cancel");
              cancelLink.setUrl(cancelUrl);
              cancelLink.doStartTag();
              if (cancelLink.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return;
              }
            } finally {
              JspRuntimeLibrary.releaseTag(cancelLink, _jsp_getInstanceManager(), false);
            }
            out.write("\n</div>\n");
            // Ends one pass of the form body. The FormTag decides whether the body is written
            // again.
            int evalDoAfterBody = form.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          if (formEval != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            // Pops the form's buffered body, if one was pushed, so the script below goes to the
            // page writer and not into the form's buffer.
            out = _jspx_page_context.popBody();
          }
        }
        if (form.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(form, _jsp_getInstanceManager(), false);
      }
      // Defines bookForm as a page-wide variable, which the save button's snippet relies on. Title
      // and author are required with a 2000-character cap; edition is capped at 100 characters;
      // locale is required.
      out.write("\n<script>\nbookForm = new FormUI(\"book_form\")\n.addTextValidator({element: \"book_title\", required: true, max: 2000})\n.addTextValidator({element: \"book_subtitle\", max: 2000})\n.addTextValidator({element: \"book_edition\", max: 100})\n.addTextValidator({element: \"book_author\", required: true, max: 2000})\n.addTextValidator({element: \"book_subject\", max: 2000})\n.addTextValidator({element: \"book_keywords\", max: 2000})\n.addTextValidator({element: \"book_locale\", required: true});\n");
// Added only when the style fieldset, and with it the web_theme field, was rendered. A validator
// for an absent field would refer to an element that is not on the page.
if (!book.isVisual() && !book.isStatic()) {
      out.write("\nbookForm.addTextValidator({element: \"book_web_theme\", required: true});\n");
}
      out.write('\n');
// Layout is mandatory only for documents that are neither article, visual nor static. This matches
// the required label on the non-article layout field.
if (!book.isArticle() && !book.isVisual() && !book.isStatic()) {
      out.write("\nbookForm.addTextValidator({element: \"book_web_viewer_layout\", required: true});\n");
}
      // The guard is needed because select_all exists only for new books. Clicking it copies its
      // checked state onto every part_of_book input in the form, so everything starts selected and
      // can be cleared in one click.
      out.write("\nif ($(\"book_select_all\")) {\n$(\"book_select_all\").on(\"click\", function(event) {\nvar checked = event.findElement().checked;\n$(\"book_form\").select(\"input[name='part_of_book']\").each(function(each) {\neach.checked = checked;\n});\n});\n}\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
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
        // The page context routes the error to the container's error handling. If the failure came
        // before the page context existed, the Throwable is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit path, including the early returns after SKIP_PAGE, so the page context
      // is always handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Label for the title field, flagged as required to match the required validator on book_title.
   * Like every helper here, it returns false so the caller carries on.
   */
  private boolean renderTitleLabel(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setFor("title");
      tag.setRequired(true);
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Title input in the x-large size. No value is set here, so any initial content is up to TextTag
   * itself.
   */
  private boolean renderTitleText(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    TextTag tag = new TextTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("title");
      tag.setSize("x-large");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Subtitle label without the required flag; the script only caps the subtitle at 2000
   * characters.
   */
  private boolean renderSubtitleLabel(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setFor("subtitle");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Subtitle input, x-large, with no value set here.
   */
  private boolean renderSubtitleText(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    TextTag tag = new TextTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("subtitle");
      tag.setSize("x-large");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Edition label, optional; its validator only limits the edition to 100 characters.
   */
  private boolean renderEditionLabel(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setFor("edition");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Edition input, x-large, with no value set here.
   */
  private boolean renderEditionText(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    TextTag tag = new TextTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("edition");
      tag.setSize("x-large");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Author label flagged as required, matching the required validator on book_author. The author
   * input itself is built inline in _jspService.
   */
  private boolean renderAuthorLabel(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setFor("author");
      tag.setRequired(true);
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Subject label, optional.
   */
  private boolean renderSubjectLabel(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setFor("subject");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Subject text area, with neither a size nor a value set here; the script caps it at 2000
   * characters.
   */
  private boolean renderSubjectTextArea(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    TextAreaTag tag = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("subject");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Keywords label, optional.
   */
  private boolean renderKeywordsLabel(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setFor("keywords");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Keywords input, x-large; the script caps it at 2000 characters.
   */
  private boolean renderKeywordsText(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    TextTag tag = new TextTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("keywords");
      tag.setSize("x-large");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Locale label flagged as required, matching the required validator on book_locale.
   */
  private boolean renderLocaleLabel(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setFor("locale");
      tag.setRequired(true);
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Locale drop-down whose current value is ${book.locale}. The EL expression is resolved against
   * the page context's scopes, where it finds the request attribute "book", and the result is
   * coerced to a String. The options come from the language model handler.
   */
  private boolean renderLocaleDropDown(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag tag = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("locale");
      tag.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.locale}", java.lang.String.class, (PageContext)_jspx_page_context, null, false));
      tag.setModelHandler("com.zensario.base.domain.LanguageGroupModelHandler");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Label for the tags field; the help text printed after the input explains it.
   */
  private boolean renderTagsLabel(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setFor("tags");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Tags input, x-large, with no value set here and no client-side validator.
   */
  private boolean renderTagsText(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    TextTag tag = new TextTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("tags");
      tag.setSize("x-large");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Project label, optional, shown only under the same condition as the drop-down.
   */
  private boolean renderProjectLabel(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setFor("project");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Project drop-down preselected from the book's attributes map under R_PROJECT_ID. Under
   * standard EL coercion, a missing key evaluates to null and is coerced to an empty String, so
   * nothing is preselected.
   */
  private boolean renderProjectDropDown(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag tag = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("project");
      tag.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.attributes['R_PROJECT_ID']}", java.lang.String.class, (PageContext)_jspx_page_context, null, false));
      tag.setModelHandler("com.zensario.project.ProjectGroupModelHandler");
      tag.setSize("large");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Type label flagged as required. It appears only for admins editing something other than an
   * article.
   */
  private boolean renderTypeLabel(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setFor("type");
      tag.setRequired(true);
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Radio group for the document type. Its current value is ${book.type} coerced to a String, and
   * the choices come from the document type model handler.
   */
  private boolean renderTypeRadioGroup(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    RadioGroupTag tag = new RadioGroupTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("type");
      tag.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.type}", java.lang.String.class, (PageContext)_jspx_page_context, null, false));
      tag.setModelHandler("com.zensario.book.domain.DocumentTypeModelHandler");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Web theme label flagged as required, matching the web_theme validator added under the same
   * condition.
   */
  private boolean renderWebThemeLabel(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setFor("web_theme");
      tag.setRequired(true);
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Theme drop-down preselected from attribute R_WEB_THEME_ID. The model handler string, including
   * its suffix after the semicolon, is passed to the tag unchanged.
   */
  private boolean renderWebThemeDropDown(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag tag = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("web_theme");
      tag.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.attributes['R_WEB_THEME_ID']}", java.lang.String.class, (PageContext)_jspx_page_context, null, false));
      tag.setModelHandler("com.zensario.theme.ThemeGroupModelHandler;WEB");
      tag.setSize("large");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Layout label used for articles. It carries no required flag, and no layout validator is added
   * for articles.
   */
  private boolean renderArticleLayoutLabel(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setFor("web_viewer_layout");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Article variant of the web_viewer_layout drop-down. It shares the attribute key
   * R_WEB_VIEWER_LAYOUT_ID and the field name with the non-article variant and differs only in the
   * ;true suffix given to the model handler.
   */
  private boolean renderArticleLayoutDropDown(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag tag = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("web_viewer_layout");
      tag.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.attributes['R_WEB_VIEWER_LAYOUT_ID']}", java.lang.String.class, (PageContext)_jspx_page_context, null, false));
      tag.setModelHandler("com.zensario.book.domain.layout.WebViewerLayoutGroupModelHandler;true");
      tag.setSize("large");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Layout label for non-article documents, flagged as required to match the script's
   * book_web_viewer_layout validator.
   */
  private boolean renderLayoutLabel(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setFor("web_viewer_layout");
      tag.setRequired(true);
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Non-article variant of the layout drop-down. It uses the ;false handler suffix, the same
   * attribute key and the same field name as the article variant.
   */
  private boolean renderLayoutDropDown(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    DropDownBoxTag tag = new DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("web_viewer_layout");
      tag.setValue((java.lang.String) PageContextImpl.proprietaryEvaluate("${book.attributes['R_WEB_VIEWER_LAYOUT_ID']}", java.lang.String.class, (PageContext)_jspx_page_context, null, false));
      tag.setModelHandler("com.zensario.book.domain.layout.WebViewerLayoutGroupModelHandler;false");
      tag.setSize("large");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * The select-all box starts checked and has no value set. It is only a client-side toggle driven
   * by the click handler in the closing script.
   */
  private boolean renderSelectAllCheckbox(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    CheckboxTag tag = new CheckboxTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("select_all");
      tag.setChecked(true);
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Parameters text area with neither a size nor a value set here. It is rendered only for
   * documents that are neither visual nor static.
   */
  private boolean renderParametersTextArea(javax.servlet.jsp.tagext.JspTag _jspx_parent, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    _jspx_page_context.getOut();
    TextAreaTag tag = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setParent(_jspx_parent);
      tag.setName("parameters");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }
}
