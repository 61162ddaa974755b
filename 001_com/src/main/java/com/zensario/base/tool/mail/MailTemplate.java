/*
 * Loads mail templates from resources named path_language.txt next to an owner class and splits
 * each file at the #{BREAK} marker into a subject and a body. Both parts are cached in static maps
 * under the same key by one load, and the only access to the maps is through the two synchronized
 * getters.
 */
package com.zensario.base.tool.mail;

import com.zensario.util.AppUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A mail template that has a subject and a body.
 */
public final class MailTemplate {

    private static Map<String, String> subjectCache = new HashMap<>();
    private static Map<String, String> bodyCache = new HashMap<>();

    public static synchronized String getSubject(final String path, final Locale locale, final Class<?> owner) {
        String key = buildKey(path, locale);
        String subject = subjectCache.get(key);

        if (subject == null) {
            load(owner, key);
        }
        return subjectCache.get(key);
    }

    public static synchronized String getBody(final String path, final Locale locale, final Class<?> owner) {
        String key = buildKey(path, locale);
        String body = bodyCache.get(key);

        if (body == null) {
            load(owner, key);
        }
        return bodyCache.get(key);
    }

    private static String buildKey(final String path, final Locale locale) {
        StringBuilder sb = new StringBuilder();
        // Only the lowercased language is used, so path mail/new with a Japanese locale gives key
        // mail/new_ja whatever the country.
        sb.append(path); sb.append("_"); sb.append(locale.getLanguage().toLowerCase());
        return sb.toString();
    }

    private static void load(final Class<?> owner, final String key) {
        String content = AppUtils.configHelper.readResource(owner, key + ".txt");
        // the subject and the body are separated by the #{BREAK} marker
        int pos = content.indexOf("#{BREAK}");
        String subject = content.substring(0, pos);
            // Eight is the marker's length, so the body starts right after it; a file without the
            // marker gives index -1, and substring then throws.
            String body = content.substring(pos + 8, content.length());

            subjectCache.put(key, subject);
            bodyCache.put(key, body);
    }
}
