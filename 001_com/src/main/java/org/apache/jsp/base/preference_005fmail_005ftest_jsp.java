/*
 * Renders a form for sending a test mail. _jspService loads the session user, whose email
 * pre-fills the recipient field, and builds a default body text listing the current SMTP settings
 * from SystemSettings. It then writes the recipient, subject and body fields with their required
 * labels, the send and cancel controls, and an empty result area. Tags follow the same pattern as
 * the preference form: each is created for one use, registered with the lazily obtained
 * InstanceManager, and destroyed or released in a finally block. A SKIP_PAGE from the back link,
 * send button or cancel link ends rendering early. The closing script assigns perferenceMailTest,
 * which the send button's body calls submit on.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.util.AppUtils;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

public final class preference_005fmail_005ftest_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent,
                 org.apache.jasper.runtime.JspSourceImports {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Included resource paths with their recorded Long, returned by getDependants. The single entry
   * is the shared layout page.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  private static final java.util.Set<java.lang.String> _jspx_imports_packages;

  static {
    _jspx_imports_packages = new java.util.HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
  }

  /**
   * The names reported through getClassImports. This set adds User to the names listed for the
   * preference form page.
   */
  private static final java.util.Set<java.lang.String> _jspx_imports_classes;

  static {
    _jspx_imports_classes = new java.util.HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.User");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * The field is volatile so the double-checked lazy fetch in _jsp_getInstanceManager is seen
   * fully assigned by every request thread.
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

    final java.lang.String _jspx_method = request.getMethod();
    // Only GET, POST and HEAD are served, plus error dispatches with any method. All other methods
    // get a 405 and no body.
    if ((!"GET".equals(_jspx_method)) && (!"POST".equals(_jspx_method)) && (!"HEAD".equals(_jspx_method)) && (!javax.servlet.DispatcherType.ERROR.equals(request.getDispatcherType()))) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    final javax.servlet.jsp.PageContext pageContext;
    final javax.servlet.http.HttpSession session;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // The page asks for a session (true), an 8192-character buffer and autoflush. The session is
      // needed to look up the user below.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Drops the leading blank lines while they are still only in the buffer.
      out.clear();
      out.write("\n\n\n");
 // The user comes from BasePage.loadUser for this request's session. Its getEmail value becomes
 // the default recipient.
 final User  user = loadUser(session); 
 // Default mail body lists the current SMTP settings
 final StringBuilder body = new StringBuilder(); 
 // Builds the default body: the translated intro, a gap from AppUtils.twoLineSeparators(2), and
 // then one "label : value" line per setting, each ended with AppUtils.lineSeparator(). For a host
 // set to smtp1, the second part reads "<translated SMTP host label> : smtp1".
 body.append(I18n.translateCurrent("message.body_for_test_mail")).append(AppUtils.twoLineSeparators(2)); 
 body.append(I18n.translateCurrent("label.smtp_host")).append(" : ").append(SystemSettings.smtpHost.get()).append(AppUtils.lineSeparator()); 
 body.append(I18n.translateCurrent("label.smtp_port")).append(" : ").append(SystemSettings.smtpPort.get()).append(AppUtils.lineSeparator()); 
 // SSL is listed as a translated yes or no. The TLS flag is not included in the body.
 body.append(I18n.translateCurrent("label.ssl")).append(" : ").append(SystemSettings.smtpSupportSsl.getBoolean() ? I18n.translateCurrent("label.yes") : I18n.translateCurrent("label.no")).append(AppUtils.lineSeparator()); 
 body.append(I18n.translateCurrent("label.smtp_username")).append(" : ").append(SystemSettings.smtpUsername.get()).append(AppUtils.lineSeparator()); 
 // This is the only value checked for null; a null from-address becomes an empty string.
 // StringBuilder.append writes a null value as the text null, so the other lines would show that.
 // This last line ends without a separator.
 body.append(I18n.translateCurrent("label.mail_from_address")).append(" : ").append(SystemSettings.mailFromAddress.get() == null ? "" : SystemSettings.mailFromAddress.get()); 
      out.write("\n<div>\n");
      if (renderBackLink(_jspx_page_context))
        return;
      out.write("\n</div>\n<h1>");
      out.print( I18n.translateCurrent("label.send_test_mail") );
      out.write("</h1>\n<form id=\"mail_form\" action=\"#\">\n<fieldset>\n<legend><span>");
      out.print( I18n.translateCurrent("label.mail_content") );
      out.write("</span></legend>\n<dl>\n<dt>");
      renderToAddressLabel(_jspx_page_context);
      out.write("\n<dd>");
      {
        final com.zensario.base.web.tag.TextTag _jspx_th_base_text_0 = new com.zensario.base.web.tag.TextTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_base_text_0);
        try {
          _jspx_th_base_text_0.setJspContext(_jspx_page_context);
          _jspx_th_base_text_0.setName("to_address");
          _jspx_th_base_text_0.setSize("x-large");
          // The recipient field is prefilled from the loaded user.
          _jspx_th_base_text_0.setValue(user.getEmail());
          _jspx_th_base_text_0.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_base_text_0);
        }
      }
      out.write("\n<dt>");
      renderSubjectLabel(_jspx_page_context);
      out.write("\n<dd>");
      {
        final com.zensario.base.web.tag.TextTag _jspx_th_base_text_1 = new com.zensario.base.web.tag.TextTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_base_text_1);
        try {
          _jspx_th_base_text_1.setJspContext(_jspx_page_context);
          // The field name sebject_of_mail must stay identical to the name passed in
          // renderSubjectLabel for the label to pair with this field.
          _jspx_th_base_text_1.setName("sebject_of_mail");
          _jspx_th_base_text_1.setSize("x-large");
          _jspx_th_base_text_1.setValue(I18n.translateCurrent("label.subject_for_test_mail"));
          _jspx_th_base_text_1.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_base_text_1);
        }
      }
      out.write("\n<dt>");
      renderBodyLabel(_jspx_page_context);
      out.write("\n<dd>");
      {
        final com.zensario.base.web.tag.TextAreaTag _jspx_th_base_textarea_0 = new com.zensario.base.web.tag.TextAreaTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_base_textarea_0);
        try {
          _jspx_th_base_textarea_0.setJspContext(_jspx_page_context);
          _jspx_th_base_textarea_0.setName("body");
          // The textarea receives the body assembled above. The user can edit it before sending.
          _jspx_th_base_textarea_0.setValue(body.toString());
          _jspx_th_base_textarea_0.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_base_textarea_0);
        }
      }
      out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
      // If the send button's doEndTag returns SKIP_PAGE, the page stops here, and the cancel link,
      // result area and script are not written.
      if (renderSendButton(_jspx_page_context))
        return;
      out.write('\n');
      if (renderCancelLink(_jspx_page_context))
        return;
      out.write("\n</div>\n</form>\n<fieldset>\n<legend><span>");
      out.print( I18n.translateCurrent("label.result") );
      // The result div is written empty. The script that follows assigns perferenceMailTest, bound
      // to the "mail_form" id, and the send button's body calls submit on it.
      out.write("</span></legend>\n<div id=\"test_mail_result\"></div>\n</fieldset>\n<script>\nperferenceMailTest = new BasePreferenceMailTest(\"mail_form\");\n</script>\n");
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
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // The page context is always handed back to the factory, including after an early return.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * This is the top-level link back to the mail preference view. It returns true only when
   * doEndTag asks to skip the rest of the page.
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
      _jspx_th_base_link_0.setHref("/!#/r/preference/mail");
      _jspx_th_base_link_0.doStartTag();
      if (_jspx_th_base_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) return true;
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_base_link_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  private boolean renderToAddressLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_base_label_0 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_label_0);
    try {
      _jspx_th_base_label_0.setJspContext(_jspx_page_context);
      _jspx_th_base_label_0.setName("to_address");
      // All three labels on this page are marked required, which sets them apart from the labels
      // on the preference form.
      _jspx_th_base_label_0.setRequired(true);
      _jspx_th_base_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_0);
    }
    return false;
  }

  private boolean renderSubjectLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_base_label_1 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_label_1);
    try {
      _jspx_th_base_label_1.setJspContext(_jspx_page_context);
      // The label's name matches the subject field's name, sebject_of_mail, so the two are paired.
      _jspx_th_base_label_1.setName("sebject_of_mail");
      _jspx_th_base_label_1.setRequired(true);
      _jspx_th_base_label_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_1);
    }
    return false;
  }

  private boolean renderBodyLabel(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    _jspx_page_context.getOut();
    final com.zensario.base.web.tag.LabelTag _jspx_th_base_label_2 = new com.zensario.base.web.tag.LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_label_2);
    try {
      _jspx_th_base_label_2.setJspContext(_jspx_page_context);
      _jspx_th_base_label_2.setName("body");
      _jspx_th_base_label_2.setRequired(true);
      _jspx_th_base_label_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_base_label_2);
    }
    return false;
  }

  /**
   * Writes the send button with the body text perferenceMailTest.submit(). It writes the body
   * directly for EVAL_BODY_INCLUDE, or into a pushed BodyContent that popBody later removes. The
   * body repeats while doAfterBody returns EVAL_BODY_AGAIN. The method returns true only for
   * SKIP_PAGE from doEndTag.
   */
  private boolean renderSendButton(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    final com.zensario.base.web.tag.ButtonTag _jspx_th_base_button_0 = new com.zensario.base.web.tag.ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_base_button_0);
    try {
      _jspx_th_base_button_0.setPageContext(_jspx_page_context);
      _jspx_th_base_button_0.setParent(null);
      _jspx_th_base_button_0.setId("send");
      int _jspx_eval_base_button_0 = _jspx_th_base_button_0.doStartTag();
      if (_jspx_eval_base_button_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_base_button_0 != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_base_button_0);
        }
        do {
          out.write("perferenceMailTest.submit();");
          int evalDoAfterBody = _jspx_th_base_button_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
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
   * The cancel link goes to the same target as the back link.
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
