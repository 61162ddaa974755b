/*
 * Resolves the locale for a request, and its instances also serve as plain records of one history
 * bucket's threshold time, item count and label key. Resolution uses a locale already cached on
 * the request first, then the logged-in user's own locale. For anonymous requests it uses the URI
 * suffix when an "i18n" cookie exists, otherwise detectLocale, and it pushes the anonymous result
 * into RequestContext. detectLocale falls back to I18n.defaultLocale when neither the cookie nor
 * Accept-Language yields a supported locale.
 */
package com.zensario.base.tool.i18n;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.web.WebUtils;
import com.zensario.util.AppEnvironment;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class LocaleResolver {
	public LocaleResolver() {
	}

	private static boolean isEnglish(HttpServletRequest request) {
		Locale findLocale = resolveLocale(request);
		return findLocale.equals(Locale.ENGLISH);
	}

	public static boolean isKorean(HttpServletRequest request) {
		Locale findLocale = resolveLocale(request);
		return findLocale.equals(Locale.KOREAN);
	}

	private static boolean isJapanese(HttpServletRequest request) {
		Locale findLocale = resolveLocale(request);
		return findLocale.equals(Locale.JAPANESE);
	}

	// The resolved locale is cached in the "i18n" request attribute.
	private static Locale resolveLocale(HttpServletRequest request) {
		Locale locale;
		// Only the first call in a request resolves anything; later calls return the attribute, so
		// a change to the user or cookie later in the same request is not picked up.
		if ((locale = (Locale) request.getAttribute("i18n")) == null) {
			User user = RequestContext.getUser();
			if (user == null) {
				if (WebUtils.getCookie(request, "i18n") != null) {
					String requestURI;
					// After a forward, this attribute holds the URI the client originally asked
					// for, so the suffix check looks at that rather than the forward target.
					if((requestURI=(String)request.getAttribute("javax.servlet.forward.request_uri"))==null) {
						 requestURI = request.getServletPath();
					}
					
					if (requestURI.endsWith("/ko")) {
						locale = Locale.KOREAN;
					} else if (requestURI.endsWith("/ja")) {
						locale = Locale.JAPANESE;
					} else {
						locale = detectLocale(request);
					}
					RequestContext.setLocale(locale);
				} else {
					locale = detectLocale(request);
					RequestContext.setLocale(locale);
				}
			} else
				locale = user.getLocale();

			request.setAttribute("i18n", locale);
			locale = (Locale) request.getAttribute("i18n");
		}

		return locale;
	}
	
	/**
	 * Makes the same choice as resolveLocale but skips the cached attribute and always overwrites
	 * it.
	 */
	private static Locale determineLocale(HttpServletRequest request) {
		Locale locale;
		User user = RequestContext.getUser();
		if (user == null) {
			if (WebUtils.getCookie(request, "i18n") != null) {
				String requestURI;
				if((requestURI=(String)request.getAttribute("javax.servlet.forward.request_uri"))==null) {
					 requestURI = request.getServletPath();
				}
				
				if (requestURI.endsWith("/ko")) {
					locale = Locale.KOREAN;
				} else if (requestURI.endsWith("/ja")) {
					locale = Locale.JAPANESE;
				} else {
					locale = detectLocale(request);
				}
				RequestContext.setLocale(locale);
			} else {
				locale = detectLocale(request);
				RequestContext.setLocale(locale);
			}
		} else
			locale = user.getLocale();

		request.setAttribute("i18n", locale);
		return locale;
	}
	
	/**
	 * Compares languages only, so a Korean locale that also has a country still counts.
	 */
	public static boolean isCurrentKorean() {
		Locale findLocale = RequestContext.getLocale();
		return Locale.KOREAN.getLanguage().equals(findLocale.getLanguage());
	}
	
	private static boolean isKoreanLocale(Locale locale) {
		return Locale.KOREAN.getLanguage().equals(locale.getLanguage());
	}

	public static Locale getCurrentLocale() {
		Locale findLocale = null;
		User user = RequestContext.getUser();
		// A logged-in user whose locale is null gets the default, not the RequestContext value.
		findLocale = user != null ? user.getLocale() : RequestContext.getLocale();
		return findLocale != null ? findLocale : I18n.defaultLocale;
	}

	// Uses the "i18n" cookie in service mode, otherwise the first supported Accept-Language entry.
	public static Locale detectLocale(HttpServletRequest request) {
		String s=""; String s1=""; int i = 0;
		Cookie cookie;
		if(AppEnvironment.isServiceMode()) {
			if ((cookie = WebUtils.getCookie(request, "i18n")) != null) {
				// Any cookie value other than "ko" or "ja" yields English.
				if (cookie.getValue().equals("ko")) {
					return Locale.KOREAN;
				} else if (cookie.getValue().equals("ja")) {
					return Locale.JAPANESE;
				} 
					return Locale.ENGLISH;
			}
		} 
		
		s = request.getHeader("Accept-Language");
		if (StringUtils.isEmpty(s)) {
			return I18n.defaultLocale;
		}
		// Example: "ko-KR,en;q=0.8" gives "ko-kr", cut at '-' to "ko", which is returned if a
		// bundle exists for it; otherwise "en;q=0.8" is cut at ';' to "en". The wildcard "*" is
		// skipped.
		String as[] = s.split(",");
		for (int j = 0, int1 = as.length; j < int1; j++) {
			String s2 = as[j];
			s1 = s2.trim().toLowerCase();
			i = s1.indexOf('-');
			if (i >= 0) {
				s1 = s1.substring(0, i);
			}
			i = s1.indexOf(';');
			if (i >= 0) {
				s1 = s1.substring(0, i);
			}
			if (!s1.equals("*") && I18n.bundles.containsKey(new Locale(s1))) {
				return new Locale(s1);
			}
		}

		return I18n.defaultLocale;
	}

	public static Locale parseLocale(String s) {
		// Only "ko" is recognized; "ja" and null also give the default.
		if ("ko".equals(s))
			return Locale.KOREAN;
		else
			return I18n.defaultLocale;
	}

	public LocaleResolver(long l, int i, String s) {
		time = l;
		count = i;
		label = s;
	}
	
	public long getTime() {
		return time;
	}

	public int getCount() {
		return count;
	}

	public String getLabel() {
		return label;
	}

	public long time;
	public int count;
	public String label;
}
