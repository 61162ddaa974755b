package com.zensario.book.editor;

import com.zensario.base.tool.text.Placeholder;

import org.apache.commons.lang3.StringUtils;

/**
 * Searches for a string within another string.<br>
 * <ul>
 * <li>The search string can only contain literal characters (i.e. no regular expressions)</li>
 * <li>Any {&nbsp;} entities found in the text to be searched are converted to plain space characters just before the search starts</li>
 * <li>The search can be case-sensitive or -insensitive</li>
 * </ul>
 */
public final class Finder {

	/**
	 * Reset by replaceOccurrence and reset, but highlight adds to it, so successive highlight
	 * calls sum their counts.
	 */
	private int matchCount;
	private Finder$TextMatch matcher;
	private boolean escapeReplacement;
	private boolean afterMatch;

	public Finder(String find, boolean caseSensitive) {
		this(find, caseSensitive, false);
	}

	public Finder(String find, boolean caseSensitive, boolean escapeReplacement) {
		// The query is html-escaped so it matches text that stores &, < and > as entities.
		find = escapeHtml(find);
		matcher = new Finder$TextMatch(find, caseSensitive);
		this.escapeReplacement = escapeReplacement;
	}

	/* Escapes the html special characters; null becomes an empty string */
	private static String escapeHtml(String find) {
		if (find == null)
			return "";
		return find.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	/** Returns the number of matches found for the current query string */
	public final int getMatchCount() {
		return matchCount;
	}

	/* Refer to replaceOccurrence(String, String, int) */
	public final StringBuilder replace(String text, String replace) {
		return replaceOccurrence(text, replace, -1);
	}

	/** Replaces the occurrences of the find string found within the text string with the replace string; an occurrence of -1 replaces all of them, otherwise only the one with that index */
	public final StringBuilder replaceOccurrence(String text, String replace, int occurrence) {
		// Each &nbsp; becomes a plain space before matching, so the returned text has spaces where
		// the entities stood.
		text = text.replaceAll("(&nbsp;){1}", " ");
		replace = escapeHtml(replace);
		Placeholder placeholder = escapeReplacement ? new Placeholder(replace) : null;
		MatchState action;
		StringBuilder strb = new StringBuilder();
		matchCount = 0;
		boolean withinHtml = false;
		// Characters from a '<' through the next '>' count as markup: they never start a match,
		// but a match already started carries them along.
		for (char c : text.toCharArray()) {
			if (!withinHtml && c == '<')
				withinHtml = true;
			action = matcher.consume(c, withinHtml);
			switch (action) {
				case UNMATCHED:
					strb.append(matcher.buffer.toString());
					matcher.reset();
					break;
				// RETRY only happens outside markup, so skipping the tag-end check with continue
				// has no effect.
				case RETRY:
					strb.append(matcher.buffer.toString());
					matcher.beginMatch(c);
					continue;
				case MATCHED:
					/* The usual string.replace(find, replace) replaces every instance of the find string in the original text */
					if (occurrence == -1) {
						strb.append(replace);
					}
					/* Otherwise you have to manually match the instance number in order to replace a particular occurrence only */
					else {
						// matchCount is still the zero-based index of this match, since it is
						// incremented below; occurrence 1 replaces the second match.
						if (occurrence == matchCount) {
							strb.append(replace);
						}
						else {
							strb.append(matcher.buffer.toString());
						}
					}
					matcher.reset();
					matchCount++;
					afterMatch = true;
					break;
				case ADD:
					// With escapeReplacement, the first plain character after a match goes through
					// the placeholder built from the replacement.
					if (placeholder != null && afterMatch && !withinHtml) {
						afterMatch = false;
						strb.append(placeholder.withParticle(c));
					}
					else {
						strb.append(c);
					}
					break;
				case IGNORE:
					break;
			}
			if (withinHtml && c == '>')
				withinHtml = false;
		}
		// A partial match still open at the end of the text is emitted as is.
		strb.append(matcher.buffer.toString());
		matcher.reset();
		return strb;
	}

	/** Returns the given string with all instances of the search text wrapped in a span tag which can be highlighted via css */
	public final StringBuilder highlight(String text) {
		StringBuilder strb = new StringBuilder();
		if (StringUtils.isNotBlank(text)) {
			text = text.replaceAll("(&nbsp;){1}", " ");
			MatchState action;
			boolean withinHtml = false;
			for (char c : text.toCharArray()) {
				if (!withinHtml && c == '<')
					withinHtml = true;
				action = matcher.consume(c, withinHtml);
				switch (action) {
					case UNMATCHED:
						strb.append(matcher.buffer.toString());
						matcher.reset();
						break;
					case RETRY:
						strb.append(matcher.buffer.toString());
						matcher.beginMatch(c);
						continue;
					case MATCHED:
						strb.append(matcher.toHtml());
						matcher.reset();
						matchCount++;
						break;
					case ADD:
						strb.append(c);
						break;
					case IGNORE:
						break;
				}
				if (withinHtml && c == '>')
					withinHtml = false;
			}
			strb.append(matcher.buffer.toString());
			matcher.reset();
		}
		return strb;
	}

	public final void reset() {
		matchCount = 0;
		matcher.reset();
	}

}
