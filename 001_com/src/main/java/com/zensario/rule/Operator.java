/*
 * Maps a condition's operator symbol to a constant; null or any unrecognised string, such as "<",
 * gives NONE.
 */
package com.zensario.rule;

public enum Operator {
	AND, OR, EQUALS, NOT_EQUALS, NONE;
	
	public static Operator get(String s) {
		if(s == null) return NONE;
		
		s = s.toLowerCase();
		
		if("&&".equals(s)) return AND;
		else if("||".equals(s)) return OR;
		else if("==".equals(s)) return EQUALS;
		else if("!=".equals(s)) return NOT_EQUALS;
		
		return NONE;
	}
}
