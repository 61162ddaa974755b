/*
 * Keeps a single process-wide cache of navigation trees and turns them into ContainerNode
 * navigation for each export type. Trees are keyed by book id, or by publishing id for publishings
 * that are not always present. buildNavigation rebuilds a tree when it is missing or older than
 * the book's last update, and registers the builder meanwhile so getProgress can report on it.
 * Chapter observers per UI tab live in a shared collection. Removing a book drops its observers
 * and the trees for the book and its publishings.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.AppHelper;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NavigatorFactory {

	private static NavigatorFactory instance = new NavigatorFactory();

	private NavigatorFactory() {
	}

	public static NavigatorFactory getInstance() {
		return instance;
	}

	private Logger logger = Logger.getLogger(NavigatorFactory.class.getName());
	/**
	 * Collections.synchronized wrappers lock each single call. Iterating one still needs the
	 * wrapper's own lock, as removeChapterListener takes.
	 */
	private Map<String, NavigationTree> trees = Collections.synchronizedMap(new HashMap<>());
	private Map<String, NavigationTreeBuilder> builders = Collections.synchronizedMap(new HashMap<>());
	private Collection<ChapterObserver> chapterListeners = Collections.synchronizedCollection(new ArrayList<>());

	final boolean hasTree(final Book book) {
		return hasTree(book.getId());
	}

	final boolean hasTree(final String bookId) {
		return trees.containsKey(bookId);
	}

	final NavigationTree getTree(final Book book) {
		return getTree(book.getId());
	}

	final NavigationTree getTree(final String bookId) {
		return trees.get(bookId);
	}

	public final ContainerNode createNavigation(final BookExport bookExport) {
		return createNavigation(bookExport, bookExport.getExportType());
	}

	public final ContainerNode createNavigation(final BookExport bookExport, final ExportType exportType) {
		return buildNavigation(bookExport.getBook(), bookExport.getPublishing(), exportType);
	}

	/**
	 * Capped at 90. When no builder is registered, because none has started or the build has
	 * finished, the result is 90; a running build at 95 percent also reports 90.
	 */
	public final int getProgress(final BookExport bookExport) {
		if (bookExport.getBook() == null) {
			throw new IllegalArgumentException("book_cannot_be_null");
		}
		final NavigationTreeBuilder builder = builders.get(treeKey(bookExport.getBook(), bookExport.getPublishing()));
		if (builder == null) {
			return 90;
		}
		return Math.min(90, builder.getProgressPercent());
	}

	/**
	 * A null or always-present publishing maps to the book id; any other publishing gets its own
	 * cached tree under its id.
	 */
	private static String treeKey(final Book book, final Publishing publishing) {
		return publishing == null || publishing.isAlwaysPresent() ? book.getId() : publishing.getId();
	}

	public final ContainerNode buildNavigation(final Book book, final Publishing publishing, final ExportType exportType) {
		if (book == null) {
			throw new IllegalArgumentException("book_cannot_be_null");
		}
		NavigationTree navigationTree;
		final String key = treeKey(book, publishing);
		navigationTree = trees.get(key);
		// A tree stamped at time T is reused until the book's update time exceeds T. The builder
		// is unregistered once build returns, and the stamp is taken after building.
		if (navigationTree == null || book.getUpdateTimeInMillis() > navigationTree.getTimestamp()) {
			final NavigationTreeBuilder navigationTreeBuilder = new NavigationTreeBuilder(book, publishing);
			builders.put(key, navigationTreeBuilder);
			navigationTree = navigationTreeBuilder.build();
			trees.put(key, navigationTree);
			builders.remove(key);
			navigationTree.setTimestamp(System.currentTimeMillis());
		}
		// A new ContainerNode is built on every call, even when the tree comes from the cache.
		final NavigationBuilder2 treeBuilder = new NavigationBuilder2(book, publishing, navigationTree, exportType);
		return treeBuilder.build();
	}

	final void removeBook(final Book book) {
		final String bookId = book.getId();
		// Observers are matched on book id here, whereas removeChapterListener matches on the UI
		// tab key.
		chapterListeners.removeIf(chapterListener -> bookId.equals(chapterListener.getBookId()));
		trees.remove(book.getId());
		for (final Publishing publishing : AppHelper.findBookPublishings(book)) {
			trees.remove(publishing.getId());
		}
	}

	final void removePublishing(final Publishing publishing) {
		trees.remove(publishing.getId());
	}

	final Collection<ChapterObserver> getChapterListeners() {
		return chapterListeners;
	}

	public final void dispatch(final NavigatorVisitor navigatorVisitor) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("navigator_factory_event_fired_(" + navigatorVisitor + ")");
		}
		navigatorVisitor.visit(this);
	}

	final void addChapterListener(final String uiTabId, final ChapterModel chapterNode, final Chapter chapter) {
		if (chapter != null) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("add_chapter_change_listener_(" + uiTabId + "_" + chapterNode.getId() + "_" + chapter.getId() + ")");
			}
			chapterListeners.add(new ChapterObserver(uiTabId, chapterNode, chapter));
		}
	}

	final void removeChapterListener(final String uiTabId) {
		// Only the first observer whose key equals the tab id is removed.
		synchronized (chapterListeners) {
			for (final Iterator<ChapterObserver> iter = chapterListeners.iterator(); iter.hasNext();) {
				final ChapterObserver chapterListener = iter.next();
				if (uiTabId.equals(chapterListener.getKey())) {
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("remove_chapter_change_listener_(" + uiTabId + ")");
					}
					iter.remove();
					break;
				}
			}
		}
	}
}
