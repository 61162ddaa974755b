/*
 * Renders a one-page installation wizard as HTML: a header, a four-entry progress list, one form
 * with four panels (EULA and language, base and backup directories, license key with the server
 * id, first user account), a startup script and a footer. _jspService writes fixed markup and I18n
 * labels itself. It hands each widget to a private helper that creates one custom tag through a
 * lazily cached InstanceManager, wires it to the page context (and, inside the form, to the form
 * tag as parent), runs it and frees it. A helper that returns true makes the service method return
 * at once, leaving the rest of the page unwritten.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.WebUtils;
import com.zensario.util.AppUtils;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

/**
 * One instance serves all requests to this page, possibly on several threads at once, so
 * per-request data lives only in locals. The lazily set InstanceManager is the single mutable
 * instance field.
 */
public final class install_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * Shared by every instance. It hands out a PageContext for each request in _jspService and takes
   * it back in the finally block there, so each getPageContext is matched by a releasePageContext.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Paths of pages this one depends on, each mapped to a Long, handed out through getDependants.
   * It is filled once in the static block below and not changed afterwards by this class.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    // Capacity 1 because exactly one dependency is recorded.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    // The shared layout page is the only dependency; its number is stored as given, not computed
    // here.
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Packages whose classes may be named without qualification, reported through getPackageImports.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  /**
   * Fully qualified class names reported through getClassImports, kept apart from the Java import
   * statements at the top of the file.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    // Filled once when the class loads. The getters return these HashSets directly, so every
    // caller shares the very same objects and must not change them.
    _jspx_imports_packages = new java.util.HashSet<java.lang.String>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new java.util.HashSet<java.lang.String>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Returns the static map itself rather than a copy, so a change made by any caller would be seen
   * by every instance.
   */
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
   * volatile is what makes the double-checked locking in _jsp_getInstanceManager correct. Without
   * it, a thread could read a non-null reference before the manager it points to is fully visible.
   */
  private volatile InstanceManager _jsp_instancemanager;

  /**
   * Creates the manager on first use and returns the cached one afterwards. The outer null check
   * keeps the common path free of locking. The inner check runs under the lock on this instance
   * and stops two threads that both saw null from each creating a manager. It calls
   * getServletConfig(), so it must run only after the servlet has been initialized; callers here
   * all run during request handling.
   */
  private InstanceManager _jsp_getInstanceManager() {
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
   * Produces the whole page for one request: it checks the HTTP method, obtains a PageContext and
   * writer, and writes the markup top to bottom. On failure it clears or flushes partial output
   * before passing the error on. Every exit after the method check, including early returns from
   * helpers, goes through the finally block that releases the PageContext.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.String _jspx_method = request.getMethod();
    // Example: a PUT or DELETE request gets 405 and nothing else runs. The same PUT arriving as an
    // error dispatch passes the check, so the page can still be rendered during error handling.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    // pageContext is the final handle used while rendering. _jspx_page_context starts as null so
    // the catch and finally blocks can tell whether a context was ever obtained.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.PageContext _jspx_page_context = null;
    // out is replaced while the form body is buffered, so _jspx_out keeps the original page writer
    // for the error path to return to.
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;


    try {
      // Set before the writer is obtained, so output is encoded in UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, a session is required, and the writer gets an 8192-character buffer
      // with autoflush. Until that buffer first fills, nothing is committed to the client, which
      // lets the error path discard partial output instead of sending it.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Discards the seven whitespace characters written so far. JspWriter.clear throws only once
      // the buffer has been flushed, and seven characters are far below the 8192-character buffer,
      // so it cannot fail here.
      out.clear();
      out.write('\n');
      out.write('\n');
      // Header first, set up for the install page. An exception from it reaches the catch block
      // while only a newline has been written.
      if (_jsp_meth_renderHeader(_jspx_page_context))
        return;
      out.write("\n<div id=\"top\">\n<h1>");
      // Every localized string goes through I18n.get and is printed as returned. If it returns
      // null, JspWriter prints the text null.
      String installKey = "label.install";
      out.print( I18n.get(installKey) );
      // The four progress entries follow the same order as the four panels in the form: EULA,
      // basics, license, user creation.
      out.write("</h1>\n<ul id=\"progress_tab\">\n<li>");
      if (_jsp_meth_renderEulaLink(_jspx_page_context))
        return;
      out.write("\n<li>");
      if (_jsp_meth_renderBasicsLink(_jspx_page_context))
        return;
      out.write("\n<li>");
      if (_jsp_meth_renderLicenseLink(_jspx_page_context))
        return;
      out.write("\n<li>");
      if (_jsp_meth_renderCreateUserLink(_jspx_page_context))
        return;
      out.write("\n</ul>\n</div>\n<div id=\"main\">\n");
      // The form is a classic tag: it is constructed directly and registered with the
      // InstanceManager before any setter runs. The finally block below releases it on every path,
      // including the early returns taken when a child helper returns true.
      com.zensario.base.web.tag.FormTag _jspx_th_w_form_0 = new com.zensario.base.web.tag.FormTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_w_form_0);
      try {
        _jspx_th_w_form_0.setPageContext(_jspx_page_context);
        // Null parent because the form is not nested in another tag; every field helper below
        // receives this form as its parent instead.
        _jspx_th_w_form_0.setParent(null);
        _jspx_th_w_form_0.setId("install_form");
        // The form name info is the same prefix used by the radio button names info[base_dir_type]
        // and info[backup_dir_type] set in the helpers.
        _jspx_th_w_form_0.setName( "info");
        // The start result chooses how the body is handled. SKIP_BODY leaves out all four panels
        // but still reaches doEndTag. EVAL_BODY_INCLUDE writes the body straight to the page
        // writer. Any other value, such as EVAL_BODY_BUFFERED, swaps out for a body buffer owned
        // by the tag; popBody after the loop must undo that swap.
        int _jspx_eval_w_form_0 = _jspx_th_w_form_0.doStartTag();
        if (_jspx_eval_w_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          if (_jspx_eval_w_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_w_form_0);
          }
          // Writes the four panels once per pass. If doAfterBody returns EVAL_BODY_AGAIN, every
          // panel is written again; any other value ends the loop. The locals declared inside are
          // created anew on each pass.
          do {
            out.write("\n<div id=\"eula_panel\">\n<div id=\"language_panel\">\n<label>\n");
            final String languageKey = "label.language";
            out.print( I18n.get(languageKey) );
            out.write('\n');
            // Field helpers take the form tag as their first argument and set it as the parent, so
            // each nested tag can reach the form through getParent.
            if (_jsp_meth_renderLanguageDropDown(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n</label>\n</div>\n<fieldset>\n<legend><span>");
            String eulaKey = "label.eula";
            out.print( I18n.get(eulaKey) );
            out.write("</span></legend>\n<div>\n<textarea id=\"info_eula\" readonly=\"readonly\">");
            // The EULA text is written between the textarea tags exactly as WebUtils returns it.
            out.print( WebUtils.getEulaText() );
            out.write("</textarea>\n<div id=\"confirm_eula\">\n<label>\n");
            // The checkbox is placed inside the label element, so clicking the label text written
            // next to it toggles the box in the browser.
            if (_jsp_meth_renderConfirmEulaCheckbox(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write('\n');
            String confirmEulaKey = "label.confirm_eula";
            out.print( I18n.get(confirmEulaKey) );
            out.write("\n</label>\n<p class=\"info\">");
            String notConfirmEulaKey = "message.not_confirm_eula";
            out.print( I18n.get(notConfirmEulaKey) );
            out.write("\n</div>\n<div id=\"eula_button\" class=\"buttons\">\n");
            // First of three next_step links. Each panel gets its own helper and tag instance,
            // even though the id and class are the same.
            if (_jsp_meth_renderNextStepLink(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n</div>\n</div>\n</fieldset>\n</div>\n<fieldset id=\"base_panel\">\n<legend><span>");
            String basicsKey = "label.basics";
            out.print( I18n.get(basicsKey) );
            out.write("</span></legend>\n<dl>\n<dt>");
            // Each basics row is a dt label and a dd field whose for and id values match, here
            // domain_url.
            if (_jsp_meth_renderDomainUrlLabel(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (_jsp_meth_renderDomainUrlText(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (_jsp_meth_renderBaseDirLabel(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>\n<div id=\"base_dir\">\n<p class=\"message\">");
            String baseDirMessageKey = "message.base_dir";
            out.print( I18n.get(baseDirMessageKey) );
            out.write("\n<p>\n<label>\n");
            // The default and custom options for the base directory share one radio name, so the
            // browser lets only one of them be selected.
            if (_jsp_meth_renderDefaultBaseDirRadio(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write('\n');
            String defaultBaseDirKey = "label.default";
            out.print( I18n.get(defaultBaseDirKey) );
            out.write("\n</label>\n<span class=\"dir\">");
            // The default choice is shown as the canonical path of the application home directory,
            // worked out again on every request.
            out.print( AppUtils.canonicalPath(AppUtils.getHomeDir()) );
            out.write("</span>\n<p>\n<label>\n");
            if (_jsp_meth_renderCustomBaseDirRadio(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write('\n');
            String customBaseDirKey = "label.custom";
            out.print( I18n.get(customBaseDirKey) );
            out.write("\n</label>\n<span class=\"dir\">");
            // Free-text field for a custom base directory, placed after the custom option.
            if (_jsp_meth_renderTypedBaseDirText(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("</span>\n</div>\n<dt>");
            if (_jsp_meth_renderBackupDirLabel(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>\n<div id=\"backup_dir\" class=\"not_first\">\n<p class=\"message\">");
            String backupDirMessageKey = "message.backup_dir";
            out.print( I18n.get(backupDirMessageKey) );
            out.write("\n<p>\n<label>\n");
            if (_jsp_meth_renderDefaultBackupDirRadio(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write('\n');
            String defaultBackupDirKey = "label.default";
            out.print( I18n.get(defaultBackupDirKey) );
            out.write("\n</label>\n<span class=\"dir\">");
            // The default backup location shown is the current value of the backupDir system
            // setting, made canonical.
            out.print( AppUtils.canonicalPath(SystemSettings.backupDir.get()) );
            out.write("</span>\n<p>\n<label>\n");
            if (_jsp_meth_renderCustomBackupDirRadio(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write('\n');
            String customBackupDirKey = "label.custom";
            out.print( I18n.get(customBackupDirKey) );
            out.write("\n</label>\n<span class=\"dir\">");
            if (_jsp_meth_renderTypedBackupDirText(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("</span>\n</div>\n</dl>\n<div id=\"dir_button\" class=\"buttons\">\n");
            // Back and forward buttons close the directory panel; the user panel and the license
            // panel end with the same pair.
            if (_jsp_meth_renderPreviousStepLink(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write('\n');
            if (_jsp_meth_renderDirNextStepLink(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n</div>\n</fieldset>\n<fieldset id=\"license_panel\">\n<legend><span>");
            String licenseLabelKey = "label.license";
            out.print( I18n.get(licenseLabelKey) );
            out.write("</span></legend>\n<dl>\n<dt>");
            // Server id row: the value beside it is display-only, so its label helper sets no
            // field reference and no required mark.
            if (_jsp_meth_renderServerIdLabel(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dd><code>");
            // Evaluates ${server_id} against the page scopes and coerces the result to String.
            // Under EL coercion a missing attribute becomes an empty string, not null.
            out.write((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${server_id}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
            out.write("</code>\n<dt>");
            if (_jsp_meth_renderLicenseTextLabel(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>\n");
            // The license key is entered in this text area, whose id license_text matches the for
            // value of the label just above.
            if (_jsp_meth_renderLicenseTextArea(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<p id=\"license_info\" class=\"message\">");
            String licenseInfoKey = "message.licensekey_info";
            out.print( I18n.get(licenseInfoKey) );
            // The license_status element is written with no content.
            out.write("\n<div id=\"license_status\"></div>\n</dl>\n<div id=\"license_button\" class=\"buttons\">\n");
            if (_jsp_meth_renderLicensePreviousStepLink(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write('\n');
            if (_jsp_meth_renderLicenseNextStepLink(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n</div>\n</fieldset>\n<fieldset id=\"admin_panel\">\n<legend><span>");
            String createUserKey = "label.create_user";
            out.print( I18n.get(createUserKey) );
            out.write("</span></legend>\n<dl>\n<dt>");
            // Five required user fields follow as label and input pairs: userid, name, email,
            // password and retype_password.
            if (_jsp_meth_renderUserIdLabel(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (_jsp_meth_renderUserIdText(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (_jsp_meth_renderNameLabel(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (_jsp_meth_renderNameText(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (_jsp_meth_renderEmailLabel(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (_jsp_meth_renderEmailText(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (_jsp_meth_renderPasswordLabel(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (_jsp_meth_renderPasswordField(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dt>");
            if (_jsp_meth_renderRetypePasswordLabel(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n<dd>");
            if (_jsp_meth_renderRetypePasswordField(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n</dl>\n<div id=\"admin_button\" class=\"buttons\">\n");
            if (_jsp_meth_renderAdminPreviousStepLink(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write('\n');
            // complete is the final action of the wizard and the only link with that id.
            if (_jsp_meth_renderCompleteLink(_jspx_th_w_form_0, _jspx_page_context))
              return;
            out.write("\n</div>\n</fieldset>\n");
            int evalDoAfterBody = _jspx_th_w_form_0.doAfterBody();
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Only the buffered case swapped out, so only that case pops. popBody brings back the
          // writer that was current before startBufferedBody; without it, the script and footer
          // would go into the form's body buffer.
          if (_jspx_eval_w_form_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        // SKIP_PAGE from the form ends the request here with the script and footer unwritten. The
        // finally block still releases the tag, and the outer finally still releases the page
        // context.
        if (_jspx_th_w_form_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
          return;
        }
      } finally {
        // reused is false, so the tag is released and destroyed through the InstanceManager rather
        // than kept for another use.
        org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_form_0, _jsp_getInstanceManager(), false);
      }
      // The script assigns a global pageInit function that creates an InstallBase object when it
      // is called.
      out.write("\n</div>\n<script>\npageInit = function() {\n_installBase = new InstallBase();\n}\n</script>\n");
      // The footer comes last, set up for the install page like the header.
      if (_jsp_meth_renderFooter(_jspx_page_context))
        return;
      out.write('\n');
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException signals a request to stop rendering, not an error, so it is dropped
      // silently and the partial page stands.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Goes back to the page writer, since out may still point at the form's body buffer if the
        // failure happened inside the form.
        out = _jspx_out;
        // If nothing has been committed yet, the buffered partial page is cleared so an error page
        // starts clean. Once the response is committed it cannot be taken back, so the remaining
        // buffer is flushed instead. An IOException here is swallowed so that the original
        // throwable is the one handled.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // With a context, handlePageException takes over the page's error handling. Without one,
        // the failure came from obtaining the context itself, and it is wrapped in a
        // ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path after the method check, including early returns and SkipPageException,
      // so the factory gets the context back.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  // Simple tags never stop the page, so these helpers always return false.
  private boolean _jsp_meth_renderHeader(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    // Each call builds a fresh header tag, and the InstanceManager registers it before it is
    // configured.
    com.zensario.base.web.tag.HeaderTag _jspx_th_w_header_0 = new com.zensario.base.web.tag.HeaderTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_header_0);
    try {
      // Simple tags receive the context through setJspContext, classic ones through
      // setPageContext. The header has no parent because it sits outside the form.
      _jspx_th_w_header_0.setJspContext(_jspx_page_context);
      // Page name install; the footer helper passes the same value.
      _jspx_th_w_header_0.setPage("install");
      _jspx_th_w_header_0.doTag();
    } finally {
      // destroyInstance runs even if doTag throws, so the InstanceManager learns on every path
      // that the tag is finished.
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_header_0);
    }
    return false;
  }

  // Link helpers return true when the tag asks to skip the rest of the page.
  private boolean _jsp_meth_renderEulaLink(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_w_link_0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_0);
    try {
      _jspx_th_w_link_0.setPageContext(_jspx_page_context);
      // Top-level progress link, so the parent is null; the links inside the form cast the form to
      // Tag and use it as their parent instead.
      _jspx_th_w_link_0.setParent(null);
      _jspx_th_w_link_0.setId("eula");
      // The start result is not checked because the link has no body; only doEndTag can stop the
      // page.
      _jspx_th_w_link_0.doStartTag();
      if (_jspx_th_w_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      // Same release call as for the form tag, with reused false, on both the early-return path
      // and the normal one.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean _jsp_meth_renderBasicsLink(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_w_link_1 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_1);
    try {
      _jspx_th_w_link_1.setPageContext(_jspx_page_context);
      _jspx_th_w_link_1.setParent(null);
      // basics is the second progress entry, after eula.
      _jspx_th_w_link_1.setId("basics");
      _jspx_th_w_link_1.doStartTag();
      if (_jspx_th_w_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_1, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean _jsp_meth_renderLicenseLink(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_w_link_2 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_2);
    try {
      _jspx_th_w_link_2.setPageContext(_jspx_page_context);
      _jspx_th_w_link_2.setParent(null);
      // Third progress entry, matching the license panel.
      _jspx_th_w_link_2.setId("license");
      _jspx_th_w_link_2.doStartTag();
      if (_jspx_th_w_link_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_2, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean _jsp_meth_renderCreateUserLink(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_w_link_3 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_3);
    try {
      _jspx_th_w_link_3.setPageContext(_jspx_page_context);
      _jspx_th_w_link_3.setParent(null);
      // Last progress entry, matching the fourth panel in the form, the one that creates the first
      // user.
      _jspx_th_w_link_3.setId("create_user");
      _jspx_th_w_link_3.doStartTag();
      if (_jspx_th_w_link_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_3, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean _jsp_meth_renderLanguageDropDown(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.DropDownBoxTag _jspx_th_w_dropdown_0 = new com.zensario.base.web.tag.DropDownBoxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_dropdown_0);
    try {
      _jspx_th_w_dropdown_0.setJspContext(_jspx_page_context);
      // The form is passed as a plain JspTag because simple tags accept any JspTag parent; the
      // classic link helpers need a cast to Tag.
      _jspx_th_w_dropdown_0.setParent(_jspx_th_w_form_0);
      _jspx_th_w_dropdown_0.setId("language");
      // Preselects the value of the locale attribute found through the page scopes; EL coercion
      // turns a missing attribute into an empty string.
      _jspx_th_w_dropdown_0.setValue((java.lang.String) org.apache.jasper.runtime.PageContextImpl.proprietaryEvaluate("${locale}", java.lang.String.class, (javax.servlet.jsp.PageContext)_jspx_page_context, null));
      // The handler string is passed through as given, for the drop-down tag to use when it
      // produces its options.
      _jspx_th_w_dropdown_0.setModelHandler("com.zensario.base.domain.LanguageGroupModelHandler;install");
      _jspx_th_w_dropdown_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_dropdown_0);
    }
    return false;
  }

  private boolean _jsp_meth_renderConfirmEulaCheckbox(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.CheckboxTag _jspx_th_w_checkbox_0 = new com.zensario.base.web.tag.CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_checkbox_0);
    try {
      _jspx_th_w_checkbox_0.setJspContext(_jspx_page_context);
      _jspx_th_w_checkbox_0.setParent(_jspx_th_w_form_0);
      _jspx_th_w_checkbox_0.setId("confirm_eula");
      // No value or name is set, so the checkbox is configured by its id alone.
      _jspx_th_w_checkbox_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_checkbox_0);
    }
    return false;
  }

  private boolean _jsp_meth_renderNextStepLink(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_w_link_4 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_4);
    try {
      _jspx_th_w_link_4.setPageContext(_jspx_page_context);
      // setParent on a classic tag takes a Tag, hence the cast from the JspTag parameter; the
      // caller passes the form tag here.
      _jspx_th_w_link_4.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_w_form_0);
      _jspx_th_w_link_4.setId("next_step");
      // Class button marks forward actions; the previous_step links use cancel instead.
      _jspx_th_w_link_4.setCssClass("button");
      _jspx_th_w_link_4.doStartTag();
      if (_jspx_th_w_link_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_4, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean _jsp_meth_renderDomainUrlLabel(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_w_label_6 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_label_6);
    try {
      _jspx_th_w_label_6.setJspContext(_jspx_page_context);
      _jspx_th_w_label_6.setParent(_jspx_th_w_form_0);
      _jspx_th_w_label_6.setFor( "domain_url");
      // required is set on the label, not on the domain_url text field that the label points to.
      _jspx_th_w_label_6.setRequired(true);
      _jspx_th_w_label_6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_6);
    }
    return false;
  }

  private boolean _jsp_meth_renderDomainUrlText(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_w_text_3 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_text_3);
    try {
      _jspx_th_w_text_3.setJspContext(_jspx_page_context);
      _jspx_th_w_text_3.setParent(_jspx_th_w_form_0);
      _jspx_th_w_text_3.setId("domain_url");
      // large is the CSS class shared by every text and password input on the page.
      _jspx_th_w_text_3.setCssClass("large");
      _jspx_th_w_text_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_text_3);
    }
    return false;
  }

  private boolean _jsp_meth_renderBaseDirLabel(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_w_label_7 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_label_7);
    try {
      _jspx_th_w_label_7.setJspContext(_jspx_page_context);
      _jspx_th_w_label_7.setParent(_jspx_th_w_form_0);
      // base_dir is also the id of the div written around the two base directory radios; this
      // label covers the choice as a whole.
      _jspx_th_w_label_7.setFor( "base_dir");
      _jspx_th_w_label_7.setRequired(true);
      _jspx_th_w_label_7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_7);
    }
    return false;
  }

  private boolean _jsp_meth_renderDefaultBaseDirRadio(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.RadioTag _jspx_th_w_radio_14 = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_radio_14);
    try {
      _jspx_th_w_radio_14.setJspContext(_jspx_page_context);
      _jspx_th_w_radio_14.setParent(_jspx_th_w_form_0);
      _jspx_th_w_radio_14.setId("default_base_dir");
      // default is the value submitted under info[base_dir_type] when this radio is chosen.
      _jspx_th_w_radio_14.setValue("default");
      _jspx_th_w_radio_14.setName("info[base_dir_type]");
      _jspx_th_w_radio_14.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_radio_14);
    }
    return false;
  }

  private boolean _jsp_meth_renderCustomBaseDirRadio(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.RadioTag _jspx_th_w_radio_15 = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_radio_15);
    try {
      _jspx_th_w_radio_15.setJspContext(_jspx_page_context);
      _jspx_th_w_radio_15.setParent(_jspx_th_w_form_0);
      _jspx_th_w_radio_15.setId("custom_base_dir");
      // Submits custom under the same name, as the alternative to the default radio.
      _jspx_th_w_radio_15.setValue("custom");
      _jspx_th_w_radio_15.setName("info[base_dir_type]");
      _jspx_th_w_radio_15.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_radio_15);
    }
    return false;
  }

  private boolean _jsp_meth_renderTypedBaseDirText(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_w_text_4 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_text_4);
    try {
      _jspx_th_w_text_4.setJspContext(_jspx_page_context);
      _jspx_th_w_text_4.setParent(_jspx_th_w_form_0);
      // typed_base_dir holds the directory text that goes with the custom choice; this code makes
      // no link between the two.
      _jspx_th_w_text_4.setId("typed_base_dir");
      _jspx_th_w_text_4.setCssClass("large");
      _jspx_th_w_text_4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_text_4);
    }
    return false;
  }

  private boolean _jsp_meth_renderBackupDirLabel(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_w_label_8 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_label_8);
    try {
      _jspx_th_w_label_8.setJspContext(_jspx_page_context);
      _jspx_th_w_label_8.setParent(_jspx_th_w_form_0);
      // backup_dir is also the id of the div written around the backup radios.
      _jspx_th_w_label_8.setFor( "backup_dir");
      _jspx_th_w_label_8.setRequired(true);
      _jspx_th_w_label_8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_8);
    }
    return false;
  }

  private boolean _jsp_meth_renderDefaultBackupDirRadio(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.RadioTag _jspx_th_w_radio_16 = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_radio_16);
    try {
      _jspx_th_w_radio_16.setJspContext(_jspx_page_context);
      _jspx_th_w_radio_16.setParent(_jspx_th_w_form_0);
      _jspx_th_w_radio_16.setId("default_backup_dir");
      _jspx_th_w_radio_16.setValue("default");
      // The group name differs from the base directory radios, so the two directory choices are
      // made independently.
      _jspx_th_w_radio_16.setName("info[backup_dir_type]");
      _jspx_th_w_radio_16.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_radio_16);
    }
    return false;
  }

  private boolean _jsp_meth_renderCustomBackupDirRadio(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.RadioTag _jspx_th_w_radio_17 = new com.zensario.base.web.tag.RadioTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_radio_17);
    try {
      _jspx_th_w_radio_17.setJspContext(_jspx_page_context);
      _jspx_th_w_radio_17.setParent(_jspx_th_w_form_0);
      _jspx_th_w_radio_17.setId("custom_backup_dir");
      _jspx_th_w_radio_17.setValue("custom");
      // Submits custom under info[backup_dir_type], the alternative to the default backup radio.
      _jspx_th_w_radio_17.setName("info[backup_dir_type]");
      _jspx_th_w_radio_17.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_radio_17);
    }
    return false;
  }

  private boolean _jsp_meth_renderTypedBackupDirText(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_w_text_5 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_text_5);
    try {
      _jspx_th_w_text_5.setJspContext(_jspx_page_context);
      _jspx_th_w_text_5.setParent(_jspx_th_w_form_0);
      // Counterpart of typed_base_dir for the backup directory.
      _jspx_th_w_text_5.setId("typed_backup_dir");
      _jspx_th_w_text_5.setCssClass("large");
      _jspx_th_w_text_5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_text_5);
    }
    return false;
  }

  private boolean _jsp_meth_renderPreviousStepLink(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_w_link_5 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_5);
    try {
      _jspx_th_w_link_5.setPageContext(_jspx_page_context);
      _jspx_th_w_link_5.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_w_form_0);
      // First of three previous_step links, one on each panel after the EULA.
      _jspx_th_w_link_5.setId("previous_step");
      _jspx_th_w_link_5.setCssClass("cancel");
      _jspx_th_w_link_5.doStartTag();
      if (_jspx_th_w_link_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_5, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean _jsp_meth_renderDirNextStepLink(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_w_link_6 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_6);
    try {
      _jspx_th_w_link_6.setPageContext(_jspx_page_context);
      _jspx_th_w_link_6.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_w_form_0);
      // Same settings as the EULA panel's next link, but a separate tag instance for the directory
      // panel.
      _jspx_th_w_link_6.setId("next_step");
      _jspx_th_w_link_6.setCssClass("button");
      _jspx_th_w_link_6.doStartTag();
      if (_jspx_th_w_link_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_6, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean _jsp_meth_renderServerIdLabel(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_w_label_9 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_label_9);
    try {
      _jspx_th_w_label_9.setJspContext(_jspx_page_context);
      _jspx_th_w_label_9.setParent(_jspx_th_w_form_0);
      // setKey gives the message key directly instead of naming a field through setFor.
      _jspx_th_w_label_9.setKey("label.server_id");
      _jspx_th_w_label_9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_9);
    }
    return false;
  }

  private boolean _jsp_meth_renderLicenseTextLabel(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_w_label_10 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_label_10);
    try {
      _jspx_th_w_label_10.setJspContext(_jspx_page_context);
      _jspx_th_w_label_10.setParent(_jspx_th_w_form_0);
      // Required label pointing at the license_text area built by the next helper.
      _jspx_th_w_label_10.setFor( "license_text");
      _jspx_th_w_label_10.setRequired(true);
      _jspx_th_w_label_10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_10);
    }
    return false;
  }

  private boolean _jsp_meth_renderLicenseTextArea(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextAreaTag _jspx_th_w_textarea_0 = new com.zensario.base.web.tag.TextAreaTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_textarea_0);
    try {
      _jspx_th_w_textarea_0.setJspContext(_jspx_page_context);
      _jspx_th_w_textarea_0.setParent(_jspx_th_w_form_0);
      _jspx_th_w_textarea_0.setId("license_text");
      // Only the id is set; no value is passed to the text area.
      _jspx_th_w_textarea_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_textarea_0);
    }
    return false;
  }

  private boolean _jsp_meth_renderLicensePreviousStepLink(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_w_link_7 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_7);
    try {
      _jspx_th_w_link_7.setPageContext(_jspx_page_context);
      _jspx_th_w_link_7.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_w_form_0);
      // Back link of the license panel, configured exactly like the one in the directory panel.
      _jspx_th_w_link_7.setId("previous_step");
      _jspx_th_w_link_7.setCssClass("cancel");
      _jspx_th_w_link_7.doStartTag();
      if (_jspx_th_w_link_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_7, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean _jsp_meth_renderLicenseNextStepLink(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_w_link_8 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_8);
    try {
      _jspx_th_w_link_8.setPageContext(_jspx_page_context);
      _jspx_th_w_link_8.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_w_form_0);
      // Forward link of the license panel, the third next_step instance.
      _jspx_th_w_link_8.setId("next_step");
      _jspx_th_w_link_8.setCssClass("button");
      _jspx_th_w_link_8.doStartTag();
      if (_jspx_th_w_link_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_8, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean _jsp_meth_renderUserIdLabel(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_w_label_11 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_label_11);
    try {
      _jspx_th_w_label_11.setJspContext(_jspx_page_context);
      _jspx_th_w_label_11.setParent(_jspx_th_w_form_0);
      // Label for the userid field; as with the other user fields, the required mark goes on the
      // label.
      _jspx_th_w_label_11.setFor( "userid");
      _jspx_th_w_label_11.setRequired(true);
      _jspx_th_w_label_11.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_11);
    }
    return false;
  }

  private boolean _jsp_meth_renderUserIdText(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_w_text_6 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_text_6);
    try {
      _jspx_th_w_text_6.setJspContext(_jspx_page_context);
      _jspx_th_w_text_6.setParent(_jspx_th_w_form_0);
      // userid is both the input id and the for value of the label before it.
      _jspx_th_w_text_6.setId("userid");
      _jspx_th_w_text_6.setCssClass("large");
      _jspx_th_w_text_6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_text_6);
    }
    return false;
  }

  private boolean _jsp_meth_renderNameLabel(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_w_label_12 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_label_12);
    try {
      _jspx_th_w_label_12.setJspContext(_jspx_page_context);
      _jspx_th_w_label_12.setParent(_jspx_th_w_form_0);
      // for matches the name input built in the next helper.
      _jspx_th_w_label_12.setFor( "name");
      _jspx_th_w_label_12.setRequired(true);
      _jspx_th_w_label_12.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_12);
    }
    return false;
  }

  private boolean _jsp_meth_renderNameText(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_w_text_7 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_text_7);
    try {
      _jspx_th_w_text_7.setJspContext(_jspx_page_context);
      _jspx_th_w_text_7.setParent(_jspx_th_w_form_0);
      _jspx_th_w_text_7.setId("name");
      _jspx_th_w_text_7.setCssClass("large");
      _jspx_th_w_text_7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_text_7);
    }
    return false;
  }

  private boolean _jsp_meth_renderEmailLabel(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_w_label_13 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_label_13);
    try {
      _jspx_th_w_label_13.setJspContext(_jspx_page_context);
      _jspx_th_w_label_13.setParent(_jspx_th_w_form_0);
      // for matches the email input built in the next helper.
      _jspx_th_w_label_13.setFor( "email");
      _jspx_th_w_label_13.setRequired(true);
      _jspx_th_w_label_13.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_13);
    }
    return false;
  }

  private boolean _jsp_meth_renderEmailText(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.TextTag _jspx_th_w_text_8 = new com.zensario.base.web.tag.TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_text_8);
    try {
      _jspx_th_w_text_8.setJspContext(_jspx_page_context);
      _jspx_th_w_text_8.setParent(_jspx_th_w_form_0);
      _jspx_th_w_text_8.setId("email");
      _jspx_th_w_text_8.setCssClass("large");
      _jspx_th_w_text_8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_text_8);
    }
    return false;
  }

  private boolean _jsp_meth_renderPasswordLabel(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_w_label_14 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_label_14);
    try {
      _jspx_th_w_label_14.setJspContext(_jspx_page_context);
      _jspx_th_w_label_14.setParent(_jspx_th_w_form_0);
      // for matches the first password input.
      _jspx_th_w_label_14.setFor( "password");
      _jspx_th_w_label_14.setRequired(true);
      _jspx_th_w_label_14.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_14);
    }
    return false;
  }

  private boolean _jsp_meth_renderPasswordField(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.PasswordTag _jspx_th_w_password_0 = new com.zensario.base.web.tag.PasswordTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_password_0);
    try {
      _jspx_th_w_password_0.setJspContext(_jspx_page_context);
      _jspx_th_w_password_0.setParent(_jspx_th_w_form_0);
      // PasswordTag rather than TextTag is used for both the password and its retyped copy.
      _jspx_th_w_password_0.setId("password");
      _jspx_th_w_password_0.setCssClass("large");
      _jspx_th_w_password_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_password_0);
    }
    return false;
  }

  private boolean _jsp_meth_renderRetypePasswordLabel(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LabelTag _jspx_th_w_label_15 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_label_15);
    try {
      _jspx_th_w_label_15.setJspContext(_jspx_page_context);
      _jspx_th_w_label_15.setParent(_jspx_th_w_form_0);
      // for matches the retype_password input built in the next helper.
      _jspx_th_w_label_15.setFor( "retype_password");
      _jspx_th_w_label_15.setRequired(true);
      _jspx_th_w_label_15.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_label_15);
    }
    return false;
  }

  private boolean _jsp_meth_renderRetypePasswordField(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.PasswordTag _jspx_th_w_password_1 = new com.zensario.base.web.tag.PasswordTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_password_1);
    try {
      _jspx_th_w_password_1.setJspContext(_jspx_page_context);
      _jspx_th_w_password_1.setParent(_jspx_th_w_form_0);
      // Second password input, with its own id so the two entries can be told apart.
      _jspx_th_w_password_1.setId("retype_password");
      _jspx_th_w_password_1.setCssClass("large");
      _jspx_th_w_password_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_password_1);
    }
    return false;
  }

  private boolean _jsp_meth_renderAdminPreviousStepLink(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_w_link_9 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_9);
    try {
      _jspx_th_w_link_9.setPageContext(_jspx_page_context);
      _jspx_th_w_link_9.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_w_form_0);
      // Back link of the user panel, the third previous_step instance.
      _jspx_th_w_link_9.setId("previous_step");
      _jspx_th_w_link_9.setCssClass("cancel");
      _jspx_th_w_link_9.doStartTag();
      if (_jspx_th_w_link_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_9, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean _jsp_meth_renderCompleteLink(final javax.servlet.jsp.tagext.JspTag _jspx_th_w_form_0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.LinkTag _jspx_th_w_link_10 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_link_10);
    try {
      _jspx_th_w_link_10.setPageContext(_jspx_page_context);
      _jspx_th_w_link_10.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_w_form_0);
      // complete takes the place of next_step on the last panel and keeps the button class.
      _jspx_th_w_link_10.setId("complete");
      _jspx_th_w_link_10.setCssClass("button");
      _jspx_th_w_link_10.doStartTag();
      if (_jspx_th_w_link_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_w_link_10, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean _jsp_meth_renderFooter(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    com.zensario.base.web.tag.FooterTag _jspx_th_w_footer_0 = new com.zensario.base.web.tag.FooterTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_w_footer_0);
    try {
      _jspx_th_w_footer_0.setJspContext(_jspx_page_context);
      // Same page name as the header, so both frame the page consistently.
      _jspx_th_w_footer_0.setPage("install");
      _jspx_th_w_footer_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_w_footer_0);
    }
    return false;
  }
}
