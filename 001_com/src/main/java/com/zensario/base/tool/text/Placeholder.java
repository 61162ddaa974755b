/*
 * Holds one template variable's substitution text (format) and picks the Korean particle form that
 * agrees with how that text ends. The constructor splits bracketed input into key and format.
 * hasFinalConsonant inspects the last character of format, and particleFor and withParticle use it
 * to map a particle character to the fitting form.
 */
package com.zensario.base.tool.text;

import org.apache.commons.lang3.CharUtils;

public class Placeholder {
	private String key;
	private String format;

	public Placeholder(String format) {
		this(format, false);
	}

	/**
	 * With usePlain false, "user[각]" gives key "user" and format "각", and any text after ']' is
	 * dropped. Without brackets, with an unclosed '[', or with usePlain true, key and format are
	 * both the whole input. Null input leaves both null.
	 */
	Placeholder(String input, boolean usePlain) {
		if (input == null) {
			return;
		}
		int index = -1;
		if ((index = input.indexOf("[")) != -1 && !usePlain) {
			int e = input.indexOf("]", index);
			if (e == -1) {
				this.format = input;
				this.key = input;
			} else {
				key = input.substring(0, index);
				format = input.substring(index + 1, e);
			}
		} else {
			format = input;
			key = input;
		}
	} // end of constructor the Placeholder

	final String getKey() {
		return key;
	} // end of the getKey method

	public final String withParticle(char input) {
		if (isParticleChar(input)) {
			return particleFor(input);
		} else {
			return Character.toString(input);
		}
	}

	// 종성 판분 리턴
	private boolean hasFinalConsonant() {
		if (format == null || format.isEmpty()) {
			return false;
		}
		// Only the last character decides; digits 0, 1, 3, 6, 7 and 8 count as ending in a
		// consonant, and other digits do not.
		char ch = format.charAt(format.length() - 1);
		if (CharUtils.isAsciiNumeric(ch)) {
			if (ch == '0' || ch == '1' || ch == '3' || ch == '6' || ch == '7' || ch == '8') {
				return true;
			}
			return false;
		}
		if (ch < 0xAC00 || ch > 0xD7A3) {
			return false;
		}
		// Follows the Unicode Hangul syllable layout, where a syllable's index modulo 28 is its
		// final-consonant index and 0 means none: '각' (0xAC01) gives 1 and so true, while '가'
		// (0xAC00) gives 0 and false.
		char temp = (char) (ch - 0xAC00);
		char jongCharCode = (char) ((temp % 28) + 0x11A7);
		return jongCharCode != 0x11A7; // NULL
	}

	public static boolean isParticleChar(char input) {
		boolean particleChar = false; // 해(이/가)습니다 해(은/는)습니다 따라서, \b해(을/를)특별\b 이런 형태의 문장 비교
		if (input == '이' || input == '가' || input == '은' || input == '는' || input == '을' || input == '를'
				|| input == '와' || input == '과' || input == '로') {
			particleChar = true;
		}
		return particleChar;
	}

	/**
	 * Either member of a pair maps to the form the format calls for, so with format "가" both '이'
	 * and '가' give "가". Characters that are not particles come back unchanged.
	 */
	public final String particleFor(char ch) {
		String output = "";
		switch (ch) {
		case '이':
		case '가':
			output = (hasFinalConsonant() ? "이" : "가");
			break;
		case '은':
		case '는':
			output = (hasFinalConsonant() ? "은" : "는");
			break;
		case '을':
		case '를':
			output = (hasFinalConsonant() ? "을" : "를");
			break;
		case '와':
		case '과':
			output = (hasFinalConsonant() ? "과" : "와");
			break;
		case '로':
			output = (hasFinalConsonant() ? "으로" : "로");
			break;
		default:
			output = Character.toString(ch);
			break;
		}
		return output;
	}

} // end of class
