package com.zensario.book.editor;

import com.zensario.base.tool.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps through text one character at a time and buffers the characters of a possible match. The
 * caller must reset after MATCHED, UNMATCHED or RETRY.
 */
final class PatternMatcher {

	private char[] pattern;
	StringBuilder buffer;
	private int position;
	private boolean caseSensitive;

	PatternMatcher(String markup, boolean sensitive) {
		// A position of -1 means no match is in progress. Otherwise it is the index of the last
		// pattern character matched.
		this.position = -1;
		this.buffer = new StringBuilder();
		if (!sensitive) {
			markup = markup.toLowerCase();
		}
		this.pattern = markup.toCharArray();
		this.caseSensitive = sensitive;
	}

	// Wraps the buffered match in a find span, closing and reopening tags that cross its bounds.
	final String toMarkup() {
		// The stack holds tags opened inside the buffer and still open. The placeholder holds tags
		// closed inside the buffer that were opened before it.
		List stack = new ArrayList();
		List placeholder = new ArrayList();
		// A tag name runs up to the first space or '>'. Closing tags keep their '/', which
		// substring(1) drops, so "</b>" gives "b".
		for (int i = buffer.indexOf("<"); i != -1; ) {
			String tag = "";
			boolean open = true;
			for (int j = i + 1; j < buffer.length(); j++) {
				char c = buffer.charAt(j);
				if (j == i + 1) {
					open = (c != '/');
				}
				if (c == ' ' || c == '>') {
					if (open) {
						if (!isVoid(tag)) {
							stack.add(tag);
						}
					} else {
						String value = tag.substring(1);
						if (stack.isEmpty()) {
							placeholder.add(value);
						} else {
							String itemAt = (String) stack.get(stack.size()-1);
							if (itemAt.equals(value)) {
								stack.remove(stack.size()-1);
							} else {
								placeholder.add(value);
							}
						}
					}
					i = buffer.indexOf("<", j + 1);
					break;
				}
				tag += c;
			}
		}
		// Outer tags are closed before the span and reopened inside it, and inner open tags are
		// closed before </span> and reopened after it. For example, buffer "x</b>y" gives
		// "</b><span class='find'><b>x</b>y</span>".
		StringBuilder html = new StringBuilder();
		for (String tag : (List<String>) placeholder) {
			html.append("</" + tag + ">");
		}
		html.append("<span class='find'>");
		for (String tag : (List<String>) placeholder) {
			html.append("<" + tag + ">");
		}
		html.append(buffer);
		for (String tag : (List<String>) stack) {
			html.append("</" + tag + ">");
		}
		html.append("</span>");
		for (String tag : (List<String>) stack) {
			html.append("<" + tag + ">");
		}
		return html.toString();
	}

	final String getBufferText() {
		return buffer.toString();
	}

	// Void and self-closing tags have no closing tag, so they never stay open.
	static boolean isVoid(String tag) {
		String name = tag.toLowerCase();
		return name.endsWith("/") || TextUtils.isVoidTag(name);
	}

	public final void reset() {
		position = -1;
		buffer.setLength(0);
	}

	final MatchState step(char ch, boolean tagged) {
		char peek = (caseSensitive) ? ch : Character.toLowerCase(ch);
		if (position == -1) {
			if (!tagged && peek == pattern[0]) {
				buffer.append(ch);
				position = 0;
				if (pattern.length == 1) {
					return MatchState.MATCHED;
				} else {
					return MatchState.IGNORE;
				}
			} else {
				return MatchState.ADD;
			}
		} else {
			buffer.append(ch);
			// Tag characters inside a match are buffered but do not advance the pattern, so
			// pattern "ab" matches "a<i>b".
			if (tagged) {
				return MatchState.IGNORE;
			}
			position++;
			if (peek == pattern[position]) {
				if (position == pattern.length-1) {
					return MatchState.MATCHED;
				} else {
					return MatchState.IGNORE;
				}
			} else if (peek == pattern[0]) {
				// The failing character starts a new match: it is dropped from the buffer, and the
				// caller flushes the rest and steps the character again after the reset.
				buffer.setLength(buffer.length() - 1);
				return MatchState.RETRY;
			} else {
				return MatchState.UNMATCHED;
			}
		}
	}

}
