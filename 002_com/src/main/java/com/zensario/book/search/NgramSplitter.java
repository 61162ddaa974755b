/*
 * Builds every substring of two or more characters except the whole string. For abc that gives ab
 * and bc, and strings under three characters give none.
 */
package com.zensario.book.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NgramSplitter {

	public static List ngrams(final String s) {
		if (s == null || s.length() < 3) {
			return Collections.emptyList();
		}

		List ngrams = new ArrayList();

		for (int i = 0; i < s.length() - 1; i++) {
			for (int j = i + 2; j < s.length() + 1; j++) {
				if (i != 0 || j != s.length()) {
					ngrams.add(s.substring(i, j));
				}
			}
		}

		return ngrams;
	}

	/**
	 * Concatenates the n-grams of each token, in token order.
	 */
	public final List ngramsOf(final List tokens) {
		List items = new ArrayList();
		List ngrams;
		for (String token : (List<String>) tokens) {
			if (!(ngrams = ngrams(token)).isEmpty()) {
				items.addAll(ngrams);
			}

		}
		return items;
	}

}
