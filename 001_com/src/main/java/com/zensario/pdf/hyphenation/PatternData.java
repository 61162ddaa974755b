/*
 * The pattern found at the end of a trie walk: its letters plus a digit string with one '0' per
 * letter and one slot per digit. getValues turns it into hyphenation points on the first call and
 * caches them.
 */
package com.zensario.pdf.hyphenation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.CharUtils;

final class PatternData {

	PatternData(String word, String digits) {
		this.word = word;
		this.digits = digits;
	}

	final List<HyphenationPoint> getValues() {
		if (values == null) {
			values = new ArrayList<>();
			if (digits != null) {
				for (int i = 0; i < digits.length(); i++) {
					char value = digits.charAt(i);
					if (value != '0') {
						// Example: digits "00300" give one point at position 2, level 3.
						// Subtracting the points already added removes the slots that earlier
						// digits took; value - '1' + 1 is the digit's numeric value.
						values.add(new HyphenationPoint((i - values.size()), value - '1' + 1));
					}
				}
			} else {
				for (int i = 0; i < word.length(); i++) {
					if (CharUtils.isAsciiNumeric(word.charAt(i))) {
						values.add(new HyphenationPoint((i - values.size()), word.charAt(i) - '1' + 1));
					}
				}
			}
		}
		return values;
	}

	@Override
	public final String toString() {
		return word;
	}

	private String word;
	private String digits;
	private List<HyphenationPoint> values;
}
