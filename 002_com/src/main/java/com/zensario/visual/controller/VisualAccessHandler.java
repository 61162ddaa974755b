/*
 * Decides whether the current user may reach a visual request by finding the book behind the path
 * and asking BookAccessChecker with the route's tag names. A missing user, a short path or an
 * unknown book is refused.
 */
package com.zensario.visual.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.controller.BaseAccessHandler2;
import com.zensario.base.domain.User;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.model.ModelDao;
import com.zensario.visual.domain.VisualPage;

import javax.servlet.http.HttpServletRequest;

public class VisualAccessHandler extends BaseAccessHandler2 {

    @Override
    public final boolean authorize(HttpServletRequest request, String[] tagNames) {
        User user = RequestContext.getUser();
        if (user == null) {
            return false;
        }

        // the fifth path segment holds either a visual page id or a book id
        String[] pathSegments = request.getServletPath().split("/");
        if (pathSegments.length < 5) {
            return false;
        }

        String pageId = pathSegments[4];
        VisualPage visualPage = ModelDao.findById(VisualPage.class, pageId);
        // An id that matches no visual page is tried as a book id, so the same check serves both
        // page and book routes.
        Book book = (visualPage == null) ? BookUtils.findBook(pageId) : visualPage.getBook();
        if (book == null) {
            return false;
        }

        return new BookAccessChecker(book, tagNames).accessible();
    }

}
