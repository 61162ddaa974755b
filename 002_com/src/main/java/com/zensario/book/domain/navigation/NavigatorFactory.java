/*
 * Process-wide registry that caches one NavigationTree per book or per publishing snapshot and
 * renders a new NavigationRoot from it on every request. The cache key is the book id when the
 * publishing is null or always present, and the publishing id otherwise. Snapshot trees therefore
 * live next to the book's live tree. The registry also holds ChapterListener registrations, which
 * are dropped together with a book's trees, and it forwards factory events to NavigatorListener
 * instances.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Central registry for navigation trees.
 */
public class NavigatorFactory {
    private static NavigatorFactory instance = new NavigatorFactory();

    /** Returns the singleton instance of the factory. */
    public static NavigatorFactory getInstance() {
        return instance;
    }

    private Logger logger = Logger.getLogger(NavigatorFactory.class.getName());
    /**
     * A synchronized map that is also locked explicitly during get-or-build, so each key's tree is
     * built once.
     */
    private Map<String, NavigationTree> navigators = Collections.synchronizedMap(
            new HashMap<String, NavigationTree>());
    private Collection<ChapterListener> chapterListeners = Collections.synchronizedCollection(
            new ArrayList<ChapterListener>());

    private NavigatorFactory() {
    }

    final boolean hasNavigator(final Book book) {
        return hasNavigator(book.getId());
    }

    final boolean hasNavigator(final String bookId) {
        return navigators.containsKey(bookId);
    }

    final NavigationTree getTree(final Book book) {
        return getTree(book.getId());
    }

    final NavigationTree getTree(final String bookId) {
        return navigators.get(bookId);
    }

    /** Gets the default always-present navigator for a book. */
    public final NavigationRoot getNavigator(final Book book) {
        return getNavigator(book, null);
    }

    /**
     * Gets the navigator for a specific publishing snapshot. The corresponding navigation tree
     * is cached for reuse across formats while each render receives its own navigator instance.
     */
    public final NavigationRoot getNavigator(final Book book, final Publishing publishing) {
        // Always renders for the web format.
        return createNavigator(book, publishing, OutputFormat.WEB);
    }

    /**
     * Creates a new navigator instance for the requested output format.
     * Trees remain shared; a new navigator is rendered per request.
     */
    public final NavigationRoot createNavigator(
            final Book book,
            final Publishing publishing,
            final OutputFormat format) {
        if (book == null) {
            throw new IllegalArgumentException("book_cannot_be_null");
        }

        // Example: a publishing that is not always present is keyed by its own id, while a null or
        // always-present publishing shares the book id key.
        String key = (publishing == null || publishing.isAlwaysPresent())
                ? book.getId()
                : publishing.getId();

        NavigationTree tree;
        // Lookup, build and store happen under the map's lock, so two callers cannot store
        // separate trees for one key. While a tree is being built, every other caller waits.
        synchronized (navigators) {
            tree = navigators.get(key);
            if (tree == null) {
                NavigationTreeBuilder builder = new NavigationTreeBuilder(book, publishing);
                tree = builder.build();
                navigators.put(key, tree);
            }
        }

        // Rendering runs outside the lock on the shared tree and gives each caller its own root.
        return new NavigationRenderer(book, tree, format).render();
    }

    /** Removes all cached state for a book, including publishing snapshot trees. */
    final void removeNavigator(final Book book) {
        final String bookId = book.getId();

        // removeIf on a synchronized collection holds its lock for the whole removal.
        chapterListeners.removeIf(listener -> bookId.equals(listener.getBookId()));

        navigators.remove(book.getId());

        // Snapshot trees are keyed by publishing id, so each publishing of the book must be
        // removed separately.
        List<Publishing> releases = PublishingRepository.listAllForBook(book);
        for (final Publishing release : releases) {
            navigators.remove(release.getId());
        }
    }

    /**
     * Dispatches a {@code NavigatorFactory} event.
     * 
     * @param n
     *            Listener to dispatch the event to.
     */
    public final void dispatch(final NavigatorListener n) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("navigator_factory_event_fired_(" + n + ")");
        }

        // The event is delivered on the calling thread before dispatch returns.
        n.onFactoryEvent(this);
    }

    final Collection getChapterListeners() {
        return chapterListeners;
    }

    final void addChapterChangeListener(final String editionId, final ChapterState state, final Chapter chapter) {
        if (chapter != null) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("add_chapter_change_listener_(" + editionId + "_" + state.label() + "_" + chapter.getId() + ")");
            }

            chapterListeners.add(new ChapterListener(editionId, state, chapter));
        }
    }

    final void removeChapterChangeListener(final String editionHandle) {
        // Iterating a synchronized collection needs its lock held explicitly. Only the first
        // listener with a matching key is removed.
        synchronized (chapterListeners) {
            for (final Iterator<ChapterListener> it = chapterListeners.iterator(); it.hasNext();) {
                ChapterListener listener = it.next();
                if (editionHandle.equals(listener.getKey())) {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("remove_chapter_change_listener_(" + editionHandle + ")");
                    }

                    it.remove();
                    break;
                }
            }
        }
    }

    private void removeChapterListeners(final Book book) {
        final String bookId = book.getId();

        for (final Iterator<ChapterListener> it = chapterListeners.iterator(); it.hasNext();) {
            ChapterListener listener = it.next();
            if (bookId.equals(listener.getBookId())) {
                it.remove();
            }
        }
    }
}
