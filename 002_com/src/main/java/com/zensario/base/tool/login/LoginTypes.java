package com.zensario.base.tool.login;

import com.zensario.util.AppUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps the current login flow in the HTTP session and picks the redirect after login.
 * setLoginType records the flow, and getLoginRedirect reads it and then clears it, along with any
 * stored path it uses.
 */
public final class LoginTypes {
	private static String loginTypeKey = "login_type";
	private static String pathKey = "path";
	
	public static LoginType getLoginType(HttpServletRequest request) {
		return (LoginType) request.getSession().getAttribute(loginTypeKey);
	}
	
	public static LoginType setLoginType(HttpServletRequest request) {
		LoginType loginType = null;
		// Any value other than exactly "comment", including a missing parameter, selects APP.
		if ("comment".equals(request.getParameter("login_type"))) {
			loginType = LoginType.COMMENT;
		} else {
			loginType = LoginType.APP;
		}
		request.getSession().setAttribute(loginTypeKey, loginType);
		return loginType;
	}
	
	public static void clearLoginType(HttpServletRequest request) {
		request.getSession().removeAttribute(loginTypeKey);
	}
	
	public static String getLoginRedirect(HttpServletRequest request) {
		String redirectUrl = null;
		if (LoginType.COMMENT == getLoginType(request)) {
			redirectUrl = "/r/signon/pop_up_login_success";
		}
		// Redirect priority is the popup page for the comment flow, then a path stored in the
		// session (removed once used), then the home page for the current mode.
		if (StringUtils.isBlank(redirectUrl)) {
			HttpSession session = request.getSession();
			redirectUrl = (String) session.getAttribute(pathKey);
			if (StringUtils.isNotBlank(redirectUrl)) {
				session.removeAttribute(pathKey);
			}
		}
		if (StringUtils.isBlank(redirectUrl)) {
			if (AppUtils.isServiceMode()) {
				redirectUrl = "/r/home";
			} else {
				redirectUrl = "/!";
			}
		}
		
		clearLoginType(request);
		
		return redirectUrl;
	}
	
	public static boolean canUseLoginType(LoginType loginType) {
		// Outside service mode only COMMENT is allowed; in service mode every type, including
		// null, is.
		if (!AppUtils.isServiceMode() && LoginType.COMMENT != loginType) {
			return false;
		}
		return true;
	}
}
