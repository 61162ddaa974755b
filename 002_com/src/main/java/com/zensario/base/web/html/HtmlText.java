/*
 * Rewrites HTML so that each space outside a tag becomes &nbsp;, scanning character by character
 * while tracking whether a tag is open; null input returns null.
 */
package com.zensario.base.web.html;

public final class HtmlText {

	/**
	 * Replaces spaces outside of tags with {@code &nbsp;}.
	 */
	public static String stripTagsPreservingSpaces(String html) {
		if (html == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		boolean inTag = false;
		for (int i = 0; i < html.length(); i++) {
			char ch = html.charAt(i);
			if (ch == '<') {
				inTag = true;
			} else if (ch == '>') {
				inTag = false;
			} else if (!inTag && ch == ' ') {
				// Example: "a b<i x>" becomes "a&nbsp;b<i x>"; the space inside the tag stays
				// because inTag holds from '<' to '>'.
				out.append("&nbsp;");
				continue;
			}
			out.append(ch);
		}

		return out.toString();
	}

	private HtmlText() {
	}

}
