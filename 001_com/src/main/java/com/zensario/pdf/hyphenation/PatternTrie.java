/*
 * Keeps patterns in a character trie and exception rules in a list. Every addPattern call must
 * come before pack, which flattens the node tree into an int array and drops the tree. matchValues
 * then walks that array, while rules may still be added afterwards.
 */
package com.zensario.pdf.hyphenation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.CharUtils;

final class PatternTrie {

	final PatternData matchValues(String word) {
		int nodeIndex = 0;
		int length = word.length();
		for (int i = 0; i < length; i++) {
			char character = word.charAt(i);
			nodeIndex = findChildIndex(nodeIndex, character);
			if (nodeIndex == -1) {
				return null;
			}
			if (i == length - 1) {
				// A match needs a pattern ending at the last character. Slot 3 of that node holds
				// the ValueTable id of the pattern's digits.
				String digits = ValueTable.getDigits(packed[nodeIndex + 3]);
				if (digits != null) {
					return new PatternData(word, digits);
				}
				return null;
			}
		}
		return null;		
	}

	final void pack() {
		// countNodes leaves out the root, hence the + 1. Each node takes four ints: its character,
		// the first child slot, the end of the last child slot, and the value id.
		int packedSize = (root.countNodes() + 1) * 4;
		packed = new int[packedSize];
		root.packInto(packed, 0, 4, valueTable);
		root = null;
	}

	final Rule findRule(String word) {
		for (Rule rule : rules) {
			if (rule.matches(word)) {
				return rule;
			}
		}
		return null;
	}

	final void addPattern(String pattern) {
		StringBuilder patternBuilder = new StringBuilder();
		StringBuilder digitBuilder = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char character = pattern.charAt(i);
			// Example: "hy3ph" yields the letters "hyph" and the digits "00300".
			if (CharUtils.isAsciiNumeric(character)) {
				digitBuilder.append(character);
			} else {
				patternBuilder.append(character);
				digitBuilder.append('0');
			}
		}
		TrieNode node = root;
		for (int i = 0; i < patternBuilder.length(); i++) {
			char character = patternBuilder.charAt(i);
			if (i == patternBuilder.length() - 1) {
				node.setValue(character, ValueTable.addDigits(digitBuilder.toString()));
			} else {
				node = node.getOrCreateChild(character);
			}
		}
	}

	final void addRule(String rule) {
		rules.add(new Rule(rule));
	}

	private int findChildIndex(int nodeIndex, char character) {
		// Children sit in consecutive four-int slots starting at packed[n+1]. packed[n+2] holds
		// the last child's slot plus 3, so the + 1 makes the bound exclusive.
		int firstIndex = packed[nodeIndex+1];
		int lastIndex = packed[nodeIndex+2] + 1;
		for (int i = firstIndex; i < lastIndex; i += 4) {
			if (packed[i] == character) {
				return i;
			}
		}
		return -1;
	}

	private List<Rule> rules = new ArrayList<>();
	private TrieNode root = new TrieNode();
	private int[] packed;
	private ValueTable valueTable = new ValueTable();
}
