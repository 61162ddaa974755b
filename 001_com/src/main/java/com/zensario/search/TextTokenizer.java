package com.zensario.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits text into index tokens wherever the Unicode character type changes.
 */
public final class TextTokenizer {
	/**
	 * Each run of one UnicodeType becomes a token if that type is searchable; runs of other types
	 * are dropped. Null or empty input gives an immutable empty list.
	 */
	public final List<IndexToken> tokenize(String phrase) {
		if (phrase == null) {
			return Collections.emptyList();
		}

		int length = phrase.length();

		if (length == 0) {
			return Collections.emptyList();
		}

		List<IndexToken> words = new ArrayList<IndexToken>();

		// Character type of the current word.
		UnicodeType lastType = UnicodeType.UNKNOWN;
		StringBuilder word = new StringBuilder();

		for (int i = 0; i < length; i++) {
			char ch = phrase.charAt(i);
			UnicodeType curType = UnicodeType.find(ch);

			// The character type changed.
			if (curType != lastType) {
				// Persist the last parsed word.
				if (word.length() > 0 && lastType.isSearchable()) {
					words.add(new IndexToken(stripParticle(word.toString(), lastType)));
				}

				// Start accumulating a new word.
				word.setLength(0);
				// The first character is kept even when its type is not searchable. Such a word is
				// never saved, because the checks above test lastType.
				word.append(ch);

				// Mark the current character's character set.
				lastType = curType;
			} else if (lastType.isSearchable()) {
				word.append(ch);
			}
		}

		// Persist the last parsed word.
		if (word.length() > 0 && lastType.isSearchable()) {
			words.add(new IndexToken(stripParticle(word.toString(), lastType)));
		}

		return words;
	}

	/**
	 * Strips a trailing Korean particle from a Hangul word, unless the
	 * dictionary lists the word as an exception.
	 */
	private static String stripParticle(String word, UnicodeType type) {
		// One-character words are never stripped. Top-priority particles are removed without
		// asking the dictionary; the others are removed unless the dictionary lists the word. At
		// most one particle is removed: the first match in list order.
		int wordLength = word.length();

		if (wordLength == 1) {
			return word;
		}

		if (type == UnicodeType.HANGUL) {
			String[] kTopPriorityParticleList = {"는", "된", "에서"};

			for (String particle : kTopPriorityParticleList) {
				if (word.endsWith(particle)) {
					return word.substring(0, wordLength - particle.length());
				}
			}

			String[] kParticleList = {"가", "이", "은", "을", "를", "와", "과",
										"에", "의", "으로", "도", "되", "할"};

			for (String particle : kParticleList) {
				if (word.endsWith(particle)) {
					KoreanParticleDictionary dict = KoreanParticleDictionary
							.getInstance();

					if (!dict.isException(particle, word)) {
						return word.substring(0, wordLength
								- particle.length());
					}
				}
			}
		}

		return word;
	}
}
