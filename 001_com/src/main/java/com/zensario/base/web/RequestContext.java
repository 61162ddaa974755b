package com.zensario.base.web;

import com.zensario.base.domain.SystemSettings;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * The brand images of the pages and mails: the favicon and logo uploaded in the general
 * preferences, else the ones the server answers at /favicon.ico and /logo.png.
 */
public class RequestContext {

	private static final String DEFAULT_FAVICON = "/favicon.ico";
	private static final String DEFAULT_LOGO = "/logo.png";

	public static String getFavicon() {
		return StringUtils.defaultIfBlank(SystemSettings.favicon.get(), DEFAULT_FAVICON);
	}

	public static String getFaviconPath() {
		return getFavicon();
	}

	public static String getFaviconUrl() {
		return getFavicon();
	}

	public static String getDefaultFavicon() {
		return getFavicon();
	}

	/**
	 * The favicon's path; an uploaded one reads /r/image/get/&lt;id&gt;.
	 */
	public static String getRequestUri() {
		return getFavicon();
	}

	public static String getDefaultFaviconPath() {
		return DEFAULT_FAVICON;
	}

	public static String getDefaultLogo() {
		return getLogoPath();
	}

	public static String getDefaultLogoPath() {
		return DEFAULT_LOGO;
	}

	public static String defaultLogoSrc() {
		return DEFAULT_LOGO;
	}

	/**
	 * The header logo, else the logo, else the default one.
	 */
	public static String getLogoPath() {
		return StringUtils.defaultIfBlank(StringUtils.defaultIfBlank(SystemSettings.headerLogo.get(), SystemSettings.logo.get()), DEFAULT_LOGO);
	}

	/**
	 * The logo as an img element.
	 */
	public static String getLogo() {
		return image(getLogoPath(), DEFAULT_LOGO);
	}

	/**
	 * The logo of the general preferences, without the header logo.
	 */
	public static String getLogoHtml() {
		return image(StringUtils.defaultIfBlank(SystemSettings.logo.get(), DEFAULT_LOGO), DEFAULT_LOGO);
	}

	public static String getFaviconHtml() {
		return image(getFavicon(), DEFAULT_FAVICON);
	}

	private static String image(String src, String defaultSrc) {
		return "<img src=\"" + StringEscapeUtils.escapeHtml4(src) + "\" data-default=\"" + defaultSrc + "\" alt=\"\"/>";
	}

	public static String getHeaderLogo() {
		return getLogo();
	}

	public static String getHeaderLogoHtml() {
		return getLogo();
	}

	public static String getLogoImage() {
		return getLogo();
	}

	public static String getBrandName() {
		return getLogo();
	}

	/**
	 * The logo's absolute address on this server, for mails.
	 */
	public static String getBaseUrl() {
		String path = getLogoPath();
		return path.startsWith("/") ? StringUtils.removeEnd(SystemSettings.domainUrl.get(), "/") + path : path;
	}

	public static String getLogoUrl() {
		return getBaseUrl();
	}
}
