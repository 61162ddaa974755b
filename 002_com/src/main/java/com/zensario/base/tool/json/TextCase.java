/*
 * Picks a case change from a variable spec written as name, capitalize(name), uppercase(name) or
 * lowercase(name). extractArgument strips the wrapper to leave the name, and apply changes a
 * value's case. Template calls parse, extractArgument and apply in that order.
 */
package com.zensario.base.tool.json;

import org.apache.commons.lang3.StringUtils;

public enum TextCase 
{
	NORMAL,
	CAPITALIZE,
	UPPER_CASE,
	LOWER_CASE;

	public static TextCase parse(String variable) {		
		// A spec without a closing parenthesis, or with an unknown wrapper, is NORMAL, and the
		// whole spec is used as the name.
		if (!variable.endsWith(")")) {
			return TextCase.NORMAL;
		}
		if (variable.startsWith("capitalize(")) {
			return TextCase.CAPITALIZE;
		}
		if (variable.startsWith("uppercase(")) {
			return TextCase.UPPER_CASE;
		}
		if (variable.startsWith("lowercase(")) {
			return TextCase.LOWER_CASE;
		}
		return TextCase.NORMAL;
	}
	
	public final String extractArgument(String spec) {
		if (this == CAPITALIZE) {
			// 11 is the length of "capitalize(", so "capitalize(title)" gives "title".
			return spec.substring(11, spec.length() - 1);
		} 
		if (this == UPPER_CASE) {
			// 10 is the length of both "uppercase(" and "lowercase(".
			return spec.substring(10, spec.length() - 1);
		} 
		if (this == LOWER_CASE) {
			return spec.substring(10, spec.length() - 1);
		} 
		return spec;
	}
	
	public final String apply(String s) {
	    if (s == null) {
	        return null;
        }
        if (this == CAPITALIZE) {
            return StringUtils.capitalize(s);
        }
        if (this == UPPER_CASE) {
            return s.toUpperCase();
        }
        if (this == LOWER_CASE) {
            return s.toLowerCase();
        }
        return s;
    }
}
