/*
 * Copies HTML character by character, buffering each tag's text and deciding per tag whether to
 * keep it. Most tags are written back unchanged. Anchor open and close tags are dropped but their
 * inner text stays. Index-mark spans and footnote superscripts are dropped along with everything
 * up to their closing tag. The two builders are reused across calls, so concurrent calls on one
 * instance would mix their output.
 */
package com.zensario.book.search;

public final class HtmlMarkupStripper {
	private StringBuilder text;
	private StringBuilder tagBuffer;

	{
		text = new StringBuilder();
		tagBuffer = new StringBuilder();
	}

	public final String stripMarkup(String html) {
		text.setLength(0);
		tagBuffer.setLength(0);
		boolean endTagEncountered = false;

		for (int i = 0; i < html.length(); i++) {
			char ch = html.charAt(i);
			if (ch == '<')
				endTagEncountered = true;
			else if (endTagEncountered && ch == '>') {
				endTagEncountered = false;
				if (!isAnchorOpen()
						&& !isAnchorClose() && !isMarkIndex() && !isFootnote()) {
					text.append("<" + tagBuffer.toString() + ">");
				} else if (isMarkIndex()) {
					int end = html.indexOf("</span>", i);
					// end + 6 lands on the closing tag's final '>', and the loop increment then
					// moves past it.
					i = end < 0 ? html.length() : end + 6;
				} else if (isFootnote()) {
					int end = html.indexOf("</sup>", i);
					i = end < 0 ? html.length() : end + 5;
				}
				tagBuffer.setLength(0);
			} else if (endTagEncountered)
				tagBuffer.append(ch);
			else
				text.append(ch);
		}

		return text.toString();
	}

	private boolean isAnchorOpen() {
		if (tagBuffer.charAt(0) == 'a' && tagBuffer.charAt(1) == ' ') {	
			return true;
		} else {
			return false;
		}
	}
	
	private boolean isAnchorClose() {
		if (tagBuffer.length() == 2 && tagBuffer.charAt(0) == '/' && tagBuffer.charAt(1) == 'a') {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean isMarkIndex() {
		String tag = tagBuffer.toString();
		if (tag.equals("span class=\"mark index\"")) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean isFootnote() {
		String tag = tagBuffer.toString();
		if (tag.equals("sup class=\"footnote\"")) {
			return true;
		} else {
			return false;
		}
	}
}
