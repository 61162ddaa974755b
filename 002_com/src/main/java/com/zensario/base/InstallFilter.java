/*
 * Routes every request it receives by servlet path. The i18n, unsupported-browser and CSS paths go
 * to their own controllers, a few /r/ check endpoints go to methods of one InstallController, and
 * all other paths go to that controller's load(). The filter chain is never called. A locale
 * chosen or detected while loading or completing is kept in a field and reapplied at the start of
 * later requests handled by the same instance.
 */
package com.zensario.base;

import com.zensario.base.controller.CssController;
import com.zensario.base.controller.I18nController;
import com.zensario.base.controller.InstallController;
import com.zensario.base.controller.UnsupportedBrowserController;
import com.zensario.base.tool.i18n.LocaleResolver;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class InstallFilter extends BaseFilter
{

	/**
	 * Null until resolveLocale first runs; afterwards holds the last resolved locale and is shared
	 * by every request this instance handles.
	 */
	private Locale locale;

	/**
	 * Installation servlet
	 * 
	 */
	@Override
	public final void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException {
		// init locale if available
		if (locale != null) {
			RequestContext.setLocale(locale);
		}

		// Created and bound before the path is examined, even for paths served by another
		// controller.
		InstallController controller = new InstallController();
		controller.bind(request, response);

		// process request
		String servletPath = request.getServletPath();
		if (servletPath.equals("/r/i18n")) {
			I18nController i18nController = new I18nController();
			i18nController.bind(request, response);
			i18nController.load();
		}
		else if (servletPath.equals("/r/unsupported_browser")) {
			UnsupportedBrowserController ubController = new UnsupportedBrowserController();
			ubController.bind(request, response);
			ubController.load();
		}
		else if (servletPath.startsWith("/r/css/get")) {
			// A prefix match, so any path beginning with /r/css/get reaches the CSS controller,
			// while the other routes need an exact path.
			CssController cssController = new CssController();
			cssController.bind(request, response);
			cssController.get();
		}
		else if (servletPath.equals("/r/check_dir")) {
			controller.checkDir();
		}
		else if (servletPath.equals("/r/check_license")) {
			controller.checkLicense();
		}
		else if (servletPath.equals("/r/get_license_info")) {
			controller.getLicenseInfo();
		}
		else if (servletPath.equals("/r/check_userid")) {
			controller.checkUserid();
		}
		else if (servletPath.equals("/r/complete")) {
			// Only completion and the default load re-resolve the locale; the check endpoints
			// reuse the stored one.
			resolveLocale(request);

			controller.complete();
		}
		else {
			// default => load
			resolveLocale(request);

			controller.load();
		}
	}

	/**
	 * An info[language] request parameter takes precedence over detection from the request. The
	 * result goes into the field, the RequestContext and the "locale" request attribute as a
	 * language code; for Locale.FRENCH the attribute is "fr".
	 */
	private void resolveLocale(HttpServletRequest request) {
		String language = request.getParameter("info[language]");
		if (language != null) {
			locale = LocaleResolver.localeFromCode(language);
		}
		else {
			// detect from request
			locale = LocaleResolver.detectLocale(request);
		}
		RequestContext.setLocale(locale);
		request.setAttribute("locale", locale.getLanguage());
	}
}
