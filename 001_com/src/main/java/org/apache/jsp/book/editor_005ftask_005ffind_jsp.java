/*
 * Serves the find-and-replace panel of the book editor as an HTML fragment. _jspService checks the
 * HTTP method and opens a page context, then reads the Book from the request and drives a FormTag
 * whose body holds the labels, text fields, buttons and option controls. Each control is drawn by
 * its own private helper, which builds a fresh tag, parents it to the form, runs it and releases
 * it. A helper returns true only when a tag asks to skip the rest of the page, and the caller then
 * returns at once. The Book's locale and article flag decide whether two optional checkboxes
 * appear.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.book.domain.Book;

import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

/**
 * /book/editor_task_find.jsp
 */
public final class editor_005ftask_005ffind_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * Shared by all requests; it supplies the page context for each request in _jspService and
   * reclaims it in the final block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps the included layout page to a timestamp, so the container can tell when that include has
   * changed and the page must be rebuilt.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package and class imports reported through getPackageImports and getClassImports, filled once
   * by the static block below and never changed afterwards.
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
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("java.util.Locale");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.book.domain.Book");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so the double-checked locking in _jsp_getInstanceManager publishes a fully built
   * manager to other request threads.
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
   * Creates the instance manager lazily on first use, at most once per servlet instance; the
   * second null check inside the lock stops two threads that both saw null from each creating one.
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

  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws  java.io.IOException, javax.servlet.ServletException {

    // Error dispatches skip the method check, so an error page can render whatever the failing
    // request's method was.
    if (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final java.lang.String _jspx_method = request.getMethod();
      // Any other method, for example PUT or DELETE, gets a 405 reply and no page body.
      if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
        return;
      }
    }

    final javax.servlet.jsp.PageContext pageContext;
    JspWriter out;
    JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      // Set before any output is written so the UTF-8 charset applies to everything the page
      // sends.
      response.setContentType("text/html; charset=UTF-8");
      // Arguments: no error page URL, a session is required, an 8192-character buffer and
      // auto-flush on.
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
      out.write("\n\n\n\n\n\n");
      // Discards the nine newlines written above, so the fragment starts with the two newlines
      // written next; clearing works because nothing has been flushed yet from the 8192-character
      // buffer.
      out.clear();
      out.write('\n');
      out.write('\n');

    // The Book placed in the request before this page runs; its locale and article flag decide
    // below which optional checkboxes are shown.
    Book book = (Book) request.getAttribute("book");

    out.write('\n');
    // Tags are built fresh for each request and registered with the instance manager; the finally
    // block below releases the form without pooling it.
    com.zensario.base.web.tag.FormTag _jspx_th_web_form_0 = new com.zensario.base.web.tag.FormTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_form_0);
    try {
      _jspx_th_web_form_0.setPageContext(_jspx_page_context);
      _jspx_th_web_form_0.setParent(null);
      _jspx_th_web_form_0.setId("find_form");
      // doStartTag decides the body handling: SKIP_BODY omits the body, EVAL_BODY_INCLUDE writes
      // it straight to out, and any other value sends it into a buffer that the form tag receives.
      int _jspx_eval_web_form_0 = _jspx_th_web_form_0.doStartTag();
      if (_jspx_eval_web_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_web_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_web_form_0);
        }
        // The body is written once and repeated only while doAfterBody returns EVAL_BODY_AGAIN.
        do {
          out.write("\n<dl>\n<dt>");
          // A true result means a nested tag asked to skip the page; returning here still runs
          // both finally blocks, so the form tag and the page context are released.
          if (renderFindLabel(_jspx_th_web_form_0, _jspx_page_context)) return;
          out.write("\n<dd>");
          if (renderFindText(_jspx_th_web_form_0, _jspx_page_context)) return;
          out.write("\n<dt>");
          if (renderReplaceWithLabel(_jspx_th_web_form_0, _jspx_page_context)) return;
          out.write("\n<dd>");
          if (renderReplaceWithText(_jspx_th_web_form_0, _jspx_page_context)) return;
          out.write("\n</dl>\n<div class=\"find_buttons\">\n");
          if (renderFindButton(_jspx_th_web_form_0, _jspx_page_context)) return;
          out.write('\n');
          if (renderReplaceFindButton(_jspx_th_web_form_0, _jspx_page_context)) return;
          out.write("\n<br/>\n");
          if (renderReplaceButton(_jspx_th_web_form_0, _jspx_page_context)) return;
          out.write('\n');
          if (renderReplaceAllButton(_jspx_th_web_form_0, _jspx_page_context)) return;
          out.write("\n</div>\n<div class=\"options\">\n<label>\n");
          if (renderDownRadio(_jspx_th_web_form_0, _jspx_page_context)) return;
          out.write('\n');
          // Option labels are printed from message keys, so the visible text follows the message
          // bundle rather than this page.
          out.print(I18n.getMessage("label.down"));
          out.write("\n</label>\n<label>\n");
          if (renderUpRadio(_jspx_th_web_form_0, _jspx_page_context)) return;
          out.write('\n');
          out.print(I18n.getMessage("label.up"));
          out.write("\n</label>\n<label>\n");
          if (renderCaseSensitiveCheckbox(_jspx_th_web_form_0, _jspx_page_context)) return;
          out.write('\n');
          out.print(I18n.getMessage("label.case_sensitive"));
          out.write("\n</label>\n");
          // Compares locale strings exactly: a Book locale of "ko" matches Locale.KOREAN and shows
          // the postposition checkbox, while "ko_KR" gives a different string and hides it.
          if (Locale.KOREAN.toString().equals(book.getLocale().toString())) {
            out.write("\n<label>\n");
            if (renderChangePostpositionCheckbox(_jspx_th_web_form_0, _jspx_page_context)) return;
            out.write('\n');
            out.print(I18n.getMessage("label.change_postposition"));
            out.write("\n</label>\n");
          }
          out.write('\n');
          // Articles get no find-in-all-chapters option; every other Book shows it after a line
          // break.
          if (!book.isArticle()) {
            out.write("\n<br>\n<label>\n");
            if (renderFindInAllChaptersCheckbox(_jspx_th_web_form_0, _jspx_page_context)) return;
            out.write('\n');
            out.print(I18n.getMessage("label.find_in_all_chapters"));
            out.write("\n</label>\n");
          }
          // The find_message element is emitted empty; nothing in this page writes into it.
          out.write("\n</div>\n<div id=\"find_message\"></div>\n");
          int evalDoAfterBody = _jspx_th_web_form_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        // Restores the outer writer when a buffered body was started; this must mirror the
        // startBufferedBody condition above, or the writer stack would be left unbalanced.
        if (_jspx_eval_web_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      // SKIP_PAGE from doEndTag ends the page, and nothing after the form is written.
      int _jspx_eval_web_form_1 = _jspx_th_web_form_0.doEndTag();
      if (_jspx_eval_web_form_1 == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return;
      }
    } finally {
      // Passing false releases the tag without returning it to a pool, which matches the new
      // instance built above.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_form_0, _jsp_getInstanceManager(), false);
    }
    out.write('\n');
    out.write('\n');
    } catch (final java.lang.Throwable t) {
      // A SkipPageException just ends the page quietly; any other throwable is reported.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // With buffered output, a committed response flushes what remains, while an uncommitted
        // one is cleared so error output is not mixed with a half-written form. IOExceptions here
        // are dropped, so the original throwable still reaches the handler.
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        // A null page context means its creation failed, so the throwable is wrapped in a
        // ServletException instead.
        if (_jspx_page_context != null) {
          _jspx_page_context.handlePageException(t);
        } else {
          throw new ServletException(t);
        }
      }
    } finally {
      // Runs on every path, including the early returns from the form body.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Simple-tag helper: sets the JSP context and parent form, runs doTag once and destroys the
   * instance; it always returns false, and a SkipPageException thrown by doTag would propagate
   * instead.
   */
  private boolean renderFindLabel(final javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_web_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_label_0);
    try {
      _jspx_th_web_label_0.setJspContext(_jspx_page_context);
      _jspx_th_web_label_0.setParent(_jspx_th_web_form_0);
      // Points the label at the element with id find, the text field drawn by renderFindText.
      _jspx_th_web_label_0.setFor("find");
      _jspx_th_web_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_label_0);
    }
    return false;
  }

  private boolean renderFindText(final javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_web_text_0 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_text_0);
    try {
      _jspx_th_web_text_0.setJspContext(_jspx_page_context);
      _jspx_th_web_text_0.setParent(_jspx_th_web_form_0);
      _jspx_th_web_text_0.setId("find");
      // Size is passed as a named width rather than a number; the replacement field uses the same
      // medium value.
      _jspx_th_web_text_0.setSize("medium");
      _jspx_th_web_text_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_text_0);
    }
    return false;
  }

  private boolean renderReplaceWithLabel(final javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_web_label_1 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_label_1);
    try {
      _jspx_th_web_label_1.setJspContext(_jspx_page_context);
      _jspx_th_web_label_1.setParent(_jspx_th_web_form_0);
      // Links this label to the replace_with text field built by the next helper.
      _jspx_th_web_label_1.setFor("replace_with");
      _jspx_th_web_label_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_label_1);
    }
    return false;
  }

  private boolean renderReplaceWithText(final javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_web_text_1 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_text_1);
    try {
      _jspx_th_web_text_1.setJspContext(_jspx_page_context);
      _jspx_th_web_text_1.setParent(_jspx_th_web_form_0);
      _jspx_th_web_text_1.setId("replace_with");
      _jspx_th_web_text_1.setSize("medium");
      _jspx_th_web_text_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_text_1);
    }
    return false;
  }

  /**
   * Classic-tag helper: the form is cast to Tag for setParent, and doStartTag's result is ignored
   * because the button has no body. Only a SKIP_PAGE result from doEndTag makes the helper return
   * true.
   */
  private boolean renderFindButton(final javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.ButtonTag _jspx_th_web_button_0 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_button_0);
    try {
      _jspx_th_web_button_0.setPageContext(_jspx_page_context);
      _jspx_th_web_button_0.setParent(((javax.servlet.jsp.tagext.Tag)_jspx_th_web_form_0));
      _jspx_th_web_button_0.setId("find");
      _jspx_th_web_button_0.doStartTag();
      int _jspx_eval_web_button_1 = _jspx_th_web_button_0.doEndTag();
      if (_jspx_eval_web_button_1 == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_button_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Follows the renderFindButton pattern, with the id replace_find.
   */
  private boolean renderReplaceFindButton(final javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.ButtonTag _jspx_th_web_button_1 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_button_1);
    try {
      _jspx_th_web_button_1.setPageContext(_jspx_page_context);
      _jspx_th_web_button_1.setParent(((javax.servlet.jsp.tagext.Tag)_jspx_th_web_form_0));
      _jspx_th_web_button_1.setId("replace_find");
      _jspx_th_web_button_1.doStartTag();
      int _jspx_eval_web_button_3 = _jspx_th_web_button_1.doEndTag();
      if (_jspx_eval_web_button_3 == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_button_1, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Follows the renderFindButton pattern, with the id replace; drawn after the line break that
   * starts the second row of buttons.
   */
  private boolean renderReplaceButton(final javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.ButtonTag _jspx_th_web_button_2 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_button_2);
    try {
      _jspx_th_web_button_2.setPageContext(_jspx_page_context);
      _jspx_th_web_button_2.setParent(((javax.servlet.jsp.tagext.Tag)_jspx_th_web_form_0));
      _jspx_th_web_button_2.setId("replace");
      _jspx_th_web_button_2.doStartTag();
      int _jspx_eval_web_button_5 = _jspx_th_web_button_2.doEndTag();
      if (_jspx_eval_web_button_5 == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_button_2, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Follows the renderFindButton pattern, with the id replace_all.
   */
  private boolean renderReplaceAllButton(final javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.ButtonTag _jspx_th_web_button_3 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_button_3);
    try {
      _jspx_th_web_button_3.setPageContext(_jspx_page_context);
      _jspx_th_web_button_3.setParent(((javax.servlet.jsp.tagext.Tag)_jspx_th_web_form_0));
      _jspx_th_web_button_3.setId("replace_all");
      _jspx_th_web_button_3.doStartTag();
      int _jspx_eval_web_button_7 = _jspx_th_web_button_3.doEndTag();
      if (_jspx_eval_web_button_7 == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_button_3, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Checked by default, so the search direction is down unless the user picks the up radio; both
   * radios share the name direction, which makes them one exclusive group.
   */
  private boolean renderDownRadio(final javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.RadioTag _jspx_th_web_radio_0 = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_radio_0);
    try {
      _jspx_th_web_radio_0.setJspContext(_jspx_page_context);
      _jspx_th_web_radio_0.setParent(_jspx_th_web_form_0);
      _jspx_th_web_radio_0.setId("find_down");
      _jspx_th_web_radio_0.setName("direction");
      _jspx_th_web_radio_0.setChecked(true);
      _jspx_th_web_radio_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_radio_0);
    }
    return false;
  }

  /**
   * Has no setChecked call, so this radio starts unselected.
   */
  private boolean renderUpRadio(final javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.RadioTag _jspx_th_web_radio_1 = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_radio_1);
    try {
      _jspx_th_web_radio_1.setJspContext(_jspx_page_context);
      _jspx_th_web_radio_1.setParent(_jspx_th_web_form_0);
      _jspx_th_web_radio_1.setId("find_up");
      _jspx_th_web_radio_1.setName("direction");
      _jspx_th_web_radio_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_radio_1);
    }
    return false;
  }

  /**
   * Always rendered, unlike the two checkboxes that follow, which depend on the Book.
   */
  private boolean renderCaseSensitiveCheckbox(final javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_web_checkbox_0 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_checkbox_0);
    try {
      _jspx_th_web_checkbox_0.setJspContext(_jspx_page_context);
      _jspx_th_web_checkbox_0.setParent(_jspx_th_web_form_0);
      _jspx_th_web_checkbox_0.setId("case_sensitive");
      _jspx_th_web_checkbox_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_checkbox_0);
    }
    return false;
  }

  /**
   * Called only for Books whose locale string equals that of Locale.KOREAN.
   */
  private boolean renderChangePostpositionCheckbox(final javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_web_checkbox_1 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_checkbox_1);
    try {
      _jspx_th_web_checkbox_1.setJspContext(_jspx_page_context);
      _jspx_th_web_checkbox_1.setParent(_jspx_th_web_form_0);
      _jspx_th_web_checkbox_1.setId("change_postposition");
      _jspx_th_web_checkbox_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_checkbox_1);
    }
    return false;
  }

  /**
   * Called only when the Book is not an article.
   */
  private boolean renderFindInAllChaptersCheckbox(final javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_web_checkbox_2 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_checkbox_2);
    try {
      _jspx_th_web_checkbox_2.setJspContext(_jspx_page_context);
      _jspx_th_web_checkbox_2.setParent(_jspx_th_web_form_0);
      _jspx_th_web_checkbox_2.setId("find_in_all_chapters");
      _jspx_th_web_checkbox_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_checkbox_2);
    }
    return false;
  }
}
