/*
 * Decides whether a viewer request may proceed by resolving the fifth servlet path element to a
 * book. The segment is tried first as a publishing id, where a publicly accessible publishing
 * grants access at once. It is then tried as a book id, and after that as a chapter or chapter
 * element key whose book is looked up. Once a book is known, access is granted through a public
 * publishing of it or through the book checker for owner, collaborator or reviewer. If no book is
 * found, the chapter or element key is retried through a publishing of its book. When every lookup
 * fails, the request is marked hidden and refused.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessChecker;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.Publishing;

import javax.servlet.http.HttpServletRequest;

public class ViewerAccessHandler extends AccessChecker {
    @Override
    public final boolean hasAccess(HttpServletRequest request, String[] roles) {
        // The path "/a/b/c/d" splits to "", "a", "b", "c", "d": length 5, with paths[4] = "d".
        // Shorter paths are refused.
        String[] paths = request.getServletPath().split("/");
        if (paths == null || paths.length < 5) { // 未识别的请求
            return false;
        }

        // 阅读对象为发布
        Publishing publishing = null;
        String bid = paths[4];
        if ((publishing = AppHelper.getPublishing(bid)) != null) {
            if (publishing.isPublicAccessible()) { // 发布可公开访问
                return true;
            }
            // A restricted publishing is not refused here; its book id replaces the segment, so
            // the book's own access rules decide below.
            bid = publishing.getBookId();
        }

        Book book = AppHelper.getBookOrDefault(bid, publishing);
        if (book == null) {
            // A key containing an underscore is cut to at most its first 16 characters before
            // lookup; a key without one is used whole.
            String chapterKey = bid.indexOf("_") == -1 ? bid : bid.substring(0, Math.min(16, bid.length()));
            Chapter chapter = AppHelper.getCachedChapter(chapterKey);
            if (chapter != null) {
                book = AppHelper.getCachedBook(chapter.getBookId());
            } else {
                ChapterElement element = AppHelper.getCachedChapterElement(chapterKey);
                if (element != null) {
                    book = AppHelper.getCachedBook(element.getChapter().getBookId());
                }
            }
        }
        if (book != null) {
            // 未指定发布时，任一可公开访问的发布即允许访问
            if (publishing == null) {
                // Checked only when the segment was not a publishing id; a named but restricted
                // publishing goes straight to the book checker.
                for (Publishing pub : AppHelper.findPublicPublishingsOf(book)) {
                    if (pub.isPublicAccessible()) return true;
                }
            }
            return new BookAccessChecker(book, "owner", "collaborator", "reviewer").accessible();
        }

        // Reached only when no book was found. The earlier publishing is cleared so it cannot
        // decide this fallback.
        publishing = null;
        String chapterKey = bid.indexOf("_") == -1 ? bid : bid.substring(0, Math.min(16, bid.length()));
        Chapter chapter = AppHelper.getCachedChapter(chapterKey);
        if (chapter != null) {
            publishing = AppHelper.getPublishing(chapter.getBookId());
        } else {
            ChapterElement element = AppHelper.getCachedChapterElement(chapterKey);
            if (element != null) {
                publishing = AppHelper.getPublishing(element.getChapter().getBookId());
            }
        }
        if (publishing != null) {
            if (publishing.isPublicAccessible()) { // 发布可公开访问
                return true;
            }
            if ((book = publishing.getBook()) != null) {
                return new BookAccessChecker(book, "owner", "collaborator", "reviewer").accessible();
            }
        }

        // Set only on this final refusal, not on the early refusal for short paths.
        hidden = true; // 未识别的请求
        return false;
    }
}
