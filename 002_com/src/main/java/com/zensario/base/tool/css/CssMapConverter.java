/*
 * Turns a flat map whose keys read selector[declaration-name] into a StyleSheet. Each bracketed
 * key yields a one-declaration CssRule, which is handed to the sheet's mergeRule. Keys lacking
 * either bracket are skipped. A static helper also replaces spaces outside HTML tags with &nbsp;.
 */
package com.zensario.base.tool.css;

import java.util.Map;
import java.util.Set;

public class CssMapConverter {

	private static final String OPEN_BRACKET = "[";
	private static final String CLOSE_BRACKET = "]";

	private Map sourceMap;
	
	public CssMapConverter(Map sourceMap) {
		this.sourceMap = sourceMap;
	}

	public final StyleSheet toSheet() {
		StyleSheet result;
		Set<String> bracketKeys;
		CssRule csvRule;

		result = new StyleSheet();
		bracketKeys = sourceMap.keySet();

		for (String key : bracketKeys) {
			// Keys and values must be Strings; anything else fails its cast with
			// ClassCastException.
			String value = (String) sourceMap.get(key);

			// ignore keys without a bracketed declaration name
			if (!hasBrackets(key)) {
				continue;
			}

			csvRule = createRule(key, value);
			result.mergeRule(csvRule);
		}

		return result;
	}

	private static CssRule createRule(String key, String value) {
		CssRule result;
		String selector, declName;
		int index1, index2;

		// key format: selector[declaration-name]
		index1 = key.indexOf(OPEN_BRACKET);
		// The first '[' must come before the first ']', else substring throws; e.g. "h1[color]"
		// gives selector "h1" and name "color", and any text after ']' is dropped.
		index2 = key.indexOf(CLOSE_BRACKET);
		selector = key.substring(0, index1);
		declName = key.substring(index1 + 1, index2);

		// store the CssRule
		result = new CssRule(selector);
		result.putDeclaration(declName, value);
		return result;
	}

	private static boolean hasBrackets(String key) {
		// reject non-bracketed keys
		if ((!key.contains(OPEN_BRACKET)) || (!key.contains(CLOSE_BRACKET))) {
			return false;
		}
		else {
			return true;
		}
	}

	/*
	 * Replaces spaces outside of tags with &nbsp;
	 */
	public static String escapeSpaces(String src) {
		if (src == null) {
			return null;
		}

		boolean inTag;

		inTag = false;
		StringBuilder builder = new StringBuilder();

		// A '<' switches to tag mode until the next '>', so "a b<i class=x>c</i>" becomes
		// "a&nbsp;b<i class=x>c</i>".
		for (int index = 0; index < src.length(); index++) {
			char nchar = src.charAt(index);
			if (nchar == '<') {
				inTag = true;
			}
			else if (nchar == '>') {
				inTag = false;
			}
			else if ((!inTag) && (nchar == ' ')) {
				builder.append("&nbsp;");
				continue;
			}

			builder.append(nchar);
		}

		return builder.toString();
	}

	private CssMapConverter() {
	}

}
