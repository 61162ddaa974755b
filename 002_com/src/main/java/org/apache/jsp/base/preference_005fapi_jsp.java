/*
 * Renders a read-only HTML panel of API-related preferences: a header with a localized title and
 * an update link, then fieldsets of label and value rows. _jspService writes the markup in a fixed
 * order to the page's JspWriter. Labels come from I18n.getText, and values are read from
 * AppSettings and handed to a fresh EscapeTag for each row. The analytics, LDAP, authentication
 * and export fieldsets each depend on an AppEnvironment check, while the Google and Facebook
 * fieldsets are written on every request that gets that far. Tags are created and destroyed
 * through one lazily built InstanceManager shared by the servlet instance, and the update-link
 * helper can end the page early.
 */
package org.apache.jsp.base;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppEnvironment;

import javax.servlet.ServletException;

/**
 * 프리퍼런스 - API 설정
 */
public final class preference_005fapi_jsp extends com.zensario.base.web.BasePage
  implements org.apache.jasper.runtime.JspSourceDependent {
  
  /**
   * One factory is shared by every instance of the page. It supplies the per-request page context
   * and the application context that the expression factory is read from.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps each included resource path to a long stamp. It is filled once in the static block and
   * handed out as-is by getDependants.
   */
  private static java.util.Map _jspx_dependants;

  static {
    // Capacity 1 matches the single entry added on the next line.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    // Records the common layout as this page's only dependency. The long value is kept exactly as
    // given and is not computed here.
    _jspx_dependants.put("/layout/common.jsp", Long.valueOf(1629787166000L));
  }

  /**
   * Returns the shared static map itself, so every caller sees the same single entry.
   */
  public final java.util.Map getDependants() {
    return _jspx_dependants;
  }

  /**
   * Both fields are volatile so the double-checked locking below works: a reader sees either null
   * or a fully assigned reference, never a half-built one.
   */
  private volatile javax.el.ExpressionFactory _el_expressionfactory;
  private volatile org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Builds the expression factory on first use. The second null check inside the lock stops two
   * threads that both passed the first check from each fetching and assigning a factory.
   */
  private javax.el.ExpressionFactory _jsp_getExpressionFactory() {
    if (_el_expressionfactory == null) {
      synchronized (this) {
        if (_el_expressionfactory == null) {
          // getServletConfig must already be non-null, so this can only run after the servlet has
          // been initialized.
          _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        }
      }
    }
    return _el_expressionfactory;
  }

  /**
   * Uses the same double-checked pattern for the InstanceManager. Every tag on the page is created
   * and destroyed through it, so only the first call pays the lookup cost.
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
  public final void _jspInit() {
  }

  private static void _jspDestroy() {
  }

  /**
   * Writes the whole page for one request. Output goes through a buffered writer, so a failure
   * before the buffer is committed lets the catch block discard the partial page.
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
      // The content type is set before the page context and writer are obtained, so the writer
      // uses UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments give no error page URL, require a session, set an 8192-character buffer and
      // enable autoflush when the buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // A second reference to the writer is kept so the catch block can restore it into out before
      // cleaning up.
      _jspx_out = out;

      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      out.write('\n');
      // Discards the six newlines buffered so far. Nothing has been flushed at this point, so none
      // of them reach the client.
      out.clear();
      out.write('\n');
      out.write("\n<div id=\"app_header\">\n<h1>");
 // The looked-up text is printed directly with print. It does not go through an EscapeTag the way
 // the setting values do.
 String apiPreferenceKey = "label.api_preference"; 
      out.print(I18n.getText(apiPreferenceKey));
      out.write("</h1>\n<div>\n");
      // If the link tag returns SKIP_PAGE, the method returns at once. The closing divs and all
      // fieldsets are then never written, but the finally block still releases the page context.
      if (_jspx_meth_c_005frenderUpdateLink_005f0(_jspx_page_context))
        return;
      out.write("\n</div>\n</div>\n");
      // The tracking-ID fieldset is written only when hasBookProduct returns true. Otherwise
      // nothing but the newline after the block is output.
      if (AppEnvironment.hasBookProduct()) {
        out.write("\n<fieldset>\n<legend><span>");
 String googleAnalyticsKey = "label.google_analytics";
        out.print(I18n.getText(googleAnalyticsKey));
        out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
 String trackingIdKey = "label.tracking_id";
        out.print(I18n.getText(trackingIdKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f0 = new com.zensario.base.web.tag.EscapeTag();
        // newInstance lets the container apply its lifecycle handling to the new tag.
        // destroyInstance in the finally block runs even if doTag throws. Every later value row
        // repeats this pattern with its own new tag instance.
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f0);
        try {
          _jspx_th_c_005fescape_005f0.setJspContext(_jspx_page_context);
          // The tag receives whatever get() returns for the tracking ID. The tag's doTag call is
          // what places that value between the code elements.
          _jspx_th_c_005fescape_005f0.setValue(AppSettings.googleAnalyticsTrackingId.get());
          _jspx_th_c_005fescape_005f0.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f0);
        }
        out.write("</code>\n</dl>\n</fieldset>\n");
      }
      out.write('\n');
      // The LDAP fieldset depends only on whether LDAP is supported. All nine rows are written
      // whether or not LDAP is enabled.
      if (AppEnvironment.isLdapSupported()) {
        out.write("\n<fieldset>\n<legend><span>");
 String ldapKey = "label.ldap";
        out.print(I18n.getText(ldapKey));
        out.write("</span></legend>\n<dl class=\"long_label");
 
        // Only the class attribute reflects the enabled flag. When ldapEnabled is false the
        // attribute becomes long_label ldap_disabled; when it is true it stays long_label.
        out.print(AppSettings.ldapEnabled.getBoolean() ? "" : " ldap_disabled");
        
        out.write("\">\n<dt>");
 String ldapHostKey = "label.ldap_host";
        out.print(I18n.getText(ldapHostKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f1 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f1);
        try {
          _jspx_th_c_005fescape_005f1.setJspContext(_jspx_page_context);
          // The host setting is shown as get() returns it. The port, TLS, principal, base DN,
          // filter and attribute rows below read their settings the same way.
          _jspx_th_c_005fescape_005f1.setValue(AppSettings.ldapHost.get());
          _jspx_th_c_005fescape_005f1.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f1);
        }
        out.write("</code>\n<dt>");
 String ldapPortKey = "label.ldap_port";
        out.print(I18n.getText(ldapPortKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f2 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f2);
        try {
          _jspx_th_c_005fescape_005f2.setJspContext(_jspx_page_context);
          _jspx_th_c_005fescape_005f2.setValue(AppSettings.ldapPort.get());
          _jspx_th_c_005fescape_005f2.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f2);
        }
        out.write("</code>\n<dt>");
 String tlsKey = "label.enable_ldap_tls_connection";
        out.print(I18n.getText(tlsKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f3 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f3);
        try {
          _jspx_th_c_005fescape_005f3.setJspContext(_jspx_page_context);
          _jspx_th_c_005fescape_005f3.setValue(AppSettings.enableLdapTlsConnection.get());
          _jspx_th_c_005fescape_005f3.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f3);
        }
        out.write("</code>\n<dt>");
 String ldapPrincipalKey = "label.ldap_principal";
        out.print(I18n.getText(ldapPrincipalKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f4 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f4);
        try {
          _jspx_th_c_005fescape_005f4.setJspContext(_jspx_page_context);
          _jspx_th_c_005fescape_005f4.setValue(AppSettings.ldapPrincipal.get());
          _jspx_th_c_005fescape_005f4.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f4);
        }
        out.write("</code>\n<dt>");
 String ldapCredentialsKey = "label.ldap_credentials";
        out.print(I18n.getText(ldapCredentialsKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f5 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f5);
        try {
          _jspx_th_c_005fescape_005f5.setJspContext(_jspx_page_context);
          // The stored credentials are never passed to the tag; only whether they are set is. The
          // tag gets six asterisks when isSet is true and an empty string otherwise, so the page
          // shows presence but not content or length.
          _jspx_th_c_005fescape_005f5.setValue(AppSettings.ldapCredentials.isSet() ? "******" : "");
          _jspx_th_c_005fescape_005f5.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f5);
        }
        out.write("</code>\n<dt>");
 String ldapBaseDnKey = "label.ldap_basedn";
        out.print(I18n.getText(ldapBaseDnKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f6 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f6);
        try {
          _jspx_th_c_005fescape_005f6.setJspContext(_jspx_page_context);
          _jspx_th_c_005fescape_005f6.setValue(AppSettings.ldapBaseDn.get());
          _jspx_th_c_005fescape_005f6.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f6);
        }
        out.write("</code>\n<dt>");
 String ldapUserFilterKey = "label.ldap_user_filter";
        out.print(I18n.getText(ldapUserFilterKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f7 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f7);
        try {
          _jspx_th_c_005fescape_005f7.setJspContext(_jspx_page_context);
          _jspx_th_c_005fescape_005f7.setValue(AppSettings.ldapUserFilter.get());
          _jspx_th_c_005fescape_005f7.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f7);
        }
        out.write("</code>\n<dt>");
 String ldapIdAttributeKey = "label.ldap_id_attribute";
        out.print(I18n.getText(ldapIdAttributeKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f8 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f8);
        try {
          _jspx_th_c_005fescape_005f8.setJspContext(_jspx_page_context);
          _jspx_th_c_005fescape_005f8.setValue(AppSettings.ldapIdAttribute.get());
          _jspx_th_c_005fescape_005f8.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f8);
        }
        out.write("</code>\n<dt>");
 String ldapNameAttributeKey = "label.ldap_name_attribute";
        out.print(I18n.getText(ldapNameAttributeKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f9 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f9);
        try {
          _jspx_th_c_005fescape_005f9.setJspContext(_jspx_page_context);
          _jspx_th_c_005fescape_005f9.setValue(AppSettings.ldapNameAttribute.get());
          _jspx_th_c_005fescape_005f9.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f9);
        }
        out.write("</code>\n<dt>");
 String ldapMailAttributeKey = "label.ldap_mail_attribute";
        out.print(I18n.getText(ldapMailAttributeKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f10 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f10);
        try {
          _jspx_th_c_005fescape_005f10.setJspContext(_jspx_page_context);
          _jspx_th_c_005fescape_005f10.setValue(AppSettings.ldapMailAttribute.get());
          _jspx_th_c_005fescape_005f10.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f10);
        }
        out.write("</code>\n</dl>\n</fieldset>\n");
      }
      out.write('\n');
      // This outer check decides whether the authentication fieldset and its legend are written at
      // all.
      if (AppEnvironment.isOAuthSupported()) {
        out.write("\n<fieldset>\n<legend><span>");
 String authenticationKey = "label.authentication";
        out.print(I18n.getText(authenticationKey));
        out.write("</span></legend>\n<dl class=\"long_label\">\n");
 // This calls isOAuthSupported a second time. The three URL rows appear only if this call is also
 // true; otherwise the fieldset holds an empty definition list.
 if (AppEnvironment.isOAuthSupported()) { 
        out.write("\n<dt>");
 String oauthServerUrlKey = "label.oauth_server_url";
        out.print(I18n.getText(oauthServerUrlKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f11 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f11);
        try {
          _jspx_th_c_005fescape_005f11.setJspContext(_jspx_page_context);
          // The server URL, token URL and profile URL rows each pass their setting's get() result
          // to a separate tag, in that order.
          _jspx_th_c_005fescape_005f11.setValue(AppSettings.oauthServerUrl.get());
          _jspx_th_c_005fescape_005f11.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f11);
        }
        out.write("</code>\n<dt>");
 String oauthServerTokenUrlKey = "label.oauth_server_token_url";
        out.print(I18n.getText(oauthServerTokenUrlKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f12 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f12);
        try {
          _jspx_th_c_005fescape_005f12.setJspContext(_jspx_page_context);
          _jspx_th_c_005fescape_005f12.setValue(AppSettings.oauthServerTokenUrl.get());
          _jspx_th_c_005fescape_005f12.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f12);
        }
        out.write("</code>\n<dt>");
 String oauthServerUserProfileUrlKey = "label.oauth_server_user_profile_url";
        out.print(I18n.getText(oauthServerUserProfileUrlKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f13 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f13);
        try {
          _jspx_th_c_005fescape_005f13.setJspContext(_jspx_page_context);
          _jspx_th_c_005fescape_005f13.setValue(AppSettings.oauthServerUserProfileUrl.get());
          _jspx_th_c_005fescape_005f13.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f13);
        }
        out.write("</code>\n");
 } 
        out.write("\n</dl>\n</fieldset>\n");
      }
      // Unlike the sections above, the Google and Facebook fieldsets have no environment check.
      // They are written on every request that was not ended early by the update link.
      out.write("\n<fieldset>\n<legend><span>");
 String loginWithGoogleKey = "label.login_with_google";
      out.print(I18n.getText(loginWithGoogleKey));
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
 String googleClientIdKey = "label.google_client_id";
      out.print(I18n.getText(googleClientIdKey));
      out.write("\n<dd><code>");
      //  c:escape
      com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f14 = new com.zensario.base.web.tag.EscapeTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f14);
      try {
        _jspx_th_c_005fescape_005f14.setJspContext(_jspx_page_context);
        // Each client ID, app ID and secret row passes its setting's get() result to its own tag,
        // following the same create, run and destroy sequence.
        _jspx_th_c_005fescape_005f14.setValue(AppSettings.googleClientId.get());
        _jspx_th_c_005fescape_005f14.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f14);
      }
      out.write("</code>\n<dt>");
 String googleClientSecretKey = "label.google_client_secret";
      out.print(I18n.getText(googleClientSecretKey));
      out.write("\n<dd><code>");
      //  c:escape
      com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f15 = new com.zensario.base.web.tag.EscapeTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f15);
      try {
        _jspx_th_c_005fescape_005f15.setJspContext(_jspx_page_context);
        _jspx_th_c_005fescape_005f15.setValue(AppSettings.googleClientSecret.get());
        _jspx_th_c_005fescape_005f15.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f15);
      }
      out.write("</code>\n</dl>\n</fieldset>\n<fieldset>\n<legend><span>");
 String loginWithFacebookKey = "label.login_with_facebook";
      out.print(I18n.getText(loginWithFacebookKey));
      out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
 String facebookAppIdKey = "label.facebook_app_id";
      out.print(I18n.getText(facebookAppIdKey));
      out.write("\n<dd><code>");
      //  c:escape
      com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f16 = new com.zensario.base.web.tag.EscapeTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f16);
      try {
        _jspx_th_c_005fescape_005f16.setJspContext(_jspx_page_context);
        _jspx_th_c_005fescape_005f16.setValue(AppSettings.facebookAppId.get());
        _jspx_th_c_005fescape_005f16.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f16);
      }
      out.write("</code>\n<dt>");
 String facebookAppSecretKey = "label.facebook_app_secret";
      out.print(I18n.getText(facebookAppSecretKey));
      out.write("\n<dd><code>");
      //  c:escape
      com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f17 = new com.zensario.base.web.tag.EscapeTag();
      _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f17);
      try {
        _jspx_th_c_005fescape_005f17.setJspContext(_jspx_page_context);
        _jspx_th_c_005fescape_005f17.setValue(AppSettings.facebookAppSecret.get());
        _jspx_th_c_005fescape_005f17.doTag();
      } finally {
        _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f17);
      }
      out.write("</code>\n</dl>\n</fieldset>\n");
      // The export fieldset, with its single DRM row, is written only when hasDriveProduct returns
      // true.
      if (AppEnvironment.hasDriveProduct()) {
        out.write("\n<fieldset>\n<legend><span>");
 String exportKey = "label.export";
        out.print(I18n.getText(exportKey));
        out.write("</span></legend>\n<dl class=\"long_label\">\n<dt>");
 String drmImplKey = "label.drm_impl";
        out.print(I18n.getText(drmImplKey));
        out.write("\n<dd><code>");
        //  c:escape
        com.zensario.base.web.tag.EscapeTag _jspx_th_c_005fescape_005f18 = new com.zensario.base.web.tag.EscapeTag();
        _jsp_getInstanceManager().newInstance(_jspx_th_c_005fescape_005f18);
        try {
          _jspx_th_c_005fescape_005f18.setJspContext(_jspx_page_context);
          _jspx_th_c_005fescape_005f18.setValue(AppSettings.drmImpl.get());
          _jspx_th_c_005fescape_005f18.doTag();
        } finally {
          _jsp_getInstanceManager().destroyInstance(_jspx_th_c_005fescape_005f18);
        }
        out.write("</code>\n</dl>\n</fieldset>\n");
      }
      out.write('\n');
      out.write('\n');
    } catch (java.lang.Throwable t) {
      // SkipPageException marks a deliberate early end of the page. It is swallowed here without
      // touching the buffer or invoking error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A buffer size of 0 means the writer is unbuffered, so there is nothing left to flush or
        // discard.
        if (out != null && out.getBufferSize() != 0) {
          try {
            // Once the response is committed, part of the page has already been sent and cannot be
            // withdrawn, so the rest is flushed. Before commit, the buffer is cleared so the error
            // output does not follow half-written markup.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        }
        // Error handling goes through the page context when one exists. If getPageContext itself
        // failed, there is no context, and the throwable is wrapped in a ServletException and
        // rethrown instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit path, including the early return after the update link and handled
      // exceptions, so the page context is always handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders the update link; returns true when the tag asks to skip the rest of the page.
   */
  private boolean _jspx_meth_c_005frenderUpdateLink_005f0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  c:renderUpdateLink
    com.zensario.base.web.tag.LinkTag _jspx_th_c_005frenderUpdateLink_005f0 = new com.zensario.base.web.tag.LinkTag();
    // The link tag gets the same lifecycle handling as the escape tags. It is released in the
    // finally block below rather than through destroyInstance.
    _jsp_getInstanceManager().newInstance(_jspx_th_c_005frenderUpdateLink_005f0);
    try {
      _jspx_th_c_005frenderUpdateLink_005f0.setPageContext(_jspx_page_context);
      // A null parent marks this as a top-level tag with no enclosing tag.
      _jspx_th_c_005frenderUpdateLink_005f0.setParent(null);
      // The id and the onClick script are fixed strings. The script names the route that the
      // update action executes.
      _jspx_th_c_005frenderUpdateLink_005f0.setId("update_api_preference");
      _jspx_th_c_005frenderUpdateLink_005f0.setOnClick("executer.execute('/r/preference/update_api_preference');");
      // The doStartTag result is ignored because the tag has no body to evaluate.
      _jspx_th_c_005frenderUpdateLink_005f0.doStartTag();
      // Only SKIP_PAGE makes this method return true and stop the page. Any other end-tag result
      // falls through to return false, and rendering continues.
      if (_jspx_th_c_005frenderUpdateLink_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return true;
      }
    } finally {
      // Releases the tag through the instance manager on both the normal and the early-return
      // path, and also when a tag call throws.
      org.apache.jasper.runtime.JspRuntimeLibrary.releaseTag(_jspx_th_c_005frenderUpdateLink_005f0, _jsp_getInstanceManager(), false);
    }
    return false;
  }
}
