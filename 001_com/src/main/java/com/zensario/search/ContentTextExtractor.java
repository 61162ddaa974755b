package com.zensario.search;

/**
 * Removes link tags, index marks and footnotes from HTML, keeping the other
 * tags.
 */
public final class ContentTextExtractor {
	private StringBuilder out = new StringBuilder();
	private StringBuilder tag = new StringBuilder();

	/**
	 * The builders are reused across calls, so one instance serves one caller at a time. Text
	 * outside tags is copied as it is.
	 */
	public final String extract(String html) {
		out.setLength(0);
		tag.setLength(0);

		boolean inTag = false;

		for (int i = 0; i < html.length(); i++) {
			char ch = html.charAt(i);

			if (ch == '<') {
				inTag = true;
			} else if (inTag && ch == '>') {
				inTag = false;

				// Opening and closing link tags are dropped.
				if (!(tag.length() > 1 && tag.charAt(0) == 'a' && tag.charAt(1) == ' ')
						&& !(tag.length() == 2 && tag.charAt(0) == '/'
								&& tag.charAt(1) == 'a')) {
					if (tag.toString().equals("span class=\"mark index\"")) {
						// Move to the '>' of the closing tag.
						int end = html.indexOf("</span>", i);
						i = end < 0 ? html.length() : end + 6;
					} else if (tag.toString().equals("sup class=\"footnote\"")) {
						// Move to the '>' of the closing tag.
						int end = html.indexOf("</sup>", i);
						i = end < 0 ? html.length() : end + 5;
					} else {
						// Kept tags are written back with their attributes exactly as read.
						out.append("<" + tag.toString() + ">");
					}
				}

				tag.setLength(0);
			} else if (inTag) {
				tag.append(ch);
			} else {
				out.append(ch);
			}
		}

		return out.toString();
	}
}
