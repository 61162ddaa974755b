/*
 * Holds one chapter, its match count, and whether it is the chapter the search started from.
 */
package com.zensario.book.editor;

import com.zensario.book.domain.Chapter;

final class ChapterMatch {

	Chapter chapter;
	int count;
	boolean selected;

	ChapterMatch(Chapter chapter, int count, boolean selected) {
		this.chapter = chapter;
		this.count = count;
		this.selected = selected;
	}

}
