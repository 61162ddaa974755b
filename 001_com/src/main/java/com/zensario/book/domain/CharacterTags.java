/*
 * Rebalances inline character tags across line breaks in an HTML fragment. fixInlineTags first
 * turns br tags into newlines. For each line it then reopens the tags still open from the line
 * before, moves leading marker characters in front of the opening tags through reorderMarkers, and
 * tracks opening and closing character tags. Any tags still open at the end of a line are closed
 * in reverse order. The returned text uses newlines in place of br.
 */
package com.zensario.book.domain;

import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class for character tags.
 */
public final class CharacterTags {

	/**
	 * Filled once in the static block from every style type flagged as a character style; only
	 * these tag names are tracked as open or closed.
	 */
	private static Set<String> characterTags = new HashSet<>();

	static {
		for (StyleType styleType : StyleType.values()) {
			if (styleType.isCharacter()) {
				characterTags.add(styleType.getHtmlTag());
			}
		}
	}

	private static String reorderMarkers(String value) {
		// A line that does not begin with a tag is returned unchanged.
		if (!value.startsWith("<")) {
			return value;
		}

		StringBuilder buffer = new StringBuilder();

		StringBuilder tagBuf = new StringBuilder();
		StringBuilder markerBuf = new StringBuilder();

		// <span>* Div</span> -> * <span>Div</span>
		// *<span> span</span> -> *<span> span</span>
		// *<span><span> span span</span></span> -> *<span><span> span span</span></span>

		int state = 0;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);

			// State 0 runs only for the first character; it gathers the leading tags and the
			// markers after them. Once state is 1, the rest of the line is copied as it is. For
			// "<span>* Div</span>", tagBuf gets "<span>" and markerBuf gets "* ", giving "*
			// <span>Div</span>".
			if (state == 0) {
				tagBuf.append(c);

				for (++i; i < value.length(); i++) {
					c = value.charAt(i);

					tagBuf.append(c);

					if (c == '>') {
						if (i + 1 < value.length()) {
							c = value.charAt(++i);

							// A '<' directly after '>' starts another leading tag, so it joins
							// tagBuf and the scan goes on.
							if (c == '<') {
								tagBuf.append(c);
								continue;
							}

							while (i < value.length()) {
								if (c != '*' && c != '#' && c != '+' && c != ' ') {
									tagBuf.append(c);
									break;
								}

								markerBuf.append(c);

								// A space ends the marker run and is kept with the markers; the
								// first character that is not a marker goes back into tagBuf.
								if (c == ' ') {
									break;
								}

								if (++i >= value.length()) {
									break;
								}
								c = value.charAt(i);
							}
							break;
						}
					}
				}

				state = 1;
				buffer.append(markerBuf).append(tagBuf);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	public final String fixInlineTags(String value) {
		StringBuilder buffer = new StringBuilder();

		value = value.replaceAll("<br>", "\n").replaceAll("<br/>", "\n");

		// Analyze and correct invalid tags.

		List<String> openTags = new ArrayList<>();

		for (String line : value.split("\n")) {
			if (buffer.length() != 0) {
				buffer.append("\n");
			}

			// Prepending from the last tag to the first leaves the outermost tag first, which
			// restores the nesting from the line before.
			if (openTags.size() > 0) {
				for (int i = openTags.size() - 1; i >= 0; i--) {
					String tag = openTags.get(i);

					line = "<" + tag + ">" + line;
				}
				openTags.clear();
			}

			// This runs after the reopening, so a line with reopened tags always begins with '<'
			// and its markers move in front of them.
			line = reorderMarkers(line);

			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);

				buffer.append(c);

				// The tag name is read up to the first space or '>'; the attributes are still
				// copied to the output but are not part of the name.
				if (c == '<') {
					String tag = "";
					boolean start;

					i++;
					for (; i < line.length(); i++) {
						c = line.charAt(i);

						buffer.append(c);

						if (c == ' ' || c == '>') {
							break;
						}

						tag += c;
					}

					start = !tag.startsWith("/");

					if (!start) {
						tag = tag.substring(1, tag.length());
					}

					// A closing character tag pops the most recently opened one whatever its name.
					// Tags not in characterTags are ignored.
					if (characterTags.contains(tag)) {
						if (start) {
							openTags.add(tag);
						} else if (openTags.size() > 0) {
							openTags.remove(openTags.size() - 1);
						}
					}
				}
			}

			// Closing from the last tag to the first keeps the closing tags properly nested.
			if (openTags.size() > 0) {
				for (int i = openTags.size() - 1; i != -1; i--) {
					String tag = openTags.get(i);

					buffer.append("</" + tag + ">");
				}
			}
		}

		return buffer.toString();
	}
}
