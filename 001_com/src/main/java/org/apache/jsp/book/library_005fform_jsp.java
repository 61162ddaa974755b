/*
 * Renders the HTML form for creating or editing a library. It reads a Library object from the
 * request attribute "library" and lays its settings out in four fieldsets: basics, style,
 * publishing and options. _jspService chooses the heading key and the cancel URL by whether the
 * library is persistent, then runs a sequence of custom tags. Classic tags (the links, the form
 * and the save button) run through doStartTag/doEndTag; simple tags (labels, inputs, drop-downs,
 * checkboxes) run through doTag. The private helper methods build tags whose attributes are
 * literals or EL, and they return true when rendering must stop; tags with Java-expression
 * attributes, and the form itself, are built inline. Each tag instance is created through the
 * lazily obtained instance manager and is released or destroyed in a finally block.
 */
package org.apache.jsp.book;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.book.library.Library;
import com.zensario.util.AppUtils;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;

/**
 * Page servlet on top of BasePage. The two Jasper interfaces let the container read this page's
 * dependency map and its package and class import lists.
 */
public final class library_005fform_jsp extends BasePage
                  implements JspSourceDependent,
                             JspSourceImports {

  /**
   * Shared factory that hands out the PageContext for each request and takes it back in the
   * finally block of _jspService. It is static because it does not depend on the page instance.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each file this page depends on, by path, to a long value. The static block fills it, and
   * the container reads it through getDependants.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package import list, filled once in the static initializer and handed to the container through
   * getPackageImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Class import list, filled once in the static initializer and handed to the container through
   * getClassImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  /**
   * Obtained lazily by _jsp_getInstanceManager. It is volatile so that, under double-checked
   * locking, a thread that sees a non-null value also sees a fully built manager.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  static {
    _jspx_dependants = new java.util.HashMap<>(1);
    // Records the shared layout file as a dependency of this page, keyed by its path.
    _jspx_dependants.put("/layout/common.jsp", 1753319888520L);
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.book.library.Library");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Returns the static map itself rather than a copy, so every caller and every page instance sees
   * the same object.
   */
  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Returns the shared static set filled in the static block; getClassImports below does the same
   * for the class set.
   */
  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Uses double-checked locking. The unsynchronized check keeps the common path lock-free. The
   * second check inside the lock stops two threads that both saw null from each creating a
   * manager. The manager is built from getServletConfig(), so this needs the servlet to have its
   * config.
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
   * Handles one request. It validates the method, sets up the page context and writer, and picks
   * the heading and cancel URL. It then renders the back link, the heading, the form with its
   * fieldsets and buttons, and a closing script. Any throwable goes to the page context's error
   * handling, and the page context is released on every path once the try block is entered.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD are served; any other method gets a 405 and nothing is rendered. The
    // dispatcher-type check lets the page render for any method when it is reached on an ERROR
    // dispatch, for example a PUT that failed elsewhere and was forwarded here as an error page.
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
      // The content type is set before any writer is taken from the response, so the output is
      // encoded as UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are: no error page URL, a session required (created if absent), a buffer of
      // 8192 and auto-flush on. Because of this buffer, out.clear below can still discard what has
      // been written so far.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      // _jspx_out keeps the top-level writer. The catch block can then return to it even if out
      // was swapped for the form's body-content writer.
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Discards the newlines buffered so far, so the response starts with the markup that
      // follows. JspWriter.clear throws IOException if the buffer had already been flushed, which
      // cannot happen this early with an 8192 buffer.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
  // Precondition: the request attribute "library" must hold a Library. If it is absent, library is
  // null and the isPersistent call below throws a NullPointerException, which the catch block
  // passes to handlePageException.
  Library library = (Library) request.getAttribute("library");
  String label = "label.create_library";
  String cancel = "/!#/r/library/load";
  // A persistent library switches to the update heading and cancels back to its view page. For
  // example, id 42 gives "/!#/r/library/view/42". A new library keeps the create heading and
  // cancels to "/!#/r/library/load".
  if (library.isPersistent()) {
      label = "label.update_library";
      cancel = "/!#/r/library/view/" + library.getId(); 
  }
  
      out.write("\n<div>\n");
      //  web:link
      com.zensario.base.web.tag.LinkTag _jspx_th_web_link_0 = new com.zensario.base.web.tag.LinkTag();
      // The instance manager does its container setup on the tag before any attribute is set.
      // Every tag on this page follows the same order: create, configure, run, release.
      _jsp_getInstanceManager().newInstance(_jspx_th_web_link_0);
      try {
        _jspx_th_web_link_0.setPageContext(_jspx_page_context);
        // A null parent marks a top-level tag. Tags inside the form get the form tag as their
        // parent instead, so they can locate their enclosing form through the standard ancestor
        // lookup.
        _jspx_th_web_link_0.setParent(null);
        _jspx_th_web_link_0.setId("back");
        _jspx_th_web_link_0.setUrl(cancel);
        // The result of doStartTag is not checked because this link has no body; only doEndTag's
        // result matters.
        _jspx_th_web_link_0.doStartTag();
        // SKIP_PAGE from doEndTag means the rest of the page must not be rendered, so the method
        // returns. The finally blocks still release the tag and the page context.
        if (_jspx_th_web_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        // With reused set to false, the tag's release method is called and the instance manager
        // destroys it, so no tag object outlives this request.
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_link_0, _jsp_getInstanceManager(), false);
      }
      out.write("\n</div>\n<h1>");
      // The heading is the translation of label, which holds the create or update key chosen
      // above.
      out.print( I18n.translateCurrent(label) );
      out.write("</h1>\n");
      //  web:form
      com.zensario.base.web.tag.FormTag _jspx_th_web_form_0 = new com.zensario.base.web.tag.FormTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_web_form_0);
      try {
        _jspx_th_web_form_0.setPageContext(_jspx_page_context);
        _jspx_th_web_form_0.setParent(null);
        _jspx_th_web_form_0.setName("library");
        // doStartTag decides how the form body is handled. SKIP_BODY leaves the body out.
        // EVAL_BODY_INCLUDE writes it straight to the current writer. Any other value makes
        // startBufferedBody push a body-content writer, which becomes out until popBody.
        int _jspx_eval_web_form_0 = _jspx_th_web_form_0.doStartTag();
        if (_jspx_eval_web_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_web_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_web_form_0);
          }
          // Each pass renders the whole form body. The loop repeats only when the form's
          // doAfterBody returns EVAL_BODY_AGAIN, and then every field is written again.
          do {
            out.write("\n<fieldset>\n<legend><span>");
            out.print( I18n.translateCurrent("label.basics") );
            out.write("</span></legend>\n<dl>\n<dt>");
            // Each helper returns true only when one of its tags ended with SKIP_PAGE, and
            // returning here stops rendering. The helpers write through the page context's current
            // writer, which is the form's body buffer when one was pushed.
            if (_jspx_meth_web_label_0(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (_jspx_meth_web_text_0(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (_jspx_meth_web_label_1(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            //  web:dropDownBox
            com.zensario.base.web.tag.DropDownBoxTag _jspx_th_web_dropDownBox_0 = new com.zensario.base.web.tag.DropDownBoxTag();
            // Built inline because its value is computed from the local library, which the helper
            // methods cannot reach. library.getLocale() must not be null, since toString is called
            // on it; that string becomes the drop-down's value.
            _jsp_getInstanceManager().newInstance(_jspx_th_web_dropDownBox_0);
            try {
              // Simple tags get the context through setJspContext and run once through doTag.
              // Classic tags instead get setPageContext and the start/end pair.
              _jspx_th_web_dropDownBox_0.setJspContext(_jspx_page_context);
              _jspx_th_web_dropDownBox_0.setParent(_jspx_th_web_form_0);
              _jspx_th_web_dropDownBox_0.setName("locale");
              _jspx_th_web_dropDownBox_0.setValue( library.getLocale().toString() );
              _jspx_th_web_dropDownBox_0.setGroupModelHandler( "com.zensario.base.domain.LanguageGroupModelHandler" );
              _jspx_th_web_dropDownBox_0.doTag();
            } finally {
              // Simple tags are not passed to releaseTag. destroyInstance alone ends their
              // lifecycle, and the finally block runs it even if doTag throws.
              _jsp_getInstanceManager().destroyInstance(_jspx_th_web_dropDownBox_0);
            }
            out.write("\n<dt>");
            if (_jspx_meth_web_label_2(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (_jspx_meth_web_textArea_0(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
            out.print( I18n.translateCurrent("label.style") );
            out.write("</span></legend>\n<dl>\n<dt>");
            out.print( I18n.translateCurrent("label.logo") );
            out.write("\n<dd>\n<span>");
            // The markup returned by getLogoHtml is printed as is inside the span, so it must
            // already be well-formed HTML.
            out.print(library.getLogoHtml() );
            out.write("</span>\n");
            // Two links follow, one to select the logo image and one to remove it. The favicon row
            // below uses the same two ids, so both rows carry elements with the ids select_image
            // and remove_image.
            if (_jspx_meth_web_link_1(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write('\n');
            if (_jspx_meth_web_link_2(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write('\n');
            //  web:hidden
            com.zensario.base.web.tag.HiddenTag _jspx_th_web_hidden_0 = new com.zensario.base.web.tag.HiddenTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_web_hidden_0);
            try {
              _jspx_th_web_hidden_0.setJspContext(_jspx_page_context);
              _jspx_th_web_hidden_0.setParent(_jspx_th_web_form_0);
              _jspx_th_web_hidden_0.setName("logo");
              // The hidden logo field holds the stored logo config text, so the form posts the
              // current value back along with the other fields.
              _jspx_th_web_hidden_0.setValue( library.getConfigText("logo"));
              _jspx_th_web_hidden_0.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_web_hidden_0);
            }
            out.write("\n<dt>");
            out.print( I18n.translateCurrent("label.favicon") );
            out.write("\n<dd>\n<span class=\"preference_favicon_logo\">");
            // The favicon row mirrors the logo row: the printed markup, the select and remove
            // links, and a hidden field holding the stored favicon config text.
            out.print(library.getFaviconHtml() );
            out.write("</span>\n");
            if (_jspx_meth_web_link_3(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write('\n');
            if (_jspx_meth_web_link_4(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write('\n');
            //  web:hidden
            com.zensario.base.web.tag.HiddenTag _jspx_th_web_hidden_1 = new com.zensario.base.web.tag.HiddenTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_web_hidden_1);
            try {
              _jspx_th_web_hidden_1.setJspContext(_jspx_page_context);
              _jspx_th_web_hidden_1.setParent(_jspx_th_web_form_0);
              _jspx_th_web_hidden_1.setName("favicon");
              _jspx_th_web_hidden_1.setValue( library.getConfigText("favicon"));
              _jspx_th_web_hidden_1.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_web_hidden_1);
            }
            out.write("\n<dt>");
            if (_jspx_meth_web_label_3(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            //  web:colorSelector
            com.zensario.html.tag.ColorSelectorTag _jspx_th_web_colorSelector_0 = new com.zensario.html.tag.ColorSelectorTag();
            // Inline because its starting value is the theme_color config text read from library.
            _jsp_getInstanceManager().newInstance(_jspx_th_web_colorSelector_0);
            try {
              _jspx_th_web_colorSelector_0.setJspContext(_jspx_page_context);
              _jspx_th_web_colorSelector_0.setParent(_jspx_th_web_form_0);
              _jspx_th_web_colorSelector_0.setName("theme_color");
              _jspx_th_web_colorSelector_0.setValue( library.getConfigText("theme_color"));
              _jspx_th_web_colorSelector_0.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_web_colorSelector_0);
            }
            out.write("\n<dt>");
            if (_jspx_meth_web_label_4(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            // The four drop-downs from here on take their selected values from EL over
            // library.attributes, so each is built in a helper method.
            if (_jspx_meth_web_dropDownBox_1(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (_jspx_meth_web_label_5(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (_jspx_meth_web_dropDownBox_2(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (_jspx_meth_web_label_6(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (_jspx_meth_web_dropDownBox_3(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (_jspx_meth_web_label_7(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (_jspx_meth_web_dropDownBox_4(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
            out.print( I18n.translateCurrent("label.publishing") );
            out.write("</span></legend>\n<dl>\n<dt>");
            if (_jspx_meth_web_label_8(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>\n");
            //  web:label
            com.zensario.base.web.tag.LabelTag _jspx_th_web_label_9 = new com.zensario.base.web.tag.LabelTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_web_label_9);
            try {
              _jspx_th_web_label_9.setJspContext(_jspx_page_context);
              _jspx_th_web_label_9.setParent(_jspx_th_web_form_0);
              // The label's text is AppUtils.getFullBasePath(). The link input that follows gets
              // library.getLinkWithoutPrefix(), and both sit together in one dd element.
              _jspx_th_web_label_9.setText(AppUtils.getFullBasePath());
              _jspx_th_web_label_9.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_web_label_9);
            }
            //  web:text
            com.zensario.base.web.tag.TextTag _jspx_th_web_text_1 = new com.zensario.base.web.tag.TextTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_web_text_1);
            try {
              _jspx_th_web_text_1.setJspContext(_jspx_page_context);
              _jspx_th_web_text_1.setParent(_jspx_th_web_form_0);
              _jspx_th_web_text_1.setName("link");
              _jspx_th_web_text_1.setSize("large");
              _jspx_th_web_text_1.setValue( library.getLinkWithoutPrefix());
              _jspx_th_web_text_1.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_web_text_1);
            }
            out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
            out.print( I18n.translateCurrent("label.option") );
            // Each option is a checkbox with the value "true", checked from the matching boolean
            // on library and followed by its translated text inside the same label element. Under
            // HTML rules an unchecked box is left out of the submitted form, so only checked
            // options send "true".
            out.write("</span></legend>\n<dl>\n<dt>\n<dd><label>");
            //  web:checkbox
            com.zensario.base.web.tag.CheckboxTag _jspx_th_web_checkbox_0 = new com.zensario.base.web.tag.CheckboxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_web_checkbox_0);
            try {
              _jspx_th_web_checkbox_0.setJspContext(_jspx_page_context);
              _jspx_th_web_checkbox_0.setParent(_jspx_th_web_form_0);
              _jspx_th_web_checkbox_0.setName("show_sidebar");
              _jspx_th_web_checkbox_0.setValue("true");
              _jspx_th_web_checkbox_0.setChecked( library.isShowSidebar() );
              _jspx_th_web_checkbox_0.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_web_checkbox_0);
            }
            out.write(' ');
            out.print( I18n.translateCurrent("label.show_sidebar") );
            out.write("</label>\n<dt>\n<dd><label>");
            //  web:checkbox
            com.zensario.base.web.tag.CheckboxTag _jspx_th_web_checkbox_1 = new com.zensario.base.web.tag.CheckboxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_web_checkbox_1);
            try {
              _jspx_th_web_checkbox_1.setJspContext(_jspx_page_context);
              _jspx_th_web_checkbox_1.setParent(_jspx_th_web_form_0);
              _jspx_th_web_checkbox_1.setName("disable_submenu_open_on_mouseover");
              _jspx_th_web_checkbox_1.setValue("true");
              _jspx_th_web_checkbox_1.setChecked( library.isDisableSubmenuOpenOnMouseover() );
              _jspx_th_web_checkbox_1.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_web_checkbox_1);
            }
            out.write(' ');
            out.print( I18n.translateCurrent("label.disable_submenu_open_on_mouseover") );
            out.write("</label>\n<dt>\n<dd><label>");
            //  web:checkbox
            com.zensario.base.web.tag.CheckboxTag _jspx_th_web_checkbox_2 = new com.zensario.base.web.tag.CheckboxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_web_checkbox_2);
            try {
              _jspx_th_web_checkbox_2.setJspContext(_jspx_page_context);
              _jspx_th_web_checkbox_2.setParent(_jspx_th_web_form_0);
              _jspx_th_web_checkbox_2.setName("create_file_with_scheduler");
              _jspx_th_web_checkbox_2.setValue("true");
              _jspx_th_web_checkbox_2.setChecked( library.isCreateFileWithScheduler() );
              _jspx_th_web_checkbox_2.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_web_checkbox_2);
            }
            out.write(' ');
            out.print( I18n.translateCurrent("label.create_file_with_scheduler") );
            out.write("</label>\n<dt>\n<dd><label>");
            //  web:checkbox
            com.zensario.base.web.tag.CheckboxTag _jspx_th_web_checkbox_3 = new com.zensario.base.web.tag.CheckboxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_web_checkbox_3);
            try {
              _jspx_th_web_checkbox_3.setJspContext(_jspx_page_context);
              _jspx_th_web_checkbox_3.setParent(_jspx_th_web_form_0);
              _jspx_th_web_checkbox_3.setName("open_link_in_new_window");
              _jspx_th_web_checkbox_3.setValue("true");
              _jspx_th_web_checkbox_3.setChecked( library.isOpenLinkInNewWindow() );
              _jspx_th_web_checkbox_3.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_web_checkbox_3);
            }
            out.write(' ');
            out.print( I18n.translateCurrent("label.open_link_in_new_window") );
            out.write("</label>\n<dt>\n<dd><label>");
            //  web:checkbox
            com.zensario.base.web.tag.CheckboxTag _jspx_th_web_checkbox_4 = new com.zensario.base.web.tag.CheckboxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_web_checkbox_4);
            try {
              _jspx_th_web_checkbox_4.setJspContext(_jspx_page_context);
              _jspx_th_web_checkbox_4.setParent(_jspx_th_web_form_0);
              _jspx_th_web_checkbox_4.setName("hide_logo");
              _jspx_th_web_checkbox_4.setValue("true");
              _jspx_th_web_checkbox_4.setChecked( library.isHideLogo() );
              _jspx_th_web_checkbox_4.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_web_checkbox_4);
            }
            out.write(' ');
            out.print( I18n.translateCurrent("label.hide_logo") );
            out.write("</label>\n<dt>\n<dd><label>");
            //  web:checkbox
            com.zensario.base.web.tag.CheckboxTag _jspx_th_web_checkbox_5 = new com.zensario.base.web.tag.CheckboxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_web_checkbox_5);
            try {
              _jspx_th_web_checkbox_5.setJspContext(_jspx_page_context);
              _jspx_th_web_checkbox_5.setParent(_jspx_th_web_form_0);
              _jspx_th_web_checkbox_5.setName("keep_library");
              _jspx_th_web_checkbox_5.setValue("true");
              _jspx_th_web_checkbox_5.setChecked( library.isKeepLibrary() );
              _jspx_th_web_checkbox_5.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_web_checkbox_5);
            }
            out.write(' ');
            out.print( I18n.translateCurrent("label.keep_library") );
            out.write("</label>\n<dt>\n<dd><label>");
            //  web:checkbox
            com.zensario.base.web.tag.CheckboxTag _jspx_th_web_checkbox_6 = new com.zensario.base.web.tag.CheckboxTag();
            _jsp_getInstanceManager().newInstance(_jspx_th_web_checkbox_6);
            try {
              _jspx_th_web_checkbox_6.setJspContext(_jspx_page_context);
              _jspx_th_web_checkbox_6.setParent(_jspx_th_web_form_0);
              _jspx_th_web_checkbox_6.setName("disable_search_history_for_documents");
              _jspx_th_web_checkbox_6.setValue("true");
              _jspx_th_web_checkbox_6.setChecked( library.isDisableSearchHistoryForDocuments() );
              _jspx_th_web_checkbox_6.doTag();
            } finally {
              _jsp_getInstanceManager().destroyInstance(_jspx_th_web_checkbox_6);
            }
            out.write(' ');
            out.print( I18n.translateCurrent("label.disable_search_history_for_documents") );
            // Closes the options fieldset and opens the button bar, which holds save followed by
            // cancel.
            out.write("</label>\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
            // The save button is a classic tag built in a helper. Like the links, it can end
            // rendering through SKIP_PAGE.
            if (_jspx_meth_web_button_0(_jspx_th_web_form_0, _jspx_page_context))
              return;
            out.write('\n');
            //  web:link
            com.zensario.base.web.tag.LinkTag _jspx_th_web_link_5 = new com.zensario.base.web.tag.LinkTag();
            // Cancel uses the same cancel URL as the back link at the top, so both leave the form
            // for the same destination.
            _jsp_getInstanceManager().newInstance(_jspx_th_web_link_5);
            try {
              _jspx_th_web_link_5.setPageContext(_jspx_page_context);
              _jspx_th_web_link_5.setParent(_jspx_th_web_form_0);
              _jspx_th_web_link_5.setId("cancel");
              _jspx_th_web_link_5.setUrl(cancel);
              _jspx_th_web_link_5.doStartTag();
              if (_jspx_th_web_link_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
                return;
              }
            } finally {
              org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_link_5, _jsp_getInstanceManager(), false);
            }
            out.write("\n</div>\n");
            // doAfterBody is called after each pass; any value other than EVAL_BODY_AGAIN ends the
            // loop.
            int evalDoAfterBody = _jspx_th_web_form_0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Restores the writer that was current before the body buffer was pushed, matching the
          // startBufferedBody call above. It is skipped when the body was written straight
          // through.
          if (_jspx_eval_web_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // The form's doEndTag runs whether or not the body was rendered, and SKIP_PAGE stops the
        // page here.
        if (_jspx_th_web_form_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_form_0, _jsp_getInstanceManager(), false);
      }
      // The script is written after the form, so the form's markup is already in the document when
      // the script runs.
      out.write("\n<script>\nnew library.FormUI();\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // A SkipPageException is swallowed silently, since it only signals that rendering should
      // stop; a simple tag that throws it ends the page this way. Every other throwable takes the
      // error path below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Goes back to the top-level writer in case the failure happened while out was the form's
        // body buffer.
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0) {
          try {
            // If the response is already committed, the buffered output is flushed because the
            // part already sent cannot be taken back. Otherwise the partial page is cleared so an
            // error page starts from an empty buffer. An IOException here is ignored so the
            // original throwable is still reported.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        // handlePageException forwards to an error page or rethrows. If the page context was never
        // created, the throwable is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path after the try block is entered, including the early SKIP_PAGE returns,
      // and hands the page context and its writers back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders the label for the name field. Every helper takes the form tag as parent, together with
   * the page context. Each label's for value matches the name of the field it precedes: name,
   * locale, description, theme_color, web_theme, web_viewer_layout, css, main_page and link.
   */
  private boolean _jspx_meth_web_label_0(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    // The writer is fetched but not kept; the tag writes through the context passed to
    // setJspContext.
    _jspx_page_context.getOut();
    //  web:label
    com.zensario.base.web.tag.LabelTag _jspx_th_web_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_label_0);
    try {
      _jspx_th_web_label_0.setJspContext(_jspx_page_context);
      _jspx_th_web_label_0.setParent(_jspx_th_web_form_0);
      _jspx_th_web_label_0.setFor("name");
      // Only this label and the locale label are marked required; the other labels on the page are
      // not.
      _jspx_th_web_label_0.setRequired(true);
      _jspx_th_web_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_label_0);
    }
    // Always false, because doTag has no SKIP_PAGE result. A simple tag stops the page by throwing
    // SkipPageException, which _jspService's catch swallows.
    return false;
  }

  /**
   * Name input, sized x-large. No value attribute is set here, unlike the link input, which gets
   * its value from library.
   */
  private boolean _jspx_meth_web_text_0(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:text
    com.zensario.base.web.tag.TextTag _jspx_th_web_text_0 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_text_0);
    try {
      _jspx_th_web_text_0.setJspContext(_jspx_page_context);
      _jspx_th_web_text_0.setParent(_jspx_th_web_form_0);
      _jspx_th_web_text_0.setName("name");
      _jspx_th_web_text_0.setSize("x-large");
      _jspx_th_web_text_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_text_0);
    }
    return false;
  }

  private boolean _jspx_meth_web_label_1(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:label
    com.zensario.base.web.tag.LabelTag _jspx_th_web_label_1 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_label_1);
    try {
      _jspx_th_web_label_1.setJspContext(_jspx_page_context);
      _jspx_th_web_label_1.setParent(_jspx_th_web_form_0);
      _jspx_th_web_label_1.setFor("locale");
      _jspx_th_web_label_1.setRequired(true);
      _jspx_th_web_label_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_label_1);
    }
    return false;
  }

  private boolean _jspx_meth_web_label_2(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:label
    com.zensario.base.web.tag.LabelTag _jspx_th_web_label_2 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_label_2);
    try {
      _jspx_th_web_label_2.setJspContext(_jspx_page_context);
      _jspx_th_web_label_2.setParent(_jspx_th_web_form_0);
      _jspx_th_web_label_2.setFor("description");
      _jspx_th_web_label_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_label_2);
    }
    return false;
  }

  /**
   * Description text area, marked resizable. Like the name input, this page passes it no value.
   */
  private boolean _jspx_meth_web_textArea_0(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:textArea
    com.zensario.base.web.tag.TextAreaTag _jspx_th_web_textArea_0 = new com.zensario.base.web.tag.TextAreaTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_textArea_0);
    try {
      _jspx_th_web_textArea_0.setJspContext(_jspx_page_context);
      _jspx_th_web_textArea_0.setParent(_jspx_th_web_form_0);
      _jspx_th_web_textArea_0.setName("description");
      _jspx_th_web_textArea_0.setResizable(true);
      _jspx_th_web_textArea_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_textArea_0);
    }
    return false;
  }

  /**
   * Select-image link for the logo row, which opens in a new window. Classic tags take a Tag
   * parent, so the form tag, received as JspTag, is cast back to Tag.
   */
  private boolean _jspx_meth_web_link_1(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:link
    com.zensario.base.web.tag.LinkTag _jspx_th_web_link_1 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_link_1);
    try {
      _jspx_th_web_link_1.setPageContext(_jspx_page_context);
      _jspx_th_web_link_1.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_web_form_0);
      _jspx_th_web_link_1.setId("select_image");
      _jspx_th_web_link_1.setOpenInNewWindow(true);
      _jspx_th_web_link_1.doStartTag();
      if (_jspx_th_web_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        // Returning true tells _jspService to return at once.
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_link_1, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Remove-image link for the logo row. It has the same id as _jspx_meth_web_link_4 in the favicon
   * row and does not open a new window.
   */
  private boolean _jspx_meth_web_link_2(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:link
    com.zensario.base.web.tag.LinkTag _jspx_th_web_link_2 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_link_2);
    try {
      _jspx_th_web_link_2.setPageContext(_jspx_page_context);
      _jspx_th_web_link_2.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_web_form_0);
      _jspx_th_web_link_2.setId("remove_image");
      _jspx_th_web_link_2.doStartTag();
      if (_jspx_th_web_link_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_link_2, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same settings as _jspx_meth_web_link_1, placed in the favicon row and sharing the id
   * select_image.
   */
  private boolean _jspx_meth_web_link_3(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:link
    com.zensario.base.web.tag.LinkTag _jspx_th_web_link_3 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_link_3);
    try {
      _jspx_th_web_link_3.setPageContext(_jspx_page_context);
      _jspx_th_web_link_3.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_web_form_0);
      _jspx_th_web_link_3.setId("select_image");
      _jspx_th_web_link_3.setOpenInNewWindow(true);
      _jspx_th_web_link_3.doStartTag();
      if (_jspx_th_web_link_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_link_3, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same settings as _jspx_meth_web_link_2, placed in the favicon row and sharing the id
   * remove_image.
   */
  private boolean _jspx_meth_web_link_4(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:link
    com.zensario.base.web.tag.LinkTag _jspx_th_web_link_4 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_link_4);
    try {
      _jspx_th_web_link_4.setPageContext(_jspx_page_context);
      _jspx_th_web_link_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_web_form_0);
      _jspx_th_web_link_4.setId("remove_image");
      _jspx_th_web_link_4.doStartTag();
      if (_jspx_th_web_link_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_link_4, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Label for the color selector that _jspService builds inline; it points at theme_color.
   */
  private boolean _jspx_meth_web_label_3(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:label
    com.zensario.base.web.tag.LabelTag _jspx_th_web_label_3 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_label_3);
    try {
      _jspx_th_web_label_3.setJspContext(_jspx_page_context);
      _jspx_th_web_label_3.setParent(_jspx_th_web_form_0);
      _jspx_th_web_label_3.setFor("theme_color");
      _jspx_th_web_label_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_label_3);
    }
    return false;
  }

  private boolean _jspx_meth_web_label_4(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:label
    com.zensario.base.web.tag.LabelTag _jspx_th_web_label_4 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_label_4);
    try {
      _jspx_th_web_label_4.setJspContext(_jspx_page_context);
      _jspx_th_web_label_4.setParent(_jspx_th_web_form_0);
      _jspx_th_web_label_4.setFor("web_theme");
      _jspx_th_web_label_4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_label_4);
    }
    return false;
  }

  /**
   * Theme drop-down. Its value comes from the EL expression
   * ${library.attributes['R_WEB_THEME_ID']}. Because "library" is looked up through the page,
   * request, session and application scopes, it finds the request attribute that _jspService read,
   * and the entry is coerced to a String.
   */
  private boolean _jspx_meth_web_dropDownBox_1(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:dropDownBox
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_web_dropDownBox_1 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_dropDownBox_1);
    try {
      _jspx_th_web_dropDownBox_1.setJspContext(_jspx_page_context);
      _jspx_th_web_dropDownBox_1.setParent(_jspx_th_web_form_0);
      _jspx_th_web_dropDownBox_1.setName("web_theme");
      _jspx_th_web_dropDownBox_1.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${library.attributes['R_WEB_THEME_ID']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      // The handler string carries a suffix after a semicolon. The tag receives the whole string,
      // and this page does not split it.
      _jspx_th_web_dropDownBox_1.setGroupModelHandler( "com.zensario.theme.ThemeGroupModelHandler;WEB" );
      _jspx_th_web_dropDownBox_1.setSize( "large" );
      _jspx_th_web_dropDownBox_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_dropDownBox_1);
    }
    return false;
  }

  private boolean _jspx_meth_web_label_5(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:label
    com.zensario.base.web.tag.LabelTag _jspx_th_web_label_5 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_label_5);
    try {
      _jspx_th_web_label_5.setJspContext(_jspx_page_context);
      _jspx_th_web_label_5.setParent(_jspx_th_web_form_0);
      _jspx_th_web_label_5.setFor("web_viewer_layout");
      _jspx_th_web_label_5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_label_5);
    }
    return false;
  }

  /**
   * Viewer layout drop-down. It follows the same EL pattern with the key R_WEB_VIEWER_LAYOUT_ID
   * and uses its own handler class.
   */
  private boolean _jspx_meth_web_dropDownBox_2(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:dropDownBox
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_web_dropDownBox_2 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_dropDownBox_2);
    try {
      _jspx_th_web_dropDownBox_2.setJspContext(_jspx_page_context);
      _jspx_th_web_dropDownBox_2.setParent(_jspx_th_web_form_0);
      _jspx_th_web_dropDownBox_2.setName("web_viewer_layout");
      _jspx_th_web_dropDownBox_2.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${library.attributes['R_WEB_VIEWER_LAYOUT_ID']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_web_dropDownBox_2.setGroupModelHandler( "com.zensario.book.domain.layout.WebViewerLayoutGroupModelHandler" );
      _jspx_th_web_dropDownBox_2.setSize( "large" );
      _jspx_th_web_dropDownBox_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_dropDownBox_2);
    }
    return false;
  }

  private boolean _jspx_meth_web_label_6(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:label
    com.zensario.base.web.tag.LabelTag _jspx_th_web_label_6 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_label_6);
    try {
      _jspx_th_web_label_6.setJspContext(_jspx_page_context);
      _jspx_th_web_label_6.setParent(_jspx_th_web_form_0);
      _jspx_th_web_label_6.setFor("css");
      _jspx_th_web_label_6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_label_6);
    }
    return false;
  }

  /**
   * CSS drop-down, keyed by R_CSS_ID in library.attributes and sized large like the other EL
   * drop-downs.
   */
  private boolean _jspx_meth_web_dropDownBox_3(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:dropDownBox
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_web_dropDownBox_3 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_dropDownBox_3);
    try {
      _jspx_th_web_dropDownBox_3.setJspContext(_jspx_page_context);
      _jspx_th_web_dropDownBox_3.setParent(_jspx_th_web_form_0);
      _jspx_th_web_dropDownBox_3.setName("css");
      _jspx_th_web_dropDownBox_3.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${library.attributes['R_CSS_ID']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      _jspx_th_web_dropDownBox_3.setGroupModelHandler( "com.zensario.book.page.CssGroupModelHandler" );
      _jspx_th_web_dropDownBox_3.setSize( "large" );
      _jspx_th_web_dropDownBox_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_dropDownBox_3);
    }
    return false;
  }

  private boolean _jspx_meth_web_label_7(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:label
    com.zensario.base.web.tag.LabelTag _jspx_th_web_label_7 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_label_7);
    try {
      _jspx_th_web_label_7.setJspContext(_jspx_page_context);
      _jspx_th_web_label_7.setParent(_jspx_th_web_form_0);
      _jspx_th_web_label_7.setFor("main_page");
      _jspx_th_web_label_7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_label_7);
    }
    return false;
  }

  /**
   * Main page drop-down, keyed by R_MAIN_PAGE_ID.
   */
  private boolean _jspx_meth_web_dropDownBox_4(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:dropDownBox
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_web_dropDownBox_4 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_dropDownBox_4);
    try {
      _jspx_th_web_dropDownBox_4.setJspContext(_jspx_page_context);
      _jspx_th_web_dropDownBox_4.setParent(_jspx_th_web_form_0);
      _jspx_th_web_dropDownBox_4.setName("main_page");
      _jspx_th_web_dropDownBox_4.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${library.attributes['R_MAIN_PAGE_ID']}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      // Names the same handler class as the CSS drop-down but appends the suffix ";page", so the
      // two drop-downs differ only by that suffix.
      _jspx_th_web_dropDownBox_4.setGroupModelHandler( "com.zensario.book.page.CssGroupModelHandler;page" );
      _jspx_th_web_dropDownBox_4.setSize( "large" );
      _jspx_th_web_dropDownBox_4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_dropDownBox_4);
    }
    return false;
  }

  /**
   * Label for the link input; the base-path text and the input itself are rendered inline in
   * _jspService.
   */
  private boolean _jspx_meth_web_label_8(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:label
    com.zensario.base.web.tag.LabelTag _jspx_th_web_label_8 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_label_8);
    try {
      _jspx_th_web_label_8.setJspContext(_jspx_page_context);
      _jspx_th_web_label_8.setParent(_jspx_th_web_form_0);
      _jspx_th_web_label_8.setFor("link");
      _jspx_th_web_label_8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_web_label_8);
    }
    return false;
  }

  /**
   * The only helper built around a ButtonTag. Like the link helpers, it returns true when doEndTag
   * returns SKIP_PAGE, and false otherwise.
   */
  private boolean _jspx_meth_web_button_0(javax.servlet.jsp.tagext.JspTag _jspx_th_web_form_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    //  web:button
    com.zensario.base.web.tag.ButtonTag _jspx_th_web_button_0 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_web_button_0);
    try {
      _jspx_th_web_button_0.setPageContext(_jspx_page_context);
      _jspx_th_web_button_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_web_form_0);
      _jspx_th_web_button_0.setId("save");
      _jspx_th_web_button_0.doStartTag();
      if (_jspx_th_web_button_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_web_button_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
