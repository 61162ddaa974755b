package com.zensario.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generates all substrings of at least two characters for strings of three or
 * more characters, with the exception of the substring matching the entire
 * string.
 */
public final class SubstringGenerator {
	/**
	 * Example: "abc" gives "ab" and "bc" but not "abc". A string of length n gives n(n-1)/2 - 1
	 * substrings. Null or short input gives an immutable empty list.
	 */
	public static List<String> generateSubstrings(String s) {
		if (s == null || s.length() < 3) {
			return Collections.emptyList();
		}

		List<String> substrings = new ArrayList<String>();

		for (int i = 0; i < s.length() - 1; i++) {
			for (int j = (i + 2); j < s.length() + 1; j++) {
				// Skip the entire string.
				if (i == 0 && j == s.length()) {
					continue;
				}

				substrings.add(s.substring(i, j));
			}
		}

		return substrings;
	}
}
