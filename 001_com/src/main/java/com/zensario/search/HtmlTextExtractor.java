package com.zensario.search;

import java.util.HashSet;
import java.util.Set;

/**
 * Extracts text content from HTML.
 */
public final class HtmlTextExtractor {
	private static final Set<String> blockTags = new HashSet<String>();
	private static final Set<String> skipSpanClasses = new HashSet<String>();

	static {
		// Elements whose text is separated with a space, so that terms in
		// tables and lists are not merged into one.
		blockTags.add("li");
		blockTags.add("dt");
		blockTags.add("dd");
		blockTags.add("th");
		blockTags.add("td");

		// Spans whose content is skipped entirely.
		skipSpanClasses.add("span class=\"part_title_n\"");
		skipSpanClasses.add("span class=\"chapter_title_n\"");
		skipSpanClasses.add("span class=\"appendix_title_n\"");
		skipSpanClasses.add("span class=\"heading1_n\"");
		skipSpanClasses.add("span class=\"heading2_n\"");
		skipSpanClasses.add("span class=\"heading3_n\"");
		skipSpanClasses.add("span class=\"heading4_n\"");
		skipSpanClasses.add("span class=\"heading5_n\"");
		skipSpanClasses.add("span class=\"image_caption_n\"");
		skipSpanClasses.add("span class=\"table_caption_n\"");
		skipSpanClasses.add("span class=\"code_caption_n\"");
		skipSpanClasses.add("span class=\"mark index\"");
		skipSpanClasses.add("span class=\"callout\"");
		skipSpanClasses.add("span class=\"callout bullet\"");
	}

	private StringBuilder text = new StringBuilder();
	private StringBuilder tag = new StringBuilder();

	/**
	 * The builders are instance fields reused on every call, so one instance serves one caller at
	 * a time. Only text outside tags is kept, and entities are left as they are.
	 */
	public final String extract(String html) {
		text.setLength(0);
		tag.setLength(0);

		boolean inTag = false;

		for (int i = 0; i < html.length(); i++) {
			char ch = html.charAt(i);

			if (ch == '<') {
				inTag = true;
			} else if (inTag && ch == '>') {
				inTag = false;
				boolean isBlockTag = false;

				// A space goes only before an opening block tag, and only once some text exists,
				// so the output never starts with one.
				if (tag.length() != 0 && tag.charAt(0) != '/'
						&& text.length() != 0) {
					int firstSpacePos;
					String tagName = tag.toString();

					// The tag name ends at the first space, so "td class=x" becomes "td".
					if ((firstSpacePos = tagName.indexOf(' ')) != -1) {
						tagName = tagName.substring(0, firstSpacePos);
					}

					isBlockTag = blockTags.contains(tagName);
				}

				if (isBlockTag) {
					text.append(' ');
				} else if (skipSpanClasses.contains(tag.toString())) {
					// Move to the '>' of the closing tag.
					int end = html.indexOf("</span>", i);
					i = end < 0 ? html.length() : end + 6;
				}

				tag.setLength(0);
			} else if (inTag) {
				tag.append(ch);
			} else {
				text.append(ch);
			}
		}

		return text.toString();
	}
}
