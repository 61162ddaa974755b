/*
 * One text line for TextDiffer, compared only by the text after its prefix. render escapes the
 * prefix and wraps just the text in an added or deleted span, while plainText rebuilds prefix,
 * space and text.
 */
package com.zensario.base.tool.diff;

import org.apache.commons.text.StringEscapeUtils;

/**
 * A line split at its first space into a prefix and the remaining text.
 */
final class PrefixedLine implements DiffLine {
	private String prefix;
	private String text;

	/**
	 * "12 foo bar" gives prefix "12" and text "foo bar"; "foo" gives prefix "" and text "foo",
	 * whose plainText is then " foo" with a leading space.
	 */
	PrefixedLine(String str) {
		int spaceIndex = str.indexOf(" ");
		if (spaceIndex == -1) {
			this.prefix = "";
			this.text = str;
		} else {
			this.prefix = str.substring(0, spaceIndex);
			this.text = str.substring(spaceIndex + 1, str.length());
		}
	}

	final String getText() {
		return this.text;
	}

	@Override
	public final CharSequence plainText() {
		StringBuilder plainText = new StringBuilder();
		plainText.append(this.getPrefixWithSpace());
		plainText.append(this.text);
		return plainText.toString();
	}

	@Override
	public final CharSequence render(DiffType lineEffectType) {
		StringBuilder rendered = new StringBuilder();
		rendered.append(StringEscapeUtils.escapeHtml4(this.getPrefixWithSpace()));
		if (lineEffectType == DiffType.INSERT) {
			rendered.append(DiffHelper.wrapAdded(StringEscapeUtils.escapeHtml4(this.text)));
		} else if (lineEffectType == DiffType.DELETE) {
			rendered.append(DiffHelper.wrapDeleted(StringEscapeUtils.escapeHtml4(this.text)));
		}
		return rendered;
	}

	/**
	 * The space is always appended, even for an empty prefix.
	 */
	final String getPrefixWithSpace() {
		StringBuilder prefixWithSpace = new StringBuilder();
		prefixWithSpace.append(this.prefix);
		prefixWithSpace.append(" ");
		return prefixWithSpace.toString();
	}

	@Override
	public final boolean equals(Object object) {
		if (!(object instanceof PrefixedLine)) {
			return false;
		} else {
			PrefixedLine other = (PrefixedLine)object;
			// The prefix is ignored, so "1 x" equals "2 x"; LineAligner then outputs each side's
			// own plainText.
			return this.text.equals(other.text);
		}
	}

	@Override
	public final int hashCode() {
		// Hashes the text alone so that hashCode agrees with equals.
		return this.text.hashCode();
	}

	@Override
	public final String toString() {
		return this.plainText().toString();
	}
}
