/*
 * Detects the locale from each request, binds a RestoreController, and routes by exact servlet
 * path: /r/i18n to an I18nController, /r/start to start(), and everything else to load().
 * RequestContext must already be initialised, since setLocale reads it unchecked. The filter chain
 * is never called.
 */
package com.zensario.base;

import com.zensario.base.controller.I18nController;
import com.zensario.base.controller.RestoreController;
import com.zensario.base.tool.i18n.LocaleResolver;

import java.util.Locale;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class RestoreFilter extends BaseFilter
{

	/**
	 * Restore request filter
	 * 
	 */
	@Override
	public final void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) {
		Locale locale = LocaleResolver.detectLocale(request);
		RequestContext.setLocale(locale);

		RestoreController controller = new RestoreController();
		controller.bind(request, response);

		String servletPath = request.getServletPath();
		if (servletPath.equals("/r/i18n")) {
			I18nController i18nController = new I18nController();
			i18nController.bind(request, response);
			i18nController.load();
		}
		else if (servletPath.equals("/r/start")) {
			controller.start();
		}
		else {
			controller.load();
		}
	}

}
