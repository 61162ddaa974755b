/*
 * Renders the mail preference form. It has a back link, a basics panel with the mail prefix, and
 * an SMTP panel with host, port, username, password and sender address, each prefilled from the
 * matching AppSettings value, followed by save and cancel controls. Label tags are run by small
 * helpers that always return false. The input tags are built inline in _jspService: each is
 * created, given the page context, name, size and current value, run once, and destroyed in
 * finally. Only the back link, save button and cancel link helpers can end the page early. The
 * closing script creates the perferenceMailForm object that the save button's body submits.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.PasswordTag;
import com.zensario.base.web.tag.TextTag;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

public final class preference_005fmail_005fform_jsp extends BasePage
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static Map<String, Long> _jspx_dependants;

  /**
   * Volatile so the lazy set in the getters is visible to other threads; each value is built at
   * most once per instance.
   */
  private volatile ExpressionFactory _el_expressionfactory;
  private volatile InstanceManager _jsp_instancemanager;

  static {
    _jspx_dependants = new HashMap<>(1);
    _jspx_dependants.put("/layout/common.jsp", 1629787166000L);
  }

  public final Map<String, Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Double-checked: the unlocked test skips the lock after the first call, and the inner test
   * stops a racing thread from building a second factory.
   */
  private ExpressionFactory _jsp_getExpressionFactory() {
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
   * Lazily creates the manager through which every tag on this page is created and destroyed.
   */
  private InstanceManager _jsp_getInstanceManager() {
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  @Override
  public final void _jspInit() {
  }

  private static void _jspDestroy() {
  }

  /**
   * Runs per request. Text, labels and fields are written in document order, so moving a call
   * moves its markup. Any Throwable other than SkipPageException goes to error handling, and the
   * page context is released on every path.
   */
  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

    final PageContext pageContext;
    HttpSession session = null;
    final ServletContext application;
    final ServletConfig config;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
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
      // Discards the newlines buffered before the markup; this works only while nothing has been
      // flushed, which the 8192-char buffer ensures this early.
      out.clear();
      out.write('\n');
      out.write('\n');
      out.write("<div>\n");
      // True means the link tag asked to skip the page; the return ends output, and finally still
      // releases the context.
      if (writeBackLink(_jspx_page_context)) {
        return;
      }
      out.write("\n");
      out.write("</div>\n");
      out.write("<h1>");
      out.print( I18n.getText("label.update_mail_preference") );
      out.write("</h1>\n");
      out.write("<form id=\"preference_form\" action=\"#\">\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print( I18n.getText("label.basics") );
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      writeMailPrefixLabel(_jspx_page_context);
      out.write("\n");
      out.write("<dd>");
      // Each input tag is used once: created through the manager, given its context and
      // attributes, run with one doTag, then destroyed even if doTag throws. The name mail_prefix
      // matches the label's for target written just above.
      TextTag mailPrefixField = new TextTag();
      _jsp_getInstanceManager().newInstance(mailPrefixField);
      try {
        mailPrefixField.setJspContext(_jspx_page_context);
        mailPrefixField.setName("mail_prefix");
        mailPrefixField.setSize("large");
        // The stored setting becomes the initial value, so the form opens showing what is saved.
        mailPrefixField.setValue(AppSettings.mailPrefix.get());
        mailPrefixField.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(mailPrefixField);
      }
      out.write("\n");
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("<fieldset>\n");
      out.write("<legend><span>");
      out.print( I18n.getText("label.smtp") );
      out.write("</span></legend>\n");
      out.write("<dl>\n");
      out.write("<dt>");
      writeSmtpHostLabel(_jspx_page_context);
      out.write("\n");
      out.write("<dd>");
      TextTag smtpHostField = new TextTag();
      _jsp_getInstanceManager().newInstance(smtpHostField);
      try {
        smtpHostField.setJspContext(_jspx_page_context);
        smtpHostField.setName("smtp_host");
        smtpHostField.setSize("medium");
        smtpHostField.setValue(AppSettings.smtpHost.get());
        smtpHostField.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(smtpHostField);
      }
      out.write("\n");
      out.write("<dt>");
      writeSmtpPortLabel(_jspx_page_context);
      out.write("\n");
      out.write("<dd>");
      TextTag smtpPortField = new TextTag();
      _jsp_getInstanceManager().newInstance(smtpPortField);
      try {
        smtpPortField.setJspContext(_jspx_page_context);
        smtpPortField.setName("smtp_port");
        // Sizes are passed as names: smaller here, medium for host, username, password and sender
        // address, and large for the prefix.
        smtpPortField.setSize("smaller");
        smtpPortField.setValue(AppSettings.smtpPort.get());
        smtpPortField.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(smtpPortField);
      }
      out.write("\n");
      out.write("<dt>");
      writeSmtpUsernameLabel(_jspx_page_context);
      out.write("\n");
      out.write("<dd>");
      TextTag smtpUsernameField = new TextTag();
      _jsp_getInstanceManager().newInstance(smtpUsernameField);
      try {
        smtpUsernameField.setJspContext(_jspx_page_context);
        smtpUsernameField.setName("smtp_username");
        smtpUsernameField.setSize("medium");
        smtpUsernameField.setValue(AppSettings.smtpUsername.get());
        smtpUsernameField.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(smtpUsernameField);
      }
      out.write('\n');
      // The hint paragraph follows the field, and its message key is printed through I18n like the
      // headings.
      out.write("<p class=\"message\">");
      out.print( I18n.getText("message.smtp_username") );
      out.write('\n');
      out.write("<dt>");
      writeSmtpPasswordLabel(_jspx_page_context);
      out.write('\n');
      out.write("<dd>");
      PasswordTag smtpPasswordField = new PasswordTag();
      _jsp_getInstanceManager().newInstance(smtpPasswordField);
      try {
        smtpPasswordField.setJspContext(_jspx_page_context);
        smtpPasswordField.setName("smtp_password");
        smtpPasswordField.setSize("medium");
        // The stored password is passed as the field's initial value, the same way as the other
        // settings.
        smtpPasswordField.setValue(AppSettings.smtpPassword.get());
        smtpPasswordField.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(smtpPasswordField);
      }
      out.write('\n');
      out.write("<p class=\"message\">");
      out.print( I18n.getText("message.smtp_password") );
      out.write('\n');
      out.write("<dt>");
      writeMailFromAddressLabel(_jspx_page_context);
      out.write('\n');
      out.write("<dd>");
      TextTag mailFromAddressField = new TextTag();
      _jsp_getInstanceManager().newInstance(mailFromAddressField);
      try {
        mailFromAddressField.setJspContext(_jspx_page_context);
        mailFromAddressField.setName("mail_from_address");
        mailFromAddressField.setSize("medium");
        mailFromAddressField.setValue(AppSettings.mailFromAddress.get());
        mailFromAddressField.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(mailFromAddressField);
      }
      out.write('\n');
      out.write("<p class=\"message\">");
      out.print( I18n.getText("message.mail_from_address") );
      out.write('\n');
      out.write("</dl>\n");
      out.write("</fieldset>\n");
      out.write("<div class=\"buttons\">\n");
      if (writeSaveButton(_jspx_page_context)) {
        return;
      }
      out.write('\n');
      if (writeCancelLink(_jspx_page_context)) {
        return;
      }
      out.write('\n');
      out.write("</div>\n");
      out.write("</form>\n");
      out.write("<script>\n");
      // The variable name must match the text writeSaveButton emits, and the id must match the
      // form id written at the form tag.
      out.write("perferenceMailForm = new BasePreferenceMailForm(\"preference_form\");\n");
      out.write("</script>\n");
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException is a deliberate stop by a tag and is swallowed.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Output already committed is flushed; otherwise the buffer is cleared so an error page
        // starts clean. An IOException here is dropped so the original Throwable is still
        // reported.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (IOException e) {}
        // A null page context means getPageContext failed, so the Throwable is wrapped in a
        // ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  // Returns true when the rest of the page is to be skipped.
  private boolean writeBackLink(PageContext _jspx_page_context) throws Throwable {
    // Classic tag life cycle with id back, whose href points to the same mail preference route as
    // the cancel link. Releasing in finally returns the tag to the manager even when a call
    // throws.
    _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("back");
      tag.setHref("/!#/r/preference/mail");
      tag.doStartTag();
      if (tag.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return true;
  }

  /**
   * Each label helper runs one LabelTag whose for value names the field that follows it. All of
   * them always return false, so _jspService ignores the result.
   */
  private boolean writeMailPrefixLabel(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("mail_prefix");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeSmtpHostLabel(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("smtp_host");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeSmtpPortLabel(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("smtp_port");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeSmtpUsernameLabel(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("smtp_username");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  /**
   * Same as the other label helpers; it targets the password field named smtp_password.
   */
  private boolean writeSmtpPasswordLabel(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("smtp_password");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeMailFromAddressLabel(PageContext _jspx_page_context) throws Throwable {
    _jspx_page_context.getOut();
    LabelTag tag = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setJspContext(_jspx_page_context);
      tag.setFor("mail_from_address");
      tag.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag);
    }
    return false;
  }

  private boolean writeSaveButton(PageContext _jspx_page_context) throws Throwable {
    // out is replaced by a buffered body writer when doStartTag asks for buffering, and popBody
    // restores the page writer afterwards.
    JspWriter out = _jspx_page_context.getOut();
    ButtonTag tag = new ButtonTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("save");
      int evalStart = tag.doStartTag();
      // SKIP_BODY omits the body, EVAL_BODY_INCLUDE writes it to the page, and any other result
      // buffers it for the tag. Example: EVAL_BODY_BUFFERED followed by SKIP_BODY from doAfterBody
      // writes "perferenceMailForm.submit();" once into the tag's buffer.
      if (evalStart != Tag.SKIP_BODY) {
        if (evalStart != Tag.EVAL_BODY_INCLUDE) {
          out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, tag);
        }
        do {
          out.write("perferenceMailForm.submit();");
          int evalDoAfterBody = tag.doAfterBody();
          // Only EVAL_BODY_AGAIN repeats the body.
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        // Pops the body pushed by startBufferedBody; without this, later output would keep going
        // into the tag's buffer.
        if (evalStart != Tag.EVAL_BODY_INCLUDE) {
          _jspx_page_context.popBody();
        }
      }
      // Returns true only when doEndTag returns SKIP_PAGE.
      if (tag.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return true;
  }

  private boolean writeCancelLink(PageContext _jspx_page_context) throws Throwable {
    // Cancel uses the same href as the back link, so both lead back to the mail preference route.
    _jspx_page_context.getOut();
    LinkTag tag = new LinkTag();
    _jsp_getInstanceManager().newInstance(tag);
    try {
      tag.setPageContext(_jspx_page_context);
      tag.setParent(null);
      tag.setId("cancel");
      tag.setHref("/!#/r/preference/mail");
      tag.doStartTag();
      if (tag.doEndTag() != Tag.SKIP_PAGE) {
        return false;
      }
    } finally {
      JspRuntimeLibrary.releaseTag(tag, _jsp_getInstanceManager(), false);
    }
    return true;
  }
}
