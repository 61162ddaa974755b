/*
 * Splits a query on single spaces into lowercase keywords, dropping AND, OR, words starting with
 * "-" and the word after NOT, and removing a leading "+". Quoted words merge into one phrase
 * keyword up to a word ending in a quote, e.g. foo "Big Red" NOT x yields foo and big red.
 */
package com.zensario.search;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Parses query text and returns a list of keywords.
 */
final class KeywordParser {
	static List<String> parseKeywords(String query) {
		if (StringUtils.isBlank(query)) {
			// Blank input is rejected rather than yielding an empty list.
			throw new IllegalArgumentException("keyword_cannot_be_blank");
		}

		List<String> keywords = new ArrayList<String>();
		boolean skipNext = false;
		boolean readingPhrase = false;

		for (String word : query.split(" ")) {
			if (StringUtils.isBlank(word)) {
				continue;
			} else if (skipNext) {
				skipNext = false;
			} else if (readingPhrase) {
				// Inside a phrase the last keyword is taken off and re-added with this word
				// appended, so the phrase grows in place.
				String comp = keywords.remove(keywords.size() - 1);

				if (word.endsWith("\"")) {
					word = word.substring(0, word.length() - 1);
					readingPhrase = false;
				}

				comp += (" " + word.toLowerCase());
				keywords.add(comp);
			} else if (word.equals("AND") || word.equals("OR")
					|| word.startsWith("-")) {
				continue;
			} else if (word.equals("NOT")) {
				skipNext = true;
			} else {
				if (word.startsWith("+")) {
					word = word.substring(1);
				}

				if (word.startsWith("\"")) {
					word = word.substring(1);

					// A quoted single word closes its own phrase.
					if (word.endsWith("\"")) {
						word = word.substring(0, word.length() - 1);
					} else {
						readingPhrase = true;
					}
				} else {
					// Strip one leading and one trailing period, comma or
					// apostrophe.
					word = word.replaceAll("^(\\.|\\,|\\')", "");
					word = word.replaceAll("(\\.|\\,|\\')$", "");
				}

				keywords.add(word.toLowerCase());
			}
		}

		return keywords;
	}
}
