/*
 * Parses CSS text into a StyleSheet in one pass over the characters. It tracks two pieces of
 * state: the open block, if any, and the open rule. A single buffer holds first a selector and
 * then declarations, and it is cleared each time a brace changes state. A '{' turns the buffer
 * into a rule. An '@' at the start of a selector opens a block instead, and that block ends at a
 * '}' seen while no rule is open.
 */
package com.zensario.css;

import org.apache.commons.lang3.StringUtils;

public final class CssParser {

	public final StyleSheet parse(final String text) {
		final StyleSheet sheet = new StyleSheet();

		// Null or blank input returns an empty sheet.
		if (StringUtils.isBlank(text)) {
			return sheet;
		}

		final String trimmedText = text.trim();
		final int length = trimmedText.length();
		CssRule rule = null;
		CssBlock block = null;
		char ch;
		StringBuilder selector = new StringBuilder();

		outer: for (int i = 0; i < length; i++) {
			ch = trimmedText.charAt(i);

			if (block == null) {
				if (rule == null) {
					// At root level a '{' opens a rule even when no selector was collected.
					if (ch == '{') { // root rule
						rule = new CssRule(selector.toString());
						sheet.addRule(rule);
						selector.setLength(0);
					} else if (selector.length() == 0) {
						// Whitespace is skipped only before the first selector character.
						if (!isWhitespace(ch)) {
							if (ch == '@') {
								selector.append(ch);
								// media rule
								while (++i < length) {
									ch = trimmedText.charAt(i);

									if (ch == '{') {
										block = new CssBlock(selector.toString()); // block
										sheet.addRule(block);
										selector.setLength(0);
										continue outer;
									} else {
										selector.append(ch);
									}
								}
							} else {
								selector.append(ch);
							}
						}
					} else {
						selector.append(ch);
					}
				} else {
					// A rule is added to the sheet at its '{', so an unclosed last rule stays in
					// the sheet without declarations.
					if (ch == '}') { // end rule
						rule.setDeclarations(selector.toString());
						rule = null;
						selector.setLength(0);
					} else {
						selector.append(ch);
					}
				}
			} else { // in block
				if (rule == null) {
					if (ch == '}') {
						block = null; // end block
						selector.setLength(0);
					} else if (selector.length() == 0) {
						if (!isWhitespace(ch)) {
							selector.append(ch);
						}
					} else if (ch == '{') {
						rule = new CssRule(selector.toString()); // rule in block
						block.addRule(rule);
						selector.setLength(0);
					} else {
						selector.append(ch);
					}
				} else {
					if (ch == '}') {
						rule.setDeclarations(selector.toString());
						rule = null;
						selector.setLength(0);
					} else {
						selector.append(ch);
					}
				}
			}
		}

		return sheet;
	}

	private static boolean isWhitespace(final char ch) {
		return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
	}
}
