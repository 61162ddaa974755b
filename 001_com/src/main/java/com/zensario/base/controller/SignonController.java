/*
 * Handles sign-in, sign-out and the redirects around them. A posted login is tried in a fixed
 * order: the LDAP directory when enabled, then a local user by id, then an account by email. The
 * first match decides the outcome, and a wrong password or no match writes a JSON error. Each
 * success goes through completeLogin, which sets the user's locale, optionally remembers the user,
 * renews the session id and stores the user in the session. The remaining actions redirect to
 * OAuth or the login page, report where to go after login, or store that path in the session.
 */
package com.zensario.base.controller;

import com.zensario.base.AccessHelper;
import com.zensario.base.AppHelper;
import com.zensario.base.domain.Account;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.base.tool.ldap.LdapAuthenticator;
import com.zensario.base.tool.login.LoginType;
import com.zensario.base.tool.login.LoginTypes;
import com.zensario.base.tool.login.LoginUtils;
import com.zensario.base.tool.oauth.OAuthHelper;
import com.zensario.base.tool.account.OAuthProvider;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.html.component.UIScript;
import com.zensario.util.AppUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

/**
 * Process login/logout and other authentication service
 */
@Route(value="/signon")
public class SignonController extends RequestController {

    private Logger logger = Logger.getLogger(SignonController.class.getName());

    /**
     * Account login
     */
    @NoTransaction
    public void login() throws IOException {
        // Input parameters
        String userid = StringUtils.trim(getParameter("userid"));
        String password = getParameter("password");

        // Login request
        if (isPost()) {
            // LDAP login
            LdapAuthenticator ldap = LdapAuthenticator.getInstance();
            User ldapUser;
            // LDAP is tried only when it is enabled and both fields are non-blank. A null result
            // from authenticate falls through to the local checks instead of failing the login.
            if (LdapAuthenticator.isEnabled() && StringUtils.isNotBlank(userid) && StringUtils.isNotBlank(password)
                    && (ldapUser = ldap.authenticate(userid, password)) != null) {
                logger.info(ldapUser.getUserid() + "_login_by_ldap");
                ldapUser.recordLogin();
                completeLogin(ldapUser);
                return;
            }

            // User login
            User user = Users.findUser(userid);
            // Once a local user with this id exists, its password check is final: a wrong password
            // returns here without trying the account lookup by email.
            if (user != null) {
                if (user.checkPassword(password)) {
                    logger.info(user.getUserid() + "_login");
                    // In service mode the logged-in user also gets the HOME role.
                    if (AppUtils.isServiceMode()) {
                        user.addRole(Role.HOME);
                    }
                    user.recordLogin();
                    completeLogin(user);
                } else {
                    logger.info("user(" + user.getUserid() + ")_login_failed_by_incorret_password");
                    parseJsonBody();
                }
                return;
            }

            // Account login
            Account account = Account.findByEmail(userid);
            if (account != null) {
                if (account.checkPassword(password)) {
                    account.touchLastLogin();
                    completeLogin(account.getUser());
                } else {
                    logger.info("account(" + account.getEmail() + ")_login_failed_by_incorret_password");
                    parseJsonBody();
                }
                return;
            }

            // When no user or account matched, the same JSON error is written as for a wrong
            // password.
            logger.info(userid + "_login_failed_by_incorret_user_info");
            parseJsonBody();
        } else {
            // A GET from a blocked host returns without rendering the login page.
            if (AccessHelper.isBlockedHost(request, response)) {
                return;
            }

            forward("/login.jsp");
        }
    }

    /**
     * Do operations after user has been logged on
     *
     * @param luid The logged user entity
     */
    private void completeLogin(User luid) {
        // Detect client locale
        if (AppUtils.hasHomeLicense() && luid.applyPreSaveAnnotation()) {
            // With a home license, and when applyPreSaveAnnotation returns true, the locale is set
            // to Korean whatever the request says.
            luid.setLocale(Locale.KOREAN);
        } else {
            // Otherwise an existing locale is kept, and only a user without one gets the locale
            // detected from the request.
            if (!luid.hasLocale()) {
                Locale locale = LocaleResolver.detectLocale(request);
                luid.setLocale(locale);
            }
        }

        // Only the exact parameter value 'true' turns on remember-me.
        if ("true".equals(getParameter("remember_me"))) {
            AppHelper.rememberUser(luid, response);
        }

        HttpSession session = getSession();
        // The session id is renewed before the user is stored, so the id the client held before
        // login does not become the logged-in session's id.
        request.changeSessionId();
        session.setAttribute("user", luid);
    }

    /**
     * Response when login attempt failed
     */
    private void parseJsonBody() {
        // Writes a JSON object with a single 'error' field holding the translated login-failed
        // message.
        writeJsonObject(json -> json.put("error", I18n.translateCurrent("label.login_failed")));
    }

    /**
     * Logout action
     */
    public void logout() {
        // The user is read before Users.logout so its id can still be logged afterwards.
        User user = getUser();
        Users.logout(request, response);
        logger.info(user.getUserid() + "_logout");

        // The login type is resolved before the login_type session attribute is removed below.
        LoginType loginType = LoginUtils.resolveLoginType(request);
        HttpServletRequest request = this.request;
        request.getSession().removeAttribute("login_type");
        // Logouts from the comment login type end here without a redirect.
        if (LoginType.COMMENT == loginType) {
            return;
        }

        // Other logouts go to the configured redirect path, or to the site root when none is set.
        if (SystemSettings.logoutRedirectPath.hasValue()) {
            sendRedirect(SystemSettings.logoutRedirectPath.get());
        } else {
            sendRedirect("/");
        }
    }

    public void modal() throws IOException {
        OAuthHelper oAuthHelper = new OAuthHelper();
        // When OAuth is enabled, the session's OAuth type is set and the user is sent to OAuth
        // with afterModalLogin as the return path; otherwise the user goes to the login page with
        // login_type=comment.
        if (oAuthHelper.isEnabled()) {
            request.getSession().setAttribute("OAUTH_TYPE", OAuthProvider.RABBITZ);
            OAuthHelper.redirectWithPath(request, response, "/r/signon/after_modal_login");
        } else {
            sendRedirect("/r/signon/login?login_type=comment");
        }
    }

    public void afterModalLogin() {
        // The script posts an 'after-login' message to the parent window so the page that embeds
        // this frame can react.
        UIScript script = new UIScript("window.parent.postMessage({type: 'after-login'}, '*');");
        write(script);
    }

    /**
     * Connect through OAuth when enabled, otherwise through the login page
     */
    public void connect() throws IOException {
        OAuthHelper oAuthHelper = new OAuthHelper();
        if (oAuthHelper.isEnabled()) {
            request.getSession().setAttribute("OAUTH_TYPE", OAuthProvider.RABBITZ);
            // The 'path' parameter is handed to OAuth as the return path; without OAuth it is
            // appended to the login URL as given.
            OAuthHelper.redirectWithPath(request, response, getParameter("path"));
        } else {
            sendRedirect("/r/signon/login" + "?path=" + getParameter("path"));
        }
    }

    /**
     * Writes the path to go to after login.
     */
    public void getRedirectPath() {
        setJsonResult(LoginTypes.getLoginRedirect(request));
    }

    /**
     * Forwards to the progress page after a pop-up login.
     */
    public void popUpLoginSuccess() {
        forward("/base/progress.jsp");
    }

    public void setPath() {
        // Stores the requested path in the session under 'path'.
        getSession().setAttribute("path", getParameter("path"));
    }

}
