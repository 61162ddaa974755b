/*
 * Holds the ChapterState entries of one chapter in a NavigationTree, keeping the order they were
 * added in.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.List;

final class NavigationSection extends ChapterState {

	private List entries = new ArrayList();

	/* package */ NavigationSection(NavigationTree index, Chapter chapter) {
		super(index, chapter);
	}

	/* package */ final void addEntry(ChapterState entry) {
		entries.add(entry);
	}

	/* package */ final ChapterState getLastEntry() {
		// Returns null when no entry has been added yet.
		if (entries.isEmpty()) {
			return null;
		}
		return (ChapterState) entries.get(entries.size() - 1);
	}

	final List getEntries() {
		return entries;
	}

	final boolean hasEntries() {
		return !entries.isEmpty();
	}

}
