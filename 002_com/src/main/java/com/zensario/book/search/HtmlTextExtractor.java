package com.zensario.book.search;

import java.util.HashSet;
import java.util.Set;

/**
 * Turns HTML into plain text. The buffers are reused and reset per call, so one instance must not
 * serve two threads at once.
 */
public final class HtmlTextExtractor {
	private static final Set blockTags = new HashSet();
	private static final Set skippedSpanClasses = new HashSet();
	private StringBuilder text;
	private StringBuilder tagBuffer;

	{
		text = new StringBuilder();
		tagBuffer = new StringBuilder();
	}

	static {
		blockTags.add("li");
		blockTags.add("dt");
		blockTags.add("dd");
		blockTags.add("th");
		blockTags.add("td");
		
		skippedSpanClasses.add("span class=\"part_title_n\"");
		skippedSpanClasses.add("span class=\"chapter_title_n\"");
		skippedSpanClasses.add("span class=\"appendix_title_n\"");
		skippedSpanClasses.add("span class=\"heading1_n\"");
		skippedSpanClasses.add("span class=\"heading2_n\"");
		skippedSpanClasses.add("span class=\"heading3_n\"");
		skippedSpanClasses.add("span class=\"heading4_n\"");
		skippedSpanClasses.add("span class=\"heading5_n\"");
		skippedSpanClasses.add("span class=\"image_caption_n\"");
		skippedSpanClasses.add("span class=\"table_caption_n\"");
		skippedSpanClasses.add("span class=\"callout\"");
		skippedSpanClasses.add("span class=\"callout bullet\"");
		
	}

	public final String extractText(String html) {
		text.setLength(0);
		tagBuffer.setLength(0);
		boolean endTagEncountered = false;

		for (int i = 0; i < html.length(); i++) {
			char ch = html.charAt(i);
			if (ch == '<')
				endTagEncountered = true;
			else if (endTagEncountered && ch == '>') {
				endTagEncountered = false;
				// Only opening block tags after some text add a space: "<td>a</td><td>b</td>"
				// gives "a b".
				if (isBlockTag())
					text.append(' ');
				else if (isSkippedSpan()) {
					// jump to the end of the matching "</span>"
					int end = html.indexOf("</span>", i);
					i = end < 0 ? html.length() : end + 6;
				}
				tagBuffer.setLength(0);
			} else if (endTagEncountered)
				tagBuffer.append(ch);
			else
				text.append(ch);
		}

		return text.toString();
	}

	private boolean isBlockTag() {
		if (tagBuffer.charAt(0) == '/' || text.length() == 0)
			return false;
		// Attributes after the first space are ignored, so "td class=x" still counts as td.
		String end = tagBuffer.toString();
		int spaceIndex = end.indexOf(' ');
		if (spaceIndex != -1)
			end = end.substring(0, spaceIndex);
		return blockTags.contains(end);
	}

	private boolean isSkippedSpan() {
		// Must equal the whole tag text, so a span with extra attributes or other quoting is not
		// skipped.
		String tag = tagBuffer.toString();
		return skippedSpanClasses.contains(tag);
	}
}
