/*
 * Serves the administrator's system settings screens (general, mail, API and license pages) plus a
 * bulk editor over every setting. The general, mail and API areas each pair a display action that
 * forwards to a JSP with an update action. On POST, the update action writes request parameters
 * into SystemSettings entries, passes its display path to addSendToHeader and logs the user id
 * with describeParameters(). Any other method forwards to the editable form instead. The
 * test-mail, license check and DRM class check actions answer with text, a header or JSON rather
 * than a JSP.
 */
package com.zensario.base.controller;

import com.zensario.base.ApplicationLoader;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.PreferenceValue;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.html.InnerErrorPanel;
import com.zensario.base.html.LicenseRenderer;
import com.zensario.base.license.License;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.license.LicenseNotice;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.mail.Mail;
import com.zensario.base.tool.mail.MailSender;
import com.zensario.base.tool.mail.MailType;
import com.zensario.base.tool.security.LicenseCodec;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.util.AppUtils;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import javax.mail.AuthenticationFailedException;

import org.apache.commons.lang3.StringUtils;

/**
 * 환경설정 컨트롤러
 */
@Route("/preference")
public class PreferenceController extends RequestController {

    private Logger logger = Logger.getLogger(PreferenceController.class.getName());

    /**
     * 전체 속성값을 보여준다.
     */
    @AccessControl2(roles = Role.ADMIN)
    public void loadForSuper() {
        // Hands every setting to the management page as the "preference" attribute; save() later
        // reads request parameters named after these same entries.
        request.setAttribute("preference", SystemSettings.getAllSettings());
        forward("/base/preference_management.jsp");
    }

    /**
     * 전체 속성값을 저장한다.
     */
    @NoTransaction
    @AccessControl2(roles = Role.ADMIN)
    public void save() {
        // Each setting is matched to the request parameter named by its toString(). A null
        // parameter leaves the setting untouched, and a value equal to the current one is not
        // written again, so only settings the form altered reach set().
        for (PreferenceValue value : SystemSettings.getAllSettings()) {
            String next;
            if ((next = getParameter(value.toString())) != null && !next.equals(value.get())) {
                value.set(next);
            }
        }
        // Logged after the loop, once every changed setting has been written.
        logger.info("all_preferences_updated_by_" + getUser().getUserid() + "_" + describeParameters());
    }

    /**
     * 시스템 일반 설정  정보를 보여준다.
     */
    @AccessControl2(roles = Role.ADMIN)
    public void general() {
        forward("/base/preference_general.jsp");
    }

    /**
     * 시스템 일반 설정 정보를 저장한다.
     */
    @NoTransaction
    @AccessControl2(roles = Role.ADMIN)
    public void updateGeneralPreference() {
        // Only a POST writes settings; any other request method just forwards to the form, so
        // opening this URL with a GET changes nothing.
        if (isPost()) {
            SystemSettings.TITLE.set(getParameter("title"));
            SystemSettings.setDomainUrl(getParameter("domain_url"));

            String welcomePage;
            if (StringUtils.isNotBlank(welcomePage = getParameter("welcome_page")) && !welcomePage.startsWith("/")
                    && !welcomePage.contains(";") && !welcomePage.startsWith("http://") && !welcomePage.startsWith("https://")) {
                welcomePage = "/" + welcomePage;
            }
            SystemSettings.PUBLISHING_LINK_PREFIX.set(getParameter("publishing_link_prefix"));
            SystemSettings.WELCOME_PAGE.set(welcomePage);
            SystemSettings.LOGO.set(getParameter("logo"));
            SystemSettings.HEADER_LOGO.set(getParameter("header_logo"));
            SystemSettings.FAVICON.set(getParameter("favicon"));
            SystemSettings.DATE_HOUR_MINUTE_FORMAT.set(getParameter("date_hour_minute_format"));
            SystemSettings.DATE_HOUR_MINUTE_SECOND_FORMAT.set(getParameter("date_hour_minute_second_format"));
            // Text and choice settings above and here are read with the one-argument getParameter
            // and passed to set() as returned.
            SystemSettings.ALLOW_ACCOUNT_SIGNUP.set(getParameter("allow_account_signup"));
            SystemSettings.HIDE_ERROR_STACKTRACE.set(getParameter("hide_error_stacktrace"));
            SystemSettings.USE_COMPLEX_PASSWORD.set(getParameter("use_complex_password"));
            SystemSettings.EXPORT_FILENAME_PATTERN.set(getParameter("export_filename_pattern"));
            // From here on the true/false flags are read with "false" as the second getParameter
            // argument; UNFOLD_TOC_LEVEL among them is the one entry read without it.
            SystemSettings.IS_HALF_TITLE_PAGE_INCLUDED_IN_TITLE_CHAPTER.set(getParameter("is_half_title_page_included_in_title_chapter", "false"));
            SystemSettings.IS_BLANK_PAGE_INCLUDED_IN_TITLE_CHAPTER.set(getParameter("is_blank_page_included_in_title_chapter", "false"));
            SystemSettings.IS_TITLE_PAGE_INCLUDED_IN_TITLE_CHAPTER.set(getParameter("is_title_page_included_in_title_chapter", "false"));
            SystemSettings.SET_ADMIN_AS_OWNER.set(getParameter("set_admin_as_owner", "false"));
            SystemSettings.SET_ADMIN_AS_PROJECT_LEADER.set(getParameter("set_admin_as_project_leader", "false"));
            SystemSettings.DISABLE_PDF_DOWNLOAD.set(getParameter("disable_pdf_download", "false"));
            SystemSettings.DISABLE_EPUB_DOWNLOAD.set(getParameter("disable_epub_download", "false"));
            SystemSettings.DISABLE_HTML_DOWNLOAD.set(getParameter("disable_html_download", "false"));
            SystemSettings.DISABLE_WORD_DOWNLOAD.set(getParameter("disable_word_download", "false"));
            SystemSettings.USE_ARABIC_FOR_FRONT_MATTER.set(getParameter("use_arabic_for_front_matter", "false"));
            SystemSettings.START_CHAPTER_IN_ODD.set(getParameter("start_chapter_in_odd", "false"));
            SystemSettings.UNFOLD_TOC.set(getParameter("unfold_toc", "false"));
            SystemSettings.UNFOLD_TOC_LEVEL.set(getParameter("unfold_toc_level"));
            SystemSettings.INDENT_AFTER_HEADING.set(getParameter("indent_after_heading", "false"));
            SystemSettings.PREVENT_IMAGE_RESIZE.set(getParameter("prevent_image_resize", "false"));
            SystemSettings.PREVENT_IMAGE_FLOAT_IN_PDF.set(getParameter("prevent_image_float_in_pdf", "false"));
            SystemSettings.SUPPORT_COMMENT.set(getParameter("support_comment", "false"));
            SystemSettings.SUPPORT_FEEDBACK.set(getParameter("support_feedback", "false"));
            SystemSettings.SUPPORT_SHARING.set(getParameter("support_sharing", "false"));
            SystemSettings.DISABLE_ACCESS_OF_CRAWLER.set(getParameter("disable_access_of_crawler", "false"));
            SystemSettings.ENABLE_DRM.set(getParameter("enable_drm", "false"));
            SystemSettings.SORT_PROJECT_BY_NAME.set(getParameter("sort_project_by_name", "false"));
            SystemSettings.ALLOW_REVIEWER_TO_ACCESS_HIDDEN_CHAPTER.set(getParameter("allow_reviewer_to_access_hidden_chapter", "false"));
            SystemSettings.ALLOW_WRITER_TO_EDIT_LIBRARY.set(getParameter("allow_writer_to_edit_library", "false"));
            // Unlike upgradeLicense, which answers with sendClientRedirect, this update passes its
            // display page path to addSendToHeader after all settings are written.
            addSendToHeader("/r/preference/general");
            logger.info("general_preferences_updated_by_" + getUser().getUserid() + "_"
                    + describeParameters());
        } else {
            forward("/base/preference_general_form.jsp");
        }
    }

    /**
     * 메일 보내기 설정 정보를 보여준다.
     */
    @AccessControl2(roles = Role.ADMIN)
    public void mail() {
        forward("/base/preference_mail.jsp");
    }

    /**
     * 메일 보내기 설정 정보를 저장한다.
     */
    @NoTransaction
    @AccessControl2(roles = Role.ADMIN)
    public void updateMailPreference() {
        if (isPost()) {
            // Sender, SMTP host, port, SSL/TLS flags and credentials are stored as submitted with
            // no check here; sendTestMail is the action that exercises them.
            SystemSettings.MAIL_FROM_ADDRESS.set(getParameter("mail_from_address"));
            SystemSettings.MAIL_PREFIX.set(getParameter("mail_prefix"));
            SystemSettings.MAIL_EXCLUDE_LOGO.set(getParameter("mail_exclude_logo"));
            SystemSettings.SMTP_HOST.set(getParameter("smtp_host"));
            SystemSettings.SMTP_PORT.set(getParameter("smtp_port"));
            SystemSettings.SMTP_SUPPORT_SSL.set(getParameter("smtp_support_ssl"));
            SystemSettings.SMTP_SUPPORT_TLS.set(getParameter("smtp_support_tls"));
            SystemSettings.SMTP_USERNAME.set(getParameter("smtp_username"));
            SystemSettings.SMTP_PASSWORD.set(getParameter("smtp_password"));
            addSendToHeader("/r/preference/mail");
            logger.info("mail_preferences_updated_by_" + getUser().getUserid() + "_"
                    + describeParameters());
        } else {
            forward("/base/preference_mail_form.jsp");
        }
    }

    /**
     * 메일 보내기 테스트 화면을 보여준다.
     */
    @AccessControl2(roles = Role.ADMIN)
    public void mailTest() {
        forward("/base/preference_mail_test.jsp");
    }

    /**
     * 테스트 메일을 보낸다.
     */
    @AccessControl2(roles = Role.ADMIN)
    public void sendTestMail() {
        String to = getParameter("to_address");
        // The subject is read from the parameter spelled "sebject_of_mail", so the test form has
        // to send that exact name.
        String subject = getParameter("sebject_of_mail");
        // Newlines in the body are turned into <br> tags so that a multi-line body keeps its
        // breaks when the message is shown as HTML.
        String body = StringUtils.replace(getParameter("body"), "\n", "<br>");
        Mail mail;
        (mail = new Mail()).setType(MailType.TEST);
        mail.setRecipient(to);
        mail.setSubject(subject);
        mail.setMessage(body);
        // The content type is set before sending because both the success text and every failure
        // panel are written to this same response.
        response.setContentType("text/plain; charset=UTF-8");
        try {
            new MailSender().send(mail);
            // Success is reported through showErrorPanel too, with a null throwable, so both
            // outcomes share one panel format.
            showErrorPanel("message.send_test_mail_success", null);
        } catch (Throwable e) {
            // The cause chain is tested in order: unknown host, then refused connection, then SMTP
            // login failure, and the first match picks the message key. Any other failure is
            // wrapped and rethrown, and no panel is written for it.
            if (AppUtils.hasCause(e, UnknownHostException.class)) {
                showErrorPanel("message.send_test_mail_fail_because_host", e);
            } else if (AppUtils.hasCause(e, ConnectException.class)) {
                showErrorPanel("message.send_test_mail_fail_because_port", e);
            } else if (AppUtils.hasCause(e, AuthenticationFailedException.class)) {
                showErrorPanel("message.send_test_mail_fail_because_id_of_password", e);
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    private void showErrorPanel(String code, Throwable e) {
        // Renders the panel for the message key and optional throwable, then writes its text into
        // the response.
        writeText(new InnerErrorPanel(code, e).getText());
    }

    // ---------------------------------------------------------------
    // License Methods
    // ---------------------------------------------------------------

    @AccessControl2(roles = Role.ADMIN)
    public void license() {
        LicenseRenderer renderer = new LicenseRenderer();
        // The license page draws its details through this renderer, passed as the "renderer"
        // attribute.
        request.setAttribute("renderer", renderer);
        forward("/base/preference_license.jsp");
    }

    @NoTransaction
    @AccessControl2(roles = Role.ADMIN)
    public void upgradeLicense() {
        // A POST installs the pasted license text; any other request shows the form with the
        // server token exposed as "server_id".
        if (isPost()) {
            String licenseText = getParameter("license_text");
            License license;
            try {
                // A text that fails to parse is wrapped and rethrown before save(), applyRoles or
                // any loader change runs.
                license = LicenseCodec.parseLicense(licenseText);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Steps run in order: store the text, apply the license roles to the current user,
            // then update or start the application. An exception in any step skips the redirect
            // and the log.
            license.save(licenseText);
            license.applyRoles(getUser());
            ApplicationLoader loader;
            // If an application of the license's type is already registered, it only receives the
            // new license; otherwise the license supplies a fresh loader, which is initialized
            // here.
            if ((loader = AppRegistry.getAppByType(license.getAppType())) != null) {
                loader.setLicense(license);
            } else {
                ApplicationLoader app;
                (app = license.getApplicationLoader()).initialize();
            }
            sendClientRedirect("/r/preference/license", true);
            logger.info("license_updated_by_" + getUser().getUserid() + "_"
                    + describeParameters());
        } else {
            request.setAttribute("server_id", AppRegistry.getToken());
            forward("/base/preference_license_form.jsp");
        }
    }

    /**
     * 라이센스가 유효한지를 리턴한다.
     */
    @AccessControl2(roles = Role.ADMIN)
    public void checkLicense() {
        // Only a valid key gets the X-JSON header with "ok". For an invalid key this method sets
        // no header and writes no body.
        if (LicenseManager.isValidKey(getParameter("license_text"))) {
            response.setHeader("X-JSON", "{\"ok\": \"ok\"}");
        }
    }

    /**
     * 라이센스 정보를 리턴한다.
     */
    public void getLicenseInfo() {
        LicenseNotice notice;
        // The JSON result is "success" when the inspected notice is a warning and "fail"
        // otherwise; the notice text is written in both cases.
        if ((notice = LicenseManager.inspectKey(getParameter("license_text"))).isWarning()) {
            setJsonResult("success");
        } else {
            setJsonResult("fail");
        }
        writeText(notice.getText());
    }

    // ---------------------------------------------------------------
    // API Methods
    // ---------------------------------------------------------------

    /**
     * API 연동 환경설정 화면을 보여준다.
     */
    @AccessControl2(roles = Role.ADMIN)
    public void api() {
        forward("/base/preference_api.jsp");
    }

    /**
     * API 연동 설정 정보를 저장한다.
     */
    @NoTransaction
    @AccessControl2(roles = Role.ADMIN)
    public void updateApiPreference() {
        if (isPost()) {
            // Every API field passes through trimToNull before storage, so surrounding spaces
            // never reach the stored Google, Facebook, Naver, OAuth or LDAP settings.
            SystemSettings.GOOGLE_ANALYTICS_TRACKING_ID.set(trimToNull(getParameter("google_analytics_tracking_id")));
            SystemSettings.GOOGLE_CLIENT_ID.set(trimToNull(getParameter("google_client_id")));
            SystemSettings.GOOGLE_CLIENT_SECRET.set(trimToNull(getParameter("google_client_secret")));
            SystemSettings.FACEBOOK_APP_ID.set(trimToNull(getParameter("facebook_app_id")));
            SystemSettings.FACEBOOK_APP_SECRET.set(trimToNull(getParameter("facebook_app_secret")));
            SystemSettings.NAVER_CLIENT_ID.set(trimToNull(getParameter("naver_client_id")));
            SystemSettings.NAVER_CLIENT_SECRET.set(trimToNull(getParameter("naver_client_secret")));

            SystemSettings.OAUTH_SERVER_URL.set(trimToNull(getParameter("oauth_server_url")));
            SystemSettings.OAUTH_SERVER_TOKEN_URL.set(trimToNull(getParameter("oauth_server_token_url")));
            SystemSettings.OAUTH_SERVER_USER_PROFILE_URL.set(trimToNull(getParameter("oauth_server_user_profile_url")));
            SystemSettings.ENABLE_LDAP.set(trimToNull(getParameter("enable_ldap")));
            SystemSettings.LDAP_HOST.set(trimToNull(getParameter("ldap_host")));
            SystemSettings.LDAP_PORT.set(trimToNull(getParameter("ldap_port")));
            SystemSettings.ENABLE_LDAP_TLS_CONNECTION.set(trimToNull(getParameter("enable_ldap_tls_connection")));
            SystemSettings.LDAP_PRINCIPAL.set(trimToNull(getParameter("ldap_principal")));
            SystemSettings.LDAP_CREDENTIALS.set(trimToNull(getParameter("ldap_credentials")));
            SystemSettings.LDAP_BASEDN.set(trimToNull(getParameter("ldap_basedn")));
            SystemSettings.LDAP_USER_FILTER.set(trimToNull(getParameter("ldap_user_filter")));
            SystemSettings.LDAP_ID_ATTRIBUTE.set(trimToNull(getParameter("ldap_id_attribute")));
            SystemSettings.LDAP_NAME_ATTRIBUTE.set(trimToNull(getParameter("ldap_name_attribute")));
            SystemSettings.LDAP_MAIL_ATTRIBUTE.set(trimToNull(getParameter("ldap_mail_attribute")));
            SystemSettings.SYNCHRONIZED_WITH_LDAP.set(trimToNull(getParameter("synchronized_with_ldap")));

            // NamedBuffer.clearAll() runs only after every API setting has been written, and
            // before the response path is set.
            NamedBuffer.clearAll();
            addSendToHeader("/r/preference/api");
            logger.info("api_preferences_updated_by_" + getUser().getUserid() + "_"
                    + describeParameters());
        } else {
            forward("/base/preference_api_form.jsp");
        }
    }

    private static String trimToNull(String str) {
        // Trims a non-null value and passes null through unchanged; an all-space string therefore
        // becomes the empty string, not null.
        return str != null ? str.trim() : str;
    }

    @AccessControl2(roles = Role.ADMIN)
    public void checkClassName() {
        // The JSON object gets a "drm" entry, with the message translated for the current locale,
        // only when the class check fails. It stays empty for a blank name or a class that loads.
        String errorKey = validateDrmClass();
        writeJsonObject(json -> {
            if (errorKey != null) {
                json.put("drm", I18n.translateCurrent(errorKey));
            }
        });
    }

    // returns a message key when the configured DRM class cannot be instantiated
    private String validateDrmClass() {
        String className = getParameter("drm_impl");
        // A blank drm_impl parameter counts as valid, so clearing the field raises no error.
        if (StringUtils.isBlank(className)) {
            return null;
        }
        try {
            // The trimmed name is loaded and instantiated through its no-argument constructor, so
            // the class's static initializer and constructor actually run. Any exception, such as
            // an unknown class or an inaccessible or missing no-argument constructor, yields the
            // message key.
            Class.forName(className.trim()).newInstance();
            return null;
        } catch (Exception e) {
            return "message.is_not_exist_in_class_path";
        }
    }
}
