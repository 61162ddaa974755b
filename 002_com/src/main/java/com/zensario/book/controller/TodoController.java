/*
 * Shows the proofreading to-do panel of a book to writers who pass BookAccessHandler as owner,
 * collaborator or reviewer.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.book.BookUtils;
import com.zensario.book.html.BookElementSelector;
import com.zensario.book.html.ProofreadingRenderer;

@Route(path = "/todo")
public class TodoController extends BaseController {

    @Override
    @Secured(roles = Role.WRITER, handler = BookAccessHandler.class,
            tags = { "owner", "collaborator", "reviewer" })
    public void load() {
        // The book is found from path segment 2, and its elements are rendered by the proofreading
        // renderer.
        BookElementSelector sl = new BookElementSelector(BookUtils.findBook(getPathSegment(2)),
            new ProofreadingRenderer());
        request.setAttribute("todo_panel", sl);
        forward("/book/todos.jsp");
    }
}
