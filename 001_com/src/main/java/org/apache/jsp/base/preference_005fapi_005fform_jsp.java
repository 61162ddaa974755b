/*
 * Renders an HTML settings form for external integrations and prefills each field from a
 * SystemSettings entry. The form covers an analytics tracking id (shown only when AppUtils reports
 * a book license), the LDAP connection options, OAuth endpoint URLs, and client ids and secrets
 * for three social login providers. _jspService writes the static markup in document order. For
 * each field it calls a private helper that renders the label, then creates, configures, runs and
 * destroys the form-control tag handler inline. All handlers are created and destroyed through one
 * instance manager, which _jsp_getInstanceManager builds lazily and shares across requests. The
 * back link, save button and cancel link are classic tag handlers whose end tag can ask to skip
 * the page, and a closing script binds the form to a client-side object that the save button's
 * body calls.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.BasePage;
import com.zensario.base.web.tag.ButtonTag;
import com.zensario.base.web.tag.CheckboxTag;
import com.zensario.base.web.tag.LabelTag;
import com.zensario.base.web.tag.LinkTag;
import com.zensario.base.web.tag.PasswordTag;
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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.JspSourceImports;
import org.apache.tomcat.InstanceManager;

/**
 * Extends BasePage rather than a plain servlet base. The two interfaces let the JSP container ask
 * this page for its file dependencies and its imports through the three getters below.
 */
public final class preference_005fapi_005fform_jsp extends BasePage
    implements JspSourceDependent,
                 JspSourceImports {

  /**
   * One factory shared by all requests: _jspService gets its PageContext from it and hands the
   * context back to it in the finally block.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Maps each file this page depends on to a recorded Long value; getDependants returns this same
   * map, which holds exactly one entry.
   */
  private static Map<String,Long> _jspx_dependants;

  static {
    _jspx_dependants = new HashMap<String,Long>(1);
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1753319888520L));
  }

  /**
   * Filled once in the static block below and returned as is by getPackageImports, so every caller
   * sees the same set instance.
   */
  private static final Set<String> _jspx_imports_packages;

  private static final Set<String> _jspx_imports_classes;

  static {
    // Runs once at class load, before any request can reach the getters, so they never observe the
    // sets empty or half filled.
    _jspx_imports_packages = new HashSet<>();
    _jspx_imports_packages.add("javax.servlet");
    _jspx_imports_packages.add("javax.servlet.http");
    _jspx_imports_packages.add("javax.servlet.jsp");
    _jspx_imports_classes = new HashSet<>();
    _jspx_imports_classes.add("com.zensario.base.web.Webs");
    _jspx_imports_classes.add("com.zensario.html.Web");
    _jspx_imports_classes.add("com.zensario.base.domain.Preference");
    _jspx_imports_classes.add("com.zensario.util.R");
  }

  /**
   * Written only by _jsp_getInstanceManager. It is volatile so a thread that skips the lock on the
   * fast path still sees a fully built manager.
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
   * Double-checked locking: the outer null test avoids taking the lock on every call once the
   * manager exists. The inner test, made under the lock on this page, stops two threads that both
   * saw null from each creating a manager.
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
   * Handles one request: rejects disallowed methods, obtains a PageContext, writes the whole form
   * in order, and on any failure other than SkipPageException hands the error to the page context.
   * Once the try block is entered, the page context is released on every path.
   */
  @Override
  public final void _jspService(final HttpServletRequest request, final HttpServletResponse response)
      throws IOException, ServletException {

    final String _jspx_method = request.getMethod();
    // Error dispatches pass whatever their method; otherwise only GET, POST and HEAD render. For
    // example, a DELETE request gets 405 with nothing written, while a DELETE that reaches this
    // page as an error dispatch is still rendered.
    if (!"GET".equals(_jspx_method) && !"POST".equals(_jspx_method) && !"HEAD".equals(_jspx_method) && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "JSPs only permit GET, POST or HEAD. Jasper also permits OPTIONS");
      return;
    }

    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=UTF-8");
      // Arguments in order: this servlet, the request and response, no error page URL, a session
      // is required, an 8192-character buffer, and auto-flush on.
      final PageContext pageContext = _jspxFactory.getPageContext(this, request, response,
                null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      final JspWriter out = pageContext.getOut();
      _jspx_out = out;
      out.write('\n');
      out.write("\n\n\n\n\n\n");
      // Discards the blank lines buffered so far. They are far below the 8192-character buffer, so
      // nothing has been flushed yet and the response begins with the markup that follows.
      out.clear();
      out.write('\n');
      out.write("\n<div>\n");
      // True means the back link's end tag returned SKIP_PAGE. Returning here stops all further
      // output, while the finally block still releases the page context.
      if (renderBackLink(_jspx_page_context)) return;
      out.write("\n</div>\n<h1>");
      // Visible heading and legend texts are looked up through I18n by key instead of being
      // written as literals.
      out.print(I18n.getText("label.update_api_preference"));
      out.write("</h1>\n<form id=\"preference_form\" action=\"#\">\n");
      // The analytics fieldset is written only with a book license; without one the form starts
      // directly at the LDAP fieldset.
      if (AppUtils.hasBookLicense()) {
        out.write("\n<fieldset>\n<legend><span>");
        out.print(I18n.getText("label.google_analytics"));
        out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
        renderGaTrackingLabel(_jspx_page_context);
        out.write("\n<dd>");
        // Every form control follows this pattern: new handler, container processing through
        // newInstance, attributes set, doTag writes the control, and destroyInstance in finally so
        // the handler is released even if doTag throws. The id set on the control is the same id
        // the matching label helper uses.
        final TextTag gaTrackingIdText = new TextTag();
        _jsp_getInstanceManager().newInstance(gaTrackingIdText);
        try {
          gaTrackingIdText.setJspContext(pageContext);
          gaTrackingIdText.setId("google_analytics_tracking_id");
          gaTrackingIdText.setStyle("x-large");
          // Prefills the field with the stored setting, read at render time on each request.
          gaTrackingIdText.setValue(SystemSettings.googleAnalyticsTrackingId.get());
          gaTrackingIdText.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(gaTrackingIdText);
        }
        out.write("\n</dl>\n</fieldset>\n");
      }
      out.write("\n<fieldset>\n<legend><span>");
      out.print(I18n.getText("label.ldap"));
      // This checkbox is written inside the legend span, before the span and legend close, so the
      // switch for the whole LDAP group sits in the group's heading.
      final CheckboxTag enableLdapCheckbox = new CheckboxTag();
      _jsp_getInstanceManager().newInstance(enableLdapCheckbox);
      try {
        enableLdapCheckbox.setJspContext(pageContext);
        enableLdapCheckbox.setId("enable_ldap");
        // Checkboxes carry the fixed value "true", while setChecked follows the stored boolean.
        // The box starts checked only when enableLdap reads true.
        enableLdapCheckbox.setValue("true");
        enableLdapCheckbox.setChecked(SystemSettings.enableLdap.getBoolean());
        enableLdapCheckbox.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(enableLdapCheckbox);
      }
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
      renderLdapHostLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag ldapHostText = new TextTag();
      _jsp_getInstanceManager().newInstance(ldapHostText);
      try {
        ldapHostText.setJspContext(pageContext);
        ldapHostText.setId("ldap_host");
        ldapHostText.setStyle("x-large");
        ldapHostText.setValue(SystemSettings.ldapHost.get());
        ldapHostText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(ldapHostText);
      }
      out.write("\n<dt>");
      renderLdapPortLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag ldapPortText = new TextTag();
      _jsp_getInstanceManager().newInstance(ldapPortText);
      try {
        ldapPortText.setJspContext(pageContext);
        ldapPortText.setId("ldap_port");
        ldapPortText.setStyle("x-large");
        // The port goes through get(), the same string accessor the text fields use; only the
        // checkboxes read their settings with getBoolean.
        ldapPortText.setValue(SystemSettings.ldapPort.get());
        ldapPortText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(ldapPortText);
      }
      out.write("\n<dt>");
      renderLdapTlsLabel(_jspx_page_context);
      out.write("\n<dd>");
      final CheckboxTag ldapTlsCheckbox = new CheckboxTag();
      _jsp_getInstanceManager().newInstance(ldapTlsCheckbox);
      try {
        ldapTlsCheckbox.setJspContext(pageContext);
        ldapTlsCheckbox.setId("enable_ldap_tls_connection");
        ldapTlsCheckbox.setValue("true");
        // The TLS checkbox's id enable_ldap_tls_connection must stay equal to the id used in
        // renderLdapTlsLabel so the label and control pair up.
        ldapTlsCheckbox.setChecked(SystemSettings.enableLdapTlsConnection.getBoolean());
        ldapTlsCheckbox.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(ldapTlsCheckbox);
      }
      out.write("\n<dt>");
      renderLdapPrincipalLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag ldapPrincipalText = new TextTag();
      _jsp_getInstanceManager().newInstance(ldapPrincipalText);
      try {
        ldapPrincipalText.setJspContext(pageContext);
        ldapPrincipalText.setId("ldap_principal");
        ldapPrincipalText.setStyle("x-large");
        ldapPrincipalText.setValue(SystemSettings.ldapPrincipal.get());
        ldapPrincipalText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(ldapPrincipalText);
      }
      out.write("\n<dt>");
      renderLdapCredentialsLabel(_jspx_page_context);
      out.write("\n<dd>");
      final PasswordTag ldapCredentialsPassword = new PasswordTag();
      _jsp_getInstanceManager().newInstance(ldapCredentialsPassword);
      try {
        ldapCredentialsPassword.setJspContext(pageContext);
        ldapCredentialsPassword.setId("ldap_credentials");
        ldapCredentialsPassword.setStyle("x-large");
        ldapCredentialsPassword.setValue(SystemSettings.ldapCredentials.get());
        ldapCredentialsPassword.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(ldapCredentialsPassword);
      }
      out.write("\n<dt>");
      renderLdapBasedNLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag ldapBaseDnText = new TextTag();
      _jsp_getInstanceManager().newInstance(ldapBaseDnText);
      try {
        ldapBaseDnText.setJspContext(pageContext);
        ldapBaseDnText.setId("ldap_basedn");
        ldapBaseDnText.setStyle("x-large");
        ldapBaseDnText.setValue(SystemSettings.ldapBaseDn.get());
        ldapBaseDnText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(ldapBaseDnText);
      }
      out.write("\n<dt>");
      renderLdapUserFilterLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag ldapUserFilterText = new TextTag();
      _jsp_getInstanceManager().newInstance(ldapUserFilterText);
      try {
        ldapUserFilterText.setJspContext(pageContext);
        ldapUserFilterText.setId("ldap_user_filter");
        ldapUserFilterText.setStyle("x-large");
        ldapUserFilterText.setValue(SystemSettings.ldapUserFilter.get());
        ldapUserFilterText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(ldapUserFilterText);
      }
      out.write("\n<dt>");
      renderLdapIdAttributeLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag ldapIdAttributeText = new TextTag();
      _jsp_getInstanceManager().newInstance(ldapIdAttributeText);
      try {
        ldapIdAttributeText.setJspContext(pageContext);
        ldapIdAttributeText.setId("ldap_id_attribute");
        ldapIdAttributeText.setStyle("x-large");
        ldapIdAttributeText.setValue(SystemSettings.ldapIdAttribute.get());
        ldapIdAttributeText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(ldapIdAttributeText);
      }
      out.write("\n<dt>");
      renderLdapNameAttributeLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag ldapNameAttributeText = new TextTag();
      _jsp_getInstanceManager().newInstance(ldapNameAttributeText);
      try {
        ldapNameAttributeText.setJspContext(pageContext);
        ldapNameAttributeText.setId("ldap_name_attribute");
        ldapNameAttributeText.setStyle("x-large");
        ldapNameAttributeText.setValue(SystemSettings.ldapNameAttribute.get());
        ldapNameAttributeText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(ldapNameAttributeText);
      }
      out.write("\n<dt>");
      renderLdapMailAttributeLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag ldapMailAttributeText = new TextTag();
      _jsp_getInstanceManager().newInstance(ldapMailAttributeText);
      try {
        ldapMailAttributeText.setJspContext(pageContext);
        ldapMailAttributeText.setId("ldap_mail_attribute");
        ldapMailAttributeText.setStyle("x-large");
        ldapMailAttributeText.setValue(SystemSettings.ldapMailAttribute.get());
        ldapMailAttributeText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(ldapMailAttributeText);
      }
      out.write("\n<dt>");
      renderSyncWithLdapLabel(_jspx_page_context);
      out.write("\n<dd>");
      final CheckboxTag syncWithLdapCheckbox = new CheckboxTag();
      _jsp_getInstanceManager().newInstance(syncWithLdapCheckbox);
      try {
        syncWithLdapCheckbox.setJspContext(pageContext);
        syncWithLdapCheckbox.setId("synchronized_with_ldap");
        syncWithLdapCheckbox.setValue("true");
        // The checkbox id is synchronized_with_ldap, but its state comes from the
        // enableUpdateLdapInfos setting. Renaming either one must keep this pairing.
        syncWithLdapCheckbox.setChecked(SystemSettings.enableUpdateLdapInfos.getBoolean());
        syncWithLdapCheckbox.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(syncWithLdapCheckbox);
      }
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      out.print(I18n.getText("label.authentication"));
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
      renderOauthServerUrlLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag oauthServerUrlText = new TextTag();
      _jsp_getInstanceManager().newInstance(oauthServerUrlText);
      try {
        oauthServerUrlText.setJspContext(pageContext);
        oauthServerUrlText.setId("oauth_server_url");
        oauthServerUrlText.setStyle("x-large");
        oauthServerUrlText.setValue(SystemSettings.oauthServerUrl.get());
        oauthServerUrlText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(oauthServerUrlText);
      }
      out.write("\n<dt>");
      renderOauthTokenUrlLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag oauthTokenUrlText = new TextTag();
      _jsp_getInstanceManager().newInstance(oauthTokenUrlText);
      try {
        oauthTokenUrlText.setJspContext(pageContext);
        // The ids for the token and profile URLs end in _token_url and _user_profile_url, matching
        // their label helpers, and each reads its own oauth setting.
        oauthTokenUrlText.setId("oauth_server_token_url");
        oauthTokenUrlText.setStyle("x-large");
        oauthTokenUrlText.setValue(SystemSettings.oauthServerTokenUrl.get());
        oauthTokenUrlText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(oauthTokenUrlText);
      }
      out.write("\n<dt>");
      renderOauthProfileUrlLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag oauthProfileUrlText = new TextTag();
      _jsp_getInstanceManager().newInstance(oauthProfileUrlText);
      try {
        oauthProfileUrlText.setJspContext(pageContext);
        oauthProfileUrlText.setId("oauth_server_user_profile_url");
        oauthProfileUrlText.setStyle("x-large");
        oauthProfileUrlText.setValue(SystemSettings.oauthServerUserProfileUrl.get());
        oauthProfileUrlText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(oauthProfileUrlText);
      }
      // Each provider fieldset below repeats the same shape: a legend from I18n, then an id field
      // and a secret field, each preceded by its label helper.
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      out.print(I18n.getText("label.login_with_google"));
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
      renderGoogleClientIdLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag googleClientIdText = new TextTag();
      _jsp_getInstanceManager().newInstance(googleClientIdText);
      try {
        googleClientIdText.setJspContext(pageContext);
        googleClientIdText.setId("google_client_id");
        googleClientIdText.setStyle("x-large");
        googleClientIdText.setValue(SystemSettings.googleClientId.get());
        googleClientIdText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(googleClientIdText);
      }
      out.write("\n<dt>");
      renderGoogleClientSecretLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag googleClientSecretText = new TextTag();
      _jsp_getInstanceManager().newInstance(googleClientSecretText);
      try {
        googleClientSecretText.setJspContext(pageContext);
        googleClientSecretText.setId("google_client_secret");
        googleClientSecretText.setStyle("x-large");
        googleClientSecretText.setValue(SystemSettings.googleClientSecret.get());
        googleClientSecretText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(googleClientSecretText);
      }
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      out.print(I18n.getText("label.login_with_facebook"));
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
      renderFacebookAppIdLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag facebookAppIdText = new TextTag();
      _jsp_getInstanceManager().newInstance(facebookAppIdText);
      try {
        facebookAppIdText.setJspContext(pageContext);
        facebookAppIdText.setId("facebook_app_id");
        facebookAppIdText.setStyle("x-large");
        facebookAppIdText.setValue(SystemSettings.facebookAppId.get());
        facebookAppIdText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(facebookAppIdText);
      }
      out.write("\n<dt>");
      renderFacebookAppSecretLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag facebookAppSecretText = new TextTag();
      _jsp_getInstanceManager().newInstance(facebookAppSecretText);
      try {
        facebookAppSecretText.setJspContext(pageContext);
        facebookAppSecretText.setId("facebook_app_secret");
        facebookAppSecretText.setStyle("x-large");
        facebookAppSecretText.setValue(SystemSettings.facebookAppSecret.get());
        facebookAppSecretText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(facebookAppSecretText);
      }
      out.write("\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
      out.print(I18n.getText("label.login_with_naver"));
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
      renderNaverClientIdLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag naverClientIdText = new TextTag();
      _jsp_getInstanceManager().newInstance(naverClientIdText);
      try {
        naverClientIdText.setJspContext(pageContext);
        naverClientIdText.setId("naver_client_id");
        naverClientIdText.setStyle("x-large");
        naverClientIdText.setValue(SystemSettings.naverClientId.get());
        naverClientIdText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(naverClientIdText);
      }
      out.write("\n<dt>");
      renderNaverClientSecretLabel(_jspx_page_context);
      out.write("\n<dd>");
      final TextTag naverClientSecretText = new TextTag();
      _jsp_getInstanceManager().newInstance(naverClientSecretText);
      try {
        naverClientSecretText.setJspContext(pageContext);
        naverClientSecretText.setId("naver_client_secret");
        naverClientSecretText.setStyle("x-large");
        naverClientSecretText.setValue(SystemSettings.naverClientSecret.get());
        naverClientSecretText.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(naverClientSecretText);
      }
      // Either button helper returning true means its end tag asked to skip the page, so the
      // closing div, the form end tag and the script are never written.
      out.write("\n</dl>\n</fieldset>\n<div class=\"buttons\">\n");
      if (renderSaveButton(_jspx_page_context)) return;
      out.write('\n');
      if (renderCancelLink(_jspx_page_context)) return;
      // The script comes after the form markup, so the element with id preference_form is already
      // parsed. It assigns the global perferenceApiForm, which the save button's body calls as
      // perferenceApiForm.submit().
      out.write("\n</div>\n</form>\n<script>\nperferenceApiForm = new BasePreferenceApiForm(\"preference_form\");\n</script>\n");
      out.write('\n');
    } catch (final Throwable t) {
      // SkipPageException is swallowed, because it signals a deliberate stop rather than an error.
      if (!(t instanceof SkipPageException)){
        final JspWriter out = _jspx_out;
        // With a non-zero buffer, the response is handled in one of two ways. If part of it was
        // already sent, the rest is flushed so the client gets a consistent prefix. If nothing was
        // sent, the partial page is cleared so error handling can write a fresh response.
        if (out != null && out.getBufferSize() != 0)
          try {
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (final IOException e) {
            // the page is already failing; the original error is reported below
          }
        // The error goes to the page context's handling when a context exists; if getPageContext
        // itself failed, the error is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs after normal completion, after the early returns for SKIP_PAGE, and after handled
      // errors. _jspx_page_context is still null here if getPageContext failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  // returns true when the rest of the page must be skipped
  private boolean renderBackLink(final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    // Classic tag lifecycle: the page context is set, then a null parent because the link is not
    // nested in another tag, then doStartTag. Its result is ignored because no body is written
    // between start and end.
    final LinkTag link = new LinkTag();
    _jsp_getInstanceManager().newInstance(link);
    try {
      link.setPageContext(_jspx_page_context);
      link.setParent(null);
      link.setId("back");
      link.setHref("/!#/r/preference/api");
      link.doStartTag();
      // Only SKIP_PAGE stops the page. EVAL_PAGE or any other value lets _jspService continue
      // writing.
      if (link.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      // Runs even on the early return. The false argument marks the handler as not pooled, so it
      // is released and destroyed instead of kept for reuse.
      JspRuntimeLibrary.releaseTag(link, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  /**
   * Writes the label for the analytics tracking field. Unlike the other label helpers it also sets
   * the message code label.tracking_id. It always returns false, and _jspService ignores the
   * result.
   */
  private boolean renderGaTrackingLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag0 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag0);
    try {
      tag0.setJspContext(_jspx_page_context);
      tag0.setCode("label.tracking_id");
      tag0.setId("google_analytics_tracking_id");
      tag0.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag0);
    }
    return false;
  }

  /**
   * Writes the label for the ldap_host field. Like every label helper after it, it sets only an id
   * equal to the control's id, destroys the handler in finally, and always returns false.
   */
  private boolean renderLdapHostLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag1 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag1);
    try {
      tag1.setJspContext(_jspx_page_context);
      tag1.setId("ldap_host");
      tag1.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag1);
    }
    return false;
  }

  private boolean renderLdapPortLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag2 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag2);
    try {
      tag2.setJspContext(_jspx_page_context);
      tag2.setId("ldap_port");
      tag2.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag2);
    }
    return false;
  }

  /**
   * Label for the TLS checkbox; it must use the same id as the CheckboxTag set up in _jspService.
   */
  private boolean renderLdapTlsLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag3 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag3);
    try {
      tag3.setJspContext(_jspx_page_context);
      tag3.setId("enable_ldap_tls_connection");
      tag3.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag3);
    }
    return false;
  }

  private boolean renderLdapPrincipalLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag4 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag4);
    try {
      tag4.setJspContext(_jspx_page_context);
      tag4.setId("ldap_principal");
      tag4.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag4);
    }
    return false;
  }

  private boolean renderLdapCredentialsLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag5 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag5);
    try {
      tag5.setJspContext(_jspx_page_context);
      tag5.setId("ldap_credentials");
      tag5.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag5);
    }
    return false;
  }

  /**
   * Label for the base DN field; the id ldap_basedn matches the TextTag id, not the method's
   * spelling.
   */
  private boolean renderLdapBasedNLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag6 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag6);
    try {
      tag6.setJspContext(_jspx_page_context);
      tag6.setId("ldap_basedn");
      tag6.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag6);
    }
    return false;
  }

  private boolean renderLdapUserFilterLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag7 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag7);
    try {
      tag7.setJspContext(_jspx_page_context);
      tag7.setId("ldap_user_filter");
      tag7.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag7);
    }
    return false;
  }

  private boolean renderLdapIdAttributeLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag8 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag8);
    try {
      tag8.setJspContext(_jspx_page_context);
      tag8.setId("ldap_id_attribute");
      tag8.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag8);
    }
    return false;
  }

  private boolean renderLdapNameAttributeLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag9 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag9);
    try {
      tag9.setJspContext(_jspx_page_context);
      tag9.setId("ldap_name_attribute");
      tag9.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag9);
    }
    return false;
  }

  private boolean renderLdapMailAttributeLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag10 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag10);
    try {
      tag10.setJspContext(_jspx_page_context);
      tag10.setId("ldap_mail_attribute");
      tag10.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag10);
    }
    return false;
  }

  /**
   * Label for the checkbox backed by enableUpdateLdapInfos. It uses the checkbox id
   * synchronized_with_ldap, not the setting's name.
   */
  private boolean renderSyncWithLdapLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag11 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag11);
    try {
      tag11.setJspContext(_jspx_page_context);
      tag11.setId("synchronized_with_ldap");
      tag11.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag11);
    }
    return false;
  }

  /**
   * First of three OAuth label helpers, each with an id matching a TextTag in the authentication
   * fieldset.
   */
  private boolean renderOauthServerUrlLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag12 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag12);
    try {
      tag12.setJspContext(_jspx_page_context);
      tag12.setId("oauth_server_url");
      tag12.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag12);
    }
    return false;
  }

  private boolean renderOauthTokenUrlLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag13 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag13);
    try {
      tag13.setJspContext(_jspx_page_context);
      tag13.setId("oauth_server_token_url");
      tag13.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag13);
    }
    return false;
  }

  private boolean renderOauthProfileUrlLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag14 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag14);
    try {
      tag14.setJspContext(_jspx_page_context);
      tag14.setId("oauth_server_user_profile_url");
      tag14.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag14);
    }
    return false;
  }

  /**
   * Provider label helpers come in pairs, id then secret, in the same order as the controls they
   * label.
   */
  private boolean renderGoogleClientIdLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag15 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag15);
    try {
      tag15.setJspContext(_jspx_page_context);
      tag15.setId("google_client_id");
      tag15.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag15);
    }
    return false;
  }

  private boolean renderGoogleClientSecretLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag16 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag16);
    try {
      tag16.setJspContext(_jspx_page_context);
      tag16.setId("google_client_secret");
      tag16.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag16);
    }
    return false;
  }

  private boolean renderFacebookAppIdLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag17 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag17);
    try {
      tag17.setJspContext(_jspx_page_context);
      tag17.setId("facebook_app_id");
      tag17.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag17);
    }
    return false;
  }

  private boolean renderFacebookAppSecretLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag18 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag18);
    try {
      tag18.setJspContext(_jspx_page_context);
      tag18.setId("facebook_app_secret");
      tag18.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag18);
    }
    return false;
  }

  private boolean renderNaverClientIdLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag19 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag19);
    try {
      tag19.setJspContext(_jspx_page_context);
      tag19.setId("naver_client_id");
      tag19.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag19);
    }
    return false;
  }

  /**
   * Last label helper; after its control, _jspService closes the final fieldset and writes the
   * buttons.
   */
  private boolean renderNaverClientSecretLabel(final PageContext _jspx_page_context)
          throws Throwable {
    final JspWriter out = _jspx_page_context.getOut();
    final LabelTag tag20 = new LabelTag();
    _jsp_getInstanceManager().newInstance(tag20);
    try {
      tag20.setJspContext(_jspx_page_context);
      tag20.setId("naver_client_secret");
      tag20.doTag();
    } finally {
      _jsp_getInstanceManager().destroyInstance(tag20);
    }
    return false;
  }

  // returns true when the rest of the page must be skipped
  private boolean renderSaveButton(final PageContext _jspx_page_context)
          throws Throwable {
    // out starts as the page writer and is replaced by a body buffer when the tag asks for one.
    // The body loop writes to this local variable, not to whatever the page context currently
    // holds.
    JspWriter out = _jspx_page_context.getOut();
    final ButtonTag button = new ButtonTag();
    _jsp_getInstanceManager().newInstance(button);
    try {
      button.setPageContext(_jspx_page_context);
      button.setParent(null);
      button.setId("save");
      // doStartTag decides body handling. SKIP_BODY writes nothing; EVAL_BODY_INCLUDE sends the
      // script text straight to the page; any other value, such as EVAL_BODY_BUFFERED, captures
      // the text in a body the tag can read before doEndTag.
      final int evalStartTag = button.doStartTag();
      if (evalStartTag != Tag.SKIP_BODY) {
        // a buffered body is needed unless the tag includes its body directly
        if (evalStartTag != Tag.EVAL_BODY_INCLUDE)
          out = JspRuntimeLibrary.startBufferedBody(_jspx_page_context, button);
        // The body is the call that submits the form through the object the closing script
        // creates. Each EVAL_BODY_AGAIN from doAfterBody repeats it: a tag that asks once more
        // writes the call twice.
        do {
          out.write("perferenceApiForm.submit();");
        } while (button.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
        // Pops only when startBufferedBody pushed, keeping the page context's writer stack
        // balanced before doEndTag runs.
        if (evalStartTag != Tag.EVAL_BODY_INCLUDE)
          _jspx_page_context.popBody();
      }
      // doEndTag runs after the body is popped, so a buffered tag already holds its complete body
      // when it writes the button.
      if (button.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      // Released in finally on every path, including the early return for SKIP_PAGE; false again
      // means the handler is destroyed rather than pooled.
      JspRuntimeLibrary.releaseTag(button, _jsp_getInstanceManager(), false);
    }
    return false;
  }

  // returns true when the rest of the page must be skipped
  private boolean renderCancelLink(final PageContext _jspx_page_context)
          throws Throwable {
    _jspx_page_context.getOut();
    // Same lifecycle as renderBackLink, with id cancel and the same href, so back and cancel lead
    // to the same place.
    final LinkTag link = new LinkTag();
    _jsp_getInstanceManager().newInstance(link);
    try {
      link.setPageContext(_jspx_page_context);
      link.setParent(null);
      link.setId("cancel");
      link.setHref("/!#/r/preference/api");
      link.doStartTag();
      // As with the back link, only SKIP_PAGE stops the page; here that means the closing form
      // markup and the script are not written.
      if (link.doEndTag() == Tag.SKIP_PAGE)
        return true;
    } finally {
      JspRuntimeLibrary.releaseTag(link, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
