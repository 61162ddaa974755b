/*
 * Keeps one Hyphenator per locale string. On the first request it is built from the locale's
 * pattern record, or else taken from a shared default built once from the bundled resource.
 */
package com.zensario.pdf.hyphenation;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class HyphenatorRegistry {

	public static Hyphenator forLocale(Locale locale) {
		// A null locale is looked up as en_US.
		String key = "en_US";
		if (locale != null) {
			key = locale.toString();
		}
		// Korean, Japanese and Chinese use the en_US patterns.
		if (key.equals("ko") || key.equals("ja") || key.startsWith("zh")) {
			key = "en_US";
		}
		Hyphenator hyphenator = cache.get(key);
		if (hyphenator != null) {
			return hyphenator;
		}
		HyphenationPattern pattern = HyphenationPattern.findByLocale(key);
		if (pattern != null) {
			File file = pattern.getFile();
			if (file != null && file.exists()) {
				hyphenator = new Hyphenator(file);
				for (String exception : pattern.getExceptionList()) {
					hyphenator.addException(exception);
				}
			}
		}
		if (hyphenator == null) {
			if (defaultHyphenator == null) {
				defaultHyphenator = new Hyphenator();	
			}
			hyphenator = defaultHyphenator;
		}
		// The fallback is also cached under the requested key, so the database is not queried
		// again for that key until release removes it.
		cache.put(key, hyphenator);
		return hyphenator;
	}
	
	public static void release(Locale locale) {
		cache.remove(locale.toString());
	}

	private static Map<String, Hyphenator> cache = new HashMap<String, Hyphenator>();
	private static Hyphenator defaultHyphenator;
}
