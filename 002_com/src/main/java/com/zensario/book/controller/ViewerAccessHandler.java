/*
 * Decides whether a request may view a book or a publishing of it. A public publishing grants
 * access right away; otherwise the book is resolved from the publishing or from a book, chapter or
 * chapter element id and stored in the RequestContext. The final answer comes from
 * BookAccessChecker for the owner, collaborator and reviewer tags.
 */
package com.zensario.book.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.controller.BaseAccessHandler2;
import com.zensario.base.tool.diff.StringDiffer;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.model.EntityDao;

import javax.servlet.http.HttpServletRequest;

public class ViewerAccessHandler extends BaseAccessHandler2 {

    @Override
    public final boolean authorize(HttpServletRequest r, String[] roles) {
        // The id is the fifth element of the split servlet path; e.g. "/v/x/y/ID" splits into "",
        // v, x, y, ID.
        String[] sa = r.getServletPath().split("/");
        if (sa == null || sa.length < 5) return false;
        Publishing publishing = null;
        String id = sa[4];
        publishing = StringDiffer.loadPublishing(id);
        if (publishing != null) {
            if (publishing.isPublicAccessible()) return true;
            id = publishing.getBookId();
        }
        Book book = StringDiffer.findBook(id, publishing);
        if (book == null) book = findBook(id);
        if (book == null) {
            allowed = true;
            return false;
        }
        // Stores the book in the RequestContext for later use during this request.
        RequestContext.putRepository(Book.class, book);
        if (publishing == null) {
            // When the id names a book directly, any public publishing of it that is always
            // present is enough to grant access.
            for (Publishing o : PublishingRepository.listPublicByBookId(book.getId())) {
                if (o.isPublicAccessible() && o.isAlwaysPresent()) return true;
            }
        }
        return new BookAccessChecker(book, "owner", "collaborator", "reviewer").accessible();
    }

    private static Book findBook(String id) {
        Book book = null;
        // Ids containing "_" are cut to at most their first 16 characters. A chapter is tried
        // before a chapter element.
        String b = id.indexOf("_") == -1? id : id.substring(0, Math.min(16, id.length()));
        Chapter c = StringDiffer.loadChapter(b);
        if (c != null) {
            // A chapter points to its book through its BOOK_ID attribute; a chapter element
            // reaches it through its chapter.
            book = EntityDao.findFirstById(Book.class, (String) c.getAttribute("BOOK_ID"));
        } else {
            ChapterElement o = StringDiffer.loadChapterElement(b);
            if (o != null)
                book = EntityDao.findFirstById(Book.class, (String) o.getChapter().getAttribute("BOOK_ID"));
        }
        return book;
    }
}
