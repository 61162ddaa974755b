/*
 * Puts a newline before each "<p>" in the content when the style type allows line breaks, keeping
 * the tags themselves unchanged.
 */
package com.zensario.book.domain.navigation;

import com.zensario.theme.StyleType;

final class LineBreaker {

	static String insertLineBreaks(final String content, final StyleType styleType) {
		if (content == null || styleType == null) {
			return null;
		}
		if (!styleType.isLineBreakable()) {
			return content;
		}
		int end = content.indexOf("<p>");
		if (end == -1) {
			return content;
		}
		final StringBuilder stringBuilder = new StringBuilder();
		int p = 0;
		do {
			// No newline is added when a "<p>" sits at the current position, as at the very start
			// or right after another "<p>". Example: "a<p>b" becomes "a\n<p>b", while "<p><p>"
			// stays unchanged.
			if (p != end) {
				stringBuilder.append(content.substring(p, end) + "\n");
			}
			stringBuilder.append("<p>");
			p = end + 3;
		} while ((end = content.indexOf("<p>", p)) != -1);
		stringBuilder.append(content.substring(p));
		return stringBuilder.toString();
	}
}
