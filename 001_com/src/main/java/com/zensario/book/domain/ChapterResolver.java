/*
 * Base for resolvers that turn a content id into its chapter. The text before the first "_" is
 * looked up first as an element id, and then as a chapter id.
 */
package com.zensario.book.domain;

import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

public abstract class ChapterResolver extends AccessibleContent {
    /**
     * A blank id returns null. For example, "E1_x" looks up element "E1" and returns its chapter.
     * If "E1" is not an element, it is tried as a chapter id.
     */
    protected static Chapter findChapter(String contentId) {
        if (StringUtils.isBlank(contentId)) return null;
        int separatorIndex;
        String chapterId = contentId;
        if ((separatorIndex = contentId.indexOf("_")) != -1) {
            chapterId = chapterId.substring(0, separatorIndex);
        }
        ChapterElement element;
        Chapter chapter;
        element = ModelDao.findById(ChapterElement.class, chapterId);
        if (element == null) {
            chapter = Chapter.findChapter(chapterId);
        } else {
            chapter = element.getChapter();
        }
        if (chapter == null) {
            return null;
        }
        return chapter;
    }
}
