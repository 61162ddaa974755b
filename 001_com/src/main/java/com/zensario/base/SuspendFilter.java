/*
 * Answers every request with suspend.jsp after storing the locale detected from the request, and
 * never continues the chain. The request context must already exist, because setLocale
 * dereferences it.
 */
package com.zensario.base;

import com.zensario.base.tool.i18n.LocaleResolver;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class SuspendFilter extends BaseFilter {
	
	@Override
	public final void doFilter(final HttpServletRequest request, final HttpServletResponse response, final FilterChain chain) throws IOException, ServletException {
		final Locale locale = LocaleResolver.detectLocale(request);
		RequestContext.setLocale(locale);
		final RequestDispatcher dispatcher = request.getRequestDispatcher("/suspend.jsp");
		dispatcher.forward(request, response);
	}

}
