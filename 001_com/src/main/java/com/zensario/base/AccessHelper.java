/*
 * Decides how a request that failed an access check is answered: a 401 for hosts that match the
 * published viewer domain, an external login redirect when OAuth is enabled, otherwise a forward
 * or redirect to the page the caller names in its message, or a bare 401 when that message is
 * blank. isBlockedHost runs first, and when it matches it has already written the error, so the
 * caller stops there.
 */
package com.zensario.base;

import com.zensario.base.domain.User;
import com.zensario.base.tool.oauth.OAuthHelper;
import com.zensario.util.AppUtils;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public final class AccessHelper {
	
	private static Logger log = Logger.getLogger(AccessHelper.class.getName());
	
	private AccessHelper() {
	}
	
	/**
	 * Only anonymous users get the servlet path saved in the session attribute "path". A message
	 * of "/" is replaced by the configured login page. A page ending in ".jsp" is forwarded on the
	 * server, and any other page becomes a client redirect.
	 */
	public static void requireAccess(final HttpServletRequest request, final HttpServletResponse response, final String message) throws IOException, ServletException {
		if (isBlockedHost(request, response)) {
			return;
		}
		final OAuthHelper helper = new OAuthHelper();
		if (OAuthHelper.isEnabled()) {
			helper.redirectToLogin(request, response);
			log.fine(new StringBuilder("run_external_authenticator_").append(request.getServletPath()).toString());
		} else {
			if (StringUtils.isNotBlank(message)) {
				User user = RequestContext.getCurrentUser();
				if (user == null) {
					// remember the requested path for after login
					final String path = request.getServletPath();
					request.getSession().setAttribute("path", path);
				}
				String page = message;
				if (page.equals("/")) {
					page = RequestRoutingFilter.getLoginPage();
				}
				if (page.endsWith(".jsp")) {
					final RequestDispatcher dispatcher = request.getRequestDispatcher(page);
					dispatcher.forward(request, response);
				} else {
					response.sendRedirect(page);
				}
			} else {
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			}	
		}
	}
	
	public static boolean isBlockedHost(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
		if (AppUtils.isPublishedViewerDomain(request.getServerName())) {
			sendUnauthorized(response);
			return true;
		}
		return false;
	}
	
	public static void sendUnauthorized(final HttpServletResponse response) throws IOException {
		response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
	}

}
