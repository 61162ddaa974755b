package com.zensario.word.style;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of a line of the title page: its text, and whether it stands between <sup> and </sup>
 * (as SuperscriptFormatter writes a title's carets).
 */
public final class TextSegment {

	private final String text;
	private final boolean superscript;

	private TextSegment(String text, boolean superscript) {
		this.text = text;
		this.superscript = superscript;
	}

	public final String getText() {
		return text;
	}

	public final boolean isSuperscript() {
		return superscript;
	}

	/**
	 * The pieces of text in order; each <sup> or </sup> starts a new one, and empty pieces are left out.
	 */
	public static List<TextSegment> split(String html) {
		List<TextSegment> segments = new ArrayList<TextSegment>();
		String[] parts = html.split("</?sup>", -1);
		for (int i = 0; i < parts.length; i++) {
			if (!parts[i].isEmpty()) {
				segments.add(new TextSegment(parts[i], i % 2 == 1));
			}
		}
		return segments;
	}
}
