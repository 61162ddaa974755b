/*
 * Renders the HTML form for editing API-related preferences. The service method writes fixed
 * markup into a buffered JSP writer and hands each label, input, checkbox, link and button to a
 * private render helper; each helper creates one custom tag, configures it, runs it and disposes
 * of it. Sections for analytics tracking, LDAP, OAuth and export appear only when the matching
 * AppEnvironment flag is on, while the two social-login sections are always written. Every input
 * is prefilled from the current AppSettings value. A helper returns true only when a classic tag
 * ends with SKIP_PAGE, and the service method then returns at once, leaving the rest of the page
 * unwritten. The page closes with a script that binds the form id to a client-side form object,
 * and the save button's body calls that object.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.PasswordTag;
import com.zensario.base.web.tag.TextTag;
import com.zensario.util.AppEnvironment;

import javax.servlet.ServletException;

/**
 * Extends BasePage for its servlet behaviour and implements JspSourceDependent so the container
 * can ask getDependants which included files this page relies on.
 */
public final class preference_005fapi_005fform_jsp extends BasePage
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One JspFactory shared by all requests; it supplies and later takes back the per-request
   * PageContext, and it supplies the application context used for the expression factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Static map from included file path to timestamp. It is filled once in the static block and is
   * the only object getDependants ever returns.
   */
  private static java.util.Map dependants;

  // Included files and their last-modified times
  static {
    // Initial capacity 1 matches the single entry the block puts into the map.
    dependants = new java.util.HashMap(1);

    dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  /**
   * Created lazily by _jsp_getExpressionFactory. It is volatile so the double-checked lock below
   * publishes a fully built reference to other request threads.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  /**
   * Created lazily by _jsp_getInstanceManager and used by every render helper to register and
   * dispose of its tag object. It is volatile for the same double-checked publication reason as
   * the expression factory.
   */
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Hands out the shared static map itself, so every caller sees the same single-entry map.
   */
  public final java.util.Map getDependants() {
    return dependants;
  }

  private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
    // The unlocked null test skips synchronization once the field is set. The second test inside
    // the lock stops two threads that both saw null from each creating a factory.
    if (_el_expressionfactory == null) {
      synchronized (this) {
        if (_el_expressionfactory == null) {
          // The factory comes from the JSP application context bound to this servlet's
          // ServletContext, so it needs getServletConfig to be available, that is, the servlet
          // must already be initialised.
          _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return _el_expressionfactory;
  }

  private org.apache.tomcat.InstanceManager _jsp_getInstanceManager() {
    // Same double-checked pattern as the expression factory. The first render helper of the first
    // request pays for creating the manager, and later calls just read the volatile field.
    if (_jsp_instancemanager == null) {
      synchronized (this) {
        if (_jsp_instancemanager == null) {
          // The instance manager is looked up from this servlet's config. Every newInstance,
          // destroyInstance and releaseTag call in the helpers goes through this one object.
          _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
        }
      }
    }
    return _jsp_instancemanager;
  }

  /**
   * Nothing to prepare at init time. Shared helpers are fetched lazily on first use instead.
   */
  @Override
  public final void _jspInit() {
  }

  private static void _jspDestroy() {
  }

  /**
   * Handles one request. It sets up the page context and writer, writes the form top to bottom,
   * and stops early if any helper reports SKIP_PAGE. Any other failure goes to the catch block,
   * and the page context is always released in finally.
   */
  @Override
  public final void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before the page context creates its writer, so the response is declared as UTF-8 HTML
      // before any output exists.
      response.setContentType("text/html; charset=UTF-8");
      // Arguments mean no error page URL, session participation on, an 8192-character buffer and
      // autoflush on. With autoflush, a full buffer is sent to the client instead of raising an
      // overflow error.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      // Copied into the variable declared before the try so that the catch and finally blocks can
      // still reach the page context if a later step throws.
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write('\n');

      out.write("\n\n\n\n\n");
      // Discards the blank lines already sitting in the buffer. Nothing has been flushed yet at
      // this point, so clear succeeds and the visible output starts with the next newline.
      out.clear();
      out.write('\n');
      out.write("\n<div>\n");
// A true result means the link tag ended with SKIP_PAGE. Returning here drops everything after it,
// and the finally block still releases the page context.
if (renderBackLink(_jspx_page_context))
        return;
      out.write("\n</div>\n<h1>");
      // The heading text is looked up by message key through I18n at render time and printed into
      // the h1.
      out.print( I18n.getMessage("label.update_api_preference") );
      // The id preference_form must stay identical to the id passed to BasePreferenceApiForm in
      // the script written at the end of the page.
      out.write("</h1>\n<form id=\"preference_form\" action=\"#\">\n");
 // The analytics section is written only when AppEnvironment reports it enabled. Otherwise the
 // tracking-id input is absent from the form altogether.
 if (AppEnvironment.isGoogleAnalyticsEnabled()) { 
      out.write("\n<fieldset>\n<legend><span>");
      out.print( I18n.getMessage("label.google_analytics") );
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
// Each row writes an opening dt, then the label, then an opening dd and the input, with no
// explicit closing tags; HTML closes dt and dd implicitly at the next row or at the end of the
// list.
if (renderTrackingIdLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderTrackingIdField(_jspx_page_context))
        return;
      out.write("\n</dl>\n</fieldset>\n");
 } 
      out.write('\n');
 // The LDAP section has ten label-and-input rows plus an enable checkbox. It is written only when
 // AppEnvironment reports LDAP enabled.
 if (AppEnvironment.isLdapEnabled()) { 
      out.write("\n<fieldset>\n<legend><span>");
      out.print( I18n.getMessage("label.ldap") );
      // The enable checkbox is placed inside the legend span, right after the translated section
      // title, rather than as a row of the list.
      if (renderEnableLdapCheckbox(_jspx_page_context))
        return;
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
if (renderLdapHostLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderLdapHostField(_jspx_page_context))
        return;
      out.write("\n<dt>");
if (renderLdapPortLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderLdapPortField(_jspx_page_context))
        return;
      out.write("\n<dt>");
// The TLS row pairs its label with a checkbox rather than a text field; the label's for value and
// the checkbox name are both enable_ldap_tls_connection.
if (renderLdapTlsLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderLdapTlsCheckbox(_jspx_page_context))
        return;
      out.write("\n<dt>");
if (renderLdapPrincipalLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderLdapPrincipalField(_jspx_page_context))
        return;
      out.write("\n<dt>");
if (renderLdapCredentialsLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      // The credentials row uses the password tag helper, while every other LDAP value row uses
      // the plain text tag.
      if (renderLdapCredentialsField(_jspx_page_context))
        return;
      out.write("\n<dt>");
if (renderLdapBaseDnLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderLdapBaseDnField(_jspx_page_context))
        return;
      out.write("\n<dt>");
if (renderLdapUserFilterLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderLdapUserFilterField(_jspx_page_context))
        return;
      out.write("\n<dt>");
if (renderLdapIdAttributeLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderLdapIdAttributeField(_jspx_page_context))
        return;
      out.write("\n<dt>");
if (renderLdapNameAttributeLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderLdapNameAttributeField(_jspx_page_context))
        return;
      out.write("\n<dt>");
if (renderLdapMailAttributeLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderLdapMailAttributeField(_jspx_page_context))
        return;
      out.write("\n</dl>\n</fieldset>\n");
 } 
      out.write('\n');
 // The OAuth block holds three URL rows (server, token and user-profile), each prefilled from its
 // AppSettings entry.
 if (AppEnvironment.isOauthEnabled()) { 
      out.write("\n<fieldset>\n<legend><span>");
      out.print( I18n.getMessage("label.authentication") );
      out.write("</span></legend>\n<dl class=\"long_label\">\n");
 if (AppEnvironment.isOauthEnabled()) { 
      out.write("\n<dt>");
if (renderOauthServerUrlLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderOauthServerUrlField(_jspx_page_context))
        return;
      out.write("\n<dt>");
if (renderOauthTokenUrlLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderOauthTokenUrlField(_jspx_page_context))
        return;
      out.write("\n<dt>");
if (renderOauthUserProfileUrlLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderOauthUserProfileUrlField(_jspx_page_context))
        return;
      out.write('\n');
 } 
      out.write("\n</dl>\n</fieldset>\n");
 } 
      // The Google and Facebook login sections have no environment check, so they are written on
      // every request that gets this far.
      out.write("\n<fieldset>\n<legend><span>");
      out.print( I18n.getMessage("label.login_with_google") );
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
if (renderGoogleClientIdLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderGoogleClientIdField(_jspx_page_context))
        return;
      out.write("\n<dt>");
if (renderGoogleClientSecretLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderGoogleClientSecretField(_jspx_page_context))
        return;
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      out.print( I18n.getMessage("label.login_with_facebook") );
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
if (renderFacebookAppIdLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderFacebookAppIdField(_jspx_page_context))
        return;
      out.write("\n<dt>");
if (renderFacebookAppSecretLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderFacebookAppSecretField(_jspx_page_context))
        return;
      out.write("\n</dl>\n</fieldset>\n");
 // The export section holds a single text row and appears only when AppEnvironment reports export
 // enabled.
 if (AppEnvironment.isExportEnabled()) { 
      out.write("\n<fieldset>\n<legend><span>");
      out.print( I18n.getMessage("label.export") );
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
if (renderDrmImplLabel(_jspx_page_context))
        return;
      out.write("\n<dd>");
      if (renderDrmImplField(_jspx_page_context))
        return;
      out.write("\n</dl>\n</fieldset>\n");
 } 
      out.write("\n<div class=\"buttons\">\n");
// The save button's body is a script call. If its end tag returns SKIP_PAGE, the cancel link and
// the closing script are never written.
if (renderSaveButton(_jspx_page_context))
        return;
      out.write('\n');
if (renderCancelLink(_jspx_page_context))
        return;
      // Creates the client-side form object for the element with id preference_form and stores it
      // in a page-level variable. The save button body calls submit on that same variable name, so
      // the two spellings must change together.
      out.write("\n</div>\n</form>\n<script>\nperferenceApiForm = new BasePreferenceApiForm(\"preference_form\");\n</script>\n");
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException signals a deliberate stop, so it is swallowed without error handling.
      // Any other throwable goes through the cleanup below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A buffer size of zero means unbuffered output with nothing to discard. The null test
        // covers failures that happen before the writer was obtained.
        if (out != null && out.getBufferSize() != 0)
          try {
            // Once the response is committed, the buffered part can only be sent on. Before that,
            // clearing the buffer lets the error handling start a fresh body. An IOException from
            // either call is ignored so the original throwable is still reported.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // With a page context, the container's page-exception handling takes over. If
        // getPageContext itself failed, the throwable is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs after success, after an early SKIP_PAGE return and after an error, returning this
      // request's page context to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Classic-tag lifecycle: set the page context and a null parent (a top-level tag), set the
   * attributes, then call doStartTag and doEndTag. The start result is never used because no body
   * is written between the two calls. Returns true only for a SKIP_PAGE end result.
   */
  private boolean renderBackLink(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LinkTag _jspx_th_ch_link_0 = new LinkTag();
    // The new tag object is handed to the instance manager before use. The releaseTag call in
    // finally undoes this even if a tag method throws.
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_link_0);
    try {
      _jspx_th_ch_link_0.setPageContext(_jspx_page_context);
      _jspx_th_ch_link_0.setParent(null);
      _jspx_th_ch_link_0.setId("back");
      // The back link and the cancel link use the same href, so both send the user to the same
      // place.
      _jspx_th_ch_link_0.setHref("/!#/r/preference/api");
      int _jspx_eval_ch_link_0 = _jspx_th_ch_link_0.doStartTag();
      if (_jspx_th_ch_link_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      // The false argument tells the runtime the tag is not being kept for reuse, so it is
      // released and destroyed after this one use.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_ch_link_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Simple-tag lifecycle: set the JSP context, set the attributes, call doTag once, and destroy
   * the instance in finally. It always returns false; a simple tag can stop the page only by
   * throwing SkipPageException, which reaches the service method's catch and is ignored there.
   */
  private boolean renderTrackingIdLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_0 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_0);
    try {
      _jspx_th_ch_label_0.setJspContext(_jspx_page_context);
      // This is the only label that sets an explicit message key; all the other labels set only
      // their for attribute.
      _jspx_th_ch_label_0.setKey("label.tracking_id");
      // The for value equals the name given to the tracking-id text field, which ties this label
      // to that input.
      _jspx_th_ch_label_0.setFor("google_analytics_tracking_id");
      _jspx_th_ch_label_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_0);
    }
    return false;
  }

  /**
   * Text input named google_analytics_tracking_id. It is prefilled with the setting's current
   * value, read afresh on every render, so the form shows what is stored at request time.
   */
  private boolean renderTrackingIdField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_0 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_0);
    try {
      _jspx_th_ch_text_0.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_0.setName("google_analytics_tracking_id");
      _jspx_th_ch_text_0.setCssClass("x-large");
      _jspx_th_ch_text_0.setValue( AppSettings.googleAnalyticsTrackingId.get() );
      _jspx_th_ch_text_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_0);
    }
    return false;
  }

  /**
   * The checkbox submits the fixed value true when ticked, and its initial ticked state comes from
   * the boolean form of the enableLdap setting.
   */
  private boolean renderEnableLdapCheckbox(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    CheckboxTag _jspx_th_ch_checkbox_0 = new CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_checkbox_0);
    try {
      _jspx_th_ch_checkbox_0.setJspContext(_jspx_page_context);
      _jspx_th_ch_checkbox_0.setName("enable_ldap");
      _jspx_th_ch_checkbox_0.setValue("true");
      _jspx_th_ch_checkbox_0.setChecked( AppSettings.enableLdap.getBoolean() );
      _jspx_th_ch_checkbox_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_checkbox_0);
    }
    return false;
  }

  /**
   * Label for the ldap_host input. It uses the same simple-tag lifecycle as the tracking-id label
   * and always returns false.
   */
  private boolean renderLdapHostLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_1 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_1);
    try {
      _jspx_th_ch_label_1.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_1.setFor("ldap_host");
      _jspx_th_ch_label_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_1);
    }
    return false;
  }

  /**
   * Text input named ldap_host, prefilled from the ldapHost setting with the same large css class
   * as the other inputs.
   */
  private boolean renderLdapHostField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_1 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_1);
    try {
      _jspx_th_ch_text_1.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_1.setName("ldap_host");
      _jspx_th_ch_text_1.setCssClass("x-large");
      _jspx_th_ch_text_1.setValue( AppSettings.ldapHost.get() );
      _jspx_th_ch_text_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_1);
    }
    return false;
  }

  /**
   * Label tied to the ldap_port input through its for value.
   */
  private boolean renderLdapPortLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_2 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_2);
    try {
      _jspx_th_ch_label_2.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_2.setFor("ldap_port");
      _jspx_th_ch_label_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_2);
    }
    return false;
  }

  /**
   * The port is edited as free text. The value comes from ldapPort.get(), and this method does no
   * numeric check.
   */
  private boolean renderLdapPortField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_2 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_2);
    try {
      _jspx_th_ch_text_2.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_2.setName("ldap_port");
      _jspx_th_ch_text_2.setCssClass("x-large");
      _jspx_th_ch_text_2.setValue( AppSettings.ldapPort.get() );
      _jspx_th_ch_text_2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_2);
    }
    return false;
  }

  /**
   * Label for the TLS checkbox. Its for value must keep matching the checkbox name set in
   * renderLdapTlsCheckbox.
   */
  private boolean renderLdapTlsLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_3 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_3);
    try {
      _jspx_th_ch_label_3.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_3.setFor("enable_ldap_tls_connection");
      _jspx_th_ch_label_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_3);
    }
    return false;
  }

  /**
   * Same shape as the LDAP enable checkbox. It submits true when ticked and starts ticked
   * according to enableLdapTlsConnection.getBoolean().
   */
  private boolean renderLdapTlsCheckbox(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    CheckboxTag _jspx_th_ch_checkbox_1 = new CheckboxTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_checkbox_1);
    try {
      _jspx_th_ch_checkbox_1.setJspContext(_jspx_page_context);
      _jspx_th_ch_checkbox_1.setName("enable_ldap_tls_connection");
      _jspx_th_ch_checkbox_1.setValue("true");
      _jspx_th_ch_checkbox_1.setChecked( AppSettings.enableLdapTlsConnection.getBoolean() );
      _jspx_th_ch_checkbox_1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_checkbox_1);
    }
    return false;
  }

  /**
   * Label tied to the ldap_principal input.
   */
  private boolean renderLdapPrincipalLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_4 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_4);
    try {
      _jspx_th_ch_label_4.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_4.setFor("ldap_principal");
      _jspx_th_ch_label_4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_4);
    }
    return false;
  }

  /**
   * Text input for ldap_principal, prefilled from the ldapPrincipal setting.
   */
  private boolean renderLdapPrincipalField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_3 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_3);
    try {
      _jspx_th_ch_text_3.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_3.setName("ldap_principal");
      _jspx_th_ch_text_3.setCssClass("x-large");
      _jspx_th_ch_text_3.setValue( AppSettings.ldapPrincipal.get() );
      _jspx_th_ch_text_3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_3);
    }
    return false;
  }

  /**
   * Label tied to the ldap_credentials password input.
   */
  private boolean renderLdapCredentialsLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_5 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_5);
    try {
      _jspx_th_ch_label_5.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_5.setFor("ldap_credentials");
      _jspx_th_ch_label_5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_5);
    }
    return false;
  }

  /**
   * Builds a PasswordTag instead of a TextTag and passes it the stored credentials value. How that
   * value appears in the page is decided by PasswordTag.
   */
  private boolean renderLdapCredentialsField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    PasswordTag _jspx_th_ch_password_0 = new PasswordTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_password_0);
    try {
      _jspx_th_ch_password_0.setJspContext(_jspx_page_context);
      _jspx_th_ch_password_0.setName("ldap_credentials");
      _jspx_th_ch_password_0.setCssClass("x-large");
      _jspx_th_ch_password_0.setValue( AppSettings.ldapCredentials.get() );
      _jspx_th_ch_password_0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_password_0);
    }
    return false;
  }

  /**
   * Label tied to the ldap_basedn input.
   */
  private boolean renderLdapBaseDnLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_6 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_6);
    try {
      _jspx_th_ch_label_6.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_6.setFor("ldap_basedn");
      _jspx_th_ch_label_6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_6);
    }
    return false;
  }

  /**
   * Text input for ldap_basedn, prefilled from the ldapBaseDn setting.
   */
  private boolean renderLdapBaseDnField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_4 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_4);
    try {
      _jspx_th_ch_text_4.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_4.setName("ldap_basedn");
      _jspx_th_ch_text_4.setCssClass("x-large");
      _jspx_th_ch_text_4.setValue( AppSettings.ldapBaseDn.get() );
      _jspx_th_ch_text_4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_4);
    }
    return false;
  }

  /**
   * Label tied to the ldap_user_filter input.
   */
  private boolean renderLdapUserFilterLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_7 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_7);
    try {
      _jspx_th_ch_label_7.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_7.setFor("ldap_user_filter");
      _jspx_th_ch_label_7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_7);
    }
    return false;
  }

  /**
   * Text input for ldap_user_filter, prefilled from the ldapUserFilter setting as stored.
   */
  private boolean renderLdapUserFilterField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_5 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_5);
    try {
      _jspx_th_ch_text_5.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_5.setName("ldap_user_filter");
      _jspx_th_ch_text_5.setCssClass("x-large");
      _jspx_th_ch_text_5.setValue( AppSettings.ldapUserFilter.get() );
      _jspx_th_ch_text_5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_5);
    }
    return false;
  }

  /**
   * Label tied to the ldap_id_attribute input.
   */
  private boolean renderLdapIdAttributeLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_8 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_8);
    try {
      _jspx_th_ch_label_8.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_8.setFor("ldap_id_attribute");
      _jspx_th_ch_label_8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_8);
    }
    return false;
  }

  /**
   * Text input for ldap_id_attribute, prefilled from the ldapIdAttribute setting.
   */
  private boolean renderLdapIdAttributeField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_6 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_6);
    try {
      _jspx_th_ch_text_6.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_6.setName("ldap_id_attribute");
      _jspx_th_ch_text_6.setCssClass("x-large");
      _jspx_th_ch_text_6.setValue( AppSettings.ldapIdAttribute.get() );
      _jspx_th_ch_text_6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_6);
    }
    return false;
  }

  /**
   * Label tied to the ldap_name_attribute input.
   */
  private boolean renderLdapNameAttributeLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_9 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_9);
    try {
      _jspx_th_ch_label_9.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_9.setFor("ldap_name_attribute");
      _jspx_th_ch_label_9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_9);
    }
    return false;
  }

  /**
   * Text input for ldap_name_attribute, prefilled from the ldapNameAttribute setting.
   */
  private boolean renderLdapNameAttributeField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_7 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_7);
    try {
      _jspx_th_ch_text_7.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_7.setName("ldap_name_attribute");
      _jspx_th_ch_text_7.setCssClass("x-large");
      _jspx_th_ch_text_7.setValue( AppSettings.ldapNameAttribute.get() );
      _jspx_th_ch_text_7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_7);
    }
    return false;
  }

  /**
   * Label tied to the ldap_mail_attribute input, the last row of the LDAP list.
   */
  private boolean renderLdapMailAttributeLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_10 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_10);
    try {
      _jspx_th_ch_label_10.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_10.setFor("ldap_mail_attribute");
      _jspx_th_ch_label_10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_10);
    }
    return false;
  }

  /**
   * Text input for ldap_mail_attribute, prefilled from the ldapMailAttribute setting.
   */
  private boolean renderLdapMailAttributeField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_8 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_8);
    try {
      _jspx_th_ch_text_8.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_8.setName("ldap_mail_attribute");
      _jspx_th_ch_text_8.setCssClass("x-large");
      _jspx_th_ch_text_8.setValue( AppSettings.ldapMailAttribute.get() );
      _jspx_th_ch_text_8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_8);
    }
    return false;
  }

  /**
   * Label tied to the oauth_server_url input.
   */
  private boolean renderOauthServerUrlLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_11 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_11);
    try {
      _jspx_th_ch_label_11.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_11.setFor("oauth_server_url");
      _jspx_th_ch_label_11.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_11);
    }
    return false;
  }

  /**
   * Text input for oauth_server_url, prefilled from the oauthServerUrl setting.
   */
  private boolean renderOauthServerUrlField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_9 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_9);
    try {
      _jspx_th_ch_text_9.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_9.setName("oauth_server_url");
      _jspx_th_ch_text_9.setCssClass("x-large");
      _jspx_th_ch_text_9.setValue( AppSettings.oauthServerUrl.get() );
      _jspx_th_ch_text_9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_9);
    }
    return false;
  }

  /**
   * Label whose for value oauth_server_token_url matches the input name set in
   * renderOauthTokenUrlField.
   */
  private boolean renderOauthTokenUrlLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_12 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_12);
    try {
      _jspx_th_ch_label_12.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_12.setFor("oauth_server_token_url");
      _jspx_th_ch_label_12.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_12);
    }
    return false;
  }

  /**
   * Text input for oauth_server_token_url, prefilled from the oauthServerTokenUrl setting.
   */
  private boolean renderOauthTokenUrlField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_10 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_10);
    try {
      _jspx_th_ch_text_10.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_10.setName("oauth_server_token_url");
      _jspx_th_ch_text_10.setCssClass("x-large");
      _jspx_th_ch_text_10.setValue( AppSettings.oauthServerTokenUrl.get() );
      _jspx_th_ch_text_10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_10);
    }
    return false;
  }

  /**
   * Label tied to the oauth_server_user_profile_url input.
   */
  private boolean renderOauthUserProfileUrlLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_13 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_13);
    try {
      _jspx_th_ch_label_13.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_13.setFor("oauth_server_user_profile_url");
      _jspx_th_ch_label_13.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_13);
    }
    return false;
  }

  /**
   * Text input for oauth_server_user_profile_url, prefilled from the oauthServerUserProfileUrl
   * setting.
   */
  private boolean renderOauthUserProfileUrlField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_11 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_11);
    try {
      _jspx_th_ch_text_11.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_11.setName("oauth_server_user_profile_url");
      _jspx_th_ch_text_11.setCssClass("x-large");
      _jspx_th_ch_text_11.setValue( AppSettings.oauthServerUserProfileUrl.get() );
      _jspx_th_ch_text_11.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_11);
    }
    return false;
  }

  /**
   * Label tied to the google_client_id input in the always-present Google login section.
   */
  private boolean renderGoogleClientIdLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_14 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_14);
    try {
      _jspx_th_ch_label_14.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_14.setFor("google_client_id");
      _jspx_th_ch_label_14.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_14);
    }
    return false;
  }

  /**
   * Text input for google_client_id, prefilled from the googleClientId setting.
   */
  private boolean renderGoogleClientIdField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_12 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_12);
    try {
      _jspx_th_ch_text_12.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_12.setName("google_client_id");
      _jspx_th_ch_text_12.setCssClass("x-large");
      _jspx_th_ch_text_12.setValue( AppSettings.googleClientId.get() );
      _jspx_th_ch_text_12.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_12);
    }
    return false;
  }

  /**
   * Label tied to the google_client_secret input.
   */
  private boolean renderGoogleClientSecretLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_15 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_15);
    try {
      _jspx_th_ch_label_15.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_15.setFor("google_client_secret");
      _jspx_th_ch_label_15.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_15);
    }
    return false;
  }

  /**
   * Text input for google_client_secret, built with TextTag and prefilled from the
   * googleClientSecret setting.
   */
  private boolean renderGoogleClientSecretField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_13 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_13);
    try {
      _jspx_th_ch_text_13.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_13.setName("google_client_secret");
      _jspx_th_ch_text_13.setCssClass("x-large");
      _jspx_th_ch_text_13.setValue( AppSettings.googleClientSecret.get() );
      _jspx_th_ch_text_13.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_13);
    }
    return false;
  }

  /**
   * Label tied to the facebook_app_id input in the always-present Facebook login section.
   */
  private boolean renderFacebookAppIdLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_16 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_16);
    try {
      _jspx_th_ch_label_16.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_16.setFor("facebook_app_id");
      _jspx_th_ch_label_16.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_16);
    }
    return false;
  }

  /**
   * Text input for facebook_app_id, prefilled from the facebookAppId setting.
   */
  private boolean renderFacebookAppIdField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_14 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_14);
    try {
      _jspx_th_ch_text_14.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_14.setName("facebook_app_id");
      _jspx_th_ch_text_14.setCssClass("x-large");
      _jspx_th_ch_text_14.setValue( AppSettings.facebookAppId.get() );
      _jspx_th_ch_text_14.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_14);
    }
    return false;
  }

  /**
   * Label tied to the facebook_app_secret input.
   */
  private boolean renderFacebookAppSecretLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_17 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_17);
    try {
      _jspx_th_ch_label_17.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_17.setFor("facebook_app_secret");
      _jspx_th_ch_label_17.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_17);
    }
    return false;
  }

  /**
   * Text input for facebook_app_secret, built with TextTag and prefilled from the
   * facebookAppSecret setting.
   */
  private boolean renderFacebookAppSecretField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_15 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_15);
    try {
      _jspx_th_ch_text_15.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_15.setName("facebook_app_secret");
      _jspx_th_ch_text_15.setCssClass("x-large");
      _jspx_th_ch_text_15.setValue( AppSettings.facebookAppSecret.get() );
      _jspx_th_ch_text_15.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_15);
    }
    return false;
  }

  /**
   * Label tied to the drm_impl input, the only row of the export section.
   */
  private boolean renderDrmImplLabel(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LabelTag _jspx_th_ch_label_18 = new LabelTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_label_18);
    try {
      _jspx_th_ch_label_18.setJspContext(_jspx_page_context);
      _jspx_th_ch_label_18.setFor("drm_impl");
      _jspx_th_ch_label_18.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_label_18);
    }
    return false;
  }

  /**
   * Text input for drm_impl, prefilled from the drmImpl setting; it is reached only when export is
   * enabled.
   */
  private boolean renderDrmImplField(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    TextTag _jspx_th_ch_text_16 = new TextTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_text_16);
    try {
      _jspx_th_ch_text_16.setJspContext(_jspx_page_context);
      _jspx_th_ch_text_16.setName("drm_impl");
      _jspx_th_ch_text_16.setCssClass("x-large");
      _jspx_th_ch_text_16.setValue( AppSettings.drmImpl.get() );
      _jspx_th_ch_text_16.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(_jspx_th_ch_text_16);
    }
    return false;
  }

  /**
   * A classic tag with a body. The start result decides whether the body is skipped, written
   * straight through, or captured in a buffered body for the tag. Returns true only when doEndTag
   * returns SKIP_PAGE.
   */
  private boolean renderSaveButton(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    ButtonTag _jspx_th_ch_button_0 = new ButtonTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_button_0);
    try {
      _jspx_th_ch_button_0.setPageContext(_jspx_page_context);
      _jspx_th_ch_button_0.setParent(null);
      _jspx_th_ch_button_0.setId("save");
      int _jspx_eval_ch_button_0 = _jspx_th_ch_button_0.doStartTag();
      // SKIP_BODY leaves the body out entirely and goes straight to doEndTag.
      if (_jspx_eval_ch_button_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        // Any result other than EVAL_BODY_INCLUDE means buffered evaluation. startBufferedBody
        // pushes a fresh BodyContent writer, so the body text lands in the tag's buffer instead of
        // the page output.
        if (_jspx_eval_ch_button_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = org.apache.jasper.runtime.JspRuntimeLibrary.startBufferedBody(_jspx_page_context, _jspx_th_ch_button_0);
        }
        // The body script is written once and is written again each time doAfterBody returns
        // EVAL_BODY_AGAIN. Any other result ends the loop.
        do {
          out.write("perferenceApiForm.submit();");
          int evalDoAfterBody = _jspx_th_ch_button_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        // The same test as at the push, so popBody runs only when a buffered body was pushed,
        // restoring the outer writer for the rest of the page.
        if (_jspx_eval_ch_button_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_ch_button_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      // Released in finally like the link tags, so the button is destroyed even if its body or end
      // tag throws.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_ch_button_0, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Same lifecycle as renderBackLink, with the id cancel and the same href. A SKIP_PAGE end result
   * stops the page before the closing script is written.
   */
  private boolean renderCancelLink(javax.servlet.jsp.PageContext pageContext)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext _jspx_page_context = pageContext;
    javax.servlet.jsp.JspWriter out = pageContext.getOut();
    LinkTag _jspx_th_ch_link_1 = new LinkTag();
    _jsp_getInstanceManager().newInstance(_jspx_th_ch_link_1);
    try {
      _jspx_th_ch_link_1.setPageContext(_jspx_page_context);
      _jspx_th_ch_link_1.setParent(null);
      _jspx_th_ch_link_1.setId("cancel");
      _jspx_th_ch_link_1.setHref("/!#/r/preference/api");
      int _jspx_eval_ch_link_1 = _jspx_th_ch_link_1.doStartTag();
      if (_jspx_th_ch_link_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_ch_link_1, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
