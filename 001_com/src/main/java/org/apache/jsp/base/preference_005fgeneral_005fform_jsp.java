/*
 * Renders the general-preference edit form as HTML. _jspService writes static markup and
 * translated headings, and hands each input, label, link and button to a helper that sets up one
 * tag object, runs it and releases it. Field values are read from SystemSettings as the page
 * renders, so the form opens showing the stored settings. Book-related options and fieldsets
 * appear only when AppUtils.hasBookLicense() is true, and the DRM checkbox also needs
 * drmImpl.isAvailable(). A helper returns true only when its tag asks to skip the rest of the
 * page, and _jspService then stops at once.
 */
package org.apache.jsp.base;

import com.zensario.AppType;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Extends the application's BasePage servlet base and implements the two Jasper runtime
 * interfaces. The container reads this page's dependency map and import sets through those
 * interfaces, using the three getters below.
 */
public final class preference_005fgeneral_005fform_jsp extends com.zensario.base.web.BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * Shared factory that supplies and takes back the PageContext for each request in _jspService.
   * It is static because it holds no per-request state.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps each page this one depends on to a long value. It is filled once in the static block,
   * returned by getDependants and not changed after that.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package imports reported through getPackageImports, filled once in the static block.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Single-class imports reported through getClassImports, filled once in the static block
   * alongside the package set.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Runs once at class load, before any request can reach the getters, so none of them sees a
    // half-filled collection. The map is created with room for one entry because it holds only the
    // dependency below.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    // The single dependency, /layout/common.jsp, paired with its long value. The container reads
    // this pair through getDependants.
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.LogoManager");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
    _jspx_imports_classes.add("com.zensario.base.domain.Layout");
    _jspx_imports_classes.add("com.zensario.AppType");
  }

  /**
   * Created lazily by _jsp_getInstanceManager. It is volatile so that the unlocked first null
   * check there sees a fully published instance written by another thread.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Returns the static map built in the static block itself, not a copy.
   */
  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Returns the shared package set exactly as the static block built it.
   */
  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  /**
   * Returns the shared class set built in the static block, with the same single-class names
   * listed there.
   */
  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Double-checked locking. The outer check avoids taking the lock on every tag call once the
   * manager exists. The inner check, inside synchronized(this), stops two threads that both saw
   * null from each fetching a manager. Every tag helper calls this once to set up its tag and
   * again when releasing it.
   */
  private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          // Only the first caller to pass both null checks reaches this lookup. Every later call
          // returns the stored result.
          _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  /**
   * Handles one request from start to end. It screens the HTTP method, obtains a page context and
   * writer, and writes the whole form in document order. On failure it clears or flushes the
   * buffer before passing the error on. Output is strictly sequential, so moving a helper call
   * moves its element in the HTML.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {


    // Only GET, POST and HEAD are served. Any other method is refused with 405 unless the request
    // arrives as an error dispatch. For example, an error page forwarded here while handling a
    // failed PUT still renders.
    final java.lang.String _jspx_method = request.getMethod();
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      // The request ends here with status 405. This return comes before the try block, so no page
      // context is created and the finally block below is never entered.
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before any writer is obtained, so the response writer encodes the page as UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments mean: no error page URL, a session is required, an 8192-character buffer,
      // and auto-flush on. Because auto-flush is on, once output passes 8192 characters it is sent
      // to the client. After that the catch block can no longer discard it.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Kept separately so that the catch block can reach the page-level writer.
      _jspx_out = out;

      // The seven newlines written here go only into the buffer. out.clear() below discards them,
      // so the response does not open with blank lines.
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Clearing is allowed only while the buffer has never been flushed. With 8192 characters of
      // room and just seven written, that holds here. The five newlines written after this call do
      // reach the output.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Opens the top bar that holds the back link. Like every helper call that follows, a true
      // result means the tag returned SKIP_PAGE. In that case the method returns at once and
      // nothing after it is written; the finally block still releases the page context.
      out.write("<div>\n");
      if (_jspx_meth_layout_back_0(_jspx_page_context))
        return;
      out.write("\n");
      out.write("</div>\n");
      out.write("<h1>");
      // key is one local reused for every translated caption. Each assignment is followed straight
      // away by its lookup, so any reordering must keep each pair together.
      java.lang.String key = "label.update_general_preference";
      // The text returned for the key is written straight into the heading.
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
      out.write("</h1>\n");
      // The id preference_form must match the string passed to BasePreferenceGeneralForm in the
      // closing script. The action is only "#", and the save button's body calls submit on that
      // script object.
      out.write("<form id=\"preference_form\" action=\"#\">\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      key = "label.basics";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
      out.write("</span></legend>\n");
      // Each setting is one dt/dd pair in this list: a LabelTag in the dt and the input tag in the
      // dd, both given the same name.
      out.write("<dl class=\"long_label\">\n");
      out.write("<dt>");
      // Title row: a label and a large text box prefilled from SystemSettings.TITLE. The next
      // three pairs follow the same pattern for domain_url, welcome_page and
      // publishing_link_prefix.
      if (_jspx_meth_layout_label_0(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dd>");
      if (_jspx_meth_layout_text_0(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dt>");
      if (_jspx_meth_layout_label_1(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dd>");
      if (_jspx_meth_layout_text_1(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dt>");
      if (_jspx_meth_layout_label_2(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dd>");
      if (_jspx_meth_layout_text_2(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dt>");
      if (_jspx_meth_layout_label_3(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dd>");
      if (_jspx_meth_layout_text_3(_jspx_page_context))
        return;
      out.write('\n');
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      // Created after the basics fieldset and used for the logo and favicon markup below. The
      // header logo uses a static method of the same class instead.
      com.zensario.base.web.RequestContext requestContext = new com.zensario.base.web.RequestContext();
      out.write("\n");
      // Logo fieldset with three rows: logo, header logo and favicon. Each row shows the current
      // image markup, a select link, a remove link and a hidden field that carries the stored
      // value.
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      key = "label.logo";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
      out.write("</span></legend>\n");
      out.write("<dl class=\"long_label\">\n");
      out.write("<dt>");
      key = "label.logo";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
      out.write("\n");
      out.write("<dd>\n");
      out.write("<span>");
      // The logo markup comes back ready-made and is written directly between the span tags.
      out.print(requestContext.getLogoHtml());
      out.write("</span>\n");
      // Select link, then remove link, then the hidden logo field. Each call can end the page
      // early, so the row is only complete when all three return false.
      if (_jspx_meth_layout_link_0(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_layout_link_1(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_layout_hidden_0(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dt>");
      key = "label.header_logo";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
      out.write('\n');
      out.write("<dd>");
      out.write('\n');
      out.write("<span class=\"preference_header_logo\">");
      // A static call: unlike the logo and favicon rows, the header logo markup is not fetched
      // through the requestContext instance.
      out.print(com.zensario.base.web.RequestContext.getHeaderLogoHtml());
      out.write("</span>\n");
      if (_jspx_meth_layout_link_2(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_layout_link_3(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_layout_hidden_1(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dt>");
      key = "label.favicon";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
      out.write('\n');
      out.write("<dd>\n");
      out.write("<span class=\"preference_header_logo preference_favicon_logo\">");
      // The favicon markup comes from the same requestContext as the logo. Its span carries both
      // the header-logo class and the favicon class.
      out.print(requestContext.getFaviconHtml());
      out.write("</span>\n");
      if (_jspx_meth_layout_link_4(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_layout_link_5(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_layout_hidden_2(_jspx_page_context))
        return;
      out.write('\n');
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      key = "label.formatting";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
      out.write("</span></legend>\n");
      out.write("<dl class=\"long_label\">\n");
      out.write("<dt>");
      // Formatting fieldset with two required settings. Each is a label plus a drop-down whose
      // options come from the named model handler class.
      if (_jspx_meth_layout_label_4(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dd>");
      if (_jspx_meth_layout_select_0(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dt>");
      if (_jspx_meth_layout_label_5(_jspx_page_context))
        return;
      out.write('\n');
      out.write("<dd>");
      if (_jspx_meth_layout_select_1(_jspx_page_context))
        return;
      out.write('\n');
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      key = "label.option";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
      out.write("</span></legend>\n");
      out.write("<dl class=\"long_label\">\n");
      out.write("<dt>\n");
      // The options fieldset always shows these four checkboxes. Two more follow only when a book
      // license is present.
      out.write("<dd><label>");
      if (_jspx_meth_layout_check_0(_jspx_page_context))
        return;
      out.write(' ');
      key = "label.allow_account_signup";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
      out.write("</label>\n");
      out.write("<dt>\n");
      out.write("<dd><label>");
      if (_jspx_meth_layout_check_1(_jspx_page_context))
        return;
      out.write(' ');
      key = "label.hide_error_stacktrace";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
      out.write("</label>\n");
      out.write("<dt>\n");
      out.write("<dd><label>");
      if (_jspx_meth_layout_check_2(_jspx_page_context))
        return;
      out.write(' ');
      key = "label.use_complex_password";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
      out.write("</label>\n");
      out.write("<dt>\n");
      out.write("<dd><label>");
      if (_jspx_meth_layout_check_3(_jspx_page_context))
        return;
      out.write(' ');
      key = "label.sort_project_by_name";
      out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
      out.write("</label>\n");
      // Book-license gate for two extra checkboxes inside the same dl. The check is called again
      // at the next if, so each gate reads the license separately on every request.
      if (com.zensario.util.AppUtils.hasBookLicense()) {
        out.write("\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_4(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.allow_reviewer_to_access_hidden_chapter";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_5(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.allow_writer_to_edit_library";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
      }
      out.write('\n');
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      // Second license gate, this time for two whole fieldsets: build-file naming and
      // book-creation defaults. Without a license, output goes straight from the options fieldset
      // to the buttons.
      if (com.zensario.util.AppUtils.hasBookLicense()) {
        out.write('\n');
        out.write("<fieldset>\n");
        out.write("<legend><span>");
        // The legend is the name of the app registered for AppType.BOOK, then " - ", then the
        // translated label. The result reads "<app name> - <text for label.build_file>".
        out.print(com.zensario.base.domain.AppRegistry.getAppByType(AppType.BOOK).getName());
        // The space, dash and space of the separator are written as three single characters.
        out.write(' ');
        out.write('-');
        out.write(' ');
        key = "label.build_file";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</span></legend>\n");
        out.write("<dl class=\"long_label\">\n");
        out.write("<dt>");
        // The build-file fieldset holds one setting, the export filename pattern, shown as a label
        // and a large text box.
        if (_jspx_meth_layout_label_6(_jspx_page_context))
          return;
        out.write('\n');
        out.write("<dd>");
        if (_jspx_meth_layout_text_4(_jspx_page_context))
          return;
        out.write('\n');
        out.write("</dl>\n");
        out.write("</fieldset>\n");
        out.write("<fieldset>\n");
        out.write("<legend><span>");
        // The same app-name lookup as the previous legend, called again rather than kept in a
        // variable.
        out.print(com.zensario.base.domain.AppRegistry.getAppByType(AppType.BOOK).getName());
        out.write(' ');
        out.write('-');
        out.write(' ');
        key = "label.create_book";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</span></legend>\n");
        out.write("<dl class=\"long_label\">\n");
        out.write("<dt>\n");
        // The inline bottom margin separates the three title-chapter checkboxes from the next row.
        out.write("<dd style=\"margin-bottom: 1em;\">\n");
        // Intro text, then three checkboxes on one line that choose which pages go into the title
        // chapter: half-title page, blank page and title page.
        key = "label.layout_pages_of_title_chapter";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("<br>\n");
        out.write("<label>");
        if (_jspx_meth_layout_check_6(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.half_title_page";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<label>");
        if (_jspx_meth_layout_check_7(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.blank_page";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<label>");
        if (_jspx_meth_layout_check_8(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.title_page";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        // From here on, each row is one checkbox followed by its translated caption inside one
        // label element, so clicking the caption toggles the box.
        if (_jspx_meth_layout_check_9(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.set_admin_as_owner";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_10(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.set_admin_as_project_leader";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_11(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.disable_pdf_download";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_12(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.disable_epub_download";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_13(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.disable_html_download";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_14(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.disable_word_download";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_15(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.use_arabic_for_front_matter";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_16(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.start_chapter_in_odd";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd>\n");
        out.write("<label>");
        // The unfold-TOC checkbox and its level drop-down share one dd. This places the level
        // choice beside the switch it goes with.
        if (_jspx_meth_layout_check_17(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.unfold_toc";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        if (_jspx_meth_layout_select_2(_jspx_page_context))
          return;
        out.write('\n');
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_18(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.indent_after_heading";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_19(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.prevent_image_resize";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_20(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.prevent_image_float_in_pdf";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_21(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.support_comment";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_22(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.support_feedback";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dt>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_23(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.support_sharing";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        out.write("<dd><label>");
        if (_jspx_meth_layout_check_24(_jspx_page_context))
          return;
        out.write(' ');
        key = "label.disable_access_of_crawler";
        out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
        out.write("</label>\n");
        // The DRM row is written only inside the license branch and only when drmImpl reports
        // itself available. Both conditions must hold.
        if (com.zensario.base.domain.SystemSettings.drmImpl.isAvailable()) {
          out.write("\n");
          out.write("<dt>\n");
          out.write("<dd><label>");
          if (_jspx_meth_layout_check_25(_jspx_page_context))
            return;
          out.write(' ');
          key = "label.enable_drm";
          out.print(com.zensario.base.tool.i18n.I18n.translateCurrent(key));
          out.write("</label>\n");
        }
        out.write('\n');
        out.write("</dl>\n");
        out.write("</fieldset>\n");
      }
      out.write('\n');
      // Save button and cancel link. Their helpers run last, so a SKIP_PAGE from either one drops
      // only the closing tags and the script.
      out.write("<div class=\"buttons\">\n");
      if (_jspx_meth_layout_button_0(_jspx_page_context))
        return;
      out.write('\n');
      if (_jspx_meth_layout_link_6(_jspx_page_context))
        return;
      out.write('\n');
      out.write("</div>\n");
      out.write("</form>\n");
      out.write("<script>\n");
      // Builds the client-side form object from the form id written at the top. The save button's
      // body calls submit on this global name, so both strings must stay identical.
      out.write("perferenceGeneralForm = new BasePreferenceGeneralForm(\"preference_form\");\n");
      out.write("</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      java.lang.Throwable error = t;
      // SkipPageException means a tag asked to stop the page on purpose. It is swallowed without
      // touching the buffer or reporting an error.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A zero-size buffer holds nothing to clear. If part of the page has already been sent,
        // the rest is flushed because the response can no longer be reset. Otherwise the buffer is
        // cleared so error handling starts from empty output.
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        // Hands the error to the page context for error handling. The ServletException branch
        // covers failures that happen before getPageContext has returned, while _jspx_page_context
        // is still null.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(error);
        else throw new ServletException(error);
      }
    } finally {
      // Runs on every exit from the try, including the early returns after SKIP_PAGE, so the page
      // context always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Classic-tag lifecycle. The helper creates the tag, lets the instance manager set it up, and
   * gives it the page context and a null parent because it sits at top level. It then runs
   * doStartTag and doEndTag and releases the tag in finally. It returns true only when doEndTag
   * asks to skip the rest of the page.
   */
  private boolean _jspx_meth_layout_back_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_layout_back_0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_back_0);
    try {
      _jspx_th_layout_back_0.setPageContext(_jspx_page_context);
      _jspx_th_layout_back_0.setParent(null);
      _jspx_th_layout_back_0.setId("back");
      // Target of the back link. The cancel link at the bottom uses the same address.
      _jspx_th_layout_back_0.setHref("/!#/r/preference/general");
      // The start result is not used. With no body to write, only doEndTag decides whether the
      // page continues.
      int _jspx_eval_layout_back_0 = _jspx_th_layout_back_0.doStartTag();
      if (_jspx_th_layout_back_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      // Released through the instance manager in finally, so the tag is cleaned up even when
      // doStartTag or doEndTag throws.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_layout_back_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Simple-tag lifecycle: setJspContext, then doTag, with destroyInstance in finally. When doTag
   * returns normally this gives false. A SkipPageException thrown by doTag reaches the catch in
   * _jspService, which ends the page quietly.
   */
  private boolean _jspx_meth_layout_label_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_layout_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_label_0);
    try {
      _jspx_th_layout_label_0.setJspContext(_jspx_page_context);
      _jspx_th_layout_label_0.setName("title");
      _jspx_th_layout_label_0.doTag();
    } finally {
      // Pairs with newInstance above and runs even when doTag throws.
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_label_0);
    }
    return false;
  }

  /**
   * Large text box named title, prefilled with SystemSettings.TITLE. It has the same name as the
   * label before it.
   */
  private boolean _jspx_meth_layout_text_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_layout_text_0 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_text_0);
    try {
      _jspx_th_layout_text_0.setJspContext(_jspx_page_context);
      _jspx_th_layout_text_0.setName("title");
      _jspx_th_layout_text_0.setSize("large");
      // The value is read when the page renders, so the box shows the title stored when the form
      // opens.
      _jspx_th_layout_text_0.setValue(com.zensario.base.domain.SystemSettings.TITLE.get());
      _jspx_th_layout_text_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_text_0);
    }
    return false;
  }

  /**
   * Label for domain_url, marked required. label_4 and label_5 are the only other labels that set
   * required.
   */
  private boolean _jspx_meth_layout_label_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_layout_label_1 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_label_1);
    try {
      _jspx_th_layout_label_1.setJspContext(_jspx_page_context);
      _jspx_th_layout_label_1.setName("domain_url");
      _jspx_th_layout_label_1.setRequired(true);
      _jspx_th_layout_label_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_label_1);
    }
    return false;
  }

  /**
   * Large text box named domain_url, prefilled from SystemSettings.DOMAIN_URL.
   */
  private boolean _jspx_meth_layout_text_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_layout_text_1 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_text_1);
    try {
      _jspx_th_layout_text_1.setJspContext(_jspx_page_context);
      _jspx_th_layout_text_1.setName("domain_url");
      _jspx_th_layout_text_1.setSize("large");
      _jspx_th_layout_text_1.setValue(com.zensario.base.domain.SystemSettings.DOMAIN_URL.get());
      _jspx_th_layout_text_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_text_1);
    }
    return false;
  }

  /**
   * Label for welcome_page; it is not marked required.
   */
  private boolean _jspx_meth_layout_label_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_layout_label_2 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_label_2);
    try {
      _jspx_th_layout_label_2.setJspContext(_jspx_page_context);
      _jspx_th_layout_label_2.setName("welcome_page");
      _jspx_th_layout_label_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_label_2);
    }
    return false;
  }

  /**
   * Large text box named welcome_page, prefilled from SystemSettings.WELCOME_PAGE.
   */
  private boolean _jspx_meth_layout_text_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_layout_text_2 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_text_2);
    try {
      _jspx_th_layout_text_2.setJspContext(_jspx_page_context);
      _jspx_th_layout_text_2.setName("welcome_page");
      _jspx_th_layout_text_2.setSize("large");
      _jspx_th_layout_text_2.setValue(com.zensario.base.domain.SystemSettings.WELCOME_PAGE.get());
      _jspx_th_layout_text_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_text_2);
    }
    return false;
  }

  /**
   * Label for publishing_link_prefix; it is not marked required.
   */
  private boolean _jspx_meth_layout_label_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_layout_label_3 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_label_3);
    try {
      _jspx_th_layout_label_3.setJspContext(_jspx_page_context);
      _jspx_th_layout_label_3.setName("publishing_link_prefix");
      _jspx_th_layout_label_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_label_3);
    }
    return false;
  }

  /**
   * Large text box named publishing_link_prefix, prefilled from
   * SystemSettings.PUBLISHING_LINK_PREFIX.
   */
  private boolean _jspx_meth_layout_text_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_layout_text_3 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_text_3);
    try {
      _jspx_th_layout_text_3.setJspContext(_jspx_page_context);
      _jspx_th_layout_text_3.setName("publishing_link_prefix");
      _jspx_th_layout_text_3.setSize("large");
      _jspx_th_layout_text_3.setValue(com.zensario.base.domain.SystemSettings.PUBLISHING_LINK_PREFIX.get());
      _jspx_th_layout_text_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_text_3);
    }
    return false;
  }

  /**
   * Select link for the logo row. Popup is set on the select links only; the remove links leave it
   * unset.
   */
  private boolean _jspx_meth_layout_link_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_layout_link_0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_link_0);
    try {
      _jspx_th_layout_link_0.setPageContext(_jspx_page_context);
      _jspx_th_layout_link_0.setParent(null);
      _jspx_th_layout_link_0.setId("select_image");
      _jspx_th_layout_link_0.setPopup(true);
      int _jspx_eval_layout_link_0 = _jspx_th_layout_link_0.doStartTag();
      if (_jspx_th_layout_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_layout_link_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Remove link for the logo row. It has no href and no popup, only its id.
   */
  private boolean _jspx_meth_layout_link_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_layout_link_1 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_link_1);
    try {
      _jspx_th_layout_link_1.setPageContext(_jspx_page_context);
      _jspx_th_layout_link_1.setParent(null);
      _jspx_th_layout_link_1.setId("remove_image");
      int _jspx_eval_layout_link_1 = _jspx_th_layout_link_1.doStartTag();
      if (_jspx_th_layout_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_layout_link_1, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Hidden field named logo that holds SystemSettings.LOGO. It goes with the logo markup shown in
   * the span before it.
   */
  private boolean _jspx_meth_layout_hidden_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.HiddenTag _jspx_th_layout_hidden_0 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_hidden_0);
    try {
      _jspx_th_layout_hidden_0.setJspContext(_jspx_page_context);
      _jspx_th_layout_hidden_0.setName("logo");
      _jspx_th_layout_hidden_0.setValue(com.zensario.base.domain.SystemSettings.LOGO.get());
      _jspx_th_layout_hidden_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_hidden_0);
    }
    return false;
  }

  /**
   * Select link for the header-logo row, with popup set, built exactly like the logo row's select
   * link.
   */
  private boolean _jspx_meth_layout_link_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_layout_link_2 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_link_2);
    try {
      _jspx_th_layout_link_2.setPageContext(_jspx_page_context);
      _jspx_th_layout_link_2.setParent(null);
      _jspx_th_layout_link_2.setId("select_image");
      _jspx_th_layout_link_2.setPopup(true);
      int _jspx_eval_layout_link_2 = _jspx_th_layout_link_2.doStartTag();
      if (_jspx_th_layout_link_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_layout_link_2, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Remove link for the header-logo row, with only its id set.
   */
  private boolean _jspx_meth_layout_link_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_layout_link_3 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_link_3);
    try {
      _jspx_th_layout_link_3.setPageContext(_jspx_page_context);
      _jspx_th_layout_link_3.setParent(null);
      _jspx_th_layout_link_3.setId("remove_image");
      int _jspx_eval_layout_link_3 = _jspx_th_layout_link_3.doStartTag();
      if (_jspx_th_layout_link_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_layout_link_3, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Hidden field named header_logo that holds SystemSettings.HEADER_LOGO.
   */
  private boolean _jspx_meth_layout_hidden_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.HiddenTag _jspx_th_layout_hidden_1 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_hidden_1);
    try {
      _jspx_th_layout_hidden_1.setJspContext(_jspx_page_context);
      _jspx_th_layout_hidden_1.setName("header_logo");
      _jspx_th_layout_hidden_1.setValue(com.zensario.base.domain.SystemSettings.HEADER_LOGO.get());
      _jspx_th_layout_hidden_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_hidden_1);
    }
    return false;
  }

  /**
   * Select link for the favicon row, with popup set, built like the other two select links.
   */
  private boolean _jspx_meth_layout_link_4(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_layout_link_4 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_link_4);
    try {
      _jspx_th_layout_link_4.setPageContext(_jspx_page_context);
      _jspx_th_layout_link_4.setParent(null);
      _jspx_th_layout_link_4.setId("select_image");
      _jspx_th_layout_link_4.setPopup(true);
      int _jspx_eval_layout_link_4 = _jspx_th_layout_link_4.doStartTag();
      if (_jspx_th_layout_link_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_layout_link_4, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Remove link for the favicon row, with only its id set.
   */
  private boolean _jspx_meth_layout_link_5(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_layout_link_5 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_link_5);
    try {
      _jspx_th_layout_link_5.setPageContext(_jspx_page_context);
      _jspx_th_layout_link_5.setParent(null);
      _jspx_th_layout_link_5.setId("remove_image");
      int _jspx_eval_layout_link_5 = _jspx_th_layout_link_5.doStartTag();
      if (_jspx_th_layout_link_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_layout_link_5, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Hidden field named favicon that holds SystemSettings.FAVICON.
   */
  private boolean _jspx_meth_layout_hidden_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.HiddenTag _jspx_th_layout_hidden_2 = new com.zensario.base.web.tag.HiddenTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_hidden_2);
    try {
      _jspx_th_layout_hidden_2.setJspContext(_jspx_page_context);
      _jspx_th_layout_hidden_2.setName("favicon");
      _jspx_th_layout_hidden_2.setValue(com.zensario.base.domain.SystemSettings.FAVICON.get());
      _jspx_th_layout_hidden_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_hidden_2);
    }
    return false;
  }

  /**
   * Required label for date_hour_minute_format.
   */
  private boolean _jspx_meth_layout_label_4(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_layout_label_4 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_label_4);
    try {
      _jspx_th_layout_label_4.setJspContext(_jspx_page_context);
      _jspx_th_layout_label_4.setName("date_hour_minute_format");
      _jspx_th_layout_label_4.setRequired(true);
      _jspx_th_layout_label_4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_label_4);
    }
    return false;
  }

  /**
   * Drop-down named date_hour_minute_format, sized larger, preselecting
   * SystemSettings.DATE_HOUR_MINUTE_FORMAT. The option source is given as a class-name string, so
   * renaming that class requires changing this string too.
   */
  private boolean _jspx_meth_layout_select_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_layout_select_0 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_select_0);
    try {
      _jspx_th_layout_select_0.setJspContext(_jspx_page_context);
      _jspx_th_layout_select_0.setName("date_hour_minute_format");
      _jspx_th_layout_select_0.setSize("larger");
      _jspx_th_layout_select_0.setValue(com.zensario.base.domain.SystemSettings.DATE_HOUR_MINUTE_FORMAT.get());
      _jspx_th_layout_select_0.setModelHandler("com.zensario.base.domain.DateHourMinuteFormatHandler");
      _jspx_th_layout_select_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_select_0);
    }
    return false;
  }

  /**
   * Required label for date_hour_minute_second_format.
   */
  private boolean _jspx_meth_layout_label_5(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_layout_label_5 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_label_5);
    try {
      _jspx_th_layout_label_5.setJspContext(_jspx_page_context);
      _jspx_th_layout_label_5.setName("date_hour_minute_second_format");
      _jspx_th_layout_label_5.setRequired(true);
      _jspx_th_layout_label_5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_label_5);
    }
    return false;
  }

  /**
   * Drop-down named date_hour_minute_second_format, sized larger, preselecting the stored value.
   * Its options come from DateHourMinuteSecondFormatHandler, named as a string.
   */
  private boolean _jspx_meth_layout_select_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_layout_select_1 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_select_1);
    try {
      _jspx_th_layout_select_1.setJspContext(_jspx_page_context);
      _jspx_th_layout_select_1.setName("date_hour_minute_second_format");
      _jspx_th_layout_select_1.setSize("larger");
      _jspx_th_layout_select_1.setValue(com.zensario.base.domain.SystemSettings.DATE_HOUR_MINUTE_SECOND_FORMAT.get());
      _jspx_th_layout_select_1.setModelHandler("com.zensario.base.domain.DateHourMinuteSecondFormatHandler");
      _jspx_th_layout_select_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_select_1);
    }
    return false;
  }

  /**
   * Checkbox named allow_account_signup with the value "true". It starts checked when
   * SystemSettings.ALLOW_ACCOUNT_SIGNUP.getBoolean() is true. Every checkbox helper below uses the
   * same value string and takes its checked state from its own setting.
   */
  private boolean _jspx_meth_layout_check_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_0 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_0);
    try {
      _jspx_th_layout_check_0.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_0.setName("allow_account_signup");
      _jspx_th_layout_check_0.setValue("true");
      _jspx_th_layout_check_0.setChecked(com.zensario.base.domain.SystemSettings.ALLOW_ACCOUNT_SIGNUP.getBoolean());
      _jspx_th_layout_check_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_0);
    }
    return false;
  }

  /**
   * Checkbox named hide_error_stacktrace, checked from SystemSettings.HIDE_ERROR_STACKTRACE.
   */
  private boolean _jspx_meth_layout_check_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_1 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_1);
    try {
      _jspx_th_layout_check_1.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_1.setName("hide_error_stacktrace");
      _jspx_th_layout_check_1.setValue("true");
      _jspx_th_layout_check_1.setChecked(com.zensario.base.domain.SystemSettings.HIDE_ERROR_STACKTRACE.getBoolean());
      _jspx_th_layout_check_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_1);
    }
    return false;
  }

  /**
   * Checkbox named use_complex_password, checked from SystemSettings.USE_COMPLEX_PASSWORD.
   */
  private boolean _jspx_meth_layout_check_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_2 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_2);
    try {
      _jspx_th_layout_check_2.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_2.setName("use_complex_password");
      _jspx_th_layout_check_2.setValue("true");
      _jspx_th_layout_check_2.setChecked(com.zensario.base.domain.SystemSettings.USE_COMPLEX_PASSWORD.getBoolean());
      _jspx_th_layout_check_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_2);
    }
    return false;
  }

  /**
   * Checkbox named sort_project_by_name, checked from SystemSettings.SORT_PROJECT_BY_NAME.
   */
  private boolean _jspx_meth_layout_check_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_3 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_3);
    try {
      _jspx_th_layout_check_3.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_3.setName("sort_project_by_name");
      _jspx_th_layout_check_3.setValue("true");
      _jspx_th_layout_check_3.setChecked(com.zensario.base.domain.SystemSettings.SORT_PROJECT_BY_NAME.getBoolean());
      _jspx_th_layout_check_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_3);
    }
    return false;
  }

  /**
   * Checkbox named allow_reviewer_to_access_hidden_chapter. It is reached only inside the first
   * book-license branch.
   */
  private boolean _jspx_meth_layout_check_4(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_4 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_4);
    try {
      _jspx_th_layout_check_4.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_4.setName("allow_reviewer_to_access_hidden_chapter");
      _jspx_th_layout_check_4.setValue("true");
      _jspx_th_layout_check_4.setChecked(com.zensario.base.domain.SystemSettings.ALLOW_REVIEWER_TO_ACCESS_HIDDEN_CHAPTER.getBoolean());
      _jspx_th_layout_check_4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_4);
    }
    return false;
  }

  /**
   * Checkbox named allow_writer_to_edit_library, also reached only inside the first book-license
   * branch.
   */
  private boolean _jspx_meth_layout_check_5(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_5 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_5);
    try {
      _jspx_th_layout_check_5.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_5.setName("allow_writer_to_edit_library");
      _jspx_th_layout_check_5.setValue("true");
      _jspx_th_layout_check_5.setChecked(com.zensario.base.domain.SystemSettings.ALLOW_WRITER_TO_EDIT_LIBRARY.getBoolean());
      _jspx_th_layout_check_5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_5);
    }
    return false;
  }

  /**
   * Label for export_filename_pattern, written only when the second license gate passes.
   */
  private boolean _jspx_meth_layout_label_6(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_layout_label_6 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_label_6);
    try {
      _jspx_th_layout_label_6.setJspContext(_jspx_page_context);
      _jspx_th_layout_label_6.setName("export_filename_pattern");
      _jspx_th_layout_label_6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_label_6);
    }
    return false;
  }

  /**
   * Large text box named export_filename_pattern, prefilled from
   * SystemSettings.EXPORT_FILENAME_PATTERN.
   */
  private boolean _jspx_meth_layout_text_4(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_layout_text_4 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_text_4);
    try {
      _jspx_th_layout_text_4.setJspContext(_jspx_page_context);
      _jspx_th_layout_text_4.setName("export_filename_pattern");
      _jspx_th_layout_text_4.setSize("large");
      _jspx_th_layout_text_4.setValue(com.zensario.base.domain.SystemSettings.EXPORT_FILENAME_PATTERN.get());
      _jspx_th_layout_text_4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_text_4);
    }
    return false;
  }

  /**
   * Checkbox named is_half_title_page_included_in_title_chapter. Its field name differs from the
   * setting it reads, HALF_TITLE_PAGE_IN_TITLE_CHAPTER.
   */
  private boolean _jspx_meth_layout_check_6(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_6 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_6);
    try {
      _jspx_th_layout_check_6.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_6.setName("is_half_title_page_included_in_title_chapter");
      _jspx_th_layout_check_6.setValue("true");
      _jspx_th_layout_check_6.setChecked(com.zensario.base.domain.SystemSettings.HALF_TITLE_PAGE_IN_TITLE_CHAPTER.getBoolean());
      _jspx_th_layout_check_6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_6);
    }
    return false;
  }

  /**
   * Checkbox named is_blank_page_included_in_title_chapter, checked from
   * SystemSettings.BLANK_PAGE_IN_TITLE_CHAPTER.
   */
  private boolean _jspx_meth_layout_check_7(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_7 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_7);
    try {
      _jspx_th_layout_check_7.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_7.setName("is_blank_page_included_in_title_chapter");
      _jspx_th_layout_check_7.setValue("true");
      _jspx_th_layout_check_7.setChecked(com.zensario.base.domain.SystemSettings.BLANK_PAGE_IN_TITLE_CHAPTER.getBoolean());
      _jspx_th_layout_check_7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_7);
    }
    return false;
  }

  /**
   * Checkbox named is_title_page_included_in_title_chapter, checked from
   * SystemSettings.TITLE_PAGE_IN_TITLE_CHAPTER.
   */
  private boolean _jspx_meth_layout_check_8(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_8 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_8);
    try {
      _jspx_th_layout_check_8.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_8.setName("is_title_page_included_in_title_chapter");
      _jspx_th_layout_check_8.setValue("true");
      _jspx_th_layout_check_8.setChecked(com.zensario.base.domain.SystemSettings.TITLE_PAGE_IN_TITLE_CHAPTER.getBoolean());
      _jspx_th_layout_check_8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_8);
    }
    return false;
  }

  /**
   * Checkbox named set_admin_as_owner, checked from SystemSettings.SET_ADMIN_AS_OWNER.
   */
  private boolean _jspx_meth_layout_check_9(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_9 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_9);
    try {
      _jspx_th_layout_check_9.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_9.setName("set_admin_as_owner");
      _jspx_th_layout_check_9.setValue("true");
      _jspx_th_layout_check_9.setChecked(com.zensario.base.domain.SystemSettings.SET_ADMIN_AS_OWNER.getBoolean());
      _jspx_th_layout_check_9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_9);
    }
    return false;
  }

  /**
   * Checkbox named set_admin_as_project_leader, checked from
   * SystemSettings.SET_ADMIN_AS_PROJECT_LEADER.
   */
  private boolean _jspx_meth_layout_check_10(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_10 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_10);
    try {
      _jspx_th_layout_check_10.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_10.setName("set_admin_as_project_leader");
      _jspx_th_layout_check_10.setValue("true");
      _jspx_th_layout_check_10.setChecked(com.zensario.base.domain.SystemSettings.SET_ADMIN_AS_PROJECT_LEADER.getBoolean());
      _jspx_th_layout_check_10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_10);
    }
    return false;
  }

  /**
   * Checkbox named disable_pdf_download; the next three follow the same pattern for EPUB, HTML and
   * Word downloads.
   */
  private boolean _jspx_meth_layout_check_11(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_11 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_11);
    try {
      _jspx_th_layout_check_11.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_11.setName("disable_pdf_download");
      _jspx_th_layout_check_11.setValue("true");
      _jspx_th_layout_check_11.setChecked(com.zensario.base.domain.SystemSettings.DISABLE_PDF_DOWNLOAD.getBoolean());
      _jspx_th_layout_check_11.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_11);
    }
    return false;
  }

  /**
   * Checkbox named disable_epub_download, checked from SystemSettings.DISABLE_EPUB_DOWNLOAD.
   */
  private boolean _jspx_meth_layout_check_12(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_12 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_12);
    try {
      _jspx_th_layout_check_12.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_12.setName("disable_epub_download");
      _jspx_th_layout_check_12.setValue("true");
      _jspx_th_layout_check_12.setChecked(com.zensario.base.domain.SystemSettings.DISABLE_EPUB_DOWNLOAD.getBoolean());
      _jspx_th_layout_check_12.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_12);
    }
    return false;
  }

  /**
   * Checkbox named disable_html_download, checked from SystemSettings.DISABLE_HTML_DOWNLOAD.
   */
  private boolean _jspx_meth_layout_check_13(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_13 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_13);
    try {
      _jspx_th_layout_check_13.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_13.setName("disable_html_download");
      _jspx_th_layout_check_13.setValue("true");
      _jspx_th_layout_check_13.setChecked(com.zensario.base.domain.SystemSettings.DISABLE_HTML_DOWNLOAD.getBoolean());
      _jspx_th_layout_check_13.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_13);
    }
    return false;
  }

  /**
   * Checkbox named disable_word_download, checked from SystemSettings.DISABLE_WORD_DOWNLOAD.
   */
  private boolean _jspx_meth_layout_check_14(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_14 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_14);
    try {
      _jspx_th_layout_check_14.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_14.setName("disable_word_download");
      _jspx_th_layout_check_14.setValue("true");
      _jspx_th_layout_check_14.setChecked(com.zensario.base.domain.SystemSettings.DISABLE_WORD_DOWNLOAD.getBoolean());
      _jspx_th_layout_check_14.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_14);
    }
    return false;
  }

  /**
   * Checkbox named use_arabic_for_front_matter, checked from
   * SystemSettings.USE_ARABIC_FOR_FRONT_MATTER.
   */
  private boolean _jspx_meth_layout_check_15(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_15 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_15);
    try {
      _jspx_th_layout_check_15.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_15.setName("use_arabic_for_front_matter");
      _jspx_th_layout_check_15.setValue("true");
      _jspx_th_layout_check_15.setChecked(com.zensario.base.domain.SystemSettings.USE_ARABIC_FOR_FRONT_MATTER.getBoolean());
      _jspx_th_layout_check_15.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_15);
    }
    return false;
  }

  /**
   * Checkbox named start_chapter_in_odd, checked from SystemSettings.START_CHAPTER_IN_ODD.
   */
  private boolean _jspx_meth_layout_check_16(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_16 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_16);
    try {
      _jspx_th_layout_check_16.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_16.setName("start_chapter_in_odd");
      _jspx_th_layout_check_16.setValue("true");
      _jspx_th_layout_check_16.setChecked(com.zensario.base.domain.SystemSettings.START_CHAPTER_IN_ODD.getBoolean());
      _jspx_th_layout_check_16.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_16);
    }
    return false;
  }

  /**
   * Checkbox named unfold_toc. The level drop-down written right after it shares the same dd.
   */
  private boolean _jspx_meth_layout_check_17(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_17 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_17);
    try {
      _jspx_th_layout_check_17.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_17.setName("unfold_toc");
      _jspx_th_layout_check_17.setValue("true");
      _jspx_th_layout_check_17.setChecked(com.zensario.base.domain.SystemSettings.UNFOLD_TOC.getBoolean());
      _jspx_th_layout_check_17.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_17);
    }
    return false;
  }

  /**
   * Drop-down named unfold_toc_level, preselecting SystemSettings.UNFOLD_TOC_LEVEL. Unlike the two
   * format drop-downs, it sets no size. Its options come from TocLevelModelHandler, named as a
   * string.
   */
  private boolean _jspx_meth_layout_select_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_layout_select_2 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_select_2);
    try {
      _jspx_th_layout_select_2.setJspContext(_jspx_page_context);
      _jspx_th_layout_select_2.setName("unfold_toc_level");
      _jspx_th_layout_select_2.setModelHandler("com.zensario.book.domain.TocLevelModelHandler");
      _jspx_th_layout_select_2.setValue(com.zensario.base.domain.SystemSettings.UNFOLD_TOC_LEVEL.get());
      _jspx_th_layout_select_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_select_2);
    }
    return false;
  }

  /**
   * Checkbox named indent_after_heading, checked from SystemSettings.INDENT_AFTER_HEADING.
   */
  private boolean _jspx_meth_layout_check_18(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_18 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_18);
    try {
      _jspx_th_layout_check_18.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_18.setName("indent_after_heading");
      _jspx_th_layout_check_18.setValue("true");
      _jspx_th_layout_check_18.setChecked(com.zensario.base.domain.SystemSettings.INDENT_AFTER_HEADING.getBoolean());
      _jspx_th_layout_check_18.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_18);
    }
    return false;
  }

  /**
   * Checkbox named prevent_image_resize, checked from SystemSettings.PREVENT_IMAGE_RESIZE.
   */
  private boolean _jspx_meth_layout_check_19(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_19 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_19);
    try {
      _jspx_th_layout_check_19.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_19.setName("prevent_image_resize");
      _jspx_th_layout_check_19.setValue("true");
      _jspx_th_layout_check_19.setChecked(com.zensario.base.domain.SystemSettings.PREVENT_IMAGE_RESIZE.getBoolean());
      _jspx_th_layout_check_19.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_19);
    }
    return false;
  }

  /**
   * Checkbox named prevent_image_float_in_pdf, checked from
   * SystemSettings.PREVENT_IMAGE_FLOAT_IN_PDF.
   */
  private boolean _jspx_meth_layout_check_20(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_20 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_20);
    try {
      _jspx_th_layout_check_20.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_20.setName("prevent_image_float_in_pdf");
      _jspx_th_layout_check_20.setValue("true");
      _jspx_th_layout_check_20.setChecked(com.zensario.base.domain.SystemSettings.PREVENT_IMAGE_FLOAT_IN_PDF.getBoolean());
      _jspx_th_layout_check_20.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_20);
    }
    return false;
  }

  /**
   * Checkbox named support_comment; support_feedback and support_sharing follow with the same
   * pattern.
   */
  private boolean _jspx_meth_layout_check_21(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_21 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_21);
    try {
      _jspx_th_layout_check_21.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_21.setName("support_comment");
      _jspx_th_layout_check_21.setValue("true");
      _jspx_th_layout_check_21.setChecked(com.zensario.base.domain.SystemSettings.SUPPORT_COMMENT.getBoolean());
      _jspx_th_layout_check_21.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_21);
    }
    return false;
  }

  /**
   * Checkbox named support_feedback, checked from SystemSettings.SUPPORT_FEEDBACK.
   */
  private boolean _jspx_meth_layout_check_22(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_22 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_22);
    try {
      _jspx_th_layout_check_22.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_22.setName("support_feedback");
      _jspx_th_layout_check_22.setValue("true");
      _jspx_th_layout_check_22.setChecked(com.zensario.base.domain.SystemSettings.SUPPORT_FEEDBACK.getBoolean());
      _jspx_th_layout_check_22.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_22);
    }
    return false;
  }

  /**
   * Checkbox named support_sharing, checked from SystemSettings.SUPPORT_SHARING.
   */
  private boolean _jspx_meth_layout_check_23(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_23 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_23);
    try {
      _jspx_th_layout_check_23.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_23.setName("support_sharing");
      _jspx_th_layout_check_23.setValue("true");
      _jspx_th_layout_check_23.setChecked(com.zensario.base.domain.SystemSettings.SUPPORT_SHARING.getBoolean());
      _jspx_th_layout_check_23.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_23);
    }
    return false;
  }

  /**
   * Checkbox named disable_access_of_crawler, checked from
   * SystemSettings.DISABLE_ACCESS_OF_CRAWLER.
   */
  private boolean _jspx_meth_layout_check_24(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_24 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_24);
    try {
      _jspx_th_layout_check_24.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_24.setName("disable_access_of_crawler");
      _jspx_th_layout_check_24.setValue("true");
      _jspx_th_layout_check_24.setChecked(com.zensario.base.domain.SystemSettings.DISABLE_ACCESS_OF_CRAWLER.getBoolean());
      _jspx_th_layout_check_24.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_24);
    }
    return false;
  }

  /**
   * Checkbox named enable_drm. It is reached only when both the license check and
   * drmImpl.isAvailable() pass.
   */
  private boolean _jspx_meth_layout_check_25(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_layout_check_25 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_check_25);
    try {
      _jspx_th_layout_check_25.setJspContext(_jspx_page_context);
      _jspx_th_layout_check_25.setName("enable_drm");
      _jspx_th_layout_check_25.setValue("true");
      _jspx_th_layout_check_25.setChecked(com.zensario.base.domain.SystemSettings.ENABLE_DRM.getBoolean());
      _jspx_th_layout_check_25.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_layout_check_25);
    }
    return false;
  }

  /**
   * Classic tag with a body. The button's body text is the script it runs, so this helper also
   * drives the body protocol. It writes the body, buffers it when the tag asks, and repeats while
   * the tag asks for another pass. It returns true only when doEndTag asks to skip the page.
   */
  private boolean _jspx_meth_layout_button_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.ButtonTag _jspx_th_layout_button_0 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_button_0);
    try {
      _jspx_th_layout_button_0.setPageContext(_jspx_page_context);
      _jspx_th_layout_button_0.setParent(null);
      _jspx_th_layout_button_0.setId("save");
      int _jspx_eval_layout_button_0 = _jspx_th_layout_button_0.doStartTag();
      // SKIP_BODY means the body script is not written at all, and the flow goes straight to
      // doEndTag.
      if (_jspx_eval_layout_button_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        // Any start result other than EVAL_BODY_INCLUDE, such as EVAL_BODY_BUFFERED, sends writes
        // into a body buffer the tag can read. The local out is switched to that buffer.
        if (_jspx_eval_layout_button_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_layout_button_0);
        }
        // The body is written once, then again only while doAfterBody returns EVAL_BODY_AGAIN. Any
        // other result ends the loop.
        do {
          // Calls submit on the global form object, which the script after the form creates under
          // this exact name.
          out.write("perferenceGeneralForm.submit();");
          int evalDoAfterBody = _jspx_th_layout_button_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        // popBody restores the page writer and must mirror startBufferedBody above. Without it,
        // later output would land in the button's buffer instead of the page.
        if (_jspx_eval_layout_button_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          _jspx_page_context.popBody();
        }
      }
      // Checked after the body is done, so a SKIP_PAGE here still comes after the tag has produced
      // its output.
      if (_jspx_th_layout_button_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_layout_button_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Cancel link pointing to the same address as the back link at the top of the page. It is the
   * last helper the page calls.
   */
  private boolean _jspx_meth_layout_link_6(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_layout_link_6 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_layout_link_6);
    try {
      _jspx_th_layout_link_6.setPageContext(_jspx_page_context);
      _jspx_th_layout_link_6.setParent(null);
      _jspx_th_layout_link_6.setId("cancel");
      _jspx_th_layout_link_6.setHref("/!#/r/preference/general");
      int _jspx_eval_layout_link_6 = _jspx_th_layout_link_6.doStartTag();
      if (_jspx_th_layout_link_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_layout_link_6, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
