/*
 * Holds translated message text per locale in memory and resolves keys against it, falling back to
 * English and finally to the key itself. A static initializer loads one map per supported language
 * from the i18n resource bundle, but only when running in a servlet container; outside one the
 * maps stay empty and every lookup returns its key. override and restore patch these maps at
 * runtime, remembering the first original value so that restore brings back the bundle text.
 * getText and its variants pick the locale from LocaleResolver or the session user, then resolve
 * the key and, for the formatted variants, apply MessageFormat.
 */
package com.zensario.base.tool.i18n;

import com.zensario.BuildInfo;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.util.AppEnvironment;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public final class I18n {

    final static Locale defaultLocale = Locale.ENGLISH;

    /**
     * Maps a Locale built from a bare language code to a key-to-text map. A Locale with a country,
     * such as ko_KR, is a different key and so misses these maps and falls back to English.
     */
    static Map bundles = new HashMap();

    /**
     * Keyed "locale_key", e.g. "ko_label.save". Holds the bundle text from before the first
     * override, or null when the key was not in the bundle.
     */
    private static Map overrides = new HashMap();

    static {
        loadBundles();
    }

    private I18n() {
    }

    private static void loadBundles() {
        if (!AppEnvironment.isServletContainer()) {
            return;
        }
        // Turns the package name into a resource path with "/" separators and appends "/i18n", so
        // the bundle base name sits beside this class.
        final String basePackage = I18n.class.getPackage().getName().replaceAll("\\.", "/") + "/i18n";
        final String[] langs = supportedLanguages();
        for (String lang : langs) {
            try {
                final Locale locale = new Locale(lang);
                final ResourceBundle bundle = ResourceBundle.getBundle(basePackage, locale);
                final Map entryMap = Collections.synchronizedMap(new HashMap());
                Enumeration keys = bundle.getKeys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    // Re-reads the ISO-8859-1 bytes of each value as UTF-8, so UTF-8 text in the
                    // properties files decodes correctly.
                    entryMap.put(key, new String(bundle.getString(key).getBytes("8859_1"), "UTF-8"));
                }
                bundles.put(locale, entryMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String[] supportedLanguages() {
        final String langStr = AppEnvironment.isJapaneseSupported() ? "en,ko,ja" : "en,ko";
        return langStr.split(",");
    }

    /**
     * Checks only the English map, so a key present only in another language counts as unknown.
     */
    public static boolean hasKey(String key) {
        final Map map = (Map) bundles.get(defaultLocale);
        if (map != null && map.containsKey(key)) {
            return true;
        }
        else {
            return false;
        }
    }

    public static synchronized void override(I18nModel newEntry) {
        if (!AppEnvironment.isServletContainer()) {
            return;
        }
        final Map map = (Map) bundles.get(newEntry.getLocale());
        if (map == null) {
            return;
        }
        final String originValue = (String) map.get(newEntry.getKey());
        final String id = newEntry.getLocale().toString() + "_" + newEntry.getKey();
        // Only the first override records the original, so overriding twice and restoring once
        // still brings back the bundle text.
        if (!overrides.containsKey(id)) {
            overrides.put(id, originValue);
        }
        map.put(newEntry.getKey(), newEntry.getValue());
    }

    public static synchronized void restore(I18nModel removedEntry) {
        if (!AppEnvironment.isServletContainer()) {
            return;
        }
        final Map map = (Map) bundles.get(removedEntry.getLocale());
        if (map == null) {
            return;
        }
        final String id = removedEntry.getLocale().toString() + "_" + removedEntry.getKey();
        final String originValue = (String) overrides.get(id);
        // A null original means the key was absent before the override, so restore removes it
        // instead of storing null.
        if (originValue == null) {
            map.remove(removedEntry.getKey());
        }
        else {
            map.put(removedEntry.getKey(), originValue);
        }
        overrides.remove(id);
    }


    private static void clearBundles() {
        bundles.clear();
    }

    public static String getText(String key) {
        final Locale locale = LocaleResolver.getCurrentLocale();
        return resolve(locale, key);
    }

    public static String getTextForRequest(HttpServletRequest request, String key) {
        // getSession() creates a session when none exists. A logged-in user's stored locale takes
        // precedence over the locale detected from the request.
        final User user = (User) request.getSession().getAttribute("user");
        if (user != null) {
            return resolveFor(user, key);
        }
        else {
            return resolve(LocaleResolver.detectLocale(request), key);
        }
    }


    public static String getFormattedText(String key, Object... args) {
        final Locale locale = LocaleResolver.getCurrentLocale();
        return formatWithLocale(locale, key, args);
    }

    private static String formatFor(User user, String key, Object... args) {
        final String unformatted = resolveFor(user, key);
        try {
            return MessageFormat.format(unformatted, args);
        } catch (IllegalArgumentException e) {
            return unformatted;
        }
    }

    private static String resolveFor(User user, String key) {
        return resolve(user.getLocale(), key);
    }

    public static String resolve(Locale locale, String key) {
        // Visits at most two locales. Example: for ko with "label.a" missing from the Korean map,
        // the loop switches to English; if English lacks it too, "label.a" itself comes back.
        while (locale != null) {
            final Map dstMap = (Map) bundles.get(locale);
            if (dstMap == null) {
                // A locale whose language is "key" and that has no map returns the raw key without
                // trying English.
                if ("key".equals(locale.getLanguage())) {
                    return key;
                }
                if (defaultLocale.equals(locale)) {
                    return key;
                }
                else {
                    locale = defaultLocale;
                    continue;
                }
            }
            final String value = (String) dstMap.get(key);
            if (value != null) {
                return value;
            }
            if (defaultLocale.equals(locale)) {
                return key;
            }
            else {
                locale = defaultLocale;
            }
        }
        return key;
    }

    public static String formatWithLocale(Locale locale, String key, Object... args) {
        String unformatted = resolve(locale, key);
        try {
            // MessageFormat treats single quotes as escapes and throws on a malformed pattern; on
            // that error the unformatted text is returned.
            return MessageFormat.format(unformatted, args);
        } catch (IllegalArgumentException e) {
            return unformatted;
        }
    }

    public static String getLabel(Enum e) {
        // For example, an enum constant PUBLISHED gives "label.published". The key comes from
        // toString, so an overridden toString changes it.
        String key = "label." + e.toString().toLowerCase();
        return getText(key);
    }

    public static String getHelpLink(String key) {
        String text = getText(key);
        // Finds the help URL prefix and the first single quote after it, then inserts "/<build
        // number>/<request locale>" before that quote. Text without the prefix, or without a quote
        // after it, comes back unchanged.
        int posOfUrl = text.indexOf("https://help.example/r/app_help/");
        if (posOfUrl != -1) {
            int posOfQuote = text.indexOf("'", posOfUrl);
            if (posOfQuote == -1) {
                return text;
            }
            return text.substring(0, posOfQuote) + "/" + BuildInfo.getBuildNumber() + "/" + RequestContext.getLocale() + text.substring(posOfQuote);
        }
        return text;
    }

    private static void putEntry(Locale locale, String key, String value) {
        Map map = (Map) bundles.get(locale);
        if (map == null) {
            map = new HashMap();
            bundles.put(locale, map);
        }
        value = value != null ? value.replaceAll(".png", ".png?" + BuildInfo.getBuildNumber()) : value;
        map.put(key, value);
    }
}
