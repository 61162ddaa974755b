/*
 * Compares LineBlock values for LineAligner and renders their differences as HTML. matches pairs
 * blocks with equal headers, equal joined bodies, or joined bodies that share word anchors as
 * WordDiffStrategy defines them. appendDiff first appends the header's inline diff as one entry
 * per side, then walks both bodies line by line in step: equal lines are escaped unchanged,
 * differing lines get an inline diff, and lines left on the longer side are wrapped as added or
 * deleted. Body lines are rejoined with "\n+ " so the output keeps the block marker layout.
 */
package com.zensario.base.tool.diff;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

final class BlockDiffStrategy implements DiffStrategy {
	@Override
	public final boolean matches(DiffLine oldLineArg, DiffLine newLineArg) {
		// Both arguments must be LineBlock; any other DiffLine makes the cast throw
		// ClassCastException.
		LineBlock oldLine = (LineBlock)oldLineArg;
		LineBlock newLine = (LineBlock)newLineArg;
		if (StringUtils.equals(oldLine.getHeader(), newLine.getHeader())) {
			return true;
		} else {
			String oldStr = oldLine.getJoinedLines();
			String newStr = newLine.getJoinedLines();
			if (StringUtils.equals(oldStr, newStr)) {
				return true;
			} else {
				return WordDiffStrategy.sharesWordAnchors(oldStr, newStr);
			}
		}
	}

	@Override
	public final void appendDiff(DiffResult result, DiffLine oldLineArg, DiffLine newLineArg) {
		LineBlock oldLine = (LineBlock)oldLineArg;
		LineBlock newLine = (LineBlock)newLineArg;
		// Header and body go in as separate entries, so DiffResult puts a newline between them on
		// each side.
		InlineDiffResult headerDiff = DiffHelper.diffHtml(oldLine.getHeader(), newLine.getHeader());
		result.appendOld(headerDiff.getOldHtml());
		result.appendNew(headerDiff.getNewHtml());
		List<String> oldLines = splitLines(oldLine);
		List<String> newLines = splitLines(newLine);
		StringBuilder oldSb = new StringBuilder();
		StringBuilder newSb = new StringBuilder();
		// splitLines returns at least one string, so both flags start false and the loop runs at
		// least once.
		boolean oldFinished = oldLines.size() == 0;
		boolean newFinished = newLines.size() == 0;
		int oldIndex = 0;
		int newIndex = 0;

		// Lines pair by position, not content. Old [a,b,c] against new [a,x]: a is equal, b and x
		// get an inline diff, and c is left over and wrapped as deleted on the old side only.
		while(!oldFinished || !newFinished) {
			if (!oldFinished && !newFinished) {
				String oldTmpLine = oldLines.get(oldIndex);
				String newTmpLine = newLines.get(newIndex);
				if (oldTmpLine.equals(newTmpLine)) {
					appendLine(oldSb, StringEscapeUtils.escapeHtml4(oldTmpLine));
					appendLine(newSb, StringEscapeUtils.escapeHtml4(newTmpLine));
					++oldIndex;
					++newIndex;
				} else {
					// The header's result variable is reused here for the per-line inline diff.
					headerDiff = DiffHelper.diffHtml(oldTmpLine, newTmpLine);
					appendLine(oldSb, headerDiff.getOldHtml());
					appendLine(newSb, headerDiff.getNewHtml());
					++oldIndex;
					++newIndex;
				}
			} else if (oldFinished) {
				CharSequence addedLine = DiffHelper.wrapAdded(StringEscapeUtils.escapeHtml4(newLines.get(newIndex)));
				appendLine(newSb, addedLine);
				++newIndex;
			} else if (newFinished) {
				CharSequence deletedLine = DiffHelper.wrapDeleted(StringEscapeUtils.escapeHtml4(oldLines.get(oldIndex)));
				appendLine(oldSb, deletedLine);
				++oldIndex;
			}

			// Each pass advances at least one index, so both flags eventually become true and the
			// loop ends.
			oldFinished = oldIndex == oldLines.size();
			newFinished = newIndex == newLines.size();
		}

		result.appendOld(oldSb);
		result.appendNew(newSb);
	}

	/**
	 * Splits the joined text back on "\n+ ", so a line that itself contains "+ " stays whole.
	 * An empty block yields one empty string, so the result is never empty.
	 */
	private static List<String> splitLines(LineBlock lineBlock) {
		List<String> lines = new ArrayList<>();
		String str = lineBlock.getJoinedLines();
		int lastIndex = 0;

		while (true) {
			int nextIndex;
			do {
				// Text before each "\n+ " becomes one line and scanning resumes three characters
				// on, past the marker; "a\n+ b" gives [a, b].
				nextIndex = str.indexOf("\n+ ", lastIndex);
				if (nextIndex == -1) {
					lines.add(str.substring(lastIndex, str.length()));
					return lines;
				}

				lines.add(str.substring(lastIndex, nextIndex));
				lastIndex = nextIndex + 3;
			}

			while (nextIndex > 0);
		}
	}

	/**
	 * The marker is added only when sb already holds text, matching getJoinedLines, which puts no
	 * marker before the first line.
	 */
	private static void appendLine(StringBuilder sb, CharSequence chars) {
		if (sb.length() != 0) {
			sb.append("\n+ ");
		}

		sb.append(chars);
	}
}
