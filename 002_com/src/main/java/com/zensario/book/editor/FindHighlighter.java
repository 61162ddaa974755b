/*
 * Finds a pattern in HTML text outside tags, passing the text one character at a time through a
 * PatternMatcher. It rebuilds the text in one of two ways: highlightAt swaps matches for the
 * escaped replacement, and markMatches wraps them in find spans. matchCount is shared state.
 * highlightAt zeroes it on each call, while markMatches keeps adding to it until reset.
 */
package com.zensario.book.editor;

import org.apache.commons.lang3.StringUtils;

public final class FindHighlighter {

	private PatternMatcher matcher;
	private int matchCount;

	private FindHighlighter(String pattern) {
		this(pattern, true);
	}

	public FindHighlighter(String pattern, boolean caseSensitive) {
		// The pattern is escaped so that it matches the escaped HTML source, e.g. "a<b" is
		// compared against "a&lt;b".
		String markup = escapeHtml(pattern);
		matcher = new PatternMatcher(markup, caseSensitive);
	}

	private static String escapeHtml(String value) {
		return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	public final int getMatchCount() {
		return matchCount;
	}

	public final StringBuilder highlight(String original, String replacement) {
		return highlightAt(original, replacement, -1);
	}

	public final StringBuilder highlightAt(String original, String replacement, int matchIndex) {
		// Each &nbsp; becomes a plain space, so a pattern with a space matches it. The output
		// carries spaces in its place.
		String text = original.replaceAll("(&nbsp;){1}", " ");
		String markup = escapeHtml(replacement);
		matchCount = 0;
		MatchState matchState;
		StringBuilder html = new StringBuilder();
		// Set before stepping on '<' and cleared after stepping on '>', so a tag's brackets and
		// everything between them count as inside the tag and never start a match.
		boolean tagged = false;
		for (char ch : text.toCharArray()) {
			if (!tagged && ch == '<') {
				tagged = true;
			}
			matchState = matcher.step(ch, tagged);
			switch (matchState) {
				case ADD:
					html.append(ch);
					break;
				case MATCHED:
					// -1 replaces every match. Any other value replaces only the match whose
					// zero-based number it equals and writes the rest back unchanged. With pattern
					// "a" on "a a a", a matchIndex of 1 changes only the second "a".
					if (matchIndex == -1) {
						html.append(markup);
					} else if (matchIndex == matchCount) {
						html.append(markup);
					} else {
						html.append(matcher.getBufferText());
					}
					matcher.reset();
					matchCount++;
					break;
				case UNMATCHED:
					html.append(matcher.getBufferText());
					matcher.reset();
					break;
				case RETRY:
					html.append(matcher.getBufferText());
					matcher.reset();
					// The result can be dropped. RETRY only arises outside tags with a pattern of
					// two or more characters, so this step always returns IGNORE and starts a new
					// buffer.
					matcher.step(ch, tagged);
					break;
			}
			if (tagged && ch == '>') {
				tagged = false;
			}
		}
		// Flushes a partial match at the end of the text; pattern "abc" on text ending "ab" keeps
		// "ab".
		html.append(matcher.getBufferText());
		matcher.reset();
		return html;
	}

	/**
	 * Null or empty input gives an empty builder, and matchCount is not zeroed here.
	 */
	public final StringBuilder markMatches(String original) {
		StringBuilder html = new StringBuilder();
		if (StringUtils.isNotEmpty(original)) {
			String text = original.replaceAll("(&nbsp;){1}", " ");
			MatchState matchState;
			boolean tagged = false;
			for (char ch : text.toCharArray()) {
				if (!tagged && ch == '<') {
					tagged = true;
				}
				matchState = matcher.step(ch, tagged);
				switch (matchState) {
					case ADD:
						html.append(ch);
						break;
					case MATCHED:
						html.append(matcher.toMarkup());
						matcher.reset();
						matchCount++;
						break;
					case UNMATCHED:
						html.append(matcher.getBufferText());
						matcher.reset();
						break;
					case RETRY:
						html.append(matcher.getBufferText());
						matcher.reset();
						matcher.step(ch, tagged);
						break;
				}
				if (tagged && ch == '>') {
					tagged = false;
				}
			}
			html.append(matcher.getBufferText());
			matcher.reset();
		}
		return html;
	}

	public final void reset() {
		matchCount = 0;
		matcher.reset();
	}

}
