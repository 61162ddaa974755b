/*
 * Answers a request that needs a login. A blocked host gets nothing more. Otherwise the response
 * is an external OAuth login redirect when OAuth is enabled, a Signout header for AJAX calls, a
 * 404 when a system property turns forwarding off, or a forward to login.jsp with the requested
 * path saved in the session. service delegates to requireLogin.
 */
package com.zensario.base.domain;

import com.zensario.base.AccessHelper;
import com.zensario.base.RequestHandler;
import com.zensario.base.tool.oauth.OAuthHelper;
import com.zensario.base.web.WebUtils;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***
 * ns: com.zensario.base.domain.LoginRedirectFilter
 */
public class LoginRedirectFilter implements RequestHandler{
	/***
	 * 
	 * fld: logger
	 *
	 */
	private Logger logger = Logger.getLogger(LoginRedirectFilter.class.getName());

	/***
	 * fn: com.zensario.base.domain.LoginRedirectFilter.service(HttpServletRequest, HttpServletResponse)
	 */
	@Override
	public final void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		this.requireLogin(request, response);		
	}

	/***
	 * fn: com.zensario.base.domain.LoginRedirectFilter.requireLogin(HttpServletRequest, HttpServletResponse)
	 */
	public final void requireLogin(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		if(AccessHelper.isBlockedHost(request, response)){
			return;
		}
		
		OAuthHelper oauthHelper = new OAuthHelper();
		if(OAuthHelper.isEnabled()){
			oauthHelper.redirectToLogin(request, response);
			logger.fine("run_external_authenticator_" + request.getServletPath());
			// Returning here means the OAuth branch logs only its own message and skips the
			// generic one at the end.
			return;
		} else if(WebUtils.isAjaxRequest(request)){
			// AJAX calls get only this header, with no forward or error status.
			response.setHeader("Signout", "true");
		} else if("true".equals(System.getProperty("3rabbitz.disable_login_forward"))){
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		} else {
			String path = request.getServletPath();
			// getSession() creates a session if none exists, so the path is always stored before
			// the forward.
			request.getSession().setAttribute("path", path);
			
			request.getRequestDispatcher("/login.jsp").forward(request, response);
		}
		
		logger.fine("require_log_in(" + request.getServletPath() + ")");
	}
}
