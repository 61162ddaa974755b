/*
 * Resolves the current user for each request and stores it, or a locale detected from the request
 * when no user is found, in the per-thread RequestContext. That context must already be
 * initialised on this thread, since setUser and setLocale read it unchecked. A request for exactly
 * "/" is redirected to the configured welcome page when one is set. Otherwise a handler from
 * ResolverRegistry takes precedence; if none resolves, anonymous users go to the login handler and
 * signed-in users to the controller handler. The filter chain is never called.
 */
package com.zensario.base;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.domain.LoginRequiredHandler;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.base.tool.i18n.LocaleTextResolver;

import java.util.Locale;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

public final class AuthFilter extends BaseFilter
{

	private static String loginPage = "/login.jsp";
	private RequestHandler authenticatedHandler = new ControllerRequestHandler();
	private RequestHandler loginHandler = new LoginRequiredHandler();
	private LicenseInfo defaultHandler = new LicenseInfo();

	public static String getLoginPage() {
		return loginPage;
	}

	/**
	 * Simple request filter
	 * 
	 */
	@Override
	@SneakyThrows
	public final void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) {
		User user = BookSupport.getCurrentUser(request, response);
		if (user != null) {
			RequestContext.setUser(user);
		}
		else {
			// init locale
			Locale locale = LocaleResolver.detectLocale(request);
			RequestContext.setLocale(locale);
		}

		String startPage = AppSettings.welcomePage.get();
		String reqPage = request.getServletPath();
		if (StringUtils.isNotBlank(startPage) && reqPage.equals("/")) {
			// redirect to start page
			String url;
			// A welcome page containing ";" is resolved through LocaleTextResolver, and a leading
			// slash is added when missing, so a resolved "home" redirects to "/home".
			if (startPage.contains(";")) {
				LocaleTextResolver ltr = new LocaleTextResolver();
				url = ltr.resolve(startPage);
				if (!url.startsWith("/")) {
					url = "/" + url;
				}
			}
			else {
				url = startPage;
			}

			response.sendRedirect(url);
			return;
		}
		RequestHandler handler = ResolverRegistry.getInstance().resolve(request, response);

		if (handler != null) {
			handler.handle(request, response);
		}
		else {
			// Uses the user found at the start of this call, not whatever the context holds now.
			if (user == null) {
				// non-auth user
				handler = loginHandler;
			}
			else {
				// auth user
				handler = authenticatedHandler;
			}

			handler.handle(request, response);
		}
	}

}
