/*
 * Serves a debug view of the per-channel search indexes. Path segment 2 names the channel, and
 * each action either dumps that channel's trie as JSON, runs the query in parameter q, or drops
 * the loaded index.
 */
package com.zensario.search.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.search.index.SearchIndex;
import com.zensario.search.index.SearchIndexRegistry;

@Route(path = "/search_test")
public class SearchTestController extends RequestController {
    public void indexChannel() {
        SearchIndex index = SearchIndexRegistry.getInstance().getIndex(getPathSegment(2));

        // getIndex returns null when no channel has that id, and then nothing is written.
        if (index != null) {
            writeJson(index.toJson());
        }
    }

    public void search() {
        writeJson(SearchIndexRegistry.getInstance().search(getPathSegment(2), getParameter("q")));
    }

    public void clear() {
        SearchIndexRegistry.getInstance().removeIndex(getPathSegment(2));
    }
}
