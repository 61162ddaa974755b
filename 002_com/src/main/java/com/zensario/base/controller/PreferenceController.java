/*
 * Admin screens for viewing and changing the application settings held in AppSettings, split into
 * general, mail, API and license sections. Each section's plain action forwards to a read-only
 * JSP, while its update action forwards to a form JSP unless the request is a POST. On a POST it
 * writes each submitted parameter into its setting, redirects with reload to the section page, and
 * logs the user id with the dumped parameters. sendTestMail, checkLicense, getLicenseInfo and
 * checkClassName answer by writing text, a header or JSON straight to the response instead of
 * forwarding. Every action except getLicenseInfo is annotated to require the ADMIN role.
 */
package com.zensario.base.controller;

import com.zensario.base.AppModule;
import com.zensario.base.domain.AppSettings;
import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Setting;
import com.zensario.base.html.InnerErrorPanel;
import com.zensario.base.html.LicenseRenderer;
import com.zensario.base.license.License;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.license.LicenseResult;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.Attributes;
import com.zensario.base.tool.license.LicenseCodec;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailType;
import com.zensario.util.AppEnvironment;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import javax.mail.AuthenticationFailedException;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/preference")
public class PreferenceController extends BaseController {

  private Logger logger = Logger.getLogger(PreferenceController.class.getName());

  @RequireRole(role = Role.ADMIN)
  public void loadForSuper() {
    // The JSP receives the full settings collection under the "preference" attribute and renders
    // every setting from it.
    request.setAttribute("preference", AppSettings.getAllSettings());
    forward("/base/preference_management.jsp");
  }

  @NoTransaction
  @RequireRole(role = Role.ADMIN)
  public void save() {
    // Each setting is matched to the request parameter named by its toString(). A null parameter
    // means the field was not submitted, so that setting is left untouched.
    for (Setting setting : AppSettings.getAllSettings()) {
      String value = getParameter(setting.toString());
      if (value != null) {
        // A setting is written only when the submitted text differs from its current value, so
        // unchanged fields cause no setValue call.
        if (!value.equals(setting.get()))
          setting.setValue(value);
      }
    }
    logger.info(
        "all_preferences_updated_by_" + getUser().getUserid() + "_" + dumpParameters());
  }

  @RequireRole(role = Role.ADMIN)
  public void general() {
    forward("/base/preference_general.jsp");
  }

  @NoTransaction
  @RequireRole(role = Role.ADMIN)
  public void updateGeneralPreference() {
    if (isPost()) {
      AppSettings.title.setValue(getParameter("title"));
      // The domain URL goes through a dedicated AppSettings setter rather than a setting's
      // setValue, unlike the other general fields.
      AppSettings.setDomainUrl(getParameter("domain_url"));
      // Given "home", the check below produces "/home". "/home", a blank value, or any value
      // containing ';' is stored exactly as submitted.
      String welcomePage = getParameter("welcome_page");
      // relative welcome pages are made absolute
      if (StringUtils.isNotBlank(welcomePage) && !welcomePage.startsWith("/")
          && !welcomePage.contains(";"))
        welcomePage = "/" + welcomePage;
      AppSettings.welcomePage.setValue(welcomePage);
      AppSettings.logo.setValue(getParameter("logo"));
      AppSettings.headerLogo.setValue(getParameter("header_logo"));
      AppSettings.favicon.setValue(getParameter("favicon"));
      AppSettings.dateHourMinuteFormat.setValue(getParameter("date_hour_minute_format"));
      AppSettings.dateHourMinuteSecondFormat
          .setValue(getParameter("date_hour_minute_second_format"));

      // The redirect is issued before the log line, so the log is written after the reload
      // response has been set up.
      sendToWithReload("/r/preference/general");
      logger.info(
          "general_preferences_updated_by_" + getUser().getUserid() + "_" + dumpParameters());
    } else
      forward("/base/preference_general_form.jsp");
  }

  @RequireRole(role = Role.ADMIN)
  public void mail() {
    forward("/base/preference_mail.jsp");
  }

  @NoTransaction
  @RequireRole(role = Role.ADMIN)
  public void updateMailPreference() {
    if (isPost()) {
      AppSettings.mailFromAddress.setValue(getParameter("mail_from_address"));
      AppSettings.mailPrefix.setValue(getParameter("mail_prefix"));
      AppSettings.smtpHost.setValue(getParameter("smtp_host"));
      AppSettings.smtpPort.setValue(getParameter("smtp_port"));
      AppSettings.smtpUsername.setValue(getParameter("smtp_username"));
      AppSettings.smtpPassword.setValue(getParameter("smtp_password"));

      sendToWithReload("/r/preference/mail");
      logger
          .info("mail_preferences_updated_by_" + getUser().getUserid() + "_" + dumpParameters());
    } else
      forward("/base/preference_mail_form.jsp");
  }

  @RequireRole(role = Role.ADMIN)
  public void mailTest() {
    forward("/base/preference_mail_test.jsp");
  }

  @RequireRole(role = Role.ADMIN)
  public void sendTestMail() {
    String sTo = getParameter("to_address");
    // The parameter names must match the ones the test-mail form posts, including the
    // "sebject_of_mail" spelling.
    String sSubject = getParameter("sebject_of_mail");
    String messageBody = getParameter("body");
    // Newlines become <br>, so a body of "a\nb" is sent as "a<br>b" and keeps its line breaks when
    // shown as HTML. commons-lang's replace returns null for a null body.
    String messageBody1 = StringUtils.replace(messageBody, "\n", "<br>");
    Mail mail = new Mail();
    mail.setType(MailType.TEST);
    mail.setValue(sTo);
    mail.setSubject(sSubject);
    mail.setMessage(messageBody1);
    // The content type is set before sending because either outcome is reported by writing a
    // message panel as the response body.
    response.setContentType("text/plain; charset=UTF-8");
    try {
      new MailSender().sendOrThrow(mail);
      // Success is reported through the same panel renderer as failures, with a success message
      // key and no exception.
      showErrorPanel("message.send_test_mail_success", null);
    } catch (Throwable e) {
      // The cause chain is tested in this order: unknown host maps to the host message, a refused
      // connection to the port message, and an authentication failure to the credentials message.
      // Any other failure is rethrown wrapped in a RuntimeException.
      if (AppEnvironment.hasCauseOfType(e, UnknownHostException.class))
        showErrorPanel("message.send_test_mail_fail_because_host", e);
      else if (AppEnvironment.hasCauseOfType(e, ConnectException.class))
        showErrorPanel("message.send_test_mail_fail_because_port", e);
      else if (AppEnvironment.hasCauseOfType(e, AuthenticationFailedException.class))
        showErrorPanel("message.send_test_mail_fail_because_id_of_password", e);
      else
        throw new RuntimeException(e);
    }
  }

  private void showMessage(String messageKey) {
    showErrorPanel(messageKey, null);
  }

  /**
   * This renders an InnerErrorPanel for a message key and an optional throwable, then writes its
   * text as the response. It is used for both success and failure results.
   */
  private void showErrorPanel(String messageKey, Throwable e) {
    InnerErrorPanel renderer = new InnerErrorPanel(messageKey, e);
    writeText(renderer.getText());
  }

  @RequireRole(role = Role.ADMIN)
  public void license() {
    LicenseRenderer renderer = new LicenseRenderer();
    request.setAttribute("renderer", renderer);
    forward("/base/preference_license.jsp");
  }

  @NoTransaction
  @RequireRole(role = Role.ADMIN)
  public void upgradeLicense() {
    if (isPost()) {
      String s = getParameter("license_text");
      // A parse failure inside installLicense throws, so the redirect and the log line run only
      // after the license has been saved and applied.
      installLicense(s);

      sendToWithReload("/r/preference/license", true);
      logger
          .info("license_updated_by_" + getUser().getUserid() + "_" + dumpParameters());
    } else {
      // The license form is given the application id from ModuleRegistry as "server_id".
      request.setAttribute("server_id", ModuleRegistry.getAppId());
      forward("/base/preference_license_form.jsp");
    }
  }

  /**
   * The raw text is parsed first, and any parse exception is wrapped so nothing gets saved. The
   * original string is then stored, the license is applied to the current user, and either the
   * registered module for the license's product receives it as config or, when no such module
   * exists, the license's own application module is initialized.
   */
  private void installLicense(String s) {
    License license;
    try {
      license = LicenseCodec.parseLicense(s);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    license.saveLicense(s);
    license.applyToUser(getUser());
    AppModule appmodule = ModuleRegistry.getModule(license.getProduct());
    if (appmodule != null)
      appmodule.setConfig(license);
    else {
      AppModule appmodule1 = license.getApplication();
      appmodule1.initialize();
    }
  }

  @RequireRole(role = Role.ADMIN)
  public void checkLicense() {
    // Only a valid key produces the X-JSON header {"ok": "ok"}. An invalid key leaves the response
    // without that header, so the client must test for its presence.
    if (LicenseManager.isValidKey(getParameter("license_text")))
      response.setHeader("X-JSON", "{\"ok\": \"ok\"}");
  }

  public void getLicenseInfo() {
    // The JSON result is "success" or "fail" depending on validity, and the key's description is
    // written as the body in both cases.
    LicenseResult result = LicenseManager.parseKey(getParameter("license_text"));
    if (result.isValid()) {
      setJsonResult("success");
    } else {
      setJsonResult("fail");
    }
    writeText(result.getDescription());
  }

  @RequireRole(role = Role.ADMIN)
  public void api() {
    forward("/base/preference_api.jsp");
  }

  @NoTransaction
  @RequireRole(role = Role.ADMIN)
  public void updateApiPreference() {
    if (isPost()) {
      // Every API and LDAP value passes through trimValue before it is stored, so stray spaces
      // pasted around ids, secrets or URLs are removed.
      AppSettings.googleAnalyticsTrackingId
          .setValue(trimValue(getParameter("google_analytics_tracking_id")));
      AppSettings.googleClientId
          .setValue(trimValue(getParameter("google_client_id")));
      AppSettings.googleClientSecret
          .setValue(trimValue(getParameter("google_client_secret")));
      AppSettings.facebookAppId
          .setValue(trimValue(getParameter("facebook_app_id")));
      AppSettings.facebookAppSecret
          .setValue(trimValue(getParameter("facebook_app_secret")));
      AppSettings.naverClientId.setValue(trimValue(getParameter("naver_client_id")));
      AppSettings.naverClientSecret
          .setValue(trimValue(getParameter("naver_client_secret")));
      AppSettings.drmImpl.setValue(trimValue(getParameter("drm_impl")));
      AppSettings.oauthServerUrl
          .setValue(trimValue(getParameter("oauth_server_url")));
      AppSettings.oauthServerTokenUrl
          .setValue(trimValue(getParameter("oauth_server_token_url")));
      AppSettings.oauthServerUserProfileUrl
          .setValue(trimValue(getParameter("oauth_server_user_profile_url")));
      AppSettings.enableLdap.setValue(trimValue(getParameter("enable_ldap")));
      AppSettings.ldapHost.setValue(trimValue(getParameter("ldap_host")));
      AppSettings.ldapPort.setValue(trimValue(getParameter("ldap_port")));
      AppSettings.enableLdapTlsConnection
          .setValue(trimValue(getParameter("enable_ldap_tls_connection")));
      AppSettings.ldapPrincipal.setValue(trimValue(getParameter("ldap_principal")));
      AppSettings.ldapCredentials.setValue(trimValue(getParameter("ldap_credentials")));
      AppSettings.ldapBaseDn.setValue(trimValue(getParameter("ldap_basedn")));
      AppSettings.ldapUserFilter
          .setValue(trimValue(getParameter("ldap_user_filter")));
      AppSettings.ldapIdAttribute
          .setValue(trimValue(getParameter("ldap_id_attribute")));
      AppSettings.ldapNameAttribute
          .setValue(trimValue(getParameter("ldap_name_attribute")));
      AppSettings.ldapMailAttribute
          .setValue(trimValue(getParameter("ldap_mail_attribute")));

      NamedBuffer.clearInstances();
      sendToWithReload("/r/preference/api");
      logger.info("api_preferences_updated_by_" + getUser().getUserid() + "_" + dumpParameters());
    } else {
      forward("/base/preference_api_form.jsp");
    }
  }

  /**
   * Trims surrounding whitespace and passes null through unchanged; for example "  abc " becomes
   * "abc".
   */
  private static String trimValue(String value) {
    if (value != null)
      return value.trim();
    else
      return value;
  }

  @RequireRole(role = Role.ADMIN)
  public void checkClassName() {
    // The reply is always a JSON object: empty when the class name is blank or loads, otherwise
    // {"drm": localized message}.
    response.setContentType("application/json; charset=UTF-8");
    Attributes attributes = new Attributes();
    String errorKey = validateDrmClass();
    if (errorKey != null)
      attributes.put("drm", I18n.getText(errorKey));
    writeText(attributes.serialize(false));
  }

  // returns a message key when the configured DRM class cannot be instantiated
  private String validateDrmClass() {
    String className = getParameter("drm_impl");
    // A blank class name counts as valid and yields no error key.
    if (StringUtils.isBlank(className))
      return null;
    try {
      // The trimmed name is loaded and instantiated through its no-arg constructor. Any Exception
      // from loading, access or construction maps to the same message key.
      Class.forName(className.trim()).newInstance();
      return null;
    } catch (Exception e) {
      return "message.is_not_exist_in_class_path";
    }
  }
}
