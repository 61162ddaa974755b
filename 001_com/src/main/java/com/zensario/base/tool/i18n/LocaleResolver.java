/*
 * Decides which locale a request or thread should use, and its instances serve page bytes from a
 * named cache. The first time a request is asked about, the static side stores the chosen locale
 * on it under the attribute "i18n". It prefers the signed-in user's locale, then the URL suffix,
 * then detectLocale's order: system default, service-mode cookie, Accept-Language. An instance
 * pairs a cache key with a user; cachedBytes returns cached output for ordinary users, and for
 * writers bypasses the cache and clears it.
 */
package com.zensario.base.tool.i18n;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.web.RequestChecks;
import com.zensario.base.web.WebUtils;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.util.AppUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.function.Supplier;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class LocaleResolver {
    private String cacheKey;
    private User user;

    public static boolean isEnglish(HttpServletRequest httpRequest) {
        Locale l = resolveLocale(httpRequest);
        // Uses exact equality, so a locale that carries a country, such as en_US, gives false.
        return l.equals(Locale.ENGLISH);
    }

    public static boolean isKorean(HttpServletRequest httpRequest) {
        Locale l = resolveLocale(httpRequest);
        return l.equals(Locale.KOREAN);
    }

    public static boolean isJapanese(HttpServletRequest httpRequest) {
        Locale l = resolveLocale(httpRequest);
        return l.equals(Locale.JAPANESE);
    }

    /**
     * The request attribute caches the result, so later checks in the same request skip detection.
     */
    private static Locale resolveLocale(HttpServletRequest httpRequest) {
        Locale l = (Locale) httpRequest.getAttribute("i18n");
        if (l == null) {
            storeLocale(httpRequest);
            l = (Locale) httpRequest.getAttribute("i18n");
        }
        return l;
    }

    private static Locale storeLocale(HttpServletRequest request) {
        Locale locale;
        User user = RequestContext.getCurrentUser();
        if (user != null) {
            locale = user.getLocale();
        } else {
            // Ignored requests, and those already carrying an "i18n" cookie, may take their
            // language from the end of the URL, e.g. "/help/ko" gives Korean.
            if (RequestChecks.isIgnoredRequest(request) || WebUtils.getCookie(request, "i18n") != null) {
                // After a forward, the URI the client originally requested is used rather than the
                // forward target's path.
                String url = (String) request.getAttribute("javax.servlet.forward.request_uri");
                if (url == null)
                    url = request.getServletPath();
                if (url.endsWith("/ko")) {
                    locale = Locale.KOREAN;
                } else if (url.endsWith("/ja")) {
                    locale = Locale.JAPANESE;
                } else {
                    locale = detectLocale(request);
                }
                // Only the anonymous branches set the thread's locale; for a signed-in user,
                // currentLocale reads the user's locale directly.
                RequestContext.setLocale(locale);
            } else {
                locale = detectLocale(request);
                RequestContext.setLocale(locale);
            }
        }

        request.setAttribute("i18n", locale);
        return locale;
    }

    public static boolean isKoreanSession() {
        Locale locale = currentLocale();
        return Locale.KOREAN.getLanguage().equals(locale.getLanguage());
    }

    /**
     * Falls back to English when neither a user nor the request context supplies a locale.
     */
    public static Locale currentLocale() {
        User user = RequestContext.getCurrentUser();
        Locale locale = user != null ? user.getLocale() : RequestContext.getLocale();
        if (locale == null)
            locale = I18n.defaultLocale;
        return locale;
    }

    public static Locale detectLocale(HttpServletRequest request) {
        // A configured default language overrides everything taken from the request; a value other
        // than ko, en, ja or zh falls through.
        if (SystemSettings.defaultI18n.isSet()) {
            String defaultI18n = SystemSettings.defaultI18n.get();
            if ("ko".equals(defaultI18n)) {
                return Locale.KOREAN;
            } else if ("en".equals(defaultI18n)) {
                return Locale.ENGLISH;
            } else if ("ja".equals(defaultI18n)) {
                return Locale.JAPANESE;
            } else if ("zh".equals(defaultI18n)) {
                return Locale.CHINESE;
            }
        }
        if (AppUtils.isServiceMode()) {
            Cookie localeCookie = WebUtils.getCookie(request, "i18n");
            // Any cookie value other than ko or ja gives English, zh included.
            if (localeCookie != null) {
                if (localeCookie.getValue().equals("ko")) {
                    return Locale.KOREAN;
                } else if (localeCookie.getValue().equals("ja")) {
                    return Locale.JAPANESE;
                } else {
                    return Locale.ENGLISH;
                }
            }
        }

        String acceptLanguage = request.getHeader("Accept-Language");

        if (StringUtils.isBlank(acceptLanguage)) {
            return I18n.defaultLocale;
        }

        // Tries the languages in header order and ignores q weights. E.g. "zh-TW,ko;q=0.8" becomes
        // "zh" then "ko"; if no zh bundle is loaded, Korean is returned. The wildcard and any
        // language without a loaded bundle are skipped.
        for (String localeStr : acceptLanguage.split(",")) {
            localeStr = localeStr.trim().toLowerCase();

            // The region is cut off before the weight, so "en-US;q=0.9" and "en;q=0.8" both end as
            // "en".
            int dash = localeStr.indexOf('-');
            if (dash >= 0) {
                localeStr = localeStr.substring(0, dash);
            }
            int semicolon = localeStr.indexOf(';');
            if (semicolon >= 0) {
                localeStr = localeStr.substring(0, semicolon);
            }
            if (!localeStr.equals("*") && I18n.bundles.containsKey(new Locale(localeStr)))
                return new Locale(localeStr);
        }

        return I18n.defaultLocale;
    }

    /**
     * Only "ko" maps to Korean; null and every other code give English.
     */
    public static Locale localeFromCode(String code) {
        if ("ko".equals(code))
            return Locale.KOREAN;
        return I18n.defaultLocale;
    }

    public LocaleResolver(String cacheKey, User user) {
        this.cacheKey = cacheKey;
        this.user = user;
    }

    public byte[] cachedBytes(Supplier<String> supplier) {
        boolean writer = user != null && user.isWriter();
        // Writers never read from the cache, so they always see freshly built output.
        if (cacheKey != null && SystemSettings.webPageCacheEnabled.getBoolean() && !writer) {
            // The supplier runs outside the lock so slow page building does not block other
            // threads. The second check under the lock keeps the bytes stored first when two
            // threads build at once, so every caller gets the same content.
            synchronized (LocaleResolver.class) {
                if (NamedBuffer.containsBuffer(cacheKey)) {
                    return NamedBuffer.getOrCreate(cacheKey).toByteArray();
                }
            }
            byte[] bs = supplier.get().getBytes(StandardCharsets.UTF_8);
            synchronized (LocaleResolver.class) {
                if (NamedBuffer.containsBuffer(cacheKey)) {
                    return NamedBuffer.getOrCreate(cacheKey).toByteArray();
                }
                NamedBuffer.getOrCreate(cacheKey).write(bs);
            }
            return bs;
        } else if (cacheKey != null && NamedBuffer.containsBuffer(cacheKey) && writer) {
            // Passes the key up to its last slash, e.g. "page/42/ko" gives "page/42"; the key must
            // contain a slash here, or substring throws.
            NamedBuffer.removeMatching(cacheKey.substring(0, StringUtils.lastIndexOf(cacheKey, "/")));
        }

        return supplier.get().getBytes(StandardCharsets.UTF_8);
    }
}
