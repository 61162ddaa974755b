/*
 * Generates the CSS for a book's web theme. load finds the book from a chapter id and loadByBook
 * from a book id, both taken from path segment 2. Each sets a UTF-8 text/css content type first
 * and writes an empty body when the book has no web theme.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.model.ModelDao;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.editor.ThemeCssBuilder;
import com.zensario.book.BookRepository;
import com.zensario.theme.Theme;

import javax.servlet.http.HttpServletResponse;

@Route(path = "/editor_style")
public class EditorStyleController extends RequestController {

    @Override
    public void load() {
		response.setContentType("text/css; charset=UTF-8");

        Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
        // An unknown chapter gives a 404; loadByBook makes no such check.
        if (chapter == null) {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        Book book = chapter.getBook();
        Theme theme;

        // A book without a web theme gets an empty stylesheet with the default status.
        if ((theme = book.getWebTheme()) == null) return;
        ThemeCssBuilder generator = new ThemeCssBuilder();
		writeText(generator.generateCss(theme));
    }

    public void loadByBook() {
		response.setContentType("text/css; charset=UTF-8");

        Book book = BookRepository.findBook(getPathSegment(2));
        Theme theme;

        if ((theme = book.getWebTheme()) == null) return;
        ThemeCssBuilder generator = new ThemeCssBuilder();
		writeText(generator.generateCss(theme));
    }
	
}
