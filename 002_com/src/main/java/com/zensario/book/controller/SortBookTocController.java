/*
 * Reorders a book's chapters from a posted list: book_id picks the book and the repeated id
 * parameters give chapter ids in their new order, which sortChaptersById applies.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;

@Route(path = "/sort_book_toc")
public class SortBookTocController extends RequestController {
    @Override
    @NoTransaction
    @AccessControl2(roles = Role.WRITER,
            handler = BookAccessHandler.class,
            tags = "owner")
    public void load() {
        Book book;
        String[] chapterIds;

        book = ModelDao.findById(Book.class, getParameter("book_id"));
        // getParameterValues keeps the order in which the id values appear in the request, and
        // that order is passed on as is.
        chapterIds = request.getParameterValues("id");

        book.sortChaptersById(chapterIds);
    }
}
