/*
 * A chapter model that also keeps an ordered list of other chapter models. Entries are appended
 * one at a time, getLastEntry returns the most recent one or null when there are none, and
 * getEntries returns the held list itself.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.List;

final class EntryStack extends ChapterModel {

	private List<ChapterModel> entries = new ArrayList<>();

	EntryStack(NavigationTree tree, Chapter chapter) {
		super(tree, chapter);
	}

	final void addEntry(ChapterModel chapterModel) {
		this.entries.add(chapterModel);
	}

	final ChapterModel getLastEntry() {
		if (entries.isEmpty())
			return null;
		return entries.get(entries.size() - 1);
	}

	final List<ChapterModel> getEntries() {
		return entries;
	}

	final boolean hasEntries() {
		return !entries.isEmpty();
	}

}
