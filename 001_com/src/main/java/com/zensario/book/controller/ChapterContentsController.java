/*
 * Writes the book's content panel in SELECTOR mode for the book whose id is the third path
 * segment, for writers who pass BookAccessHandler with the owner tag.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.BookRepository;
import com.zensario.book.html.BookContentPanel;

@Route(value = "/chapter_contents")
public class ChapterContentsController extends RequestController
{
    @Override
    @AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
    public void load()
    {
        write3(new BookContentPanel(BookRepository.findBook(getPathSegment(2)), BookContentPanel.Type.SELECTOR));
    }
}
