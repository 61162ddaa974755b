/*
 * Caches a book's chapter models for navigation building. The list is top-level, and each part
 * (EntryStack) collects the ordinary chapters, and for appendix parts the appendices, that follow
 * it. addChapter and addElement are called in document order, and each element goes to the most
 * recently added chapter or part entry. After markStale, the next getChapterNodes call rebuilds
 * the list from the stored book and reuses the elements of chapters that need no refresh. refresh
 * marks every model, including part entries, dirty.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.util.ArrayList;
import java.util.List;

public final class NavigationTree {

	NavigationTree(final String bookId, final boolean timeTagged) {
		this.bookId = bookId;
		this.timeTagged = timeTagged;
	}

	private String bookId;
	/**
	 * The time this tree was built. NavigatorFactory rebuilds the tree when the book's update time
	 * is later.
	 */
	private long timestamp;
	private boolean timeTagged;
	private List<ChapterModel> chapterNodes = new ArrayList<>();

	final long getTimestamp() {
		return timestamp;
	}

	final void setTimestamp(final long timestamp) {
		this.timestamp = timestamp;
	}

	final boolean isTimeTagged() {
		return timeTagged;
	}

	/**
	 * Synchronized so that concurrent callers do not rebuild at the same time. Old models are
	 * unregistered first. A chapter that is new or needs refresh is marked dirty; any other takes
	 * over its old model's elements.
	 */
	final synchronized List<ChapterModel> getChapterNodes() {
		if (stale) {
			for (final ChapterModel chapterNode : chapterNodes) {
				chapterNode.unregister();
			}
			new NavigationTreeBuilder();
			final Book book = BookRepository.findBook(bookId);
			// The new tree applies addChapter's nesting rules again; only its chapter list is
			// kept.
			final NavigationTree newTree = new NavigationTree(book.getId(), this.timeTagged);
			for (final Chapter chapter : book.getChapters()) {
				final ChapterModel oldNode = findNode(chapter);
				final ChapterModel chapterNode = newTree.addChapter(chapter);
				if (oldNode == null || oldNode.needsRefresh()) {
					chapterNode.markDirty();
				} else {
					chapterNode.setElements(oldNode.takeElements());
				}
			}
			chapterNodes = newTree.getChapterNodes();
			stale = false;
		}
		return chapterNodes;
	}

	/**
	 * Example: Part P, Ch1, Appendix A and back-matter B give [P(Ch1), A, B], or [P(Ch1, A), B] if
	 * P is an appendix part. The first non-part chapter, always-top chapters and back matter stay
	 * at the top level.
	 */
	final ChapterModel addChapter(final Chapter chapter) {
		ChapterModel chapterNode;
		if (chapter.isPart()) {
			chapterNode = new EntryStack(this, chapter);
			chapterNodes.add(chapterNode);
		} else if (chapterNodes.isEmpty()) {
			chapterNode = new ChapterModel(this, chapter);
			chapterNodes.add(chapterNode);
		} else if (chapter.isAlwaysTop()) {
			chapterNode = new ChapterModel(this, chapter);
			chapterNodes.add(chapterNode);
		} else if (chapter.isAppendix()) {
			chapterNode = new ChapterModel(this, chapter);
			final ChapterModel lastNode = chapterNodes.get(chapterNodes.size() - 1);
			if (lastNode instanceof EntryStack && ((EntryStack) lastNode).isAppendixPart()) {
				((EntryStack) lastNode).addEntry(chapterNode);
			} else {
				chapterNodes.add(chapterNode);
			}
		} else if (chapter.isBackMatter()) {
			chapterNode = new ChapterModel(this, chapter);
			chapterNodes.add(chapterNode);
		} else {
			final ChapterModel lastNode = chapterNodes.get(chapterNodes.size() - 1);
			chapterNode = new ChapterModel(this, chapter);
			if (lastNode instanceof EntryStack) {
				((EntryStack) lastNode).addEntry(chapterNode);
			} else {
				chapterNodes.add(chapterNode);
			}
		}
		return chapterNode;
	}

	final void addElement(final ChapterElement chapterElement) {
		if (chapterNodes.isEmpty()) {
			// Elements need a chapter to belong to, so any call before the first addChapter
			// throws.
			throw new IllegalStateException("chapters_cannot_be_null");
		}
		ChapterModel chapterNode = chapterNodes.get(chapterNodes.size() - 1);
		// An element that follows a part with entries goes to the part's last entry; a part with
		// no entries takes the element itself.
		if (chapterNode instanceof EntryStack) {
			final EntryStack appendixPart = (EntryStack) chapterNode;
			if (appendixPart.hasEntries()) {
				chapterNode = appendixPart.getLastEntry();
			}
		}
		chapterNode.addElement(chapterElement);
	}

	private boolean stale;

	public final void markStale() {
		stale = true;
	}

	/**
	 * Compares ids at the top level and one level of part entries only, and returns null when none
	 * match.
	 */
	final ChapterModel findNode(final Chapter searchedChapter) {
		final String baseChapterId = searchedChapter.getId();
		for (final ChapterModel chapterNode : chapterNodes) {
			if (baseChapterId.equals(chapterNode.getId())) {
				return chapterNode;
			}
			if (chapterNode instanceof EntryStack) {
				for (final ChapterModel partChapterNode : ((EntryStack) chapterNode).getEntries()) {
					if (baseChapterId.equals(partChapterNode.getId())) {
						return partChapterNode;
					}
				}
			}
		}
		return null;
	}

	public final void refresh() {
		for (final ChapterModel chapterNode : chapterNodes) {
			chapterNode.markDirty();
			if (chapterNode instanceof EntryStack) {
				for (final ChapterModel entryNode : ((EntryStack) chapterNode).getEntries()) {
					entryNode.markDirty();
				}
			}
		}
	}
}
