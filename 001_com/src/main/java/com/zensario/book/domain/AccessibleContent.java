/*
 * Decides whether a chapter, or the chapter behind an element, may be shown to the current
 * request's user. Signed-in owners, collaborators and reviewers pass, and anyone else passes only
 * when the book has at least one public publishing.
 */
package com.zensario.book.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;

public abstract class AccessibleContent {
    /**
     * Returns false for a null element, or for one whose chapter fails isChapterAccessible.
     */
    protected final boolean isElementAccessible(ChapterElement element) {
        if (element == null || !isChapterAccessible(element.getChapter())) {
            return false;
        }
        return true;
    }

    /**
     * A null chapter is never accessible. A user with no book role still gets access once
     * findPublicPublishingsOf returns a non-empty list.
     */
    protected static boolean isChapterAccessible(Chapter chapter) {
        if (chapter == null) return false;
        Book book = chapter.getBook();
        if (RequestContext.getCurrentUser() == null) {
            if (AppHelper.findPublicPublishingsOf(book).size() == 0) {
                return false;
            }
        } else {
            // The roles are passed as one comma-separated string here, not as separate
            // AccessControlType values.
            BookAccessChecker checker = new BookAccessChecker(book, "owner,collaborator,reviewer");
            if (!checker.accessible()) {
                if (AppHelper.findPublicPublishingsOf(book).size() == 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
