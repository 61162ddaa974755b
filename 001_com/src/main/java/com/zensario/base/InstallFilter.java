/*
 * Serves the installer. Each request is routed by servlet path to the i18n, unsupported-browser or
 * CSS controller, or else to an InstallController action, and the chain is never continued. The
 * chosen locale is kept in a field of the filter. Once the complete path or the default load path
 * has resolved it, later requests through the same instance start with that locale.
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
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class InstallFilter extends BaseFilter {
	
	private Locale locale;
	
	@Override
	public final void doFilter(final HttpServletRequest request, final HttpServletResponse response, final FilterChain chain) throws IOException, ServletException {
		if (locale != null) {
			RequestContext.setLocale(locale);
		}
		// This controller is bound before routing, even when another controller ends up serving
		// the path.
		final InstallController controller = new InstallController();
		controller.bind(request, response);
		final String path = request.getServletPath();
		if (path.equals("/r/i18n")) {
			final I18nController controller1 = new I18nController();
			controller1.bind(request, response);
			controller1.load();
		} else if (path.equals("/r/unsupported_browser")) {
			final UnsupportedBrowserController controller1 = new UnsupportedBrowserController();
			controller1.bind(request, response);
			controller1.load();
		} else if (path.startsWith("/r/css/get")) {
			final CssController controller1 = new CssController();
			controller1.bind(request, response);
			controller1.get();
		} else {
			if (path.equals("/r/check_dir")) {
				controller.checkDir();
			} else if (path.equals("/r/check_license")) {
				controller.checkLicense();
			} else if (path.equals("/r/get_license_info")) {
				controller.getLicenseInfo();
			} else if (path.equals("/r/check_userid")) {
				controller.checkUserid();
			} else if (path.equals("/r/complete")) {
				applyLocale(request);
				controller.complete();
			} else {
				applyLocale(request);
				controller.load();
			}
		}
	}

	/**
	 * The "info[language]" parameter takes precedence over detection from the request. The chosen
	 * locale is stored in the field and in the request context, and its language code, such as
	 * "en", goes into the "locale" request attribute.
	 */
	private void applyLocale(final HttpServletRequest request) {
		final String localeFromRequest = request.getParameter("info[language]");
		if (localeFromRequest != null) {
			locale = LocaleResolver.localeFromCode(localeFromRequest);
		} else {
			locale = LocaleResolver.detectLocale(request);
		}
		RequestContext.setLocale(locale);
		request.setAttribute("locale", locale.getLanguage());		
	}
	
}
