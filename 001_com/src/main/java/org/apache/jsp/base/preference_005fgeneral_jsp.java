/*
 * Renders the general preference screen as an HTML fragment. It shows a header with an update
 * link, then fieldsets for basic site settings, logos, date formats and options, and adds
 * book-specific fieldsets only when AppUtils.hasBookLicense() returns true. Every value is read
 * from a static SystemSettings entry at request time and every label comes from
 * I18n.translateCurrent, so the page keeps no state of its own between requests. Each custom tag
 * is created, passed to the lazily built InstanceManager, run, and destroyed in a finally block.
 * The update link is written first and can end the page early if its end tag returns SKIP_PAGE.
 */
package org.apache.jsp.base;

import com.zensario.AppType;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.DropDownBoxTag;
import com.zensario.base.web.tag.EscapeTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.SourceLinks;
import com.zensario.util.AppUtils;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * 通用参数页面
 *
 */
public final class preference_005fgeneral_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * Shared by all requests. _jspService borrows a PageContext from this factory and returns it in
   * its finally block, so every getPageContext call is paired with releasePageContext.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps each included file path to a Long recorded with it, and the only entry is the common
   * layout file. getDependants hands out this same map to the Jasper runtime, not a copy.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Package names reported through getPackageImports. The static block fills the set once and
   * nothing in this class changes it afterwards.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Fully qualified class names reported through getClassImports. The static block fills the set
   * once, separately from the Java import statements at the top of this class.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Sized for the single dependency added on the next line.
    _jspx_dependants = new java.util.HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    // The package set holds the three servlet and JSP packages, and the class set below holds the
    // individually named classes.
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.LogoManager");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.base.WelcomePage");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
    _jspx_imports_classes.add("com.zensario.base.domain.Layout");
    _jspx_imports_classes.add("com.zensario.AppType");
  }

  /**
   * 取得依赖的jsp文件
   */
  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    // Returns the shared static map itself, so any change a caller made to it would be seen by
    // every later caller.
    return _jspx_dependants;
  }

  /**
   * 取得包导入
   */
  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  /**
   * 取得类导入
   */
  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Volatile so that the double-checked read in getInstanceManager only ever sees a fully
   * constructed manager published by another thread.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * 取得实例管理器
   */
  private org.apache.tomcat.InstanceManager getInstanceManager() {
    // The first check runs without the lock, which keeps the common path cheap once the manager
    // exists.
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        // The second check inside the lock stops two threads that both saw null from each building
        // a manager. The thread that enters second sees the first one's assignment and skips
        // creation.
        if (_jsp_instancemanager == null) {
          // The manager is built from this servlet's ServletConfig, so getServletConfig must
          // already return the config, which holds after the servlet has been initialized.
          _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  /**
   * 产生页面内容
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // Only GET, POST and HEAD are served on a normal dispatch, while any method passes when the
    // request arrives as an ERROR dispatch. Example: a PUT with dispatcher type REQUEST gets a 405
    // and nothing else is written. The same PUT dispatched with type ERROR continues into the
    // page.
    final java.lang.String _jspx_method = request.getMethod();
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      // Returning here skips the try block entirely, so no PageContext is obtained and the finally
      // block that releases one never runs.
      return;
    }

    // Two variables hold the context. The final one is assigned only inside the try block, so the
    // catch and finally blocks read the nullable copy, which is still null if getPageContext
    // failed.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type is set before the writer is obtained, so that writer encodes its output
      // as UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments mean no error page URL, a session is requested, the buffer holds 8192
      // characters, and autoflush is on. With autoflush on, a full buffer is sent to the client
      // instead of raising an overflow error.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      // The three results are discarded. Only the writer fetched next is used for output.
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      // Every write below goes through this buffered writer, so nothing reaches the client until
      // the buffer fills or the page ends.
      _jspx_out = pageContext.getOut();

      _jspx_out.write('\n');
      // The blank lines written here and just above are discarded by the clear call that follows.
      _jspx_out.write("\n\n\n\n\n\n");
      // Clearing drops the buffered newlines so the fragment starts at the header div. Nothing has
      // been flushed yet, because only a few characters fit against 8192, so clear does not throw.
      _jspx_out.clear();
      _jspx_out.write('\n');
      _jspx_out.write("\n\n\n\n\n<div id=\"app_header\">\n<i data-icon=\"settings\"></i>\n<h1>");
      // Labels are translated per request for the current locale and printed exactly as returned.
      _jspx_out.print(I18n.translateCurrent("label.general_preference"));
      _jspx_out.write("</h1>\n<div>\n");
      // writeUpdateLink returns true only when the link tag's doEndTag asks to skip the rest of
      // the page. Returning here still runs the outer finally block, so the page context is
      // released.
      if (writeUpdateLink(_jspx_page_context))
        return;
      // Closes the header block and opens the basics fieldset, whose rows use dt/dd pairs with the
      // long_label class.
      _jspx_out.write("\n</div>\n</div>\n<fieldset>\n<legend><span>");
      _jspx_out.print(I18n.translateCurrent("label.basics"));
      _jspx_out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
      _jspx_out.print(I18n.translateCurrent("label.title"));
      _jspx_out.write("\n<dd>");
      // Every displayed value below follows the same lifecycle: construct the tag, let the
      // InstanceManager process the new instance, bind the page context, set the value, and run
      // doTag. The finally block destroys the instance even if doTag throws.
      EscapeTag titleTag = new EscapeTag();
      getInstanceManager().newInstance(titleTag);
      try {
        titleTag.setJspContext(_jspx_page_context);
        // The title is read from SystemSettings on every render, so a changed setting shows on the
        // next request because this class caches nothing.
        titleTag.setValue(SystemSettings.title.get());
        titleTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(titleTag);
      }
      _jspx_out.write("\n<dt>");
      _jspx_out.print(I18n.translateCurrent("label.domain_url"));
      _jspx_out.write("\n<dd><a href=\"");
      // escapeHtml4 turns &, <, > and the double quote into entities. Example: a stored value a"b
      // is written as a&quot;b, so it cannot close the href attribute early.
      _jspx_out.print(org.apache.commons.text.StringEscapeUtils.escapeHtml4(SystemSettings.domainUrl.get()));
      _jspx_out.write("\" target=\"_blank\" rel=\"noopener\"><code>");
      EscapeTag domainUrlTag = new EscapeTag();
      getInstanceManager().newInstance(domainUrlTag);
      try {
        domainUrlTag.setJspContext(_jspx_page_context);
        domainUrlTag.setValue(SystemSettings.domainUrl.get());
        domainUrlTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(domainUrlTag);
      }
      // The trailing dots follow the escaped URL text as a fixed suffix. The href above uses the
      // same setting with attribute characters escaped.
      _jspx_out.write("...</code></a>\n<dt>");
      _jspx_out.print(I18n.translateCurrent("label.welcome_page"));
      _jspx_out.write("\n<dd><code>");
      // print(Object) writes String.valueOf of a new SourceLinks instance, which is its toString()
      // result, inside the code element. A fresh instance is built on every request.
      _jspx_out.print(new SourceLinks());
      _jspx_out.write("</code>\n<dt>");
      _jspx_out.print(I18n.translateCurrent("label.publishing_link_prefix"));
      _jspx_out.write("\n<dd><code>");
      EscapeTag publishingLinkPrefixTag = new EscapeTag();
      getInstanceManager().newInstance(publishingLinkPrefixTag);
      try {
        publishingLinkPrefixTag.setJspContext(_jspx_page_context);
        publishingLinkPrefixTag.setValue(SystemSettings.publishingLinkPrefix.get());
        publishingLinkPrefixTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(publishingLinkPrefixTag);
      }
      // Ends the basics list and fieldset before the logo section begins.
      _jspx_out.write("</code>\n</dl>\n</fieldset>\n");
      // One RequestContext instance serves both getLogo and getFavicon below, while getHeaderLogo
      // is called statically on the class.
      RequestContext requestContext = new RequestContext();
      _jspx_out.write("\n<fieldset>\n<legend><span>");
      _jspx_out.print(I18n.translateCurrent("label.logo"));
      _jspx_out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
      _jspx_out.print(I18n.translateCurrent("label.logo"));
      _jspx_out.write("\n<dd><span>");
      // Each of the three logo values is printed directly into its span, so whatever text or
      // markup the call returns appears in the page unchanged.
      _jspx_out.print( requestContext.getLogo() );
      _jspx_out.write("</span>\n<dt>");
      _jspx_out.print(I18n.translateCurrent("label.header_logo"));
      _jspx_out.write("\n<dd><span class=\"preference_header_logo\">");
      _jspx_out.print( RequestContext.getHeaderLogo() );
      _jspx_out.write("</span>\n<dt>");
      _jspx_out.print(I18n.translateCurrent("label.favicon"));
      _jspx_out.write("\n<dd><span class=\"preference_header_logo preference_favicon_logo\">");
      _jspx_out.print( requestContext.getFavicon() );
      // Closes the logo fieldset and opens the formatting fieldset.
      _jspx_out.write("</span>\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      _jspx_out.print(I18n.translateCurrent("label.formatting"));
      _jspx_out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
      _jspx_out.print(I18n.translateCurrent("label.date_hour_minute_format"));
      _jspx_out.write("\n<dd>");
      // The date format row shows the stored pattern and then, in parentheses, the current time,
      // so the pattern and a live sample appear side by side.
      EscapeTag dateHourMinuteFormatTag = new EscapeTag();
      getInstanceManager().newInstance(dateHourMinuteFormatTag);
      try {
        dateHourMinuteFormatTag.setJspContext(_jspx_page_context);
        dateHourMinuteFormatTag.setValue(SystemSettings.dateHourMinuteFormat.get());
        dateHourMinuteFormatTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(dateHourMinuteFormatTag);
      }
      _jspx_out.write(" (");
      // true is passed on the hour-minute row and false on the hour-minute-second row below. Each
      // sample is the current time at the moment the request renders.
      _jspx_out.print( AppUtils.formatCurrentTime(true) );
      _jspx_out.write(")\n<dt>");
      _jspx_out.print(I18n.translateCurrent("label.date_hour_minute_second_format"));
      _jspx_out.write("\n<dd>");
      EscapeTag dateHourMinuteSecondFormatTag = new EscapeTag();
      getInstanceManager().newInstance(dateHourMinuteSecondFormatTag);
      try {
        dateHourMinuteSecondFormatTag.setJspContext(_jspx_page_context);
        dateHourMinuteSecondFormatTag.setValue(SystemSettings.dateHourMinuteSecondFormat.get());
        dateHourMinuteSecondFormatTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(dateHourMinuteSecondFormatTag);
      }
      _jspx_out.write(" (");
      _jspx_out.print( AppUtils.formatCurrentTime(false) );
      // Closes the formatting fieldset. The options list that follows starts each entry with an
      // empty dt, so the label text sits inside the dd.
      _jspx_out.write(")\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      _jspx_out.print(I18n.translateCurrent("label.option"));
      _jspx_out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>\n<dd><label>");
      // Every boolean option uses the same checkbox pattern. The name is the setting's form key,
      // the value is the fixed string "true", the checked state comes from getBoolean() on the
      // matching SystemSettings entry, and each box is marked editable.
      CheckboxTag allowAccountSignupTag = new CheckboxTag();
      getInstanceManager().newInstance(allowAccountSignupTag);
      try {
        allowAccountSignupTag.setJspContext(_jspx_page_context);
        allowAccountSignupTag.setName("allow_account_signup");
        allowAccountSignupTag.setValue("true");
        allowAccountSignupTag.setChecked(SystemSettings.allowAccountSignup.getBoolean());
        allowAccountSignupTag.setEditable(true);
        allowAccountSignupTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(allowAccountSignupTag);
      }
      // A single space separates the checkbox from its translated text inside the same label
      // element.
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.allow_account_signup"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag hideErrorStacktraceTag = new CheckboxTag();
      getInstanceManager().newInstance(hideErrorStacktraceTag);
      try {
        hideErrorStacktraceTag.setJspContext(_jspx_page_context);
        hideErrorStacktraceTag.setName("hide_error_stacktrace");
        hideErrorStacktraceTag.setValue("true");
        hideErrorStacktraceTag.setChecked(SystemSettings.hideErrorStacktrace.getBoolean());
        hideErrorStacktraceTag.setEditable(true);
        hideErrorStacktraceTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(hideErrorStacktraceTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.hide_error_stacktrace"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag useComplexPasswordTag = new CheckboxTag();
      getInstanceManager().newInstance(useComplexPasswordTag);
      try {
        useComplexPasswordTag.setJspContext(_jspx_page_context);
        useComplexPasswordTag.setName("use_complex_password");
        useComplexPasswordTag.setValue("true");
        useComplexPasswordTag.setChecked(SystemSettings.useComplexPassword.getBoolean());
        useComplexPasswordTag.setEditable(true);
        useComplexPasswordTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(useComplexPasswordTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.use_complex_password"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag sortProjectByNameTag = new CheckboxTag();
      getInstanceManager().newInstance(sortProjectByNameTag);
      try {
        sortProjectByNameTag.setJspContext(_jspx_page_context);
        sortProjectByNameTag.setName("sort_project_by_name");
        sortProjectByNameTag.setValue("true");
        sortProjectByNameTag.setChecked(SystemSettings.sortProjectByName.getBoolean());
        sortProjectByNameTag.setEditable(true);
        sortProjectByNameTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(sortProjectByNameTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.sort_project_by_name"));
      _jspx_out.write("</label>\n");
      // The reviewer and writer options appear only with a book license. Without one, the list
      // ends after sort_project_by_name.
      if ( AppUtils.hasBookLicense()) {
      _jspx_out.write("\n<dt>\n<dd><label>");
      CheckboxTag allowReviewerTag = new CheckboxTag();
      getInstanceManager().newInstance(allowReviewerTag);
      try {
        allowReviewerTag.setJspContext(_jspx_page_context);
        allowReviewerTag.setName("allow_reviewer_to_access_hidden_chapter");
        allowReviewerTag.setValue("true");
        allowReviewerTag.setChecked(SystemSettings.allowReviewerToAccessHiddenChapter.getBoolean());
        allowReviewerTag.setEditable(true);
        allowReviewerTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(allowReviewerTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.allow_reviewer_to_access_hidden_chapter"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag allowWriterTag = new CheckboxTag();
      getInstanceManager().newInstance(allowWriterTag);
      try {
        allowWriterTag.setJspContext(_jspx_page_context);
        allowWriterTag.setName("allow_writer_to_edit_library");
        allowWriterTag.setValue("true");
        allowWriterTag.setChecked(SystemSettings.allowWriterToEditLibrary.getBoolean());
        allowWriterTag.setEditable(true);
        allowWriterTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(allowWriterTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.allow_writer_to_edit_library"));
      _jspx_out.write("</label>\n");
      }
      // Closes the general options list whether or not the licensed options were added.
      _jspx_out.write("\n</dl>\n</fieldset>\n");
      // hasBookLicense is called again here instead of reusing the earlier result. Everything up
      // to the matching closing brace before the final newlines is written only when this call
      // returns true.
      if ( AppUtils.hasBookLicense()) {
      _jspx_out.write("\n<fieldset>\n<legend><span>");
      // The legend starts with the display name of the app registered for AppType.BOOK. If
      // getAppByType returned null, getName would throw and the catch block below would handle the
      // partly written page.
      _jspx_out.print(AppRegistry.getAppByType(AppType.BOOK).getName());
      _jspx_out.write(" - ");
      _jspx_out.print(I18n.translateCurrent("label.build_file"));
      _jspx_out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
      _jspx_out.print(I18n.translateCurrent("label.export_filename_pattern"));
      _jspx_out.write("\n<dd><code>");
      EscapeTag exportFilenamePatternTag = new EscapeTag();
      getInstanceManager().newInstance(exportFilenamePatternTag);
      try {
        exportFilenamePatternTag.setJspContext(_jspx_page_context);
        exportFilenamePatternTag.setValue(SystemSettings.exportFilenamePattern.get());
        exportFilenamePatternTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(exportFilenamePatternTag);
      }
      _jspx_out.write("</code>\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      // The second book fieldset uses the same app name prefix, followed by the create-book label.
      _jspx_out.print(AppRegistry.getAppByType(AppType.BOOK).getName());
      _jspx_out.write(" - ");
      _jspx_out.print(I18n.translateCurrent("label.create_book"));
      // The three title-chapter checkboxes share one dd with extra bottom margin, under a
      // translated line of text and a line break.
      _jspx_out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>\n<dd style=\"margin-bottom: 1em;\">\n");
      _jspx_out.print(I18n.translateCurrent("label.layout_pages_of_title_chapter"));
      _jspx_out.write("<br>\n<label>");
      CheckboxTag halfTitlePageTag = new CheckboxTag();
      getInstanceManager().newInstance(halfTitlePageTag);
      try {
        halfTitlePageTag.setJspContext(_jspx_page_context);
        halfTitlePageTag.setName("is_half_title_page_included_in_title_chapter");
        halfTitlePageTag.setValue("true");
        halfTitlePageTag.setChecked(SystemSettings.halfTitlePageIncludedInTitleChapter.getBoolean());
        halfTitlePageTag.setEditable(true);
        halfTitlePageTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(halfTitlePageTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.half_title_page"));
      _jspx_out.write("</label>\n<label>");
      CheckboxTag blankPageTag = new CheckboxTag();
      getInstanceManager().newInstance(blankPageTag);
      try {
        blankPageTag.setJspContext(_jspx_page_context);
        blankPageTag.setName("is_blank_page_included_in_title_chapter");
        blankPageTag.setValue("true");
        blankPageTag.setChecked(SystemSettings.blankPageIncludedInTitleChapter.getBoolean());
        blankPageTag.setEditable(true);
        blankPageTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(blankPageTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.blank_page"));
      _jspx_out.write("</label>\n<label>");
      CheckboxTag titlePageTag = new CheckboxTag();
      getInstanceManager().newInstance(titlePageTag);
      try {
        titlePageTag.setJspContext(_jspx_page_context);
        titlePageTag.setName("is_title_page_included_in_title_chapter");
        titlePageTag.setValue("true");
        titlePageTag.setChecked(SystemSettings.titlePageIncludedInTitleChapter.getBoolean());
        titlePageTag.setEditable(true);
        titlePageTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(titlePageTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.title_page"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      // The admin ownership and project-leader options are separate flags, each checked from its
      // own setting.
      CheckboxTag setAdminAsOwnerTag = new CheckboxTag();
      getInstanceManager().newInstance(setAdminAsOwnerTag);
      try {
        setAdminAsOwnerTag.setJspContext(_jspx_page_context);
        setAdminAsOwnerTag.setName("set_admin_as_owner");
        setAdminAsOwnerTag.setValue("true");
        setAdminAsOwnerTag.setChecked(SystemSettings.setAdminAsOwner.getBoolean());
        setAdminAsOwnerTag.setEditable(true);
        setAdminAsOwnerTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(setAdminAsOwnerTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.set_admin_as_owner"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag setAdminAsProjectLeaderTag = new CheckboxTag();
      getInstanceManager().newInstance(setAdminAsProjectLeaderTag);
      try {
        setAdminAsProjectLeaderTag.setJspContext(_jspx_page_context);
        setAdminAsProjectLeaderTag.setName("set_admin_as_project_leader");
        setAdminAsProjectLeaderTag.setValue("true");
        setAdminAsProjectLeaderTag.setChecked(SystemSettings.setAdminAsProjectLeader.getBoolean());
        setAdminAsProjectLeaderTag.setEditable(true);
        setAdminAsProjectLeaderTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(setAdminAsProjectLeaderTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.set_admin_as_project_leader"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      // The four download toggles are independent. Each box is checked when its disable setting is
      // true.
      CheckboxTag disablePdfDownloadTag = new CheckboxTag();
      getInstanceManager().newInstance(disablePdfDownloadTag);
      try {
        disablePdfDownloadTag.setJspContext(_jspx_page_context);
        disablePdfDownloadTag.setName("disable_pdf_download");
        disablePdfDownloadTag.setValue("true");
        disablePdfDownloadTag.setChecked(SystemSettings.disablePdfDownload.getBoolean());
        disablePdfDownloadTag.setEditable(true);
        disablePdfDownloadTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(disablePdfDownloadTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.disable_pdf_download"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag disableEpubDownloadTag = new CheckboxTag();
      getInstanceManager().newInstance(disableEpubDownloadTag);
      try {
        disableEpubDownloadTag.setJspContext(_jspx_page_context);
        disableEpubDownloadTag.setName("disable_epub_download");
        disableEpubDownloadTag.setValue("true");
        disableEpubDownloadTag.setChecked(SystemSettings.disableEpubDownload.getBoolean());
        disableEpubDownloadTag.setEditable(true);
        disableEpubDownloadTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(disableEpubDownloadTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.disable_epub_download"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag disableHtmlDownloadTag = new CheckboxTag();
      getInstanceManager().newInstance(disableHtmlDownloadTag);
      try {
        disableHtmlDownloadTag.setJspContext(_jspx_page_context);
        disableHtmlDownloadTag.setName("disable_html_download");
        disableHtmlDownloadTag.setValue("true");
        disableHtmlDownloadTag.setChecked(SystemSettings.disableHtmlDownload.getBoolean());
        disableHtmlDownloadTag.setEditable(true);
        disableHtmlDownloadTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(disableHtmlDownloadTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.disable_html_download"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag disableWordDownloadTag = new CheckboxTag();
      getInstanceManager().newInstance(disableWordDownloadTag);
      try {
        disableWordDownloadTag.setJspContext(_jspx_page_context);
        disableWordDownloadTag.setName("disable_word_download");
        disableWordDownloadTag.setValue("true");
        disableWordDownloadTag.setChecked(SystemSettings.disableWordDownload.getBoolean());
        disableWordDownloadTag.setEditable(true);
        disableWordDownloadTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(disableWordDownloadTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.disable_word_download"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag useArabicTag = new CheckboxTag();
      getInstanceManager().newInstance(useArabicTag);
      try {
        useArabicTag.setJspContext(_jspx_page_context);
        useArabicTag.setName("use_arabic_for_front_matter");
        useArabicTag.setValue("true");
        useArabicTag.setChecked(SystemSettings.useArabicForFrontMatter.getBoolean());
        useArabicTag.setEditable(true);
        useArabicTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(useArabicTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.use_arabic_for_front_matter"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag startChapterInOddTag = new CheckboxTag();
      getInstanceManager().newInstance(startChapterInOddTag);
      try {
        startChapterInOddTag.setJspContext(_jspx_page_context);
        startChapterInOddTag.setName("start_chapter_in_odd");
        startChapterInOddTag.setValue("true");
        startChapterInOddTag.setChecked(SystemSettings.startChapterInOdd.getBoolean());
        startChapterInOddTag.setEditable(true);
        startChapterInOddTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(startChapterInOddTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.start_chapter_in_odd"));
      _jspx_out.write("</label>\n<dt>\n<dd>\n<label>");
      // The unfold_toc checkbox and the unfold_toc_level drop-down sit in the same dd.
      CheckboxTag unfoldTocTag = new CheckboxTag();
      getInstanceManager().newInstance(unfoldTocTag);
      try {
        unfoldTocTag.setJspContext(_jspx_page_context);
        unfoldTocTag.setName("unfold_toc");
        unfoldTocTag.setValue("true");
        unfoldTocTag.setChecked(SystemSettings.unfoldToc.getBoolean());
        unfoldTocTag.setEditable(true);
        unfoldTocTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(unfoldTocTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.unfold_toc"));
      _jspx_out.write("</label>\n");
      // Unlike the checkboxes, the drop-down gets its options from the handler named by the
      // class-name string and preselects the raw string returned by unfoldTocLevel.get(). Because
      // the class is named only in a string, renaming it is not caught at compile time.
      DropDownBoxTag unfoldTocLevelTag = new DropDownBoxTag();
      getInstanceManager().newInstance(unfoldTocLevelTag);
      try {
        unfoldTocLevelTag.setJspContext(_jspx_page_context);
        unfoldTocLevelTag.setName("unfold_toc_level");
        unfoldTocLevelTag.setModelHandler("com.zensario.book.domain.TocLevelModelHandler");
        unfoldTocLevelTag.setValue(SystemSettings.unfoldTocLevel.get());
        unfoldTocLevelTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(unfoldTocLevelTag);
      }
      _jspx_out.write("\n<dt>\n<dd><label>");
      CheckboxTag indentAfterHeadingTag = new CheckboxTag();
      getInstanceManager().newInstance(indentAfterHeadingTag);
      try {
        indentAfterHeadingTag.setJspContext(_jspx_page_context);
        indentAfterHeadingTag.setName("indent_after_heading");
        indentAfterHeadingTag.setValue("true");
        indentAfterHeadingTag.setChecked(SystemSettings.indentAfterHeading.getBoolean());
        indentAfterHeadingTag.setEditable(true);
        indentAfterHeadingTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(indentAfterHeadingTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.indent_after_heading"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag preventImageResizeTag = new CheckboxTag();
      getInstanceManager().newInstance(preventImageResizeTag);
      try {
        preventImageResizeTag.setJspContext(_jspx_page_context);
        preventImageResizeTag.setName("prevent_image_resize");
        preventImageResizeTag.setValue("true");
        preventImageResizeTag.setChecked(SystemSettings.preventImageResize.getBoolean());
        preventImageResizeTag.setEditable(true);
        preventImageResizeTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(preventImageResizeTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.prevent_image_resize"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag preventImageFloatTag = new CheckboxTag();
      getInstanceManager().newInstance(preventImageFloatTag);
      try {
        preventImageFloatTag.setJspContext(_jspx_page_context);
        preventImageFloatTag.setName("prevent_image_float_in_pdf");
        preventImageFloatTag.setValue("true");
        preventImageFloatTag.setChecked(SystemSettings.preventImageFloatInPdf.getBoolean());
        preventImageFloatTag.setEditable(true);
        preventImageFloatTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(preventImageFloatTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.prevent_image_float_in_pdf"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag supportCommentTag = new CheckboxTag();
      getInstanceManager().newInstance(supportCommentTag);
      try {
        supportCommentTag.setJspContext(_jspx_page_context);
        supportCommentTag.setName("support_comment");
        supportCommentTag.setValue("true");
        supportCommentTag.setChecked(SystemSettings.supportComment.getBoolean());
        supportCommentTag.setEditable(true);
        supportCommentTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(supportCommentTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.support_comment"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag supportFeedbackTag = new CheckboxTag();
      getInstanceManager().newInstance(supportFeedbackTag);
      try {
        supportFeedbackTag.setJspContext(_jspx_page_context);
        supportFeedbackTag.setName("support_feedback");
        supportFeedbackTag.setValue("true");
        supportFeedbackTag.setChecked(SystemSettings.supportFeedback.getBoolean());
        supportFeedbackTag.setEditable(true);
        supportFeedbackTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(supportFeedbackTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.support_feedback"));
      _jspx_out.write("</label>\n<dt>\n<dd><label>");
      CheckboxTag supportSharingTag = new CheckboxTag();
      getInstanceManager().newInstance(supportSharingTag);
      try {
        supportSharingTag.setJspContext(_jspx_page_context);
        supportSharingTag.setName("support_sharing");
        supportSharingTag.setValue("true");
        supportSharingTag.setChecked(SystemSettings.supportSharing.getBoolean());
        supportSharingTag.setEditable(true);
        supportSharingTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(supportSharingTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.support_sharing"));
      // disable_access_of_crawler opens a second dd right after the sharing option, under the same
      // dt.
      _jspx_out.write("</label>\n<dd><label>");
      CheckboxTag disableCrawlerTag = new CheckboxTag();
      getInstanceManager().newInstance(disableCrawlerTag);
      try {
        disableCrawlerTag.setJspContext(_jspx_page_context);
        disableCrawlerTag.setName("disable_access_of_crawler");
        disableCrawlerTag.setValue("true");
        disableCrawlerTag.setChecked(SystemSettings.disableAccessOfCrawler.getBoolean());
        disableCrawlerTag.setEditable(true);
        disableCrawlerTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(disableCrawlerTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.disable_access_of_crawler"));
      _jspx_out.write("</label>\n");
      // The DRM option appears only when the drmImpl setting is set. This check is nested inside
      // the book block, so the option also needs the book license.
      if ( SystemSettings.drmImpl.isSet()) {
      _jspx_out.write("\n<dt>\n<dd><label>");
      CheckboxTag enableDrmTag = new CheckboxTag();
      getInstanceManager().newInstance(enableDrmTag);
      try {
        enableDrmTag.setJspContext(_jspx_page_context);
        enableDrmTag.setName("enable_drm");
        enableDrmTag.setValue("true");
        enableDrmTag.setChecked(SystemSettings.enableDrm.getBoolean());
        enableDrmTag.setEditable(true);
        enableDrmTag.doTag();
      } finally {
        getInstanceManager().destroyInstance(enableDrmTag);
      }
      _jspx_out.write(' ');
      _jspx_out.print(I18n.translateCurrent("label.enable_drm"));
      _jspx_out.write("</label>\n");
      }
      // Closes the create-book list and fieldset, and the closing brace after it ends the
      // book-only block.
      _jspx_out.write("\n</dl>\n</fieldset>\n");
      }
      _jspx_out.write('\n');
      _jspx_out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException means a tag asked to stop the page. It is swallowed here, so the output
      // written so far stands and no error handling runs.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
        // A buffer size of zero means output went straight to the client, which leaves nothing to
        // flush or clear.
        if (_jspx_out != null && _jspx_out.getBufferSize() != 0)
          try {
            // Once the response is committed, its headers are already sent and the partial output
            // can only be pushed out. Otherwise the buffer is wiped so the failure is reported
            // without the half-written fragment.
            if (response.isCommitted()) {
              _jspx_out.flush();
            } else {
              _jspx_out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // The page context reports the failure itself. When getPageContext failed there is no
        // context, so the throwable is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new javax.servlet.ServletException(t);
      }
    } finally {
      // Runs on every exit path, including the early return after writeUpdateLink, and gives the
      // page context back to the factory. The context is still null here if getPageContext failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the header's update link as a classic tag with no parent and no body, and throws
   * Throwable so any tag failure reaches the catch block in _jspService. It returns true when
   * doEndTag returns SKIP_PAGE, which tells the caller to stop the page, and false otherwise.
   */
  private boolean writeUpdateLink(PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    LinkTag updateLinkTag = new LinkTag();
    getInstanceManager().newInstance(updateLinkTag);
    try {
      updateLinkTag.setPageContext(_jspx_page_context);
      // A null parent marks the link as a top-level tag rather than one nested inside another tag.
      updateLinkTag.setParent(null);
      updateLinkTag.setId("update_general_preference");
      // The id and the onclick script that calls executer.execute with the update path are both
      // set before doStartTag, which is the order the classic tag protocol expects for attributes.
      updateLinkTag.setOnclick("executer.execute('/r/preference/update_general_preference');");
      // The return value of doStartTag is not checked, and no body is evaluated between the start
      // and end calls.
      updateLinkTag.doStartTag();
      if (updateLinkTag.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      // Runs even when the method returns true. With reused set to false, the runtime releases the
      // tag and destroys it through the instance manager, matching the newInstance call above.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(updateLinkTag, getInstanceManager(), false);
    }
    // Normal case: the link has been written and the page continues with the rest of its content.
    return false;
  }

}
