/*
 * Keeps one Hyphenator per locale in a static map. On a miss, get builds a Hyphenator from the
 * locale's stored HyphenationPattern file plus its exception lines. When there is no locale, no
 * stored pattern or no file, it falls back to a single shared default built from the bundled
 * resource. remove evicts an entry, and the persist and delete visitors call it.
 */
package com.zensario.pdf.hyphenation;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Get hyphenators from the cache
 * 
 */
public final class Hyphenators {
    private static Map cache = new HashMap();
    private static Hyphenator defaultHyphenator;
    
    /**
     * Get the hyphenator for the specified locale
     * 
     * @param locale
     * @return the hyphenator
     * @see Locale
     */
    public static Hyphenator get(final Locale locale) {
        Hyphenator hyphenator = (Hyphenator) cache.get(locale);
        if (hyphenator == null) {
            if (locale != null) {
                final HyphenationPattern pattern = HyphenationPattern.findByLocale(locale);
                hyphenator = load(pattern);
            }

            if (hyphenator == null) {
                hyphenator = getDefault();
            }

            // The fallback is cached under this locale too, including a null key, so the pattern
            // lookup is not repeated until remove is called.
            cache.put(locale, hyphenator);
        }
        
        return hyphenator;
    }

    public static void remove(final Locale locale) {
        cache.remove(locale);
    }

    private static Hyphenator load(final HyphenationPattern patterns) {
        if (patterns == null) {
            return null;
        }

        final File f = patterns.getFile();
        if (f == null || !f.exists()) {
            return null;
        }

        final Hyphenator h = new Hyphenator(f);
        final List exceptions = patterns.getExceptionList();
        // These exceptions come after the ones read from the file's own exception section, and
        // findException returns the first match.
        for (Object ex : exceptions) {
            h.addException((String) ex);
        }

        return h;
    }

    private static Hyphenator getDefault() {
        if (defaultHyphenator == null) {
            defaultHyphenator = new Hyphenator();
        }

        return defaultHyphenator;
    }

    private Hyphenators() {}
}
