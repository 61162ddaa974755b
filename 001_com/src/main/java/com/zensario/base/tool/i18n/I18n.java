/*
 * Holds translated UI text as one string map per locale, filled from XML resource bundles when the
 * class loads and changeable while the application runs. Lookups take their locale from the
 * caller, the signed-in user, the request or LocaleResolver. They fall back to English, then to
 * the key itself. saveOverride and revertOverride swap single entries in place and remember the
 * bundle text so it can be put back. The public methods near the end are aliases for the core
 * translate and format calls.
 */
package com.zensario.base.tool.i18n;

import com.zensario.BuildInfo;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.util.AppUtils;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public final class I18n {
    private I18n() {
    }

    /**
     * English is the fallback for missing text and also the locale whose map decides whether a key
     * counts as known.
     */
    static final Locale defaultLocale = Locale.ENGLISH;

    /**
     * Maps each locale to its key-to-text map; LocaleResolver.detectLocale reads it directly to
     * see which languages have a bundle.
     */
    static Map<Locale, Map<String, String>> bundles = new HashMap<>();
    /**
     * Holds the text each overridden entry had before its first override, keyed by locale plus
     * key, e.g. "ko_label.save"; a null value means the key was absent.
     */
    private static Map<String, String> overrides = new HashMap<>();

    static {
        // Runs once, when the class is first used, so the bundles are ready before any lookup.
        loadBundles();
    }

    public static void loadBundles() {
        // When AppUtils.isTomcatDeployed() is false nothing is loaded, and every lookup returns
        // its key.
        if (!AppUtils.isTomcatDeployed())
            return;

        // Dots become slashes, so the base name handed to XmlBundleControl is
        // "com/zensario/base/tool/i18n/i18n", resolved once per locale.
        String basePackage = I18n.class.getPackage().getName().replaceAll("\\.", "/") + "/i18n";
        for (String code : getLocaleCodes()) {
            Locale locale = new Locale(code);
            ResourceBundle resourceBundle = ResourceBundle.getBundle(basePackage, locale, new XmlBundleControl());
            // Synchronized because saveOverride, revertOverride and putTranslation write into
            // these maps while request threads read them.
            Map<String, String> map = Collections.synchronizedMap(new HashMap<>());
            Enumeration<String> iter = resourceBundle.getKeys();
            while (iter.hasMoreElements()) {
                String key = iter.nextElement();
                String value = resourceBundle.getString(key);
                map.put(key, value);
            }
            bundles.put(locale, map);
        }
    }

    /**
     * English and Korean are always listed; Japanese and Chinese are added only when their system
     * settings are on.
     */
    public static String[] getLocaleCodes() {
        String languages;
        if (SystemSettings.supportJapanese.isTrue() && SystemSettings.supportChinese.isTrue())
            languages = "en,ko,ja,zh";
        else if (SystemSettings.supportJapanese.isTrue())
            languages = "en,ko,ja";
        else if (SystemSettings.supportChinese.isTrue())
            languages = "en,ko,zh";
        else
            languages = "en,ko";

        return languages.split(",");
    }

    /**
     * Checks only the English map, so a key that exists only in another locale's bundle counts as
     * unknown.
     */
    public static boolean hasKey(String key) {
        Map<String, String> map = bundles.get(defaultLocale);
        if (map != null && map.containsKey(key))
            return true;
        return false;
    }

    public static synchronized void saveOverride(I18nModel i18n) {
        if (!AppUtils.isTomcatDeployed())
            return;

        Map<String, String> map = bundles.get(i18n.getLocale());
        if (map == null)
            return;
        String compositeKey = i18n.getLocale().toString() + '_' + i18n.getKey();
        String oldValue = map.get(i18n.getKey());
        // Only the first override records the old text, so after repeated saves revertOverride
        // still returns to the bundle text, not to an earlier override.
        if (!overrides.containsKey(compositeKey)) {
            overrides.put(compositeKey, oldValue);
        }
        map.put(i18n.getKey(), i18n.getValue());
    }

    public static synchronized void revertOverride(I18nModel i18n) {
        if (!AppUtils.isTomcatDeployed())
            return;

        Map<String, String> map = bundles.get(i18n.getLocale());
        if (map == null)
            return;
        String compositeKey = i18n.getLocale().toString() + '_' + i18n.getKey();
        String oldValue = overrides.get(compositeKey);
        // A null record, stored when the key had no text before its override, removes the entry
        // instead of putting null back.
        if (oldValue == null)
            map.remove(i18n.getKey());
        else
            map.put(i18n.getKey(), oldValue);
        overrides.remove(compositeKey);
    }

    public static String translateCurrent(String key) {
        Locale locale = LocaleResolver.currentLocale();
        return translate(locale, key);
    }

    public static String translateRequest(HttpServletRequest request, String key) {
        // A signed-in user's own locale wins over anything detected from the request.
        User user = (User) request.getSession().getAttribute("user");
        if (user != null)
            return translateUser(user, key);
        else
            return translate(LocaleResolver.detectLocale(request), key);
    }

    public static String formatCurrent(String key, Object... args) {
        Locale locale = LocaleResolver.currentLocale();
        return format(locale, key, args);
    }

    public static String translateUser(User user, String key) {
        return translate(user.getLocale(), key);
    }

    public static String translate(Locale locale, String key) {
        // Makes at most two passes: the requested locale, then English. E.g. for Japanese, a key
        // missing from the ja map moves the lookup to English; if English lacks it too, the key
        // itself is returned.
        while (locale != null) {
            Map<String, String> map = bundles.get(locale);
            String message;
            if (map == null) {
                // A locale whose language is "key" and which has no map returns the key itself
                // rather than English text.
                if ("key".equals(locale.getLanguage()))
                    return key;
                if (defaultLocale.equals(locale))
                    return key;
                locale = defaultLocale;
            } else if ((message = map.get(key)) != null) {
                return message;
            } else if (defaultLocale.equals(locale)) {
                return key;
            } else {
                locale = defaultLocale;
            }
        }
        return key;
    }

    public static String format(Locale locale, String key, Object... args) {
        String format = translate(locale, key);
        // E.g. the text "Saved {0} items" with the argument 3 gives "Saved 3 items".
        try {
            return MessageFormat.format(format, args);
        } catch (IllegalArgumentException e) {
            return format;
        }
    }

    public static String labelOf(Enum<?> e) {
        // Lowercases the constant's toString under "label.", so ON_HOLD looks up "label.on_hold".
        return translateCurrent("label." + e.toString().toLowerCase());
    }

    public static String helpLink(String key) {
        String value = translateCurrent(key);

        final String URL_BASE = "https://www.acme.example/r/app_help/";
        // Only text that contains the help base address is changed. The build and the current
        // locale are inserted before the first single quote after it, so href='<base>intro'
        // becomes href='<base>intro/<build>/<locale>'. If no quote follows, the text is returned
        // as is.
        int pos = value.indexOf(URL_BASE);
        if (pos != -1) {
            int absoluteIdx = value.indexOf("'", pos);
            if (absoluteIdx == -1)
                return value;
            return value.substring(0, absoluteIdx) + "/" + BuildInfo.getYearBuild() + "/" + RequestContext.getLocale()
                    + value.substring(absoluteIdx);
        } else {
            return value;
        }
    }

    /**
     * Creates the locale's map on first use, so a locale with no bundle can still be given
     * entries.
     */
    public static void putTranslation(Locale locale, String key, String value) {
        Map<String, String> map = bundles.get(locale);
        if (map == null) {
            map = Collections.synchronizedMap(new HashMap<>());
            bundles.put(locale, map);
        }
        if (value != null) {
            // Each ".png" gets the build as a query string, so image URLs change with every build.
            value = value.replace(".png", ".png?" + BuildInfo.getYearBuild());
        }
        map.put(key, value);
    }

    /**
     * From here down, each method only delegates to one of the methods above under another name.
     */
    public static String getText(String key) {
        return translateCurrent(key);
    }

    public static String get(String key) {
        return translateCurrent(key);
    }

    public static String translate(String key) {
        return translateCurrent(key);
    }

    public static String getMessage(String key) {
        return translateCurrent(key);
    }

    public static String text(String key) {
        return translateCurrent(key);
    }

    public static String trw(String key) {
        return translateCurrent(key);
    }

    public static String getTextForRequest(HttpServletRequest request, String key) {
        return translateRequest(request, key);
    }

    public static String textFor(HttpServletRequest request, String key) {
        return translateRequest(request, key);
    }

    public static String getFormattedText(String key, Object... args) {
        return formatCurrent(key, args);
    }

    public static String resolve(Locale locale, String key) {
        return translate(locale, key);
    }

    public static String formatWithLocale(Locale locale, String key, Object... args) {
        return format(locale, key, args);
    }

    public static String getLabel(Enum<?> e) {
        return labelOf(e);
    }

    public static String getHelpLink(String key) {
        return helpLink(key);
    }

    public static void override(I18nModel i18n) {
        saveOverride(i18n);
    }

    public static void restore(I18nModel i18n) {
        revertOverride(i18n);
    }
}
