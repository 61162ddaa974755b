/*
 * Picks one language's text from a value such as "en:Hello;ko:Annyeong" using the request locale.
 * It falls back to the English part, and then to the whole value when no English part is present.
 */
package com.zensario.base.tool.i18n;

import com.zensario.base.RequestContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class LocalizedText {
    public final String localize(String value) {
        return localizeFor(value, RequestContext.getLocale());
    }

    /**
     * Blank input, or no locale, returns the value untouched.
     */
    private String localizeFor(String value, Locale locale) {
        if (StringUtils.isBlank(value) || locale == null)
            return value;

        Map<String, String> parts = parseTranslations(value);
        String lang = locale.getLanguage();
        if (parts.containsKey(lang))
            return parts.get(lang);
        else if (parts.containsKey("en"))
            return parts.get("en");
        else
            return value;
    }

    public static Map<String, String> parseTranslations(String value) {
        Map<String, String> map = new HashMap<>();
        for (String part : value.split(";")) {
            // Splits at the first colon only, so "en:a:b" yields "a:b". Parts without a colon are
            // skipped, and a later duplicate language replaces an earlier one.
            int colon = part.indexOf(":");
            if (colon == -1)
                continue;
            map.put(part.substring(0, colon), part.substring(colon + 1));
        }

        return map;
    }
}
