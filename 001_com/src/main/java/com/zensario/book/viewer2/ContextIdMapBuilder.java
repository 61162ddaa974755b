/*
 * Builds a lookup table from ids to the context id of the chapter that holds them, for one book
 * view. Each chapter's ORIGINAL_ID property maps to its own context id. Each non-object element's
 * id and context id also map to that chapter's context id, with two exceptions shown in the loop
 * below. The navigation root is consulted only for its figure, table and code listing flags.
 */
package com.zensario.book.viewer2;

import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.NavigatorFactory;

import java.util.HashMap;
import java.util.Map;

final class ContextIdMapBuilder {

    private BookExport bookView;

    ContextIdMapBuilder(BookExport bookView) {
        this.bookView = bookView;
    }

    final Map<String, String> buildContextIdMap() {
        Map<String, String> contextIds = new HashMap<>();

        // The navigation tree is built here only to read which object lists are shown.
        ContainerNode rootNode = NavigatorFactory.getInstance().createNavigation(bookView);
        boolean figuresListed = rootNode.isFiguresListed();
        boolean tablesListed = rootNode.isTablesListed();
        boolean codesListed = rootNode.isCodesListed();
        for (Chapter chapter : bookView.getChapters()) {
            String contextId = chapter.getContextId();
            // A chapter without this property puts a null key, which HashMap accepts; a later such
            // chapter overwrites it.
            String oldId = chapter.getProperty("ORIGINAL_ID");
            contextIds.put(oldId, contextId);
            for (ChapterElement element : bookView.getChapterElements(chapter)) {
                // Object elements contribute no entries at all.
                if (element.isObject()) {
                    continue;
                }
                String id;
                if ((id = element.getId()) != null) {
                    String contextElementId = element.getContextId();
                    // The raw id is mapped only when it differs from the context id; otherwise the
                    // context id entry below covers it.
                    if (!id.equals(contextElementId)) {
                        contextIds.put(id, contextId);
                    }
                    // Images, tables or code shown in their own listed tree keep their context id
                    // out of the map, so a lookup for it returns null.
                    if ((figuresListed && element.isImage()) || (tablesListed && element.isTable()) || (codesListed && element.isCode())) {
                        continue;
                    }
                    // Keys repeated across chapters are overwritten, so the last chapter visited
                    // wins.
                    contextIds.put(contextElementId, contextId);
                }
            }
        }

        return contextIds;
    }
}
