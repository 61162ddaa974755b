/*
 * MailTemplates reads per-language template files that hold both a subject and a body, and caches
 * them in two static maps keyed by name and language. A single file load fills both maps, so
 * fetching the body after the subject needs no second read. Both public methods are synchronized
 * on the class, which guards the shared, unsynchronized HashMaps.
 */
package com.zensario.base.tool.mail;

import com.zensario.util.AppUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Loads and caches mail subject and body templates.
 */
public final class MailTemplates {
    private static Map subjectCache = new HashMap();
    private static Map bodyCache = new HashMap();

    public static synchronized String getSubjectTemplate(String templateName, Locale locale, Class resourceScope) {
        // The resource scope is not part of the key, so the first scope that loads a given name
        // and language serves all later callers.
        String cacheKey = buildCacheKey(templateName, locale);
        if (subjectCache.get(cacheKey) == null) {
            loadTemplate(resourceScope, cacheKey);
        }
        return (String) subjectCache.get(cacheKey);
    }

    public static synchronized String getBodyTemplate(String templateName, Locale locale, Class resourceScope) {
        String cacheKey = buildCacheKey(templateName, locale);
        if (bodyCache.get(cacheKey) == null) {
            loadTemplate(resourceScope, cacheKey);
        }
        return (String) bodyCache.get(cacheKey);
    }

    private static String buildCacheKey(String templateName, Locale locale) {
        // For "welcome" and Locale.GERMAN the key is "welcome_de", and the file read is
        // "welcome_de.txt".
        StringBuilder sb = new StringBuilder();
        sb.append(templateName);
        sb.append("_");
        sb.append(locale.getLanguage().toLowerCase());
        return sb.toString();
    }

    private static void loadTemplate(Class resourceScope, String cacheKey) {
        String fileName = cacheKey + ".txt";
        String content = AppUtils.configHelper.readResource(resourceScope, fileName);
        // Text before the first #{BREAK} is the subject and text after it is the body; a file
        // without the marker makes indexOf return -1, and substring then throws.
        int subjectIndex = content.indexOf("#{BREAK}");
        String subject = content.substring(0, subjectIndex);
        String body = content.substring(subjectIndex + "#{BREAK}".length(), content.length());
        subjectCache.put(cacheKey, subject);
        bodyCache.put(cacheKey, body);
    }

}
