/*
 * Holds a word and the positions where it may break, built from a map of positions to hyphenation
 * points produced by Hyphenator's pattern search or by a Rule. A stored position p splits the word
 * before its character at index p - 1, because positions count from a leading dot.
 */
package com.zensario.pdf.hyphenation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Hyphenated {

	public final int breakCount() {
		return breakPositions.length;
	}

	/**
	 * Example: for "hyphen" with stored position 3 the offset is 2, so prefix is "hy" and suffix
	 * is "phen"; an index at or past breakCount gives "".
	 */
	public final String prefix(int i) {
		int offset = breakOffset(i);
		if (offset < 0) {
			return "";
		}
		return word.substring(0, offset);
	}

	public final String suffix(int i) {
		int offset = breakOffset(i);
		if (offset < 0) {
			return "";
		}
		return word.substring(offset);
	}

	@Override
	public final String toString() {
		if (breakPositions != null && breakPositions.length != 0) {
			boolean flag = false;
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < word.length(); i++) {
				char ch = word.charAt(i);
				// A hyphen is added only after an earlier character was found in CharacterSet, so
				// the output never starts with one.
				if (isBreakAt(i + 1) && flag) {
					buffer.append('-');
				}
				buffer.append(ch);
				if (!flag && CharacterSet.contains(ch)) {
					flag = true;
				}
			}
			return buffer.toString();
		}
		return word;
	}

	Hyphenated(String word, Map<Integer, HyphenationPoint> pointMap) {
		this.word = word;
		breakPositions = computeBreaks(pointMap);
	}

	private boolean isBreakAt(int index) {
		for (int value : breakPositions) {
			if (value == index) {
				return true;
			}
		}
		return false;
	}

	private int breakOffset(int index) {
		if (breakPositions.length > index) {
			return breakPositions[index] - 1;
		}
		return -1;
	}

	private static int[] computeBreaks(Map<Integer, HyphenationPoint> pointMap) {
		List<Integer> list = new ArrayList<Integer>();
		for (Map.Entry<Integer, HyphenationPoint> entry : pointMap.entrySet()) {
			// Only odd levels become breaks. Position 1 is dropped because it would split before
			// the first letter and leave an empty prefix. The array keeps the map's iteration
			// order.
			if (entry.getKey() != 1 && (entry.getValue().level & 1) == 1) {
				list.add(entry.getKey());
			}
		}
		int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}

	private int[] breakPositions;
	private String word;
}
