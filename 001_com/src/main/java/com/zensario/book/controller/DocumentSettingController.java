/*
 * Renders the BookMenuComponent for the book named in path segment 2, or answers not found when no
 * such book exists.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.book.BookRepository;

@Route(value = "/document_setting")
public class DocumentSettingController extends RequestController {

    @Override
    public void load() {
        var book = BookRepository.findBook(getPathSegment(2));
        if (book == null) {
            sendNotFound();
            return;
        }
        write(new BookMenuComponent(book));
    }
}
