/*
 * Runs a Finder over multi-line text joined into one string, so a match may span line breaks. The
 * result is then split back into lines, and each line gets the prefix of the original line at the
 * same index. Highlighting, replacing all occurrences and replacing one occurrence share this
 * path, and the match count is read from the finder afterwards.
 */
package com.zensario.book.editor;

import java.util.ArrayList;
import java.util.List;

public final class MultiLineFinder {

	/**
	 * Returns true if the query is considered more than just a literal string.
	 * This is the case if it contains a space, a '#', a '*' or a '+' character.
	 */
	public static boolean isComplexQuery(String query) {
		if (query == null)
			return false;
		// For example, "a b" and "x+" are complex queries, while "ab" is not.
		return query.contains(" ") || query.contains("#") || query.contains("*") || query.contains("+");
	}

	private Finder finder;
	private List<LineEntry> lines;

	public MultiLineFinder(Finder finder, String text) {
		this.finder = finder;
		lines = new ArrayList<>();
		// Null text leaves no lines, so the joined text is empty.
		if (text != null)
			for (String line : text.split("\n"))
				lines.add(new LineEntry(line));
	}

	public final String highlight() {
		// The finder sees only each line's text part, newline-joined, and never the prefixes.
		StringBuilder highlighted = finder.highlight(joinedText());
		String highlightedMd = highlighted.toString();
		String[] modifLines = highlightedMd.split("\n");
		return joinLines(modifLines);
	}

	public final String replace(String replaceText) {
		StringBuilder modifText = finder.replace(joinedText(), replaceText);
		String modifTextMd = modifText.toString();
		String[] modifLines = modifTextMd.split("\n");
		return joinLines(modifLines);
	}

	public final String replaceOccurrence(String replaceText, int occurrence) {
		StringBuilder modifText = finder.replaceOccurrence(joinedText(), replaceText, occurrence);
		String modifTextMd = modifText.toString();
		String[] modifLines = modifTextMd.split("\n");
		return joinLines(modifLines);
	}

	/* Joins the given lines, putting back the prefix of each original line */
	private String joinLines(String[] lines2) {
		StringBuilder joinedText = new StringBuilder();
		for (int i = 0; i < lines2.length; i++) {
			if (joinedText.length() > 0)
				joinedText.append("\n");
			// Output line i gets the prefix of original line i. Lines beyond the original count
			// get no prefix.
			String prefix = i < lines.size() ? lines.get(i).prefix : null;
			if (prefix != null)
				joinedText.append(prefix);
			joinedText.append(lines2[i]);
		}
		return joinedText.toString();
	}

	private String joinedText() {
		StringBuilder joined = new StringBuilder();
		for (LineEntry entry : lines) {
			if (joined.length() > 0)
				joined.append("\n");
			joined.append(entry.text);
		}
		return joined.toString();
	}

	public final int getMatchCount() {
		// This is the count from whichever finder call ran last.
		return finder.getMatchCount();
	}

}
