/*
 * Authorizes a request for a book by finding the book id in the request and asking
 * BookAccessChecker whether that book is accessible for the given keys.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseAccessHandler2;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.model.ModelDao;

import javax.servlet.http.HttpServletRequest;

public class BookAccessHandler extends BaseAccessHandler2 {

    @Override
    public final boolean authorize(HttpServletRequest request, String[] keys) {
        String bookid;
        // Requests ending in sort_book_toc carry the id as the "book_id" parameter. Others take
        // the fifth element of the servlet path split on "/", e.g. "/r/book_access/save/42" splits
        // to ["", "r", "book_access", "save", "42"], giving "42".
        if (request.getServletPath().endsWith("sort_book_toc"))
            bookid = request.getParameter("book_id");
        else 
            bookid = request.getServletPath().split("/")[4];

        BookAccessChecker checker = new BookAccessChecker(ModelDao.findById(Book.class, bookid), keys);        
        return checker.accessible();
    }
    
}
