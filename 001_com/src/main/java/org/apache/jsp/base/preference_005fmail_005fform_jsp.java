/*
 * Renders the mail preference edit form as an HTML fragment. _jspService writes the markup in a
 * fixed order and fills the text, checkbox and password tags from the current SystemSettings
 * values, with the field labels coming from the render*Label helpers and all visible text coming
 * from I18n.translateCurrent. Each custom tag is created for one use, registered with the
 * InstanceManager that _jsp_getInstanceManager obtains lazily, run, and then destroyed or released
 * in a finally block. The back link, save button and cancel link helpers return true when their
 * tag's doEndTag asks to skip the page, and _jspService then returns without writing the rest. The
 * closing script assigns perferenceMailForm, which is the variable the save button's body calls
 * submit on.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

public final class preference_005fmail_005fform_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  /**
   * The JSP factory is shared across all requests. It hands out the PageContext at the start of
   * each request, and the finally block in _jspService gives that PageContext back to it.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Paths of resources this page includes, each with a recorded Long, exposed through
   * getDependants under the JspSourceDependent contract. The one entry is the shared layout page.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Package names reported to the JSP runtime through getPackageImports. They are plain strings
   * and do not change how this class itself compiles.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  static {
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
  }

  /**
   * Class names reported through getClassImports under the JspSourceImports contract. Like the
   * package set, it is filled once in the static block and never changed afterwards.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * The field is volatile so that the double-checked locking in _jsp_getInstanceManager publishes
   * a fully assigned reference to other request threads.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public final java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  @Override
  public final java.util.Set<java.lang.String> getPackageImports() {
    return _jspx_imports_packages;
  }

  @Override
  public final java.util.Set<java.lang.String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Fetches the InstanceManager for this servlet's config once and then reuses it. The outer null
   * test keeps later calls free of locking. The second test inside the lock stops two threads that
   * both saw null from each fetching and assigning their own instance.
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
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    // Any method other than GET, POST or HEAD gets a 405 response. An error dispatch is exempt, so
    // an error forwarded here from, say, a PUT request still renders.
    final java.lang.String _jspx_method = request.getMethod();
    if ((!"GET".equals(_jspx_method)) && (!"POST".equals(_jspx_method)) && (!"HEAD".equals(_jspx_method)) && (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType()))) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      // The content type is set before the page context and writer exist, so the UTF-8 charset
      // applies to every character this page writes.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are: no error page URL, a session is needed, an 8192-character buffer, and
      // autoflush enabled.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Discards the blank lines buffered so far so that the fragment begins with this page's own
      // markup. This works only because nothing has been flushed yet; the buffer is far larger
      // than those few characters.
      out.clear();
      out.write('\n');
      out.write("\n<div>\n");
      // Returns true only if the link tag's doEndTag returned SKIP_PAGE. Returning here still runs
      // the finally block, which releases the page context.
      if (renderBackLink(_jspx_page_context))
        return;
      out.write("\n</div>\n<h1>");
      out.print( I18n.translateCurrent("label.update_mail_preference") );
      out.write("</h1>\n<form id=\"preference_form\" action=\"#\">\n<fieldset>\n<legend><span>");
      out.print( I18n.translateCurrent("label.basics") );
      out.write("</span></legend>\n<dl>\n<dt>");
      // The return value is ignored because every label helper returns false.
      renderMailPrefixLabel(_jspx_page_context);
      out.write("\n<dd>");
      {
        // Creates a simple tag for one use and registers it with the InstanceManager before any
        // attribute is set. The finally block destroys it even if doTag throws.
        final com.zensario.base.web.tag.TextTag _jspx_th_base_text_0 = new com.zensario.base.web.tag.TextTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_base_text_0);
        try {
          _jspx_th_base_text_0.setJspContext(_jspx_page_context);
          _jspx_th_base_text_0.setName("mail_prefix");
          _jspx_th_base_text_0.setSize("large");
          // The value is read from SystemSettings on every request, so the field always shows the
          // currently stored prefix.
          _jspx_th_base_text_0.setValue(SystemSettings.mailPrefix.get());
          _jspx_th_base_text_0.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_base_text_0);
        }
      }
      out.write("\n<dt>\n<dd><label>");
      {
        final com.zensario.base.web.tag.CheckboxTag _jspx_th_base_checkbox_0 = new com.zensario.base.web.tag.CheckboxTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_base_checkbox_0);
        try {
          _jspx_th_base_checkbox_0.setJspContext(_jspx_page_context);
          _jspx_th_base_checkbox_0.setName("mail_exclude_logo");
          // A ticked box posts the value "true". setChecked pre-ticks the box from
          // SystemSettings.mailExcludeImages, which is a different name from the field name
          // mail_exclude_logo.
          _jspx_th_base_checkbox_0.setValue("true");
          _jspx_th_base_checkbox_0.setChecked(SystemSettings.mailExcludeImages.getBoolean());
          _jspx_th_base_checkbox_0.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_base_checkbox_0);
        }
      }
      // A single space separates the checkbox from its translated caption inside the same label
      // element, so clicking the text toggles the box.
      out.write(' ');
      out.print( I18n.translateCurrent("label.mail_exclude_logo") );
      out.write("</label>\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      out.print( I18n.translateCurrent("label.smtp") );
      out.write("</span></legend>\n<dl>\n<dt>");
      renderSmtpHostLabel(_jspx_page_context);
      out.write("\n<dd>");
      {
        final com.zensario.base.web.tag.TextTag _jspx_th_base_text_1 = new com.zensario.base.web.tag.TextTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_base_text_1);
        try {
          _jspx_th_base_text_1.setJspContext(_jspx_page_context);
          _jspx_th_base_text_1.setName("smtp_host");
          _jspx_th_base_text_1.setSize("medium");
          _jspx_th_base_text_1.setValue(SystemSettings.smtpHost.get());
          _jspx_th_base_text_1.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_base_text_1);
        }
      }
      out.write("\n<dt>");
      renderSmtpPortLabel(_jspx_page_context);
      out.write("\n<dd>");
      {
        final com.zensario.base.web.tag.TextTag _jspx_th_base_text_2 = new com.zensario.base.web.tag.TextTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_base_text_2);
        try {
          _jspx_th_base_text_2.setJspContext(_jspx_page_context);
          _jspx_th_base_text_2.setName("smtp_port");
          _jspx_th_base_text_2.setSize("smaller");
          // The port is shown with get() rather than as a number, so whatever text the setting
          // holds appears unchanged in the small field.
          _jspx_th_base_text_2.setValue(SystemSettings.smtpPort.get());
          _jspx_th_base_text_2.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_base_text_2);
        }
      }
      out.write("\n<dt>");
      renderSslLabel(_jspx_page_context);
      out.write("\n<dd><label>");
      {
        final com.zensario.base.web.tag.CheckboxTag _jspx_th_base_checkbox_1 = new com.zensario.base.web.tag.CheckboxTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_base_checkbox_1);
        try {
          _jspx_th_base_checkbox_1.setJspContext(_jspx_page_context);
          _jspx_th_base_checkbox_1.setName("smtp_support_ssl");
          _jspx_th_base_checkbox_1.setValue("true");
          // The box is checked when SystemSettings.smtpSupportSsl is true. Both of the SMTP
          // checkboxes share the one dd row set up by renderSslLabel.
          _jspx_th_base_checkbox_1.setChecked(SystemSettings.smtpSupportSsl.getBoolean());
          _jspx_th_base_checkbox_1.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_base_checkbox_1);
        }
      }
      out.write(' ');
      out.print( I18n.translateCurrent("label.smtp_support_ssl") );
      out.write("</label>\n<dd><label>");
      {
        final com.zensario.base.web.tag.CheckboxTag _jspx_th_base_checkbox_2 = new com.zensario.base.web.tag.CheckboxTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_base_checkbox_2);
        try {
          _jspx_th_base_checkbox_2.setJspContext(_jspx_page_context);
          _jspx_th_base_checkbox_2.setName("smtp_support_tls");
          _jspx_th_base_checkbox_2.setValue("true");
          // The TLS checkbox state comes from SystemSettings.smtpSupportTsl. Its posted field name
          // is smtp_support_tls.
          _jspx_th_base_checkbox_2.setChecked(SystemSettings.smtpSupportTsl.getBoolean());
          _jspx_th_base_checkbox_2.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_base_checkbox_2);
        }
      }
      out.write(' ');
      out.print( I18n.translateCurrent("label.smtp_support_tls") );
      out.write("</label>\n<dt>");
      renderSmtpUsernameLabel(_jspx_page_context);
      out.write("\n<dd>");
      {
        final com.zensario.base.web.tag.TextTag _jspx_th_base_text_3 = new com.zensario.base.web.tag.TextTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_base_text_3);
        try {
          _jspx_th_base_text_3.setJspContext(_jspx_page_context);
          _jspx_th_base_text_3.setName("smtp_username");
          _jspx_th_base_text_3.setSize("medium");
          _jspx_th_base_text_3.setValue(SystemSettings.smtpUsername.get());
          _jspx_th_base_text_3.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_base_text_3);
        }
      }
      out.write("\n<p class=\"message\">");
      // The translated hint is written after the input in a message paragraph inside the same dd
      // element.
      out.print( I18n.translateCurrent("message.smtp_username") );
      out.write("\n<dt>");
      renderSmtpPasswordLabel(_jspx_page_context);
      out.write("\n<dd>");
      {
        final com.zensario.base.web.tag.PasswordTag _jspx_th_base_password_0 = new com.zensario.base.web.tag.PasswordTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_base_password_0);
        try {
          _jspx_th_base_password_0.setJspContext(_jspx_page_context);
          _jspx_th_base_password_0.setName("smtp_password");
          _jspx_th_base_password_0.setSize("medium");
          // The password field is prefilled with the stored SystemSettings.smtpPassword value.
          _jspx_th_base_password_0.setValue(SystemSettings.smtpPassword.get());
          _jspx_th_base_password_0.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_base_password_0);
        }
      }
      out.write("\n<p class=\"message\">");
      out.print( I18n.translateCurrent("message.smtp_password") );
      out.write("\n<dt>");
      renderMailFromAddressLabel(_jspx_page_context);
      out.write("\n<dd>");
      {
        final com.zensario.base.web.tag.TextTag _jspx_th_base_text_4 = new com.zensario.base.web.tag.TextTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_base_text_4);
        try {
          _jspx_th_base_text_4.setJspContext(_jspx_page_context);
          _jspx_th_base_text_4.setName("mail_from_address");
          _jspx_th_base_text_4.setSize("medium");
          _jspx_th_base_text_4.setValue(SystemSettings.mailFromAddress.get());
          _jspx_th_base_text_4.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_base_text_4);
        }
      }
      out.write("\n<p class=\"message\">");
      out.print( I18n.translateCurrent("message.mail_from_address") );
      out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
      // This uses the same stop rule as the back link. If the button's doEndTag returns SKIP_PAGE,
      // the cancel link and script are never written.
      if (renderSaveButton(_jspx_page_context))
        return;
      out.write('\n');
      if (renderCancelLink(_jspx_page_context))
        return;
      // The script comes after the buttons, so perferenceMailForm is assigned only when the
      // browser reaches it. The save button's body refers to that name, bound to the form whose id
      // is "preference_form".
      out.write("\n</div>\n</form>\n<script>\nperferenceMailForm = new BasePreferenceMailForm(\"preference_form\");\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0) {
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        // With a page context the error goes to its handlePageException. Without one, which
        // happens when getPageContext itself failed, the error is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // This runs on every exit path, including the early returns after a helper reports
      // SKIP_PAGE.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Runs the link tag under the classic tag protocol. setParent(null) marks it as top-level. The
   * doStartTag result is ignored because the tag has no body. Only doEndTag's SKIP_PAGE makes the
   * method return true. releaseTag with false releases the handler and hands it back to the
   * InstanceManager.
   */
  private boolean renderBackLink(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LinkTag _jspx_th_base_link_0 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_link_0);
    try {
      _jspx_th_base_link_0.setPageContext(_jspx_page_context);
      _jspx_th_base_link_0.setParent(null);
      _jspx_th_base_link_0.setId("back");
      // The back link and the cancel link use the same target.
      _jspx_th_base_link_0.setHref("/!#/r/preference/mail");
      _jspx_th_base_link_0.doStartTag();
      if (_jspx_th_base_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_base_link_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Runs a LabelTag named after its input field, so the label is written for the mail_prefix
   * field. The method always returns false; the boolean only keeps the helper signatures alike.
   */
  private boolean renderMailPrefixLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_base_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_label_0);
    try {
      _jspx_th_base_label_0.setJspContext(_jspx_page_context);
      _jspx_th_base_label_0.setName("mail_prefix");
      _jspx_th_base_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_0);
    }
    return false;
  }

  private boolean renderSmtpHostLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_base_label_1 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_label_1);
    try {
      _jspx_th_base_label_1.setJspContext(_jspx_page_context);
      _jspx_th_base_label_1.setName("smtp_host");
      _jspx_th_base_label_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_1);
    }
    return false;
  }

  private boolean renderSmtpPortLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_base_label_2 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_label_2);
    try {
      _jspx_th_base_label_2.setJspContext(_jspx_page_context);
      _jspx_th_base_label_2.setName("smtp_port");
      _jspx_th_base_label_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_2);
    }
    return false;
  }

  private boolean renderSslLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_base_label_3 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_label_3);
    try {
      _jspx_th_base_label_3.setJspContext(_jspx_page_context);
      // Unlike the other labels, this one is given a translation key rather than a field name. It
      // heads both the SSL and the TLS checkbox rows.
      _jspx_th_base_label_3.setKey("label.ssl");
      _jspx_th_base_label_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_3);
    }
    return false;
  }

  private boolean renderSmtpUsernameLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_base_label_4 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_label_4);
    try {
      _jspx_th_base_label_4.setJspContext(_jspx_page_context);
      _jspx_th_base_label_4.setName("smtp_username");
      _jspx_th_base_label_4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_4);
    }
    return false;
  }

  private boolean renderSmtpPasswordLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_base_label_5 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_label_5);
    try {
      _jspx_th_base_label_5.setJspContext(_jspx_page_context);
      _jspx_th_base_label_5.setName("smtp_password");
      _jspx_th_base_label_5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_5);
    }
    return false;
  }

  private boolean renderMailFromAddressLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_base_label_6 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_label_6);
    try {
      _jspx_th_base_label_6.setJspContext(_jspx_page_context);
      _jspx_th_base_label_6.setName("mail_from_address");
      _jspx_th_base_label_6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_6);
    }
    return false;
  }

  /**
   * Writes the save button, whose body is the script text that calls perferenceMailForm.submit().
   * It returns true only if doEndTag returns SKIP_PAGE.
   */
  private boolean renderSaveButton(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final com.zensario.base.web.tag.ButtonTag _jspx_th_base_button_0 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_button_0);
    try {
      _jspx_th_base_button_0.setPageContext(_jspx_page_context);
      _jspx_th_base_button_0.setParent(null);
      _jspx_th_base_button_0.setId("save");
      int _jspx_eval_base_button_0 = _jspx_th_base_button_0.doStartTag();
      // SKIP_BODY leaves the body out. EVAL_BODY_INCLUDE writes the body straight to the page
      // writer. Any other result, such as a request for buffering, swaps out for a BodyContent
      // from startBufferedBody so the tag can read the script text after the body has run.
      if (_jspx_eval_base_button_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_base_button_0 != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_base_button_0);
        }
        // The body is written once, and again for each time doAfterBody returns EVAL_BODY_AGAIN.
        // Any other value ends the loop.
        do {
          out.write("perferenceMailForm.submit();");
          int evalDoAfterBody = _jspx_th_base_button_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        // popBody undoes startBufferedBody. It is needed only when a BodyContent was pushed;
        // without it, the page's later output would go into the button's body buffer.
        if (_jspx_eval_base_button_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_base_button_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_base_button_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Works like renderBackLink, with the id "cancel" and the same mail preference target, so
   * cancelling leaves the stored settings untouched.
   */
  private boolean renderCancelLink(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LinkTag _jspx_th_base_link_1 = new com.zensario.base.web.tag.LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_link_1);
    try {
      _jspx_th_base_link_1.setPageContext(_jspx_page_context);
      _jspx_th_base_link_1.setParent(null);
      _jspx_th_base_link_1.setId("cancel");
      _jspx_th_base_link_1.setHref("/!#/r/preference/mail");
      _jspx_th_base_link_1.doStartTag();
      if (_jspx_th_base_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_base_link_1, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
