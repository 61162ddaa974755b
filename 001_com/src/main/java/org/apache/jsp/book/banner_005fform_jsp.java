/*
 * Renders the HTML form for creating or editing a banner from a Banner object that the caller has
 * placed in the request attribute "banner". _jspService writes the page from top to bottom: a back
 * link, a heading, a FormTag whose body holds the field rows, the content textarea, two target
 * fieldsets and the buttons, and finally a script that starts the client-side form logic. Each
 * field row is drawn by a tag object obtained through a lazily built InstanceManager, given the
 * page context and the form tag as parent, run once and then released or destroyed. The private
 * render helpers each draw one tag and return true only when the rest of the page must be skipped.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.book.domain.Banner;
import com.zensario.book.domain.BannerType;
import com.zensario.html.component.UISwitch;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * Servlet page class built on BasePage; it implements the two Jasper runtime interfaces so the
 * container can read the page's dependencies and its import lists through the three getters below.
 */
public final class banner_005fform_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

/**
 * Shared factory that hands out and takes back the PageContext used for each request in
 * _jspService.
 */
private static final JspFactory _jspxFactory =
        JspFactory.getDefaultFactory();

  /**
   * Maps each included resource path to a recorded modification value; here it holds the single
   * entry for the common layout page, and getDependants returns this map.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    // The initial capacity of 1 matches the single dependency put into the map on the next line.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Package and class imports that the JSP runtime uses when it resolves names, for example in
    // the EL expressions evaluated further down; getPackageImports and getClassImports return
    // these sets directly.
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.html.component.UISwitch");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.book.domain.BannerType");
    _jspx_imports_classes.add("com.zensario.book.domain.Banner");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * The field is volatile so that the double-checked locking in _jsp_getInstanceManager publishes
   * a fully built manager to other request threads.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Creates the instance manager on first use from the servlet config. The second null check
   * inside the lock keeps two threads that race past the first check from both building a manager;
   * after that, each call is a plain read of the volatile field.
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
   * Writes the whole banner form for one request. The request must carry a Banner under "banner",
   * and its type, state, locale, target and page target must be non-null, because each is
   * dereferenced below. Any exception thrown while rendering goes to the catch block at the end.
   */
  public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws java.io.IOException, ServletException {

    // The method check is skipped for error dispatches, so an error page that forwards here still
    // renders whatever the original HTTP method was.
    if (!DispatcherType.ERROR.equals(request.getDispatcherType())) {
      final java.lang.String _jspx_method = request.getMethod();
      if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)) {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
        return;
      }
    }

    final PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are: no error page URL, a session is required, an 8192-character output
      // buffer, and auto-flush on. The buffer is what makes the out.clear() call below and the
      // clearBuffer call in the catch block possible, as long as nothing has been flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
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
      // Drops the line breaks buffered so far, so the page does not begin with the blank lines
      // written above. This only works because the 8192-character buffer has not been flushed at
      // this point.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');

// A missing attribute leaves banner null, and the very next line then throws; that exception ends
// up in the catch block's page exception handling.
final Banner banner = (Banner)request.getAttribute("banner");
// Both the back link and the cancel button use this target. For example, a persistent banner with
// id 42 gives "/!#/r/banner/view/42", while an unsaved banner gives "/!#/r/banner/list".
final String backHref = banner.isPersistent() ? "/!#/r/banner/view/" + banner.getId() : "/!#/r/banner/list";

      out.write("\n");
      out.write("<div>\n");
      // Classic tag lifecycle: the tag is registered with the instance manager, configured, run
      // through doStartTag and doEndTag, and always released in the finally block. A SKIP_PAGE
      // result from doEndTag ends the response at once.
      com.zensario.base.web.tag.LinkTag _jspx_th_html_link_0 = new com.zensario.base.web.tag.LinkTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_html_link_0);
      try {
        _jspx_th_html_link_0.setPageContext(_jspx_page_context);
        _jspx_th_html_link_0.setParent(null);
        _jspx_th_html_link_0.setId("back");
        _jspx_th_html_link_0.setHref(backHref);
        _jspx_th_html_link_0.doStartTag();
        if (_jspx_th_html_link_0.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_html_link_0, _jsp_getInstanceManager(), false);
      }
      out.write("\n");
      out.write("</div>\n");
      out.write("<h1>");
      // The heading key depends on whether the banner is persistent: "label.update_banner" for an
      // existing banner and "label.create_banner" for a new one, translated for the current
      // locale.
      out.print(I18n.translateCurrent(banner.isPersistent() ? "label.update_banner" : "label.create_banner"));
      out.write("</h1>\n");
      // The form tag is the parent that every field tag in the body receives through setParent,
      // and all field names such as "name" or "type" are set against this form named "banner".
      com.zensario.base.web.tag.FormTag _jspx_th_html_form_0 = new com.zensario.base.web.tag.FormTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_html_form_0);
      try {
        _jspx_th_html_form_0.setPageContext(_jspx_page_context);
        _jspx_th_html_form_0.setParent(null);
        _jspx_th_html_form_0.setName("banner");
        int _jspx_eval_html_form_0 = _jspx_th_html_form_0.doStartTag();
        // Under the classic BodyTag contract, SKIP_BODY omits the body entirely, EVAL_BODY_INCLUDE
        // writes it straight to the current writer, and any other value means a buffered body. In
        // the buffered case out is swapped for a body content writer that popBody later replaces
        // with the original writer.
        if (_jspx_eval_html_form_0 != Tag.SKIP_BODY) {
          if (_jspx_eval_html_form_0 != Tag.EVAL_BODY_INCLUDE) {
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_html_form_0);
          }
          // The body is written again for as long as the form tag's doAfterBody asks for
          // EVAL_BODY_AGAIN, so everything from here to the loop end can appear more than once in
          // a single response.
          do {
            out.write("\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            final String labelBasics_substituted = "label.basics";
            out.print(I18n.translateCurrent(labelBasics_substituted));
            out.write("</span></legend>\n");
            out.write("<dl>\n");
            out.write("<dt>");
            renderNameLabel(_jspx_th_html_form_0, _jspx_page_context);
            out.write('\n');
            out.write("<dd>");
            renderNameField(_jspx_th_html_form_0, _jspx_page_context);
            out.write('\n');
            out.write("<dt>");
            renderTypeLabel(_jspx_th_html_form_0, _jspx_page_context);
            out.write('\n');
            out.write("<dd id=\"banner_type_radio_group\">");
            // Simple tags such as this group are run with a single doTag call and then removed
            // with destroyInstance, not releaseTag. The selected value is the banner's current
            // type, passed as its toString form.
            com.zensario.base.web.tag.CheckboxGroupTag _jspx_th_html_checkboxgroup_0 = new com.zensario.base.web.tag.CheckboxGroupTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_html_checkboxgroup_0);
            try {
              _jspx_th_html_checkboxgroup_0.setJspContext(_jspx_page_context);
              _jspx_th_html_checkboxgroup_0.setParent(_jspx_th_html_form_0);
              _jspx_th_html_checkboxgroup_0.setName("type");
              _jspx_th_html_checkboxgroup_0.setValue(banner.getType().toString());
              // The group's options come from the model handler class named in this string; the
              // tag receives only the name.
              _jspx_th_html_checkboxgroup_0.setModelHandler("com.zensario.book.domain.BannerTypeGroupModelHandler");
              _jspx_th_html_checkboxgroup_0.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_html_checkboxgroup_0);
            }
            out.write('\n');
            out.write("<dt>");
            renderStateLabel(_jspx_th_html_form_0, _jspx_page_context);
            out.write('\n');
            out.write("<dd>");
            com.zensario.base.web.tag.RadioGroupTag _jspx_th_html_radiogroup_0 = new com.zensario.base.web.tag.RadioGroupTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_html_radiogroup_0);
            try {
              _jspx_th_html_radiogroup_0.setJspContext(_jspx_page_context);
              _jspx_th_html_radiogroup_0.setParent(_jspx_th_html_form_0);
              _jspx_th_html_radiogroup_0.setName("state");
              // The pre-selected radio is the banner's current state, written as its toString
              // text.
              _jspx_th_html_radiogroup_0.setValue(banner.getState().toString());
              _jspx_th_html_radiogroup_0.setModelHandler("com.zensario.book.domain.BannerStateGroupModelHandler");
              _jspx_th_html_radiogroup_0.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_html_radiogroup_0);
            }
            out.write('\n');
            out.write("<dt>");
            renderLocaleLabel(_jspx_th_html_form_0, _jspx_page_context);
            out.write('\n');
            out.write("<dd>");
            com.zensario.base.web.tag.DropDownBoxTag _jspx_th_html_dropdown_0 = new com.zensario.base.web.tag.DropDownBoxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_html_dropdown_0);
            try {
              _jspx_th_html_dropdown_0.setJspContext(_jspx_page_context);
              _jspx_th_html_dropdown_0.setParent(_jspx_th_html_form_0);
              _jspx_th_html_dropdown_0.setName("locale");
              _jspx_th_html_dropdown_0.setValue(banner.getLocale().toString());
              // The locale dropdown takes its choices from the language model handler and
              // pre-selects banner.getLocale() as text.
              _jspx_th_html_dropdown_0.setModelHandler("com.zensario.base.domain.LanguageGroupModelHandler");
              _jspx_th_html_dropdown_0.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_html_dropdown_0);
            }
            out.write('\n');
            out.write("<dt>");
            renderStartTimeLabel(_jspx_th_html_form_0, _jspx_page_context);
            out.write('\n');
            out.write("<dd>");
            com.zensario.base.web.tag.DateTag _jspx_th_html_date_0 = new com.zensario.base.web.tag.DateTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_html_date_0);
            try {
              _jspx_th_html_date_0.setJspContext(_jspx_page_context);
              _jspx_th_html_date_0.setParent(_jspx_th_html_form_0);
              _jspx_th_html_date_0.setName("start_time");
              // The start time is passed to the tag as it is, with no conversion; the end time tag
              // below follows the same pattern.
              _jspx_th_html_date_0.setValue(banner.getStartTime());
              _jspx_th_html_date_0.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_html_date_0);
            }
            out.write('\n');
            out.write("<dt>");
            renderEndTimeLabel(_jspx_th_html_form_0, _jspx_page_context);
            out.write('\n');
            out.write("<dd>");
            com.zensario.base.web.tag.DateTag _jspx_th_html_date_1 = new com.zensario.base.web.tag.DateTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_html_date_1);
            try {
              _jspx_th_html_date_1.setJspContext(_jspx_page_context);
              _jspx_th_html_date_1.setParent(_jspx_th_html_form_0);
              _jspx_th_html_date_1.setName("end_time");
              _jspx_th_html_date_1.setValue(banner.getEndTime());
              _jspx_th_html_date_1.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_html_date_1);
            }
            out.write('\n');
            out.write("<dt data-component-label=\"ui_switch\">");
            renderModalLabel(_jspx_th_html_form_0, _jspx_page_context);
            out.write('\n');
            out.write("<dd>");
            // The switch is built directly rather than through a tag: "banner_modal" is its id,
            // "banner[modal]" is its field name, and its on or off state follows banner.isModal().
            out.print(new UISwitch("banner_modal", "banner[modal]", banner.isModal()).toHtml());
            out.write('\n');
            out.write("</dl>\n");
            out.write("</fieldset>\n");
            out.write("<fieldset>\n");
            out.write("<legend><span>");
            final String labelContent_substituted = "label.content";
            out.print(I18n.translateCurrent(labelContent_substituted));
            out.write("</span></legend>\n");
            out.write("<div>\n");
            renderContentField(_jspx_th_html_form_0, _jspx_page_context);
            out.write('\n');
            out.write("</div>\n");
            out.write("</fieldset>\n");
            // The document target panel is written hidden when the banner type is LOGIN or NONE.
            // For example, a LOGIN banner gets ` style="display: none;"` added to its opening tag,
            // while any other type gets nothing added.
            out.write("<fieldset id=\"banner_target_panel\"");
            out.print(banner.getType() == BannerType.LOGIN || banner.getType() == BannerType.NONE ? " style=\"display: none;\"" : "");
            out.write(">\n");
            out.write("<legend><span>");
            final String labelDocument_substituted = "label.document";
            out.print(I18n.translateCurrent(labelDocument_substituted));
            out.write("</span></legend>\n");
            out.write("<div>\n");
            com.zensario.base.web.tag.RadioGroupTag _jspx_th_html_radiogroup_1 = new com.zensario.base.web.tag.RadioGroupTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_html_radiogroup_1);
            try {
              _jspx_th_html_radiogroup_1.setJspContext(_jspx_page_context);
              _jspx_th_html_radiogroup_1.setParent(_jspx_th_html_form_0);
              _jspx_th_html_radiogroup_1.setName("target");
              // The selected target is the banner's current target, sent as its toString text.
              _jspx_th_html_radiogroup_1.setValue(banner.getTarget().toString());
              _jspx_th_html_radiogroup_1.setModelHandler("com.zensario.book.domain.BannerTargetGroupModelHandler");
              _jspx_th_html_radiogroup_1.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_html_radiogroup_1);
            }
            out.write('\n');
            out.write("<span class=\"inline_help\">");
            final String label_banner_target_inline_help_substituted = "label.banner_target_inline_help";
            out.print(I18n.translateCurrent(label_banner_target_inline_help_substituted));
            out.write("</span>\n");
            out.write("</div>\n");
            // Evaluates the EL variable book_selection_panel from the page scopes and writes it
            // without escaping. When no scope holds the name, EL coerces null to an empty string,
            // so nothing is written.
            out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${book_selection_panel}", java.lang.String.class, (PageContext)_jspx_page_context, null));
            out.write('\n');
            out.write("</fieldset>\n");
            // Shown or hidden by the same rule as the document target panel above, so both panels
            // are always in the same state when the page loads.
            out.write("<fieldset id=\"banner_page_target_panel\"");
            out.print(banner.getType() == BannerType.LOGIN || banner.getType() == BannerType.NONE ? " style=\"display: none;\"" : "");
            out.write(">\n");
            out.write("<legend><span>");
            final String labelPage_substituted = "label.page";
            out.print(I18n.translateCurrent(labelPage_substituted));
            out.write("</span></legend>\n");
            out.write("<div>\n");
            com.zensario.base.web.tag.RadioGroupTag _jspx_th_html_radiogroup_2 = new com.zensario.base.web.tag.RadioGroupTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_html_radiogroup_2);
            try {
              _jspx_th_html_radiogroup_2.setJspContext(_jspx_page_context);
              _jspx_th_html_radiogroup_2.setParent(_jspx_th_html_form_0);
              _jspx_th_html_radiogroup_2.setName("page_target");
              _jspx_th_html_radiogroup_2.setValue(banner.getPageTarget().toString());
              // Uses the same handler class name as the document target group, with ";page"
              // appended; the tag receives the whole text as one string.
              _jspx_th_html_radiogroup_2.setModelHandler("com.zensario.book.domain.BannerTargetGroupModelHandler;page");
              _jspx_th_html_radiogroup_2.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_html_radiogroup_2);
            }
            out.write('\n');
            out.write("<span class=\"inline_help\">");
            final String label_banner_page_target_inline_help_substituted = "label.banner_page_target_inline_help";
            out.print(I18n.translateCurrent(label_banner_page_target_inline_help_substituted));
            out.write("</span>\n");
            out.write("</div>\n");
            // Same as the book panel: the page-scoped page_selection_panel value is written raw,
            // or as an empty string when it is absent.
            out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${page_selection_panel}", java.lang.String.class, (PageContext)_jspx_page_context, null));
            out.write('\n');
            out.write("</fieldset>\n");
            out.write("<div class=\"buttons\">\n");
            // A true result means the save button's doEndTag returned SKIP_PAGE, so the rest of
            // the body and the page are not written.
            if (renderSaveButton(_jspx_th_html_form_0, _jspx_page_context)) {
              return;
            }
            out.write('\n');
            com.zensario.base.web.tag.LinkTag _jspx_th_html_link_1 = new com.zensario.base.web.tag.LinkTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_html_link_1);
            try {
              _jspx_th_html_link_1.setPageContext(_jspx_page_context);
              _jspx_th_html_link_1.setParent(_jspx_th_html_form_0);
              _jspx_th_html_link_1.setId("cancel");
              _jspx_th_html_link_1.setHref(backHref);
              _jspx_th_html_link_1.doStartTag();
              if (_jspx_th_html_link_1.doEndTag() == Tag.SKIP_PAGE) {
                return;
              }
            } finally {
              JspRuntimeLibrary.releaseTag(_jspx_th_html_link_1, _jsp_getInstanceManager(), false);
            }
            out.write('\n');
            out.write("</div>\n");
          } while (_jspx_th_html_form_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
          // Restores the original writer only if the form body was buffered; when the body was
          // included directly, out was never swapped.
          if (_jspx_eval_html_form_0 != Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        if (_jspx_th_html_form_0.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_html_form_0, _jsp_getInstanceManager(), false);
      }
      out.write('\n');
      out.write("<script>\n");
      out.write("new BannerFormUI(\"");
      // The client-side form is handed the banner id for an existing banner, or an empty string
      // for a new one, so the script can tell the two cases apart.
      out.print(banner.isPersistent() ? banner.getId() : "");
      out.write("\");\n");
      out.write("</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException is ignored, because it signals a deliberate end to the page. For any
      // other error, output that has already been committed is flushed, and uncommitted output is
      // discarded so the error handler starts from an empty buffer.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // Once the page context exists, the error is handed to it to deal with; if the failure
        // happened before the context was created, the error is wrapped in a ServletException and
        // thrown.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit path, including the early returns, so the page context always goes back
      // to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the label for the "name" field and marks it required, using the form tag as parent.
   * Like every render helper here apart from renderSaveButton, it always returns false, because a
   * simple tag has no way to ask for the page to be skipped.
   */
  private boolean renderNameLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_html_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_html_label_0);
    try {
      _jspx_th_html_label_0.setJspContext(_jspx_page_context);
      _jspx_th_html_label_0.setParent(_jspx_th_html_form_0);
      _jspx_th_html_label_0.setField("name");
      _jspx_th_html_label_0.setRequired(true);
      _jspx_th_html_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_html_label_0);
    }
      return false;
  }

  /**
   * Writes the text input for the banner's "name" field at the "x-large" size.
   */
  private boolean renderNameField(javax.servlet.jsp.tagext.JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
          com.zensario.base.web.tag.TextTag _jspx_th_html_text_0 = new com.zensario.base.web.tag.TextTag();
          _jsp_getInstanceManager().newInstance(_jspx_th_html_text_0);
          try {
            _jspx_th_html_text_0.setJspContext(_jspx_page_context);
            _jspx_th_html_text_0.setParent(_jspx_th_html_form_0);
            _jspx_th_html_text_0.setName("name");
            _jspx_th_html_text_0.setSize("x-large");
            _jspx_th_html_text_0.doTag();
          } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_html_text_0);
          }
      return false;
  }

  /**
   * Label for the "type" group, marked required.
   */
  private boolean renderTypeLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
          com.zensario.base.web.tag.LabelTag _jspx_th_html_label_1 = new com.zensario.base.web.tag.LabelTag();
          _jsp_getInstanceManager().newInstance(_jspx_th_html_label_1);
          try {
            _jspx_th_html_label_1.setJspContext(_jspx_page_context);
            _jspx_th_html_label_1.setParent(_jspx_th_html_form_0);
            _jspx_th_html_label_1.setField("type");
            _jspx_th_html_label_1.setRequired(true);
            _jspx_th_html_label_1.doTag();
          } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_html_label_1);
          }
      return false;
  }

  /**
   * Label for the "state" radio group, marked required.
   */
  private boolean renderStateLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
          com.zensario.base.web.tag.LabelTag _jspx_th_html_label_2 = new com.zensario.base.web.tag.LabelTag();
          _jsp_getInstanceManager().newInstance(_jspx_th_html_label_2);
          try {
            _jspx_th_html_label_2.setJspContext(_jspx_page_context);
            _jspx_th_html_label_2.setParent(_jspx_th_html_form_0);
            _jspx_th_html_label_2.setField("state");
            _jspx_th_html_label_2.setRequired(true);
            _jspx_th_html_label_2.doTag();
          } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_html_label_2);
          }
      return false;
  }

  /**
   * Label for the "locale" dropdown, marked required.
   */
  private boolean renderLocaleLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
          com.zensario.base.web.tag.LabelTag _jspx_th_html_label_3 = new com.zensario.base.web.tag.LabelTag();
          _jsp_getInstanceManager().newInstance(_jspx_th_html_label_3);
          try {
            _jspx_th_html_label_3.setJspContext(_jspx_page_context);
            _jspx_th_html_label_3.setParent(_jspx_th_html_form_0);
            _jspx_th_html_label_3.setField("locale");
            _jspx_th_html_label_3.setRequired(true);
            _jspx_th_html_label_3.doTag();
          } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_html_label_3);
          }
      return false;
  }

  /**
   * Label for "start_time"; unlike the labels above, it does not call setRequired.
   */
  private boolean renderStartTimeLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
          com.zensario.base.web.tag.LabelTag _jspx_th_html_label_4 = new com.zensario.base.web.tag.LabelTag();
          _jsp_getInstanceManager().newInstance(_jspx_th_html_label_4);
          try {
            _jspx_th_html_label_4.setJspContext(_jspx_page_context);
            _jspx_th_html_label_4.setParent(_jspx_th_html_form_0);
            _jspx_th_html_label_4.setField("start_time");
            _jspx_th_html_label_4.doTag();
          } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_html_label_4);
          }
      return false;
  }

  /**
   * Label for "end_time"; like the start time label, it is not marked required.
   */
  private boolean renderEndTimeLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
          com.zensario.base.web.tag.LabelTag _jspx_th_html_label_5 = new com.zensario.base.web.tag.LabelTag();
          _jsp_getInstanceManager().newInstance(_jspx_th_html_label_5);
          try {
            _jspx_th_html_label_5.setJspContext(_jspx_page_context);
            _jspx_th_html_label_5.setParent(_jspx_th_html_form_0);
            _jspx_th_html_label_5.setField("end_time");
            _jspx_th_html_label_5.doTag();
          } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_html_label_5);
          }
      return false;
  }

  /**
   * Label for the "modal" switch, written inside the dt marked with
   * data-component-label="ui_switch"; it is not marked required.
   */
  private boolean renderModalLabel(javax.servlet.jsp.tagext.JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
          com.zensario.base.web.tag.LabelTag _jspx_th_html_label_6 = new com.zensario.base.web.tag.LabelTag();
          _jsp_getInstanceManager().newInstance(_jspx_th_html_label_6);
          try {
            _jspx_th_html_label_6.setJspContext(_jspx_page_context);
            _jspx_th_html_label_6.setParent(_jspx_th_html_form_0);
            _jspx_th_html_label_6.setField("modal");
            _jspx_th_html_label_6.doTag();
          } finally {
            _jsp_getInstanceManager().destroyInstance(_jspx_th_html_label_6);
          }
      return false;
  }

  /**
   * Writes the required textarea for the banner's "content" field inside the content fieldset.
   */
  private boolean renderContentField(javax.servlet.jsp.tagext.JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
  com.zensario.base.web.tag.TextAreaTag _jspx_th_html_textarea_0 = new com.zensario.base.web.tag.TextAreaTag();
  _jsp_getInstanceManager().newInstance(_jspx_th_html_textarea_0);
  try {
    _jspx_th_html_textarea_0.setJspContext(_jspx_page_context);
    _jspx_th_html_textarea_0.setParent(_jspx_th_html_form_0);
    _jspx_th_html_textarea_0.setName("content");
    _jspx_th_html_textarea_0.setRequired(true);
    _jspx_th_html_textarea_0.doTag();
  } finally {
    _jsp_getInstanceManager().destroyInstance(_jspx_th_html_textarea_0);
  }
      return false;
  }

  /**
   * Runs the save button as a classic tag under the form tag, which must therefore also be a Tag
   * for the cast to succeed. It returns true only when the button's doEndTag returns SKIP_PAGE,
   * which makes _jspService stop writing; the finally block releases the tag on both paths.
   */
  private boolean renderSaveButton(javax.servlet.jsp.tagext.JspTag _jspx_th_html_form_0, PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
          com.zensario.base.web.tag.ButtonTag _jspx_th_html_button_0 = new com.zensario.base.web.tag.ButtonTag();
          _jsp_getInstanceManager().newInstance(_jspx_th_html_button_0);
          try {
            _jspx_th_html_button_0.setPageContext(_jspx_page_context);
            _jspx_th_html_button_0.setParent((Tag) _jspx_th_html_form_0);
            _jspx_th_html_button_0.setId("save");
            _jspx_th_html_button_0.doStartTag();
            if (_jspx_th_html_button_0.doEndTag() == Tag.SKIP_PAGE) {
              return true;
            }
          } finally {
            JspRuntimeLibrary.releaseTag(_jspx_th_html_button_0, _jsp_getInstanceManager(), false);
          }
      return false;
  }

}
