/*
 * Splits callout and definition text into one segment per non-blank line. A leading "+ " becomes
 * the "+" marker and is removed from the text, so "+ Note this" gives marker "+" and text "Note
 * this". Other lines keep a null marker.
 */
package com.zensario.book.translate;

import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

//
// Block: CALLOUT
// Sentence boundary: +
//
public final class CalloutBlock extends Block {

	CalloutBlock(String text) {
		super(text);
	}

	public static boolean isCalloutOrDefinition(StyleType styleType) {
		if (StyleType.CALLOUT_LIST == styleType || StyleType.DEFINITION_LIST == styleType) {
			return true;
		}
		return false;
	}

	@Override
	public final List<Segment> split() {
		// The result is built once and cached. Later calls return the same list.
		if (segments != null) {
			return segments;
		}
		segments = new ArrayList<>();
		for (String line : text.split("\n")) {
			if (StringUtils.isBlank(line)) {
				continue;
			}
			Segment segment = new Segment();
			if (line.startsWith("+ ")) {
				if (line.length() > 2) {
					segment.setMarker("+");
					segment.setText(line.substring(2));
				}
			} else {
				segment.setText(line);
			}
			segments.add(segment);
		}
		return segments;
	}
}
