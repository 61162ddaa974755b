/*
 * Builds a NavigationTree from either a book's chapters or, for a time-tagged publishing, the
 * publishing's own chapter list, adding each chapter and then its elements in order. Elements come
 * from a labelled ChapterRenderer, or from the chapter's stored elements when the publishing is
 * time-tagged. Visual books get no chapter list, so their tree is empty. progress counts finished
 * chapters for getProgressPercent.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterRenderer;
import com.zensario.book.domain.Publishing;
import com.zensario.model.ModelDao;

import java.util.List;

final class NavigationTreeBuilder {

	NavigationTreeBuilder() {
	}

	NavigationTreeBuilder(final Book book, final Publishing publishing) {
		this.book = book;
		this.publishing = publishing;
		if (!book.isVisual()) {
			if (publishing == null || !publishing.isTimeTag()) {
				chapters = book.getChapters();
			} else {
				chapters = publishing.getChapters();
			}
		}
	}

	private Book book;
	private Publishing publishing;
	private List<Chapter> chapters;
	private ChapterRenderer elements;

	final NavigationTree build() {
		// The tree is marked time-tagged when there is a publishing that is not always present.
		final NavigationTree navigationTree = new NavigationTree(book.getId(), publishing != null && !publishing.isAlwaysPresent());
		if (chapters != null) {
			for (final Chapter chapter: chapters) {
				navigationTree.addChapter(chapter);
				for (final ChapterElement element : elementsOf(chapter)) {
					navigationTree.addElement(element);
				}
				progress++;
			}
		}
		return navigationTree;
	}

	final void fillElements(final ChapterModel chapterNode) {
		final Chapter chapter = ModelDao.findById(Chapter.class, chapterNode.getId());
		for (final ChapterElement element : elementsOf(chapter)) {
			chapterNode.addElement(element);
		}
	}

	private List<ChapterElement> elementsOf(final Chapter chapter) {
		// The renderer is created on first use and reused for every chapter this builder renders.
		if (publishing == null || !publishing.isTimeTag()) {
			if (elements == null) {
				elements = new ChapterRenderer(book, publishing);
				elements.setIncludeLabels(true);
			}
			return elements.renderChapter(chapter);
		}
		return chapter.getElements();
	}

	private float progress;

	final int getProgressPercent() {
		if (chapters == null) {
			return 100;
		}
		// progress is a float, so the division is not integer division. Example: 3 of 8 chapters
		// gives 100 * 0.375 = 37.5, truncated to 37.
		return (int) (100 * (progress / chapters.size()));
	}
}
