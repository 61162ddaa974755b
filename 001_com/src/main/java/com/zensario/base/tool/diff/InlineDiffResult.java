/*
 * Holds the old and new HTML of an inline diff after splitting each added or deleted span at its
 * newlines, so no span crosses a line break. The constructor processes deleted spans on the old
 * side and added spans on the new side; the getters return the processed text.
 */
package com.zensario.base.tool.diff;

import org.apache.commons.lang3.StringUtils;

final class InlineDiffResult {
	private CharSequence oldHtml;
	private CharSequence newHtml;

	InlineDiffResult(CharSequence oldHtml, CharSequence newHtml) {
		this.oldHtml = wrapSpans(oldHtml, "<span class='deleted'>");
		this.newHtml = wrapSpans(newHtml, "<span class='added'>");
	}

	private CharSequence wrapSpans(CharSequence chars, String spanStart) {
		StringBuilder sb = new StringBuilder();

		// Closes and reopens each span at every newline so each line is wrapped on its own.
		String rem = chars.toString();
		int startingIndex = StringUtils.indexOf(rem, spanStart);
		while (startingIndex != -1) {
			sb.append(StringUtils.substring(rem, 0, startingIndex));
			// Adding 7, the length of "</span>", moves past the closing tag. Since span content is
			// HTML-escaped and spans do not nest, the first closing tag belongs to this span.
			// Example: <span class='added'>a\nb</span> becomes <span class='added'>a</span>\n<span
			// class='added'>b</span>.
			int endingIndex = StringUtils.indexOf(rem, "</span>") + 7;
			String insert = StringUtils.substring(rem, startingIndex, endingIndex);
			insert = StringUtils.replace(insert, "\n", "</span>\n" + spanStart);
			sb.append(insert);
			rem = StringUtils.substring(rem, endingIndex);
			startingIndex = StringUtils.indexOf(rem, spanStart);
		}

		sb.append(rem);
		return sb;
	}
	final CharSequence getOldHtml() {
		return this.oldHtml;
	}

	final CharSequence getNewHtml() {
		return this.newHtml;
	}
}
