/*
 * Chooses the handler for each request after establishing who is calling. A logged-in user is
 * stored in the request context, which also sets that user's locale, and anonymous requests get a
 * detected locale. The root path redirects to the configured welcome page when one is set.
 * Otherwise the route registry chooses, and when it finds no route, logged-in users go to
 * DispatchingHandler and anonymous users to LoginRedirectFilter.
 */
package com.zensario.base;

import com.zensario.base.domain.LoginRedirectFilter;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.LocaleResolver;
import com.zensario.base.tool.i18n.LocalizedText;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public final class RequestRoutingFilter extends BaseFilter {
	
	/**
	 * AccessHelper also reads this page when an access message is "/".
	 */
	private static String loginPage = "/login.jsp";
	
	public static String getLoginPage() {
		return loginPage;
	}
	
	private RequestHandler authenticatedHandler, anonymousHandler;
	private SourceLinks fallbackHandler;
	
	public RequestRoutingFilter() {
		super();
		authenticatedHandler = new DispatchingHandler();
		anonymousHandler = new LoginRedirectFilter();
		fallbackHandler = new SourceLinks();
	}
		
	@Override
	public final void doFilter(final HttpServletRequest request, final HttpServletResponse response, final FilterChain chain) throws IOException, ServletException {
		User user = AppHelper.getLoginUser(request, response);
		if (user != null) {
			RequestContext.setCurrentUser(user);
		} else {
			final Locale locale = LocaleResolver.detectLocale(request);
			RequestContext.setLocale(locale);
		}
		final String path = request.getServletPath();
		RequestHandler handler = null;
		if (StringUtils.isNotBlank(SystemSettings.welcomePage.get()) && path.equals("/")) {
			String redirectTo = SystemSettings.welcomePage.get();
			// Only values containing ";" are localized, and the result gains a leading "/" if it
			// lacks one; "home" without ";" is redirected unchanged.
			if (redirectTo.contains(";")) {
				redirectTo = new LocalizedText().localize(redirectTo);
				if (redirectTo.startsWith("/") == false) {
					redirectTo = new StringBuilder("/").append(redirectTo).toString();
				}
			}
			response.sendRedirect(redirectTo);
			return;
		} else {
			handler = RouteRegistry.getInstance().resolve(request, response);
		}
		if (handler != null) {
			handler.service(request, response);
		} else {
			if (user == null) {
				anonymousHandler.service(request, response);
			} else {
				authenticatedHandler.service(request, response);
			}
		}
	}
	
}
