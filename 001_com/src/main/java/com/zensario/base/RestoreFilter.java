/*
 * Serves the restore screens. Each request first gets a detected locale in the request context. It
 * then goes to the i18n controller for /r/i18n, to RestoreController.start for /r/start, or to
 * RestoreController.load for any other path. The chain is never continued, so no later filter or
 * servlet sees these requests.
 */
package com.zensario.base;

import com.zensario.base.controller.I18nController;
import com.zensario.base.controller.RestoreController;
import com.zensario.base.tool.i18n.LocaleResolver;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class RestoreFilter extends BaseFilter {
	
	@Override
	public final void doFilter(final HttpServletRequest request, final HttpServletResponse response, final FilterChain chain) throws IOException, ServletException {
		final Locale locale = LocaleResolver.detectLocale(request);
		RequestContext.setLocale(locale);
		final RestoreController controller = new RestoreController();
		controller.bind(request, response);
		final String path = request.getServletPath();
		if (path.equals("/r/i18n")) {
			final I18nController i18nController = new I18nController();
			i18nController.bind(request, response);
			i18nController.load();
		} else if (path.equals("/r/start")) {
			controller.start();
		} else {
			controller.load();
		}
	}

}
