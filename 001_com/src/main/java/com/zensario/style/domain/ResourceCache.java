/*
 * Process-wide singleton that turns '@'-prefixed identifiers into concrete font names or numbering
 * formats for the locale of the active NumberingContext. Each lookup goes through
 * Resource.findByKey, then getJson, then nested objects chosen by output type or locale. Results,
 * including misses, are memoized in a synchronized map, and ResourceLifeCycle empties that map.
 */
package com.zensario.style.domain;

import com.zensario.json.JsonObject;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.NumberingContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class ResourceCache {

    private static final ResourceCache INSTANCE = new ResourceCache();

    public static ResourceCache getInstance() {
        return INSTANCE;
    }

    private Map<String, String> cache;

    private ResourceCache() {
        this.cache = Collections.synchronizedMap(new HashMap<>());
    }

    public final String resolveFont(String identifier) {
        // Values without '@' pass through. With no active context the identifier comes back
        // unchanged and nothing is cached.
        if (StringUtils.isBlank(identifier) || !identifier.startsWith("@")) {
            return identifier;
        }

        Locale locale = currentLocale();

        if (locale == null) {
            return identifier;
        }

        NumberingContext context = NumberingContext.current();
        // PDF and Word output share the "pdf" branch of the JSON, shaped {pdf|web: {locale: {font:
        // name}}}.
        String outputType = (context.isPdf() || context.isWord()) ? "pdf" : "web";

        String cacheKey = String.format("%s_%s_%s", identifier, outputType, locale.toString());
        // The check and the later put are not one atomic step, so two threads can both query the
        // database; both store the same result.
        synchronized (cache) {
            if (cache.containsKey(cacheKey)) {
                return cache.get(cacheKey);
            }
        }

        String out = identifier;
        Resource resource = Resource.findByKey(identifier);
        if (resource != null && resource.getType() == ResourceType.FONT) {
            JsonObject types = resource.getJson();
            JsonObject type = types.getObject(outputType);
            if (type != null) {
                JsonObject font = type.getObject(locale.toString());
                if (font != null) {
                    out = font.getString("font");
                }
            }
        }

        cache.put(cacheKey, out);

        return out;
    }

    public final String resolveNumbering(String identifier, StyleType type) {
        if (StringUtils.isBlank(identifier) || !identifier.startsWith("@")) {
            return identifier;
        }

        Locale locale = currentLocale();

        if (locale == null) {
            return identifier;
        }

        // Expects JSON shaped {locale: {STYLE_TYPE: format}}. The style type's toString is both
        // part of the cache key and the field name read.
        String cacheKey = String.format("%s_%s_%s", identifier, type, locale.toString());
        synchronized (cache) {
            if (cache.containsKey(cacheKey)) {
                return cache.get(cacheKey);
            }
        }

        String out = identifier;
        Resource resource = Resource.findByKey(identifier);
        if (resource != null && resource.getType() == ResourceType.NUMBERING) {
            JsonObject types = resource.getJson();
            JsonObject numbering = types.getObject(locale.toString());
            if (numbering != null) {
                out = numbering.getString(type.toString());
            }
        }

        cache.put(cacheKey, out);

        return out;
    }

    private static Locale currentLocale() {
        // Returns null when no context is active, which makes both resolvers return their input
        // unchanged.
        return NumberingContext.isActive() ? NumberingContext.current().getLocale() : null;
    }

    public final void clear() {
        cache.clear();
    }
}
