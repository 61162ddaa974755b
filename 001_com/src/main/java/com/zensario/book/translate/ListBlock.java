package com.zensario.book.translate;

import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

//
// Block: LIST
// Sentence boundary: Order number or bullet
//
public final class ListBlock extends Block {

	ListBlock(String text) {
		super(text);
	}

	public static boolean isOrderedOrUnordered(StyleType styleType) {
		if (StyleType.ORDERED_LIST == styleType || StyleType.UNORDERED_LIST == styleType) {
			return true;
		}
		return false;
	}

	@Override
	public final List<Segment> split() {
		if (segments != null) {
			return segments;
		}
		segments = new ArrayList<>();
		// Each non-blank line becomes one list item.
		for (String line : text.split("\n")) {
			if (StringUtils.isBlank(line)) {
				continue;
			}
			Segment segment = new Segment();

			// The marker is everything before the first space: "1. Buy milk" gives "1." and "Buy
			// milk". A line without a space has no marker and is all text.
			int pos = line.indexOf(" ");

			segment.setMarker(pos < 0 ? "" : line.substring(0, pos));
			segment.setText(line.substring(pos + 1));
			segments.add(segment);
		}
		return segments;
	}
}
