/*
 * Walks two line lists front to back and builds a DiffResult greedily. On each pass, equal lines
 * are copied escaped to both sides; lines the strategy matches get its inline diff; otherwise it
 * looks ahead for the current new line later in old, deleting old lines up to it, or for the
 * current old line later in new, inserting new lines up to it. With no anchor either way, all
 * remaining lines are emitted as inserted and deleted. Once one list runs out, the rest of the
 * other is rendered as inserted or deleted.
 */
package com.zensario.base.tool.diff;

import org.apache.commons.text.StringEscapeUtils;

final class LineAligner {
	private LineList oldLines;
	private LineList newLines;
	private DiffStrategy strategy;

	LineAligner(LineList oldLines, LineList newLines, DiffStrategy strategy) {
		this.oldLines = oldLines;
		this.newLines = newLines;
		this.strategy = strategy;
	}

	final DiffResult align() {
		DiffResult result = new DiffResult();
		// The flags are refreshed at the top of each pass but the loop condition sees the previous
		// pass's values, so one final pass with no output runs after both lists are used up.
		boolean oldFinished = this.oldLines.size() == 0;
		boolean newFinished = this.newLines.size() == 0;
		int oldIndex = 0;
		int newIndex = 0;

		while(!oldFinished || !newFinished) {
			oldFinished = oldIndex == this.oldLines.size();
			newFinished = newIndex == this.newLines.size();
			DiffLine line;
			if (oldFinished || newFinished) {
				if (!oldFinished) {
					line = this.oldLines.get(oldIndex);
					result.appendOld(line.render(DiffType.DELETE));
					++oldIndex;
				} else if (!newFinished) {
					line = this.newLines.get(newIndex);
					result.appendNew(line.render(DiffType.INSERT));
					++newIndex;
				}
			} else {
				DiffLine newLine = this.newLines.get(newIndex);
				DiffLine oldLine = this.oldLines.get(oldIndex);
				if (newLine.equals(oldLine)) {
					result.appendNew(StringEscapeUtils.escapeHtml4(newLine.plainText().toString()));
					result.appendOld(StringEscapeUtils.escapeHtml4(oldLine.plainText().toString()));
					++oldIndex;
					++newIndex;
				} else if (this.strategy.matches(oldLine, newLine)) {
					this.strategy.appendDiff(result, oldLine, newLine);
					++oldIndex;
					++newIndex;
				} else if (this.hasMatchAhead(newLine, DifferOriginType.OLD, oldIndex)) {
					do {
						result.appendOld(oldLine.render(DiffType.DELETE));
						++oldIndex;
						oldLine = this.oldLines.get(oldIndex);
					} while (!newLine.equals(oldLine));
				} else if (this.hasMatchAhead(oldLine, DifferOriginType.RECENT, newIndex)) {
					do {
						result.appendNew(newLine.render(DiffType.INSERT));
						++newIndex;
						newLine = this.newLines.get(newIndex);
					} while (!oldLine.equals(newLine));
				} else {
					// Without an anchor on either side, everything remaining is emitted (the new
					// side first) and both indexes reach the end.
					for (; newIndex < this.newLines.size(); ++newIndex) {
						result.appendNew(this.newLines.get(newIndex).render(DiffType.INSERT));
					}

					for (; oldIndex < this.oldLines.size(); ++oldIndex) {
						result.appendOld(this.oldLines.get(oldIndex).render(DiffType.DELETE));
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns true if a line equal to currentLine appears strictly after index in the chosen list.
	 * RECENT selects the new list.
	 */
	private boolean hasMatchAhead(DiffLine currentLine, DifferOriginType type, int index) {
		LineList lines;
		if (type == DifferOriginType.OLD) {
			lines = this.oldLines;
		} else {
			lines = this.newLines;
		}

		boolean matched = false;

		for (int i = index + 1; i < lines.size(); ++i) {
			if (currentLine.equals(lines.get(i))) {
				matched = true;
				break;
			}
		}

		return matched;
	}
}
