/*
 * Static helpers for the external OAuth server setup. One reports whether all three server URLs
 * are configured; the other sends the browser to the OAuth entry point.
 */
package com.zensario.base.tool.account;

import com.zensario.base.domain.SystemSettings;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class OAuthSupport {

	public static boolean isAllConfigured() {
		// True only when the authorize, token and user profile URLs all have values; any one
		// missing gives false.
		if(SystemSettings.oauthServerUrl.hasValue()
				&& SystemSettings.oauthServerTokenUrl.hasValue()
				&& SystemSettings.oauthServerUserProfileUrl.hasValue()
				)	return true;
		else	return false;
	}
	
	public static void redirectToOAuth(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The servlet path is saved in the session under "path" before the redirect, so it remains
		// available after the browser leaves this request.
		request.getSession().setAttribute("path", request.getServletPath());
		response.sendRedirect("/r/oauth");
	}
}
