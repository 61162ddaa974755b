/*
 * Ordered, growable list of DiffLine entries that differs fill and LineAligner reads by index; get
 * throws for an index outside 0 to size-1.
 */
package com.zensario.base.tool.diff;

import java.util.ArrayList;
import java.util.List;

final class LineList {
	private List<DiffLine> lines = new ArrayList<>();

	final int size() {
		return this.lines.size();
	}

	final DiffLine get(int index) {
		return this.lines.get(index);
	}

	final void add(DiffLine line) {
		this.lines.add(line);
	}
}
