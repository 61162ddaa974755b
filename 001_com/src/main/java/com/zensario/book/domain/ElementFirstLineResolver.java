/*
 * Returns the first line of an element's content, for a given version or for the current one when
 * version is -1. The element must be reachable through an accessible element or chapter. An id
 * containing "_" names that original element or chapter before its first "_" and the element
 * itself after its last "_". A plain id names the element directly.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

public final class ElementFirstLineResolver extends AccessibleContent {
    public final String resolveFirstLine(String uniqueId, int version) {
        if (StringUtils.isBlank(uniqueId)) return null;
        // Anonymous users are served only ids that NamedBuffer.isExcluded accepts; signed-in users
        // skip this check.
        if (RequestContext.getCurrentUser() == null && !NamedBuffer.isExcluded(uniqueId)) {
            return null;
        }
        ChapterElement element;
        ChapterElement originalElement;
        Chapter originalChapter = null;
        int offset = uniqueId.indexOf("_");
        if (offset == -1) {
            element = originalElement = ModelDao.findById(ChapterElement.class, uniqueId);
            // If the element is missing or at another version, a lookup by id and version is
            // tried. In this branch element and originalElement are always the same object.
            if (originalElement == null || version != -1 && element.getVersion() != version) {
                originalElement = element = ModelDao.findOneOrdered(ChapterElement.class, uniqueId, version);
            }
        } else {
            String originalId = uniqueId.substring(0, offset);
            originalElement = ModelDao.findById(ChapterElement.class, originalId);
            offset = uniqueId.lastIndexOf("_");
            // For example, "P_X_E" uses "P" as the original element or chapter and "E" as the
            // element. "X" is not read.
            element = ModelDao.findById(ChapterElement.class, uniqueId.substring(offset + 1));
            if (originalElement == null) {
                originalChapter = ModelDao.findById(Chapter.class, originalId);
                if (originalChapter == null) {
                    return null;
                }
            }
        }
        if (element == null || (originalChapter == null && originalElement == null)) {
            return null;
        }
        // Access through the original element is tried first. When there is no original element,
        // isElementAccessible(null) is false, so the original chapter decides.
        if (!isElementAccessible(originalElement) && (originalChapter == null || !isChapterAccessible(originalChapter))) {
            return null;
        }
        // A separate element named after the last "_" must be accessible in its own right.
        if (element != originalElement && !isElementAccessible(element)) {
            return null;
        }
        String content;
        if (version == -1 || element.getVersion() == version) {
            content = element.getContent();
        } else {
            // A requested version other than the current one is read from the element's revision
            // history.
            ChapterElement elementVersion = (ChapterElement) element.getRevisionByVersion(version);
            content = elementVersion.getContent();
        }
        if (StringUtils.isBlank(content)) {
            return null;
        }
        // For example, "a\nb" gives "a". Content that starts with "\n" gives "", because split
        // keeps a leading empty string.
        return content.split("\n")[0];
    }
}
