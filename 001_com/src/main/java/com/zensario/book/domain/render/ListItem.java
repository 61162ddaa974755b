/*
 * Holds one buffered list entry for ListWriter: its nesting level, its list style and the text
 * lines added to it in order.
 */
package com.zensario.book.domain.render;

import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;

final class ListItem {
	int level;
	List<String> lines;
	StyleType styleType;
	
	ListItem(int level, StyleType styleType) {
		this.lines = new ArrayList<String>();
		this.level = level;
		this.styleType = styleType;
	}
	
	final void addLine(String text) {
		lines.add(text);
	}
}
