/*
 * Handles sign-on. login() tries three credential sources in a fixed order: the LDAP check in
 * ensureWriter, the cached internal user in parseMultipartParameters, and then the stored account
 * in getRequestParameters. Every success goes through completeLogin, which fills in a locale, may
 * issue a remember-me cookie, renews the session id, stores "user" in the session and redirects. A
 * known user id with a wrong password also ends the chain, because those helpers return true after
 * forwarding back to the login page. logout() clears the login and redirects home unless the login
 * type is the comment type.
 */
package com.zensario.base.controller;

import com.zensario.base.BookSupport;
import com.zensario.base.domain.Account;
import com.zensario.base.domain.RoleFlag;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserCache;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.base.tool.ldap.LdapAuthenticator;
import com.zensario.base.tool.login.LoginType;
import com.zensario.base.tool.login.LoginTypes;
import com.zensario.util.AppEnvironment;

import java.util.logging.Logger;

/**
 * Controller for sign on related operations.
 */
@Route(path = "/signon")
public class SignonController extends BaseController
{

    private static String popUpLoginSuccessPath = "/r/signon/pop_up_login_success";
    /**
     * The JSP that GET requests and failed logins are forwarded to.
     */
    private static String loginPagePath = "/login.jsp";

    private Logger logger = Logger.getLogger(SignonController.class.getName());

    /**
     * Action method which validates the login information, makes sure the user exists, and logs a user in.
     */
    @NoTransaction
    public void login()
    {
        // A non-POST request only shows the login form, so the credential checks run only for a
        // submitted form.
        if (!isPost())
        {
            forward(loginPagePath);
            return;
        }

        // Each helper returns true once it has handled the request, whether it logged the user in
        // or forwarded with an error, so a later source is asked only when the earlier ones did
        // not know the user id.
        if (ensureWriter()) {
        	// handled through LDAP
        } else if (parseMultipartParameters()) {
        	// handled as an internal user
		} else if (getRequestParameters()) {
			// handled as an account
		} else {
			// Reached only when no source knows the user id; the id is logged together with a
			// failure marker.
			logger.info(getParameter("userid") + "_login_failed_by_incorret_user_info");
			request.setAttribute("login_error_message", I18n.getText(
					"label.login_failed"));
			StringBuilder builder = new StringBuilder(loginPagePath);
			LoginType loginType = LoginTypes.getLoginType(request);
			// For the comment login type, "?login_type=comment" is appended, giving
			// "/login.jsp?login_type=comment", so the form comes back in that mode.
			if (LoginType.COMMENT == loginType) {
				builder.append("?login_type").append("=comment");
			}
			forward(builder.toString());
		}
    }


	/**
	 * LDAP 인증
	 * 
	 */
	private boolean ensureWriter() {
		String ldapUserId = getParameter("userid");
		String ldapPassword = getParameter("password");
		LdapAuthenticator ldapAuthenticator = LdapAuthenticator.getInstance();
		User ldapUser;
		// LDAP is tried only when it is enabled. A null from authenticate returns false, which
		// lets login() fall through to the internal user check.
		if (LdapAuthenticator.isLdapEnabled() && (ldapUser = ldapAuthenticator
				.authenticate(ldapUserId, ldapPassword)) != null) {
			logger.info(ldapUser.getUserid() + "_login_by_ldap");
			completeLogin(ldapUser);
			return true;			
		} 
		return false;
	}

	/**
	 * 내부 사용자 인증
	 * 
	 */
	private boolean parseMultipartParameters() {
		String userId = getParameter("userid");
		String password = getParameter("password");
		User user;
		// Returns true whenever UserCache knows the id, even if the password then fails, so a
		// wrong password here never reaches the account lookup.
		if ((user = UserCache.findByUserid(userId)) != null) {
			if (user.checkPassword(password)) {
				logger.info(user.getUserid() + "_login");
				// In service mode an internal user also gets the HOME role before the session is
				// set up.
				if (AppEnvironment.isServiceMode()) {
					user.addRoles(new RoleFlag[] { RoleFlag.HOME });
				}
				completeLogin(user);
			} else {
				logger.info("user(" + user.getUserid()
						+ ")_login_failed_by_incorret_password");
				request.setAttribute("login_error_message", I18n
						.getText("label.login_failed"));
				forward(loginPagePath);
			}
			return true;			
		}
		return false;
	}


	/**
	 * 계정 인증
	 * 
	 */
	private boolean getRequestParameters() {
		String userId = getParameter("userid");
		String password = getParameter("password");
		Account account;
		// Follows the same contract as the internal user check: a known account always returns
		// true, and only an unknown id returns false to login().
		if ((account = Account.findByUserid(userId)) != null) {
			if (account.checkPassword(password)) {
				// The create hook runs on each successful account login, before the account's User
				// is put in the session.
				account.applyCreateHook();
				completeLogin(account.getUser());
			} else {
				logger.info("account(" + account.getEmail()
						+ ")_login_failed_by_incorret_password");
				request.setAttribute("login_error_message", I18n
						.getText("label.login_failed"));
				forward(loginPagePath);
			}
			return true;
		} 
		return false; 
	}
	
    private void completeLogin(User user) {
        // A user with no stored locale gets one detected from the request, so later pages have a
        // locale to use.
        if (!user.hasLocale())
        {
            user.setLocale(LocaleResolver.detectLocale(request));
        }

        // Only the exact value "true" of remember_me issues the persistent login cookie.
        if ("true".equals(getParameter("remember_me")))
        {
            BookSupport.issueLoginCookie(user, response);
        }

        // An existing session gets a new id before the user is stored, so the id used before login
        // does not carry the authenticated user. getSession(false) checks for a session without
        // creating one.
        if (request.getSession(false) != null)
        {
            request.changeSessionId();
        }
        getSession().setAttribute("user", user);
        redirect(LoginTypes.getLoginRedirect(request));
    }

    /**
     * Writes the path to go to after login.
     */
    public void getRedirectPath()
    {
        // Writes as JSON the same redirect target that completeLogin uses.
        setJsonResult(LoginTypes.getLoginRedirect(request));
    }

    /**
     * Action method which log a user out.
     */
    public void logout()
    {
        // The user is read before UserCache.logout so that its id can still be logged afterwards.
        User user = getUser();
        UserCache.logout(request, response);
        logger.info(user.getUserid() + "_logout");

        // The login type is captured before it is cleared, and it then decides the response: the
        // comment type gets no redirect.
        LoginType setedLoginType = LoginTypes.setLoginType(request);
        LoginTypes.clearLoginType(request);

        if (!(LoginType.COMMENT == setedLoginType))
        {
            redirect("/");
        }
    }


    /**
     * Action method which forwards to the progress page after a pop-up login.
     */
    public void popUpLoginSuccess()
    {
        forward("/base/progress.jsp");
    }

    public void setPath() {
        // Stores the raw "path" parameter in the session; a missing parameter stores null.
        String path = request.getParameter("path");
        getSession().setAttribute("path", path);
    }
}
