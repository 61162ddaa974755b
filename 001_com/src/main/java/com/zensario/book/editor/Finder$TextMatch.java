package com.zensario.book.editor;

import java.util.ArrayList;
import java.util.List;

final class Finder$TextMatch {

	private char[] pattern;
	private boolean caseSensitive;
	/**
	 * -1 means no match in progress; otherwise the index of the last matched pattern character.
	 */
	private int matchIndex = -1;
	/**
	 * Set by consume on RETRY for beginMatch: the buffered characters that a new match keeps, and
	 * the index of the last pattern character they match together with the retried character.
	 */
	private String retained = "";
	private int retainedIndex;

	StringBuilder buffer = new StringBuilder();

	Finder$TextMatch(String pattern, boolean caseSensitive) {
		if (!caseSensitive)
			pattern = pattern.toLowerCase();
		this.pattern = pattern.toCharArray();
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Balances tags cut by the match so the span nests: unopened closing tags are closed before
	 * the span and reopened inside it, unclosed opening tags are closed before </span> and
	 * reopened after. E.g. buffer "ab</i>c" gives "</i><span class="find"><i>ab</i>c</span>".
	 */
	final String toHtml() {
		/*
		 * Find if there are any html tags at the start that need to be closed
		 * and re-opened again after the middle part, which is wrapped in
		 * a highlight class tag
		 */
		List<String> endsWithTags = new ArrayList<>();
		List<String> beginsWithTags = new ArrayList<>();
		int beginTag = buffer.indexOf("<");
		while (beginTag != -1) {
			boolean isOpening = true;
			String tag = "";
			loop: for (int i = beginTag + 1; i < buffer.length(); i++) {
				char ch = buffer.charAt(i);
				if (i == beginTag + 1)
					isOpening = ch != '/';
				// A tag name ends at a space or '>'; for closing tags it still holds the leading
				// '/', removed by substring(1).
				if (ch == ' ' || ch == '>') {
					if (isOpening && !PatternMatcher.isVoid(tag))
						endsWithTags.add(tag);
					else if (!isOpening) {
						String name = tag.substring(1);
						if (endsWithTags.isEmpty())
							beginsWithTags.add(name);
						else {
							String last = endsWithTags.get(endsWithTags.size() - 1);
							if (last.equals(name))
								endsWithTags.remove(endsWithTags.size() - 1);
							else
								beginsWithTags.add(name);
						}
					}
					beginTag = buffer.indexOf("<", i + 1);
					break loop;
				}
				tag += ch;
			}
		}
		/* Re-build the buffer and wrap in a highlighted span */
		StringBuilder strb = new StringBuilder();
		for (String name : beginsWithTags) {
			strb.append("<");
			strb.append("/");
			strb.append(name);
			strb.append(">");
		}
		strb.append("<span class=\"find\">");
		for (String name : beginsWithTags) {
			strb.append("<");
			strb.append(name);
			strb.append(">");
		}
		strb.append(buffer);
		for (String name : endsWithTags) {
			strb.append("<");
			strb.append("/");
			strb.append(name);
			strb.append(">");
		}
		strb.append("</span>");
		for (String name : endsWithTags) {
			strb.append("<");
			strb.append(name);
			strb.append(">");
		}
		return strb.toString();
	}

	/* Marks the beginning of a new matching cycle, with the characters that consume retained */
	public final void beginMatch(char c) {
		matchIndex = retainedIndex;
		buffer.setLength(0);
		buffer.append(retained);
		buffer.append(c);
	}

	public final void reset() {
		matchIndex = -1;
		buffer.setLength(0);
	}

	/*
	 * Consumes the next character in the text being matched and tells the
	 * caller what to do with it:
	 * - ADD: the character is not part of a match, use it as is
	 * - IGNORE: the character is part of a possible match and is kept in the buffer
	 * - MATCHED: the whole pattern was found
	 * - UNMATCHED: the possible match failed, the buffer holds the consumed characters
	 * - RETRY: the possible match failed, but a new one starts at a later buffered character or
	 *   at this one; the buffer holds only the characters before it
	 */
	final MatchState consume(char c, boolean isHtml) {
		char charCurrent = caseSensitive ? c : Character.toLowerCase(c);
		if (matchIndex == -1) {
			if (isHtml || pattern.length == 0)
				return MatchState.ADD;
			/* First character: only consider this if it matches */
			if (charCurrent == pattern[0]) {
				buffer.append(c);
				matchIndex = 0;
				return pattern.length == 1 ? MatchState.MATCHED : MatchState.IGNORE;
			}
			else {
				return MatchState.ADD;
			}
		}
		else {
			// Inside markup, characters are buffered without advancing through the pattern.
			buffer.append(c);
			if (isHtml)
				return MatchState.IGNORE;
			if (charCurrent == pattern[++matchIndex]) {
				if (matchIndex == pattern.length - 1) {
					return MatchState.MATCHED;
				}
				else {
					return MatchState.IGNORE;
				}
			}
			else {
				// A new match may start inside the failed one: the earliest later start whose text,
				// this character included, begins the pattern is kept for beginMatch, which adds the
				// character back. Pattern "issip" in "ississip" restarts at the second "i".
				for (int start = 1; start < buffer.length(); start++) {
					int matched = prefixLength(start);
					if (matched != -1) {
						retained = buffer.substring(start, buffer.length() - 1);
						retainedIndex = matched - 1;
						buffer.setLength(start);
						return MatchState.RETRY;
					}
				}
				return MatchState.UNMATCHED;
			}
		}
	}

	/*
	 * The number of pattern characters that the buffer's text from start on matches, markup
	 * skipped as consume skips it, or -1 if that text does not begin the pattern or start lies in
	 * markup
	 */
	private int prefixLength(int start) {
		boolean withinHtml = false;
		int matched = 0;
		for (int i = 0; i < buffer.length(); i++) {
			char c = buffer.charAt(i);
			if (!withinHtml && c == '<')
				withinHtml = true;
			if (i == start && withinHtml)
				return -1;
			if (i >= start && !withinHtml) {
				char charCurrent = caseSensitive ? c : Character.toLowerCase(c);
				if (charCurrent != pattern[matched++])
					return -1;
			}
			if (withinHtml && c == '>')
				withinHtml = false;
		}
		return matched;
	}

}
