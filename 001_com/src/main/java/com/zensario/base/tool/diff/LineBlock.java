/*
 * A header line plus ordered body lines, the unit BlockTextDiffer compares. Body lines are stored
 * without "+ " markers; getJoinedLines, plainText and render each restore them, leaving the first
 * body line bare and prefixing later ones. render HTML-escapes the header and every body line and
 * wraps each in its own added or deleted span. equals compares header and body.
 */
package com.zensario.base.tool.diff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.text.StringEscapeUtils;

final class LineBlock implements DiffLine {
	private String header;
	private List<String> lines = new ArrayList<>();

	LineBlock(String header) {
		this.header = header;
	}

	final void addLine(String str) {
		this.lines.add(str);
	}

	final String getHeader() {
		return this.header;
	}

	/**
	 * ["a","b","c"] joins to "a\n+ b\n+ c", with no marker before the first line.
	 */
	final String getJoinedLines() {
		StringBuilder joined = new StringBuilder();
		Iterator<String> iterator = this.lines.iterator();

		while(iterator.hasNext()) {
			String line = iterator.next();
			if (joined.length() != 0) {
				joined.append("\n+ ");
			}

			joined.append(line);
		}

		return joined.toString();
	}

	@Override
	public final CharSequence render(DiffType lineEffectType) {
		// Example for header H and lines [a,b] with INSERT: wrapped H, "\n", wrapped a, "\n+ ",
		// wrapped b.
		boolean isFirstLine = true;
		StringBuilder rendered = new StringBuilder();
		if (lineEffectType == DiffType.INSERT) {
			rendered.append(DiffHelper.wrapAdded(StringEscapeUtils.escapeHtml4(this.header)));
		} else if (lineEffectType == DiffType.DELETE) {
			rendered.append(DiffHelper.wrapDeleted(StringEscapeUtils.escapeHtml4(this.header)));
		}

		for (String line : this.lines) {
			rendered.append("\n");
			if (isFirstLine) {
				isFirstLine = false;
			} else {
				rendered.append("+ ");
			}

			if (lineEffectType == DiffType.INSERT) {
				rendered.append(DiffHelper.wrapAdded(StringEscapeUtils.escapeHtml4(line)));
			} else if (lineEffectType == DiffType.DELETE) {
				rendered.append(DiffHelper.wrapDeleted(StringEscapeUtils.escapeHtml4(line)));
			}
		}

		return rendered;
	}

	@Override
	public final CharSequence plainText() {
		// Same layout as render, without escaping or spans: "H\na\n+ b". LineAligner escapes this
		// text itself when blocks are equal.
		boolean firstLine = true;
		StringBuilder plainText = new StringBuilder();
		plainText.append(this.header);

		for (String line : this.lines) {
			plainText.append("\n");
			if (firstLine) {
				firstLine = false;
			} else {
				plainText.append("+ ");
			}

			plainText.append(line);
		}

		return plainText;
	}

	@Override
	public final boolean equals(Object object) {
		if (!(object instanceof LineBlock)) {
			return false;
		} else {
			LineBlock other = (LineBlock)object;
			// Body comparison follows list order, so the same lines in a different order are
			// unequal.
			return Objects.equals(this.header, other.header) && this.lines.equals(other.lines);
		}
	}

	@Override
	public final int hashCode() {
		// Equal header and lines give equal strings and therefore equal hashes, which keeps
		// hashCode consistent with equals.
		return (this.header + this.getJoinedLines()).hashCode();
	}

	@Override
	public final String toString() {
		return this.plainText().toString();
	}
}
