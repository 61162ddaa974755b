/*
 * Splits running text into sentences. A split happens where '.', '?' or '!' is directly followed
 * by a space, and that space is dropped. For example, "Hi. Go!Now" gives "Hi." and "Go!Now". Each
 * piece goes through Segment.setText, which strips HTML.
 */
package com.zensario.book.translate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//
// Block: BLOCK
// Sentence boundary: .!? followed by a space
//
public final class SentenceBlock extends Block {

	private static Set<Character> sentenceEnders = new HashSet<>();
	static {
		sentenceEnders.add('.');
		sentenceEnders.add('?');
		sentenceEnders.add('!');
	}
	private static char space = ' ';

	SentenceBlock(String text) {
		super(text);
	}

	@Override
	public final List<Segment> split() {
		if (segments != null) {
			return segments;
		}
		segments = new ArrayList<>();
		StringBuilder sentence = new StringBuilder();
		// True when the previous character ended a sentence. Only the character right after it is
		// checked for a space.
		boolean senderHit = false;
		for (char c : text.toCharArray()) {
			if (senderHit) {
				if (c == space) {
					Segment segment = new Segment();
					segment.setText(sentence.toString());
					segments.add(segment);
					sentence = new StringBuilder();
				} else {
					sentence.append(c);
				}
				senderHit = false;
			} else {
				sentence.append(c);
			}
			if (sentenceEnders.contains(c)) {
				senderHit = true;
			}
		}
		// Any text after the last split, even text ending in a full stop, becomes the final
		// segment.
		if (sentence.length() > 0) {
			Segment segment = new Segment();
			segment.setText(sentence.toString());
			segments.add(segment);
		}
		return segments;
	}
}
