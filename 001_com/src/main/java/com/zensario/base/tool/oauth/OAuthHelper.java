/*
 * Decides whether OAuth login is available and redirects users to the login entry point. A custom
 * authenticator URL, read once from a system property when the class loads, enables OAuth on its
 * own and replaces the default /r/oauth redirect target. Without it, OAuth counts as enabled only
 * when all three OAuth server URLs are set.
 */
package com.zensario.base.tool.oauth;

import com.zensario.base.domain.SystemSettings;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public final class OAuthHelper {
	private static String customAuthenticator;
	static {
		String customer;
		// A blank or absent property leaves customAuthenticator null.
		if(StringUtils.isNotBlank(customer = System.getProperty("3rabbitz.custom_authenticator"))) {
			customAuthenticator = customer;
		}
	}
	
	public static boolean isConfigured() {
		// All three settings must have values; any one missing returns false.
		if(SystemSettings.oauthServerUrl.hasValue() && SystemSettings.oauthServerTokenUrl.hasValue() && SystemSettings.oauthServerUserProfileUrl.hasValue()) {
			return true;
		}
		return false;
	}
	
	public static boolean isEnabled() {
		if(customAuthenticator != null) return true;
		return isConfigured();
	}
	
	public final void redirectToLogin(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		redirectWithPath(req, resp, req.getServletPath());
		
	}

	public static void redirectWithPath(HttpServletRequest req, HttpServletResponse resp, String next) throws IOException {
		// The requested path is stored in the session before redirecting, so it is recorded
		// whichever target is used.
		req.getSession().setAttribute("path", next);
		if(customAuthenticator != null) {
			resp.sendRedirect(customAuthenticator);
			return;
		}
		resp.sendRedirect("/r/oauth");
	}
}
