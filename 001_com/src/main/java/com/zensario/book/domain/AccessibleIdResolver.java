/*
 * Maps a content id of the form "first_..._last" to the id after its last "_", provided three
 * things hold. NamedBuffer.isExcluded must accept the id, the chapter named by its first segment
 * must be accessible, and the owning book must have a publishing or an access control for that id.
 */
package com.zensario.book.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.model.AccessControls;

public final class AccessibleIdResolver extends ChapterResolver {
    public final String resolveAccessibleId(String contentId) {
        // Any id that NamedBuffer.isExcluded rejects yields null before any lookup is made.
        if (!NamedBuffer.isExcluded(contentId)) {
            return null;
        }
        Chapter chapter = findChapter(contentId);
        if (chapter == null) {
            return null;
        }
        if (isChapterAccessible(chapter)) {
            // For example, with "A_B_C" the last "_" is at 3, so uniqueId is "C". With an id that
            // has no "_", the whole id is used.
            int separatorIndex = contentId.lastIndexOf("_");
            String uniqueId;
            if (separatorIndex != -1) {
                uniqueId = contentId.substring(separatorIndex + 1);
            } else {
                uniqueId = contentId;
            }
            String bookId;
            // The book id comes from the chapter named by the text between the first and last "_",
            // unless the last "_" sits at index 16 or there is no text between a first and last "_".
            if (separatorIndex != 16 && contentId.indexOf("_") < separatorIndex) {
                String chapterId = contentId.substring(contentId.indexOf("_") + 1, separatorIndex);
                Chapter otherChapter = findChapter(chapterId);
                if (otherChapter == null) {
                    return null;
                }
                bookId = (String) otherChapter.getAttribute("BOOK_ID");
            } else {
                bookId = (String) chapter.getAttribute("BOOK_ID");
            }
            // Passing true to findPublishings appears to narrow the search. Any match is enough to
            // expose the id, without checking an access control.
            if (AppHelper.findPublishings(bookId, true).size() != 0) {
                return uniqueId;
            }
            // If there is no publishing, the id is returned only when a BOOK_FILE access control
            // links it to the book.
            if (AccessControls.hasControl(uniqueId, bookId, AccessControlType.BOOK_FILE)) {
                return uniqueId;
            }
        }
        return null;
    }
}
