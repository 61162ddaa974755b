/*
 * Classifies text by the script of its first character into coarse groups, letting callers tell
 * searchable letters and digits apart from symbols and unsupported characters.
 */
package com.zensario.search;

public enum UnicodeType {
	UNKNOWN, SYMBOLS, DIGITS, LATIN, HANGUL, HIRAGANA, KATAKANA, CJK;

	/**
	 * Prints the type of the character that is tested ahead of the katakana range below.
	 */
	public static void main(String[] args) {
		System.out.println(find('\u30FB'));
	}
	
	/**
	 * Null or empty input is UNKNOWN; only the first character counts.
	 */
	public static UnicodeType find(String s) {
		if(s == null || s.length() == 0) return UNKNOWN;
		
		return find(s.charAt(0));
	}
	
	/**
	 * Checks ranges in order over single UTF-16 chars; anything outside them, including surrogate
	 * halves, is UNKNOWN. Examples: '5' gives DIGITS, 'A' gives LATIN and a space gives SYMBOLS.
	 */
	public static UnicodeType find(char c) {
		if(c >= 0x0000 && c <= 0x002F) return SYMBOLS;
		if(c >= 0x0030 && c <= 0x0039) return DIGITS; 
		if(c >= 0x003A && c <= 0x0040) return SYMBOLS;
		if(c >= 0x0041 && c <= 0x005A) return LATIN;
		if(c >= 0x0041 && c <= 0x005A) return LATIN;
		if(c >= 0x005B && c <= 0x0060) return SYMBOLS;
		if(c >= 0x0061 && c <= 0x007A) return LATIN;
		if(c >= 0x007B && c <= 0x00BF) return SYMBOLS;
		if(c >= 0x00C0 && c <= 0x00D6) return LATIN;
		if(c == 0x00D7) return SYMBOLS;
		if(c >= 0x00D8 && c <= 0x00F6) return LATIN;
		if(c == 0x00F7) return SYMBOLS;
		if(c >= 0x00F8 && c <= 0x024F) return LATIN;
		if(c >= 0x1E00 && c <= 0x1EFF) return LATIN;
		if(c >= 0x2C60 && c <= 0x2C7F) return LATIN;
		if(c >= 0xA720 && c <= 0xA7FF) return LATIN;
		if(c >= 0xAB30 && c <= 0xAB65) return LATIN;
		if(c >= 0xAC00 && c <= 0xD7AF) return HANGUL;
		// Tested before the katakana range that contains it, so this character is SYMBOLS.
		if(c == 0x30FB) return SYMBOLS;
		if(c >= 0x3040 && c <= 0x309F) return HIRAGANA;
		if(c >= 0x30A0 && c <= 0x30FF) return KATAKANA;
		if(c >= 0x31F0 && c <= 0x31FF) return KATAKANA;
		if(c >= 0x3400 && c <= 0x4DB5) return CJK;
		if(c >= 0x4E00 && c <= 0x9FD5) return CJK;
		
		return UNKNOWN;
	}
	
	/**
	 * Only UNKNOWN and SYMBOLS are unsearchable.
	 */
	final boolean isSearchable() {
		if(this == UnicodeType.UNKNOWN || this == UnicodeType.SYMBOLS) return false;
		
		return true;
	}
}
