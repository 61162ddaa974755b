package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.Book;
import com.zensario.model.EntityDao;

/**
 * Reorders a book's chapters. Path segments are not used; the book comes from the book_id
 * parameter.
 */
@Route(path = "/sort_book_toc")
public class SortBookTocController extends BaseController {
    @Override
    @NoTransaction
    @Secured(roles = Role.WRITER,
            handler = BookAccessHandler.class,
            tags = "owner")
    public void load() {
        Book book;
        String[] chapterIds;

        book = EntityDao.findFirstById(Book.class, getParameter("book_id"));
        // Ids arrive in the wanted order. getParameterValues returns null when no id parameter is
        // sent.
        chapterIds = request.getParameterValues("id");

        book.sortChaptersById(chapterIds);
    }
}
