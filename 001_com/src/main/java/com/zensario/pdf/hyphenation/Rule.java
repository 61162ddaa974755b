/*
 * An exception word written with explicit hyphens, such as "hy-phen", is matched against words and
 * turned into break positions.
 */
package com.zensario.pdf.hyphenation;

import java.util.HashMap;
import java.util.Map;

final class Rule {

	Rule(String element) {
		this.pattern = element;
		this.key = stripHyphens(element);
	}

	final boolean matches(String word) {
		if (word.equals(key)) {
			return true;
		}
		// A word that contains the key also matches, unless the character right after the key's
		// first occurrence is in CharacterSet.
		if (word.contains(key)) {
			int index = key.length() + word.indexOf(key);
			if (index != word.length() && CharacterSet.contains(word.charAt(index))) {
				return false;
			}
			return true;
		}
		return false;
	}

	final Hyphenated hyphenate(String word) {
		// The key acts as a regular expression and pattern as the replacement, so every occurrence
		// gets hyphens.
		String hyphenated = word.replaceAll(key, pattern);
		Map<Integer, HyphenationPoint> map = new HashMap<>();
		for (int i = 0; i < hyphenated.length(); i++) {
			if ('-' == hyphenated.charAt(i)) {
				// Subtracting the hyphens already seen gives the position in the stripped word,
				// plus one for the leading-dot numbering. For "hy-phen" the hyphen at 2 gives 3,
				// with level 1 so it is kept.
				int index = i + 1 - map.size();
				map.put(index, new HyphenationPoint(index, 1));
			}
		}
		return new Hyphenated(stripHyphens(hyphenated), map);
	}

	private static String stripHyphens(String word) {
		return word.replaceAll("-", "");
	}

	private String key;
	private String pattern;
}
