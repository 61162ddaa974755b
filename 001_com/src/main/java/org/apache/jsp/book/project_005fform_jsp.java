/*
 * Renders an HTML form for creating or editing the Project found in the request attribute
 * "project". _jspService checks the HTTP method, gets a page context and writer, then writes a
 * back link, a heading chosen by whether the project is persistent, and a form tag whose body is
 * filled by the render helper methods, an inline parent drop-down and a color selector. Each
 * helper creates one tag through the lazily built instance manager, parents it to the form tag,
 * runs it and frees it; a true return makes _jspService stop writing the page. Errors other than
 * SkipPageException go to the page context's exception handling, and the finally block releases
 * the page context.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.TextAreaTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.html.tag.ColorSelectorTag;
import com.zensario.project.Project;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

/**
 * Serves the page as a servlet through BasePage and reports its included pages and imports to the
 * JSP runtime through the two interfaces.
 */
public final class project_005fform_jsp extends BasePage implements JspSourceDependent,
    JspSourceImports {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each included page path to a timestamp that the container can compare against that page
   * to notice changes; getDependants returns this shared map.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Package and class import names handed to the JSP runtime through getPackageImports and
   * getClassImports; both sets are built once in the static block and shared by all requests.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_packages = new java.util.HashSet<java.lang.String>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<java.lang.String>();
    _jspx_imports_classes.add("com.zensario.html.DropDownMenuTarget");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.project.Project");
    _jspx_imports_classes.add("org.apache.commons.lang3.StringEscapeUtils");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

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
   * Volatile so that a thread passing the unsynchronized null check sees a fully built manager set
   * by another thread.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Double-checked locking: the first request builds the manager from the servlet config, and
   * later calls skip the lock once the field is non-null.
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

  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Any other method gets a 405, except when the request is an error dispatch, so this page can
    // still render as an error page reached from, say, a PUT request.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // Asks for a session, an 8192-character buffer and auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      // These three results are discarded; the calls only make sure the context, config and
      // session are set up.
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
      // The seven newlines above are still in the buffer, so clear drops them and no output
      // precedes the page markup.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n");
  
  // Precondition: the attribute must hold a Project; if it is missing, getParent throws a
  // NullPointerException, which the catch below passes to handlePageException.
  Project project = (Project)request.getAttribute("project");
  Project parent = project.getParent();
  // Example: a top-level project keeps "/!#/r/book/list"; a project with id 42 that has a parent
  // gets "/!#/r/book/list/project/42", since the project's own id is appended.
  String backUrl = "/!#/r/book/list";
  if (parent != null) {
    backUrl += "/project/" + project.getId();
  }
  
      out.write("\n<div>\n");
      LinkTag _jspx_th_t_link_0 = new LinkTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_t_link_0);
      try {
        _jspx_th_t_link_0.setPageContext(_jspx_page_context);
        _jspx_th_t_link_0.setParent(null);
        _jspx_th_t_link_0.setId("back");
        _jspx_th_t_link_0.setHref(backUrl);
        _jspx_th_t_link_0.doStartTag();
        // On SKIP_PAGE the return still runs the inner finally to free the tag and the outer
        // finally to release the page context.
        if (_jspx_th_t_link_0.doEndTag() == Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_t_link_0, _jsp_getInstanceManager(), false);
      }
      out.write("\n</div>\n<h1>");
      // A persisted project gets the "label.update_project" heading, a new one gets
      // "label.create_project".
      out.print(I18n.translateCurrent(
                          project.isPersistent() ? "label.update_project"
                                                 : "label.create_project"));
      out.write("</h1>\n");
      FormTag _jspx_th_t_form_0 = new FormTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_t_form_0);
      try {
        _jspx_th_t_form_0.setPageContext(_jspx_page_context);
        _jspx_th_t_form_0.setParent(null);
        _jspx_th_t_form_0.setModel("project");
        int _jspx_eval_t_form_0 = _jspx_th_t_form_0.doStartTag();
        // SKIP_BODY leaves out all the fieldsets; EVAL_BODY_INCLUDE writes them straight to the
        // page writer.
        if (_jspx_eval_t_form_0 != Tag.SKIP_BODY) {
          if (_jspx_eval_t_form_0 != Tag.EVAL_BODY_INCLUDE) {
            // Any other start result sends the body into a buffer owned by the form tag; out must
            // be swapped back by popBody below, or later output would land in that buffer.
            out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_t_form_0);
          }
          // The body is written once and again each time doAfterBody returns EVAL_BODY_AGAIN.
          do {
            out.write("\n<fieldset>\n<legend><span>");
            out.print(I18n.translateCurrent("label.basics"));
            out.write("</span></legend>\n<dl>\n<dt>");
            // Of the helpers called in this loop, only renderSaveButton can return true; the
            // others always return false, so their checks never end the page.
            if (renderNameLabel(_jspx_th_t_form_0, _jspx_page_context)) return;
            out.write("\n<dd>");
            if (renderNameField(_jspx_th_t_form_0, _jspx_page_context)) return;
            out.write("\n<dt>");
            if (renderDescriptionLabel(_jspx_th_t_form_0, _jspx_page_context)) return;
            out.write("\n<dd>");
            if (renderDescriptionField(_jspx_th_t_form_0, _jspx_page_context)) return;
            out.write("\n<dt>");
            if (renderParentIdLabel(_jspx_th_t_form_0, _jspx_page_context)) return;
            out.write("\n<dd>");

                // Passes a null selected id for a top-level project, and the project as JSON only
                // when it is persistent, so a new project sends null.
                out.print(new DropDownMenuTarget("project_parent_id", "project[parent_id]",
                parent != null ? parent.getId() : null,
                Project.toJson(project.isPersistent() ? project : null)
              ).addCssClass("form_input").toHtml());
            
            out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
            out.print(I18n.translateCurrent("label.style"));
            out.write("</span></legend>\n<dl>\n<dt>");
            if (renderThemeColorLabel(_jspx_th_t_form_0, _jspx_page_context)) return;
            out.write("\n<dd>");
            // A simple tag: it gets a JSP context, runs once through doTag, and is freed with
            // destroyInstance instead of releaseTag.
            ColorSelectorTag _jspx_th_t_color_selector_0 = new ColorSelectorTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_t_color_selector_0);
            try {
              _jspx_th_t_color_selector_0.setJspContext(_jspx_page_context);
              _jspx_th_t_color_selector_0.setParent(_jspx_th_t_form_0);
              _jspx_th_t_color_selector_0.setField("theme_color");
              // Shows the project's stored "theme_color" config text as the current value.
              _jspx_th_t_color_selector_0.setValue(project.getConfigText("theme_color"));
              _jspx_th_t_color_selector_0.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_t_color_selector_0);
            }
            out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
            if (renderSaveButton(_jspx_th_t_form_0, _jspx_page_context)) return;
            out.write('\n');
            LinkTag _jspx_th_t_link_1 = new LinkTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_t_link_1);
            try {
              _jspx_th_t_link_1.setPageContext(_jspx_page_context);
              _jspx_th_t_link_1.setParent(_jspx_th_t_form_0);
              _jspx_th_t_link_1.setId("cancel");
              _jspx_th_t_link_1.setHref(backUrl);
              _jspx_th_t_link_1.doStartTag();
              // Returning here still runs the finally, so the cancel link is released before the
              // form tag's own finally runs.
              if (_jspx_th_t_link_1.doEndTag() == Tag.SKIP_PAGE) return;
            } finally {
              JspRuntimeLibrary.releaseTag(_jspx_th_t_link_1, _jsp_getInstanceManager(), false);
            }
            out.write("\n</div>\n");
          } while (_jspx_th_t_form_0.doAfterBody() == javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN);
          if (_jspx_eval_t_form_0 != Tag.EVAL_BODY_INCLUDE) {
            // Restores the page writer that startBufferedBody replaced; it runs under the same
            // condition so the push and pop stay paired.
            out = _jspx_page_context.popBody();
          }
        }
        // The form tag's end handling can still stop the page, which then skips the script block
        // below.
        if (_jspx_th_t_form_0.doEndTag() == Tag.SKIP_PAGE) return;
      } finally {
        JspRuntimeLibrary.releaseTag(_jspx_th_t_form_0, _jsp_getInstanceManager(), false);
      }
      // The script receives the project id inside a JavaScript string literal.
      out.write("\n<script>\nnew ProjectFormUI(\"");
      out.print(project.getId());
      out.write("\");\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException ends the page quietly; every other Throwable is reported.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // If the response is already committed, the buffered part is flushed since it can no
        // longer be taken back; otherwise the buffer is cleared so the error output starts clean.
        // IOExceptions from either step are ignored.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // Without a page context, such as when getPageContext itself failed, the error is wrapped
        // in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path after the method check, including the early SKIP_PAGE returns.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the label for the required "name" field. A new tag is built on each call and destroyed
   * afterwards; the getOut result is not used. Always returns false.
   */
  private boolean renderNameLabel(
      javax.servlet.jsp.tagext.JspTag _jspx_th_t_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context_local = _jspx_page_context;
    _jspx_page_context_local.getOut();
    LabelTag _jspx_th_t_label_0 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_0);
    try {
      _jspx_th_t_label_0.setJspContext(_jspx_page_context_local);
      _jspx_th_t_label_0.setParent(_jspx_th_t_form_0);
      _jspx_th_t_label_0.setFor("name");
      _jspx_th_t_label_0.setRequired(true);
      _jspx_th_t_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_0);
    }
    return false;
  }

  /**
   * Writes the "name" text input at the "x-large" size; always returns false.
   */
  private boolean renderNameField(
      javax.servlet.jsp.tagext.JspTag _jspx_th_t_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context_local = _jspx_page_context;
    _jspx_page_context_local.getOut();
    TextTag _jspx_th_t_text_0 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_text_0);
    try {
      _jspx_th_t_text_0.setJspContext(_jspx_page_context_local);
      _jspx_th_t_text_0.setParent(_jspx_th_t_form_0);
      _jspx_th_t_text_0.setField("name");
      _jspx_th_t_text_0.setSize("x-large");
      _jspx_th_t_text_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_text_0);
    }
    return false;
  }

  /**
   * Writes the label for "description" with no required flag; always returns false.
   */
  private boolean renderDescriptionLabel(
      javax.servlet.jsp.tagext.JspTag _jspx_th_t_form_1, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context_local = _jspx_page_context;
    _jspx_page_context_local.getOut();
    LabelTag _jspx_th_t_label_1 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_1);
    try {
      _jspx_th_t_label_1.setJspContext(_jspx_page_context_local);
      _jspx_th_t_label_1.setParent(_jspx_th_t_form_1);
      _jspx_th_t_label_1.setFor("description");
      _jspx_th_t_label_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_1);
    }
    return false;
  }

  /**
   * Writes the "description" text area with auto-resize turned on; always returns false.
   */
  private boolean renderDescriptionField(
      javax.servlet.jsp.tagext.JspTag _jspx_th_t_form_1, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context_local = _jspx_page_context;
    _jspx_page_context_local.getOut();
    TextAreaTag _jspx_th_t_textarea_0 = new TextAreaTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_textarea_0);
    try {
      _jspx_th_t_textarea_0.setJspContext(_jspx_page_context_local);
      _jspx_th_t_textarea_0.setParent(_jspx_th_t_form_1);
      _jspx_th_t_textarea_0.setField("description");
      _jspx_th_t_textarea_0.setAutoResize(true);
      _jspx_th_t_textarea_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_textarea_0);
    }
    return false;
  }

  /**
   * Writes the label for "parent_id" from the explicit key "label.parent_project"; always returns
   * false.
   */
  private boolean renderParentIdLabel(
      javax.servlet.jsp.tagext.JspTag _jspx_th_t_form_2, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context_local = _jspx_page_context;
    _jspx_page_context_local.getOut();
    LabelTag _jspx_th_t_label_2 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_2);
    try {
      _jspx_th_t_label_2.setJspContext(_jspx_page_context_local);
      _jspx_th_t_label_2.setParent(_jspx_th_t_form_2);
      _jspx_th_t_label_2.setFor("parent_id");
      _jspx_th_t_label_2.setKey("label.parent_project");
      _jspx_th_t_label_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_2);
    }
    return false;
  }

  /**
   * Writes the label for the required "theme_color" field, which goes with the color selector in
   * _jspService; always returns false.
   */
  private boolean renderThemeColorLabel(
      javax.servlet.jsp.tagext.JspTag _jspx_th_t_form_3, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context_local = _jspx_page_context;
    _jspx_page_context_local.getOut();
    LabelTag _jspx_th_t_label_3 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_label_3);
    try {
      _jspx_th_t_label_3.setJspContext(_jspx_page_context_local);
      _jspx_th_t_label_3.setParent(_jspx_th_t_form_3);
      _jspx_th_t_label_3.setFor("theme_color");
      _jspx_th_t_label_3.setRequired(true);
      _jspx_th_t_label_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_t_label_3);
    }
    return false;
  }

  /**
   * Writes the "save" button with a classic tag that goes through doStartTag and doEndTag; returns
   * true only when doEndTag asks to skip the rest of the page, after the finally has released the
   * tag.
   */
  private boolean renderSaveButton(
      javax.servlet.jsp.tagext.JspTag _jspx_th_t_form_4, javax.servlet.jsp.PageContext _jspx_page_context)
    throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context_local = _jspx_page_context;
    _jspx_page_context_local.getOut();
    ButtonTag _jspx_th_t_button_0 = new ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_t_button_0);
    try {
      _jspx_th_t_button_0.setPageContext(_jspx_page_context_local);
      // The cast is needed because setParent on a classic tag takes a Tag, while the parameter is
      // typed as JspTag.
      _jspx_th_t_button_0.setParent((Tag) _jspx_th_t_form_4);
      _jspx_th_t_button_0.setId("save");
      _jspx_th_t_button_0.doStartTag();
      if (_jspx_th_t_button_0.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(_jspx_th_t_button_0, _jsp_getInstanceManager(), false);
    }
    return true;
  }
}
