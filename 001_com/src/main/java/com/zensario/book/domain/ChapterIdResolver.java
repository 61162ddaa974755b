/*
 * Turns a content id into the text after its last "_", or the whole id if it has none. It does so
 * only when the chapter named by the text before the first "_" exists and is accessible; otherwise
 * it returns null.
 */
package com.zensario.book.domain;

public final class ChapterIdResolver extends ChapterResolver {
    public final String resolveChapterId(String contentId) {
        Chapter chapter = findChapter(contentId);
        if (chapter == null) {
            return null;
        }
        if (isChapterAccessible(chapter)) {
            // For example, "A_B" returns "B" and "A" returns "A".
            int separatorIndex = contentId.lastIndexOf("_");
            if (separatorIndex != -1) {
                return contentId.substring(separatorIndex + 1);
            }
            return contentId;
        }
        return null;
    }
}
