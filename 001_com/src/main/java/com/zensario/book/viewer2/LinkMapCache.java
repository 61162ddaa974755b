package com.zensario.book.viewer2;

import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Publishing;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache for reference mapping (converting page ID to page context ID), containing
 * a map of all page IDs with their corresponding context IDs. Contains extra checking
 * on the book update time to refresh the lookup table.
 */
public final class LinkMapCache {

    /**
     * One shared instance holds the maps for all books.
     */
    private final static LinkMapCache INSTANCE = new LinkMapCache();

    public static LinkMapCache getInstance() {
        return INSTANCE;
    }

    // book view ID -> (ID -> context ID).
    private Map<String, Map<String, String>> contextIdsByBook = new HashMap<>();
    /**
     * Always written together with contextIdsByBook, so a cached book always has an update time
     * here.
     */
    private Map<String, Long> updateTimesByBook = new HashMap<>();

    private LinkMapCache() {
    }

    /**
     * Rebuilds the map unless it is already cached and either the publishing is time-tagged
     * or the book has not been updated since.
     */
    public final void refresh(BookExport bookView) {
        String bookId = bookView.getId();
        if (contextIdsByBook.containsKey(bookId)) {
            final Publishing publishing;
            // A time-tagged publishing is built once and never refreshed.
            if ((publishing = bookView.getPublishing()) != null && publishing.isTimeTag()) {
                return;
            }
            // check with existing update time.
            if (updateTimesByBook.get(bookId).longValue() == bookView.getBook().getUpdateTimeInMillis()) {
                return;
            }
        }

        updateTimesByBook.put(bookId, bookView.getBook().getUpdateTimeInMillis());
        contextIdsByBook.put(bookId, new ContextIdMapBuilder(bookView).buildContextIdMap());
    }

    /**
     * Converts an id to its context id, or returns null when no mapping is cached.
     */
    public final String lookupContextId(BookExport bookView, String id) {
        Map<String, String> contextIds;
        if ((contextIds = contextIdsByBook.get(bookView.getId())) != null) {
            return contextIds.get(id);
        }
        return null;
    }

}
