/*
 * Picks one language's text out of a single string that packs several translations as "lang:text"
 * entries separated by ';', using the request locale from RequestContext. The entry for the
 * locale's language wins, then "en", then the whole string unchanged.
 */
package com.zensario.base.tool.i18n;

import com.zensario.base.RequestContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class LocaleTextResolver {

    public final String resolve(String text) {
        Locale locale = RequestContext.getLocale();
        // Empty text, or no locale in the request context, returns the input as it is.
        if (StringUtils.isEmpty(text) || locale == null) {
            return text;
        }
        final Map map = parseLocaleMap(text);
        final String lang = locale.getLanguage();
        // Example: "en:Hi;fr:Salut" gives "Salut" for French and "Hi" for Japanese. Text with no
        // ':' parses to an empty map and comes back whole.
        if (map.containsKey(lang)) {
            return (String) map.get(lang);
        }
        else if (map.containsKey("en")) {
            return (String) map.get("en");
        }
        return text;
    }

    private String resolveFor(String text, Locale locale) {
        if (StringUtils.isEmpty(text) || locale == null) {
            return text;
        }
        final Map map = parseLocaleMap(text);
        final String lang = locale.getLanguage();
        if (map.containsKey(lang)) {
            return (String) map.get(lang);
        }
        else if (map.containsKey("en")) {
            return (String) map.get("en");
        }
        return text;
    }

    // Parses "lang:text" entries separated by ';'; entries without ':' are skipped
    public static Map parseLocaleMap(String value) {
        final Map map = new HashMap();
        for (String entryStr : value.split(";")) {
            // Splits at the first ':' only, so a value may contain more colons. A repeated
            // language keeps its last entry.
            int pos = entryStr.indexOf(":");
            if (pos != -1) {
                String k = entryStr.substring(0, pos);
                String v = entryStr.substring(pos + 1);
                map.put(k, v);
            }
        }
        return map;
    }

}
