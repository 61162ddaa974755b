/*
 * Finds break points in a single word, using a pattern trie loaded from the bundled TeX resource
 * or from a given file. hyphenate returns the result of the first exception rule that matches,
 * comparing case-sensitively. Otherwise it collects pattern values over every substring of the
 * word and passes them to Hyphenated, which keeps the odd levels.
 */
package com.zensario.pdf.hyphenation;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Hyphenator {

	Hyphenator() {
		patternTrie = new PatternReader().parse(new BufferedReader(new InputStreamReader(
			Hyphenator.class.getResourceAsStream(DEFAULT_HYPHENATION_RESOURCE)
		)));
	}

	Hyphenator(File file) {
		patternTrie = new PatternReader().readFile(file);
	}

	public final Hyphenated hyphenate(String word) {
		Rule rule = patternTrie.findRule(word);
		if (rule != null) {
			return rule.hyphenate(word);
		}
		return new Hyphenated(word, findValues(word));
	}

	final void addException(String exception) {
		patternTrie.addRule(exception);
	}

	/**
	 * Words that contain "http", "ftp:" or "mailto:", and words made only of upper-case letters,
	 * are not hyphenated.
	 */
	public static boolean shouldHyphenate(String word) {
		if (word.contains("http") || word.contains("ftp:") || word.contains("mailto:")
			|| StringUtils.isAllUpperCase(word)) {
			return false;
		}
		return true;
	}

	private Map<Integer, HyphenationPoint> findValues(String word) {
		// Lowercasing the word and framing it with dots lets patterns anchored at the start or end
		// of a word match. Positions are counted from the leading dot.
		String key = new StringBuilder().append(".").append(word).append(".").toString().toLowerCase();
		Map<Integer, HyphenationPoint> pointMap = new HashMap<>();
		int length = key.length();
		for (int i = 0; i < length; i++) {
			for (int j = i + 1; j <= length; j++) {
				PatternData data = patternTrie.matchValues(key.substring(i, j));
				if (data != null) {
					Iterator<HyphenationPoint> iterator = data.getValues().iterator();
					while (iterator.hasNext()) {
						HyphenationPoint value = iterator.next();
						// Pattern positions are relative to the substring start i; when several
						// patterns land on the same index, the highest level wins.
						Integer index = value.position + i;
						if (!pointMap.containsKey(index) || pointMap.get(index).level < value.level) {
							pointMap.put(index, value);
						}
					}
				}
			}
		}
		return pointMap;
	}

	private PatternTrie patternTrie;
	private static final String DEFAULT_HYPHENATION_RESOURCE = "ukhyphen.tex";
}
