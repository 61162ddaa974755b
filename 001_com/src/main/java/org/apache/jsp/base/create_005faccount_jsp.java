/*
 * Renders the sign-up page: a form posting to /r/signup/create_account with name, email, password
 * and retype-password fields, terms, privacy and mail-preference controls in service mode only, an
 * optional reCAPTCHA widget, a disabled submit button and a link back to login. _jspService first
 * checks the HTTP method and obtains a PageContext. It then writes the header, works out the
 * initial field values from request parameters, runs the FormTag lifecycle whose body calls the
 * private render helpers, and ends with an inline script and the footer. Each helper creates one
 * tag, registers it with the lazily created InstanceManager, runs it against the shared page
 * context and disposes of it in a finally block. A helper returning true means its tag asked to
 * skip the rest of the page.
 */
package org.apache.jsp.base;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.login.LoginType;
import com.zensario.base.tool.login.LoginUtils;
import com.zensario.base.tool.login.RecaptchaVerifier;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.RequestContext;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.FooterTag;
import com.zensario.base.web.tag.FormTag;
import com.zensario.base.web.tag.HeaderTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.RadioGroupTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.util.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.jasper.runtime.PageContextImpl;
import org.apache.tomcat.InstanceManager;

/**
 * Extends BasePage and implements the Jasper dependency and import interfaces, so the JSP runtime
 * can query this page through getDependants, getPackageImports and getClassImports.
 */
public final class create_005faccount_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * One factory is shared by every request; it hands out a PageContext at the start of _jspService
   * and takes it back in the final finally block.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Filled only in the static block and returned as-is by getDependants, so callers receive this
   * same map instance.
   */
  private static Map<String,Long> _jspx_dependants;

  private static final Set<String> _jspx_imports_packages;

  /**
   * Holds class names as strings for getClassImports; it is independent of the Java imports above
   * and is returned directly, not copied.
   */
  private static final Set<String> _jspx_imports_classes;

  static {
    _jspx_dependants = new HashMap<String,Long>(1);
    // Pairs the shared layout page with a Long value that the runtime reads through getDependants;
    // the map is sized for this single entry.
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.LogoManager");
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.tool.login.Logins");
    _jspx_imports_classes.add("com.zensario.base.tool.login.LoginType");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("org.apache.commons.lang3.StringUtils");
    _jspx_imports_classes.add("com.zensario.base.tool.login.Recaptcha");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Volatile so that a manager published by one thread in _jsp_getInstanceManager is fully visible
   * to other request threads.
   */
  private volatile InstanceManager _jsp_instancemanager;

  public final Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  public final Set<String> getPackageImports() {
    return _jspx_imports_packages;
  }

  public final Set<String> getClassImports() {
    return _jspx_imports_classes;
  }

  /**
   * Double-checked lazy initialisation: the outer check avoids locking once the manager exists,
   * and the inner check inside synchronized(this) stops two racing threads from each creating one.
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

  /**
   * Handles one request: it renders the whole page into the buffered JspWriter and always releases
   * the PageContext, even when a tag ends the page early.
   */
  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {
    final String _jspx_method = request.getMethod();
    // Any method other than GET, POST or HEAD gets a 405 and no page output. An error dispatch is
    // let through whatever its method, so the page can still render when forwarded as an error
    // page.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method)
        && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    PageContext _jspx_page_context = null;
    JspWriter _jspx_out = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments in order: no error page URL, a session is needed, an 8192-byte buffer, and
      // autoflush on.
      final PageContext pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      JspWriter out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Discards the blank lines buffered so far, so the response does not begin with them;
      // clear() would throw an IOException if the buffer had already been flushed, and only a few
      // characters come before it.
      out.clear();
      out.write('\n');
      out.write("\n\n\n\n\n\n");
 renderHeader(_jspx_page_context); 
      out.write('\n');
 
  // A submitted value, after stripQuotes, is shown again in the field; when the parameter is
  // absent (null) the translated label is used instead. For example, on a first visit with no
  // parameters the name field shows the translation of label.name.
  String nameText = WebUtils.stripQuotes(request.getParameter("account[name]"));
  if (nameText == null) {
    nameText = I18n.translateCurrent("label.name");
  }
  String emailText = WebUtils.stripQuotes(request.getParameter("account[email]"));
  if (emailText == null) {
    emailText = I18n.translateCurrent("label.email");
  }
 
  // loginType is printed into the inline script at the end. The verifier is consulted three times:
  // for the widget div, for the script include and for the flag passed to SingleAccount.
  LoginType loginType = LoginUtils.getLoginType(request);
  RecaptchaVerifier recaptchaVerifier = new RecaptchaVerifier();
 
      out.write('\n');
            {
              // Classic tag lifecycle: page context and a null parent are set before the
              // attributes, then doStartTag, the body loop, doEndTag, and releaseTag in finally
              // whatever the outcome.
              FormTag _jspx_th_w_form_00 = new FormTag();
              _jsp_getInstanceManager().newInstance(_jspx_th_w_form_00);
              try {
                _jspx_th_w_form_00.setPageContext(_jspx_page_context);
                _jspx_th_w_form_00.setParent(null);
                _jspx_th_w_form_00.setId("account_form");
                _jspx_th_w_form_00.setModel("account");
                _jspx_th_w_form_00.setAction("/r/signup/create_account");
                _jspx_th_w_form_00.setStyleClass("simple_form hidden");
                // SKIP_BODY skips the body entirely. EVAL_BODY_INCLUDE writes the body straight to
                // the current writer. Any other value pushes a BodyContent through
                // startBufferedBody and rebinds out, so the body is captured for the tag.
                int _jspx_eval__jspx_th_w_form_00 = _jspx_th_w_form_00.doStartTag();
                if (_jspx_eval__jspx_th_w_form_00 != Tag.SKIP_BODY) {
                  if (_jspx_eval__jspx_th_w_form_00 != Tag.EVAL_BODY_INCLUDE) {
                    out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_w_form_00);
                  }
                  // The body is rendered again each time doAfterBody returns EVAL_BODY_AGAIN,
                  // creating fresh child tags on every pass; any other value ends the loop.
                  do {
                    out.write("\n<div class=\"logo\"><a href=\"/\"");
                    // In service mode the logo link gets a title attribute holding the translated
                    // home label; otherwise nothing is printed between the href and the closing
                    // bracket.
                    out.print(AppUtils.isServiceMode() ? " title=\"" + I18n.translateCurrent("label.home") + "\"" : "");
                    out.write('>');
                    out.print(new RequestContext().getLogoImage());
                    out.write("</a></div>\n<div class=\"content\">\n");
                    {
                      // Simple tag lifecycle: JSP context, parent set to the form tag, attributes,
                      // doTag, then destroyInstance in finally so the instance manager is always
                      // told the tag is gone.
                      TextTag _jspx_th_w_text_00 = new TextTag();
                      _jsp_getInstanceManager().newInstance(_jspx_th_w_text_00);
                      try {
                        _jspx_th_w_text_00.setJspContext(_jspx_page_context);
                        _jspx_th_w_text_00.setParent(_jspx_th_w_form_00);
                        _jspx_th_w_text_00.setName("name");
                        _jspx_th_w_text_00.setValue(nameText);
                        _jspx_th_w_text_00.doTag();
                      } finally {
                        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_text_00);
                      }
                    }
                    out.write('\n');
                    {
                      TextTag _jspx_th_w_text_01 = new TextTag();
                      _jsp_getInstanceManager().newInstance(_jspx_th_w_text_01);
                      try {
                        _jspx_th_w_text_01.setJspContext(_jspx_page_context);
                        _jspx_th_w_text_01.setParent(_jspx_th_w_form_00);
                        _jspx_th_w_text_01.setName("email");
                        _jspx_th_w_text_01.setValue(emailText);
                        _jspx_th_w_text_01.doTag();
                      } finally {
                        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_text_01);
                      }
                    }
                    out.write('\n');
                    {
                      TextTag _jspx_th_w_text_02 = new TextTag();
                      _jsp_getInstanceManager().newInstance(_jspx_th_w_text_02);
                      try {
                        _jspx_th_w_text_02.setJspContext(_jspx_page_context);
                        _jspx_th_w_text_02.setParent(_jspx_th_w_form_00);
                        _jspx_th_w_text_02.setName("password");
                        // Both password fields show translated labels, never request values, so a
                        // submitted password is not written back into the page.
                        _jspx_th_w_text_02.setValue(I18n.translateCurrent("label.password"));
                        _jspx_th_w_text_02.doTag();
                      } finally {
                        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_text_02);
                      }
                    }
                    out.write('\n');
                    {
                      TextTag _jspx_th_w_text_03 = new TextTag();
                      _jsp_getInstanceManager().newInstance(_jspx_th_w_text_03);
                      try {
                        _jspx_th_w_text_03.setJspContext(_jspx_page_context);
                        _jspx_th_w_text_03.setParent(_jspx_th_w_form_00);
                        _jspx_th_w_text_03.setName("retype_password");
                        _jspx_th_w_text_03.setValue(I18n.translateCurrent("label.retype_password"));
                        _jspx_th_w_text_03.doTag();
                      } finally {
                        _jsp_getInstanceManager().destroyInstance(_jspx_th_w_text_03);
                      }
                    }
                    out.write('\n');
                    // The terms and privacy checkboxes, the mail-preference radio group and their
                    // tips exist only in service mode; otherwise the content div closes right
                    // after the text fields.
                    if (AppUtils.isServiceMode()) {
                    out.write("\n<p><label>");
 // Called with the form tag as parent; helpers write through the page context's current writer,
 // which inside a buffered body is the pushed BodyContent.
 renderTermsCheckbox(_jspx_th_w_form_00, _jspx_page_context); 
                    out.print(I18n.translateCurrent("label.accept_terms_of_service"));
                    out.write("</label>\n<p><label>");
 renderPrivacyCheckbox(_jspx_th_w_form_00, _jspx_page_context); 
                    out.print(I18n.translateCurrent("label.accept_privacy_policy"));
                    out.write("</label>\n<p class=\"tip\">");
                    out.print(I18n.translateCurrent("label.accept_email"));
                    out.write("\n<p>");
 renderReceiveMailRadio(_jspx_th_w_form_00, _jspx_page_context); 
                    out.write("\n<p class=\"tip\">");
                    out.print(I18n.translateCurrent("label.accept_email_tip"));
                    out.write('\n');
                    }
                    out.write("\n</div>\n");
                    // The widget div is written only when the verifier is enabled; its
                    // data-callback names the recaptcha function defined in the inline script
                    // below, which hands the token to the account object.
                    if (recaptchaVerifier.isEnabled()) {
                    out.write("\n<div class=\"g-recaptcha\" data-sitekey=\"");
                    out.print(recaptchaVerifier.getSiteKey());
                    out.write("\" data-callback=\"recaptcha\" style=\"margin-top: 1em;\"></div>\n");
                    }
                    // The submit button is disabled in the markup as sent.
                    out.write("\n<div class=\"button\">\n<button id=\"create_account_button\" type=\"submit\" disabled=\"disabled\">");
                    out.print(I18n.translateCurrent("label.sign_up"));
                    out.write("</button>\n</div>\n<div class=\"tool\">\n");
 // If the link tag asked to skip the page, return at once: the finally blocks still release the
 // form tag and the page context, but the script and footer are never written.
 if (renderToLoginLink(_jspx_th_w_form_00, _jspx_page_context)) return; 
                    out.write("\n</div>\n");
                    int evalDoAfterBody = _jspx_th_w_form_00.doAfterBody();
                    if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
                      break;
                  } while (true);
                  // Undoes startBufferedBody by restoring the enclosing writer; the condition
                  // matches the one that pushed the body, so pushes and pops stay balanced.
                  if (_jspx_eval__jspx_th_w_form_00 != Tag.SKIP_BODY && _jspx_eval__jspx_th_w_form_00 != Tag.EVAL_BODY_INCLUDE) {
                    out = _jspx_page_context.popBody();
                  }
                }
                // SKIP_PAGE from the form's end tag also ends the request before the script and
                // footer.
                if (_jspx_th_w_form_00.doEndTag() == Tag.SKIP_PAGE) {
                   return; 
                }
              } finally {
                // Passing false marks the tag as not reused, so it is released and handed back to
                // the instance manager even after an exception.
                JspRuntimeLibrary.releaseTag(_jspx_th_w_form_00, _jsp_getInstanceManager(), false);
              }
            }
            out.write('\n');
            // The reCAPTCHA script is included under the same condition as the widget div, so it
            // is only loaded when the widget exists.
            if (recaptchaVerifier.isEnabled()) {
            out.write("\n<script src=\"https://www.google.com/recaptcha/api.js\" async defer></script>\n");
            }
            // pageInit builds the client-side account object from the login type and the reCAPTCHA
            // flag. For example, with reCAPTCHA disabled the call receives the login type in
            // quotes followed by false; a null loginType prints as the text null.
            out.write("\n<script>\nvar account;\nfunction pageInit() {\naccount = new SingleAccount(\"");
            out.print(loginType);
            out.write("\", ");
            out.print(recaptchaVerifier.isEnabled());
            out.write(");\n}\nfunction recaptcha(token) {\naccount.setRecaptchaToken(token);\n}\n</script>\n");
 renderFooter(_jspx_page_context); 
            out.write('\n');
            out.write('\n');
          } catch (Throwable t) {
            // A SkipPageException ends the page silently. For anything else, a committed response
            // is flushed so the client gets what was already started, while an uncommitted buffer
            // is cleared so partial output does not precede the error handling; IOExceptions from
            // that cleanup are ignored.
            if (!(t instanceof SkipPageException)){
              JspWriter out = _jspx_out;
              if (out != null && out.getBufferSize() != 0)
                try {
                  if (response.isCommitted()) {
                    out.flush();
                  } else {
                    out.clearBuffer();
                  }
                } catch (IOException e) {}
              if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
              else throw new ServletException(t);
            }
          } finally {
            // Runs on every path, including early returns from tags, so each PageContext obtained
            // from the factory goes back to it.
            _jspxFactory.releasePageContext(_jspx_page_context);
          }
        }

/**
 * Writes the shared header using the single layout with a dynamic type attribute of login in no
 * namespace; it always returns false, and the caller ignores the result.
 */
private boolean renderHeader(PageContext _jspx_page_context)
              throws Throwable {
            _jspx_page_context.getOut();
            {
              HeaderTag _jspx_th_w_base_base_header_0_t1 = new HeaderTag();
              _jsp_getInstanceManager().newInstance(_jspx_th_w_base_base_header_0_t1);
              try {
                _jspx_th_w_base_base_header_0_t1.setJspContext(_jspx_page_context);
                _jspx_th_w_base_base_header_0_t1.setLayout("single");
                _jspx_th_w_base_base_header_0_t1.setDynamicAttribute(null, "type", "login");
                _jspx_th_w_base_base_header_0_t1.doTag();
              } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_w_base_base_header_0_t1);
              }
            }
            return false;
          }

/**
 * Terms-of-service checkbox, submitted with value 1; always returns false.
 */
private boolean renderTermsCheckbox(JspTag _jspx_th_w_form_0, PageContext _jspx_page_context)
              throws Throwable {
            _jspx_page_context.getOut();
            {
              CheckboxTag _jspx_th_w_base_html_checkbox_0 = new CheckboxTag();
              _jsp_getInstanceManager().newInstance(_jspx_th_w_base_html_checkbox_0);
              try {
                _jspx_th_w_base_html_checkbox_0.setJspContext(_jspx_page_context);
                _jspx_th_w_base_html_checkbox_0.setParent(_jspx_th_w_form_0);
                _jspx_th_w_base_html_checkbox_0.setName("accept_terms_of_service");
                _jspx_th_w_base_html_checkbox_0.setValue("1");
                // The checked state comes from EL on the submitted parameter: a value of 1
                // re-checks the box, while a missing parameter compares null with 1, which EL
                // treats as false.
                _jspx_th_w_base_html_checkbox_0.setChecked((Boolean) PageContextImpl.proprietaryEvaluate("${param['account[accept_terms_of_service]'] == 1}", boolean.class, _jspx_page_context, null));
                _jspx_th_w_base_html_checkbox_0.doTag();
              } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_w_base_html_checkbox_0);
              }
            }
            return false;
          }

/**
 * Same as the terms checkbox but for the privacy-policy parameter, so each box keeps its own state
 * when the form is shown again.
 */
private boolean renderPrivacyCheckbox(JspTag _jspx_th_w_form_0, PageContext _jspx_page_context)
              throws Throwable {
            _jspx_page_context.getOut();
            {
              CheckboxTag _jspx_th_w_base_html_checkbox_1 = new CheckboxTag();
              _jsp_getInstanceManager().newInstance(_jspx_th_w_base_html_checkbox_1);
              try {
                _jspx_th_w_base_html_checkbox_1.setJspContext(_jspx_page_context);
                _jspx_th_w_base_html_checkbox_1.setParent(_jspx_th_w_form_0);
                _jspx_th_w_base_html_checkbox_1.setName("accept_privacy_policy");
                _jspx_th_w_base_html_checkbox_1.setValue("1");
                _jspx_th_w_base_html_checkbox_1.setChecked((Boolean) PageContextImpl.proprietaryEvaluate("${param['account[accept_privacy_policy]'] == 1}", boolean.class, _jspx_page_context, null));
                _jspx_th_w_base_html_checkbox_1.doTag();
              } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_w_base_html_checkbox_1);
              }
            }
            return false;
          }

private boolean renderReceiveMailRadio(JspTag _jspx_th_w_form_1, PageContext _jspx_page_context)
              throws Throwable {
            _jspx_page_context.getOut();
            {
              RadioGroupTag _jspx_th_w_base_html_radio_group_0 = new RadioGroupTag();
              _jsp_getInstanceManager().newInstance(_jspx_th_w_base_html_radio_group_0);
              try {
                _jspx_th_w_base_html_radio_group_0.setJspContext(_jspx_page_context);
                _jspx_th_w_base_html_radio_group_0.setParent(_jspx_th_w_form_1);
                _jspx_th_w_base_html_radio_group_0.setName("receive_mail");
                // The initial value is the fixed string 0, not read from the request, and the
                // option set comes from the model handler named by its class name.
                _jspx_th_w_base_html_radio_group_0.setValue("0");
                _jspx_th_w_base_html_radio_group_0.setModelHandler("com.zensario.home.domain.ReceiveMailModelHandler");
                _jspx_th_w_base_html_radio_group_0.doTag();
              } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_w_base_html_radio_group_0);
              }
            }
            return false;
          }

// Returns true when the rest of the page must be skipped.
private boolean renderToLoginLink(JspTag _jspx_th_w_form_2, PageContext _jspx_page_context)
              throws Throwable {
            // Output goes through the page context's current writer; the returned writer is not
            // needed here.
            _jspx_page_context.getOut();
            {
              LinkTag _jspx_th_w_base_html_link_0 = new LinkTag();
              _jsp_getInstanceManager().newInstance(_jspx_th_w_base_html_link_0);
              try {
                _jspx_th_w_base_html_link_0.setPageContext(_jspx_page_context);
                // LinkTag is a classic tag, so the JspTag parent is cast to Tag; any other JspTag
                // type would fail the cast.
                _jspx_th_w_base_html_link_0.setParent((Tag) _jspx_th_w_form_2);
                _jspx_th_w_base_html_link_0.setId("to_login");
                _jspx_th_w_base_html_link_0.setHref("#");
                // The start result is not checked and no body is evaluated, so the link renders
                // without body content.
                _jspx_th_w_base_html_link_0.doStartTag();
                if (_jspx_th_w_base_html_link_0.doEndTag() != Tag.SKIP_PAGE) {
                   return false; 
                }
              } finally {
                JspRuntimeLibrary.releaseTag(_jspx_th_w_base_html_link_0, _jsp_getInstanceManager(), false);
              }
            }
            // Reached only when doEndTag returned SKIP_PAGE; the finally block has already
            // released the tag.
            return true;
          }

/**
 * Writes the shared footer with the single layout; it always returns false.
 */
private boolean renderFooter(PageContext _jspx_page_context)
              throws Throwable {
            _jspx_page_context.getOut();
            {
              FooterTag _jspx_th_w_base_base_footer_0_t1 = new FooterTag();
              _jsp_getInstanceManager().newInstance(_jspx_th_w_base_base_footer_0_t1);
              try {
                _jspx_th_w_base_base_footer_0_t1.setJspContext(_jspx_page_context);
                _jspx_th_w_base_base_footer_0_t1.setLayout("single");
                _jspx_th_w_base_base_footer_0_t1.doTag();
              } finally {
                _jsp_getInstanceManager().destroyInstance(_jspx_th_w_base_base_footer_0_t1);
              }
            }
            return false;
          }
}
